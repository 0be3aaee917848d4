package com.tencent.liteav.demo.play;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the LiteAV SuperPlayer module (not served): a plain black view that shows the title
 * of what it was asked to play and keeps the play state (1 playing, 2 paused, 0 none) and mode
 * (1 window, 2 full screen, 3 floating window). Full screen hides the host's views; the floating
 * window (enableFloatWindow) hands the playback over, so the host is told to quit.
 */
public class SuperPlayerView extends FrameLayout {
    private final TextView mTitle;
    private PlayerViewCallback mCallback;
    private int mPlayState;
    private int mPlayMode = 1;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setPlayerViewCallback(PlayerViewCallback callback) {
        mCallback = callback;
    }

    public void playWithMode(SuperPlayerModel model) {
        mTitle.setText(model.title != null ? model.title : model.videoURL);
        mPlayState = 1;
    }

    public int getPlayState() {
        return mPlayState;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    public void requestPlayMode(int playMode) {
        int old = mPlayMode;
        if (playMode == 3 && !SuperPlayerGlobalConfig.getInstance().enableFloatWindow) {
            return;
        }
        mPlayMode = playMode;
        if (mCallback == null) {
            return;
        }
        if (playMode == 2) {
            mCallback.hideViews();
        } else if (old == 2) {
            mCallback.showViews();
        }
        if (playMode == 3) {
            mCallback.onQuit(playMode);
        }
    }

    public void onResume() {
        if (mPlayState == 2) {
            mPlayState = 1;
        }
    }

    public void onPause() {
        if (mPlayState == 1) {
            mPlayState = 2;
        }
    }

    public void release() {
        mPlayState = 0;
    }

    public void resetPlayer() {
        mPlayState = 0;
        mPlayMode = 1;
        mTitle.setText("");
    }

    public interface PlayerViewCallback {
        void hideViews();

        void showViews();

        void onQuit(int playMode);
    }
}
