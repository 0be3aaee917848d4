/*
 * Shows a popup list of menu texts below an anchor view. Callers configure it through the chained
 * setters, then call showAsDropDown. That call rebuilds the rows from the stored items, applies
 * the animation choice, dims the activity window to 0.7 alpha when dimming is on, and shows the
 * popup. A row click reports its index to the listener. The popup stays open until dismiss runs or
 * a touch outside closes it, and each dismissal restores full window alpha.
 */
package com.raltenex.dsth.lib.toprightmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltenex.dsth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down menu shown under a title-bar button: a list of {@link MenuItem} texts in a popup, the
 * current one marked in the app's colour. The screen behind is dimmed while it is open when asked.
 */
public class TopRightMenu {
    private final Activity mActivity;
    private final PopupWindow mPopup;
    private final LinearLayout mList;
    private final List<MenuItem> mItems = new ArrayList<>();
    /**
     * Both flags default to true, so a menu dims and animates unless told otherwise.
     */
    private boolean mDim = true;
    private boolean mAnimation = true;
    private int mAnimationStyle;
    /**
     * -1 marks no row; any index outside the list also marks none.
     */
    private int mCurPosition = -1;
    private OnMenuItemClickListener mListener;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    public TopRightMenu(Activity activity) {
        mActivity = activity;
        mList = new LinearLayout(activity);
        mList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(mList);
        // The popup is focusable, so it takes touches and back presses; with a background set and
        // outside touch on, a tap outside dismisses it.
        mPopup = new PopupWindow(scrollView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopup.setOutsideTouchable(true);
        // Runs on every dismissal and resets the window alpha to 1, whether or not the window was
        // dimmed.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * At show time a positive height is split evenly among the rows; WRAP_CONTENT or any other
     * non-positive value leaves rows at their natural height.
     */
    public TopRightMenu setHeight(int height) {
        mPopup.setHeight(height);
        return this;
    }

    /**
     * The items here carry no icons, so there is nothing to show or hide.
     */
    public TopRightMenu showIcon(boolean show) {
        return this;
    }

    public TopRightMenu dimBackground(boolean dim) {
        mDim = dim;
        return this;
    }

    public TopRightMenu needAnimationStyle(boolean need) {
        mAnimation = need;
        return this;
    }

    public TopRightMenu setAnimationStyle(int style) {
        mAnimationStyle = style;
        return this;
    }

    public TopRightMenu addMenuList(List<MenuItem> items) {
        // Adds to the items kept so far, so calling it twice with the same list shows each item
        // twice.
        mItems.addAll(items);
        return this;
    }

    public TopRightMenu setCurPosition(int position) {
        // Overwritten by the position passed to showAsDropDown.
        mCurPosition = position;
        return this;
    }

    public TopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Shows the menu under the anchor, shifted by the offsets, with the item at position marked.
     */
    public void showAsDropDown(View anchor, int xoff, int yoff, int position) {
        mCurPosition = position;
        fillList();
        // A style of 0 means no animation, so turning animation on without ever setting a style
        // still shows none.
        mPopup.setAnimationStyle(mAnimation ? mAnimationStyle : 0);
        if (mDim) {
            setBackgroundAlpha(0.7f);
        }
        mPopup.showAsDropDown(anchor, xoff, yoff);
    }

    public void dismiss() {
        mPopup.dismiss();
    }

    private void fillList() {
        // Rows are rebuilt on every show, so item or position changes made since the last show
        // take effect.
        mList.removeAllViews();
        // Height 300 with 4 items gives 75 per row; with 7 items integer division gives 42,
        // leaving 6 pixels unused.
        int rowHeight = mItems.isEmpty() || mPopup.getHeight() <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : mPopup.getHeight() / mItems.size();
        for (int i = 0; i < mItems.size(); i++) {
            // Copied to a final local so each row's listener reports its own index.
            final int position = i;
            TextView row = new TextView(mActivity);
            row.setText(mItems.get(i).getText());
            row.setGravity(Gravity.CENTER);
            row.setTextSize(15);
            // Only the row at mCurPosition gets the primary colour.
            row.setTextColor(mActivity.getResources().getColor(i == mCurPosition ? R.color.colorPrimary : R.color.light_black));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onMenuItemClick(position);
                    }
                }
            });
            mList.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
    }

    private void setBackgroundAlpha(float alpha) {
        // Changes the whole activity window, not just the popup, so everything behind it dims.
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = alpha;
        mActivity.getWindow().setAttributes(params);
    }
}
