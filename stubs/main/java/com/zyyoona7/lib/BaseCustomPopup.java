// Stand-in for EasyPopup (not served): a PopupWindow that a subclass sets up in initAttributes()
// (content layout, size, animation, dimming, focus) and wires in initViews(View). The app never
// builds or shows one, so the stand-in holds only what the subclass sets.
package com.zyyoona7.lib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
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
