/*
 * A red rounded badge that becomes draggable once a listener is set. While the finger moves, the
 * badge follows it through translation. On release the badge always returns home, and the listener
 * runs only for a real lift that ended beyond twice the badge's larger side. Without a listener
 * the badge handles touches as a plain TextView.
 */
package com.raltenex.dsth.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 未读数的小红点：拖动超过自身大小的两倍后松手即“拖走”，回调 onDragOut；没拖那么远就弹回原位
 */
public class DragPointView extends TextView {

    private OnDragListencer dragListencer;
    private float downX;
    private float downY;

    public DragPointView(Context context) {
        this(context, null);
    }

    public DragPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // A corner radius far larger than the view makes both ends fully round: a circle when the
        // view is square, a pill when the count makes it wide.
        background.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public void setDragListencer(OnDragListencer dragListencer) {
        this.dragListencer = dragListencer;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener there is no drag, and touches get normal TextView handling.
        if (dragListencer == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because moving the view through translation
                // would shift event.getX() along with it.
                downX = event.getRawX();
                downY = event.getRawY();
                // Keeps the parent, for example a list, from taking the gesture over as a scroll
                // while the badge is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Measures the distance from home against twice the larger side. For a 20 px badge
                // the limit is 40 px, so 30 px right and 35 px down gives about 46 px and counts
                // as out.
                boolean out = Math.hypot(getTranslationX(), getTranslationY()) > 2 * Math.max(getWidth(), getHeight());
                // Snaps back in every case; the caller hides the badge in onDragOut if it should
                // disappear.
                setTranslationX(0);
                setTranslationY(0);
                // A cancelled gesture never counts as dragged out, even when it went far enough.
                if (out && event.getAction() == MotionEvent.ACTION_UP) {
                    dragListencer.onDragOut();
                }
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnDragListencer {
        void onDragOut();
    }
}
