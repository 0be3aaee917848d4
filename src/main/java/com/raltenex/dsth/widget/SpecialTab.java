/*
 * One bottom-navigation item: an icon above a title, centred in a vertical box. The checked flag
 * is stored, and initialize, both colour setters and setChecked all repaint from it. This means
 * the setters can be called in any order, and the current state always shows the latest icons and
 * colours.
 */
package com.raltenex.dsth.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * 底部导航的一项：图标在上、文字在下，选中时换成选中图标和选中文字颜色
 */
public class SpecialTab extends BaseTabItem {

    /**
     * Protected so a subclass can restyle the icon.
     */
    protected final ImageView icon;
    protected final TextView title;
    private int defaultDrawable;
    private int checkedDrawable;
    private int defaultTextColor = 0xFF888888;
    private int checkedTextColor = 0xFF000000;
    /**
     * Kept so that later setter calls can repaint the current state.
     */
    private boolean checked;

    public SpecialTab(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setGravity(Gravity.CENTER);
        // iconSize is called from the constructor, so a subclass override runs before that
        // subclass's own fields are set; an override may rely only on things such as getResources.
        int size = iconSize();
        box.addView(icon, new LinearLayout.LayoutParams(size, size));
        box.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** 图标边长（像素） */
    protected int iconSize() {
        // 24 dp; at density 3 this is 72 px.
        return (int) (24 * getResources().getDisplayMetrics().density);
    }

    public void initialize(int drawableRes, int checkedDrawableRes, String title) {
        defaultDrawable = drawableRes;
        checkedDrawable = checkedDrawableRes;
        this.title.setText(title);
        // Repaints at once with the new icons, keeping whatever checked state was set before.
        setChecked(checked);
    }

    public void setTextDefaultColor(int color) {
        defaultTextColor = color;
        setChecked(checked);
    }

    public void setTextCheckedColor(int color) {
        checkedTextColor = color;
        setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        icon.setImageResource(checked ? checkedDrawable : defaultDrawable);
        // The icon and the title colour change together.
        title.setTextColor(checked ? checkedTextColor : defaultTextColor);
    }
}
