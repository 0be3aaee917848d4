/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a row of circle
 * outlines, centred, with the current page's circle filled; a tap reports the circle's index. */
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

public class CircleNavigator extends View implements IPagerNavigator {
    private int circleCount;
    private int circleColor = 0xFFAAAAAA;
    private int current;
    private OnCircleClickListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius, spacing;

    public CircleNavigator(Context context) {
        super(context);
        float d = context.getResources().getDisplayMetrics().density;
        radius = 3 * d;
        spacing = 8 * d;
        paint.setStrokeWidth(d);
    }

    public void setCircleCount(int count) {
        circleCount = count;
        current = Math.min(current, Math.max(0, count - 1));
        invalidate();
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        this.listener = listener;
    }

    private float firstX() {
        return (getWidth() - (circleCount - 1) * (2 * radius + spacing)) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(circleColor);
        float x = firstX(), y = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * (2 * radius + spacing), y, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || circleCount == 0) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = Math.round((event.getX() - firstX()) / (2 * radius + spacing));
            listener.onClick(Math.max(0, Math.min(circleCount - 1, index)));
        }
        return true;
    }

    /**
     * Scrolling the pager leaves the filled circle where it is, because this stub ignores the
     * scroll; in the MagicIndicator library the filled circle follows the swipe by default, moving
     * toward the next circle as positionOffset grows.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        invalidate();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    public interface OnCircleClickListener {
        void onClick(int index);
    }
}
