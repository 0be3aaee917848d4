// Stand-in for SmartRefreshLayout 1.0.x (not served): a FrameLayout around one content view. Pulling
// the content down past its top starts a refresh, pulling it up past its bottom starts a load-more;
// autoRefresh()/autoLoadmore() start them from code. A progress indicator shows at the top or bottom
// until finishRefresh()/finishLoadmore().
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * A single state field holds idle, refreshing or loading. start(), reached from autoRefresh,
 * autoLoadmore or a finished drag, only acts from idle and with that direction enabled. It shows a
 * ProgressBar that is added lazily as a child, shifts the first other child by 60dp and posts the
 * listener call, which is skipped if the state has changed by the time it runs. finishRefresh and
 * finishLoadmore act only in their matching state and hide both bars and undo the shift at once,
 * with no animation. A drag starts nothing until the finger lifts, and only if it moved more than
 * 60dp while the content could not scroll further that way.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private int state = IDLE;
    private boolean enableRefresh = true, enableLoadmore = true;
    private boolean headerTranslation = true, footerTranslation = true;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private ProgressBar header, footer;
    private float downY;
    private final int touchSlop, pullDistance;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadmoreListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setEnableHeaderTranslationContent(boolean enable) {
        headerTranslation = enable;
    }

    public void setEnableFooterTranslationContent(boolean enable) {
        footerTranslation = enable;
    }

    /** Starts a refresh as if the user had pulled; the listener runs from the message queue. */
    public boolean autoRefresh() {
        return start(REFRESHING);
    }

    /** Starts a load-more as if the user had pulled up at the end of the content. */
    public boolean autoLoadmore() {
        return start(LOADING);
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            stop();
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        if (state == LOADING) {
            stop();
        }
        return this;
    }

    private boolean start(final int what) {
        if (state != IDLE || !(what == REFRESHING ? enableRefresh : enableLoadmore)) {
            return false;
        }
        state = what;
        boolean top = what == REFRESHING;
        ProgressBar bar = indicator(top);
        bar.setVisibility(VISIBLE);
        View content = content();
        if (content != null && (top ? headerTranslation : footerTranslation)) {
            content.setTranslationY(top ? pullDistance : -pullDistance);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (state == REFRESHING && what == REFRESHING && refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                } else if (state == LOADING && what == LOADING && loadmoreListener != null) {
                    loadmoreListener.onLoadmore(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    private void stop() {
        state = IDLE;
        indicator(true).setVisibility(GONE);
        indicator(false).setVisibility(GONE);
        View content = content();
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    private ProgressBar indicator(boolean top) {
        ProgressBar bar = top ? header : footer;
        if (bar == null) {
            bar = new ProgressBar(getContext());
            bar.setIndeterminate(true);
            bar.setVisibility(GONE);
            int size = pullDistance * 2 / 3;
            addView(bar, new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | (top ? Gravity.TOP : Gravity.BOTTOM)));
            if (top) {
                header = bar;
            } else {
                footer = bar;
            }
        }
        return bar;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection(ev.getY() - downY, touchSlop) != IDLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int what = pullDirection(ev.getY() - downY, pullDistance);
                if (what != IDLE) {
                    start(what);
                }
                return true;
            default:
                return true;
        }
    }

    /** REFRESHING for a pull down at the top, LOADING for a pull up at the end, else IDLE. */
    private int pullDirection(float dy, int distance) {
        View content = content();
        if (state != IDLE) {
            return IDLE;
        }
        if (dy > distance && enableRefresh && (content == null || !content.canScrollVertically(-1))) {
            return REFRESHING;
        }
        if (-dy > distance && enableLoadmore && (content == null || !content.canScrollVertically(1))) {
            return LOADING;
        }
        return IDLE;
    }
}
