// Stand-in for EasyPopup (not served): a PopupWindow that a subclass sets up in initAttributes()
// (content layout, size, animation, dimming, focus) and wires in initViews(View). createPopup()
// builds it; showAtLocation shows it and dims the screen behind when asked to.
package com.zyyoona7.lib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BaseCustomPopup {
    protected final Context context;
    private final PopupWindow popup = new PopupWindow();
    private int layoutRes;
    private boolean dim;

    protected BaseCustomPopup(Context context) {
        this.context = context;
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected abstract void initAttributes();

    protected abstract void initViews(View view);

    public BaseCustomPopup createPopup() {
        initAttributes();
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        popup.setContentView(view);
        initViews(view);
        return this;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popup.showAtLocation(parent, gravity, x, y);
        if (dim) {
            View container = popup.getContentView().getRootView();
            if (container.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                p.dimAmount = 0.4f;
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(container, p);
            }
        }
    }

    public void dismiss() {
        popup.dismiss();
    }

    protected void setContentView(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    protected void setWidth(int width) {
        popup.setWidth(width);
    }

    protected void setHeight(int height) {
        popup.setHeight(height);
    }

    protected void setBackgroundDimEnable(boolean dim) {
        this.dim = dim;
    }

    protected void setAnimationStyle(int style) {
        popup.setAnimationStyle(style);
    }

    protected void setFocusAndOutsideEnable(boolean enable) {
        popup.setFocusable(enable);
        popup.setOutsideTouchable(enable);
        popup.setBackgroundDrawable(enable ? new ColorDrawable(0) : null);
    }
}
