/*
 * A text view that follows the finger once it has moved past the system touch slop, kept inside
 * its parent's bounds. A touch that never passes the slop goes through normal TextView handling
 * and fires a click. A drag consumes its own moves and its lift, so no click follows it.
 */
package com.raltenex.dsth.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 可拖动的悬浮按钮: 手指拖动时跟着移动 (不出父布局), 没有拖动的点按仍是一次点击
 */
public class DragFloatView extends AppCompatTextView {
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragged;

    public DragFloatView(Context context) {
        this(context, null);
    }

    public DragFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movement smaller than the slop still counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // lastX and lastY stay fixed until the slop is passed, so small moves add up: with
                // a slop of 8, three moves of 3 px reach 9 and start the drag.
                if (!dragged && Math.hypot(dx, dy) < touchSlop) {
                    break;
                }
                dragged = true;
                View parent = (View) getParent();
                // Clamps to the parent. In a 1080 px wide parent, a 120 px view stays between x =
                // 0 and x = 960.
                setX(Math.max(0, Math.min(getX() + dx, parent.getWidth() - getWidth())));
                setY(Math.max(0, Math.min(getY() + dy, parent.getHeight() - getHeight())));
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    // Clears the pressed look and returns before super, so the drag ends without a
                    // click.
                    setPressed(false);
                    return true;
                }
                break;
        }
        // Down, moves within the slop, and an up without a drag reach the normal handling, which
        // is what makes a tap fire onClick.
        return super.onTouchEvent(event);
    }
}
