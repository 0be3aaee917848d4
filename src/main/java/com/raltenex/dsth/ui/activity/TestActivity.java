/*
 * Plays one live stream in a SuperPlayerView and keeps the player in step with the activity
 * lifecycle and the back key. onCreate binds the view, registers this activity as its callback,
 * writes float-window, cache, hardware-acceleration and render settings into
 * SuperPlayerGlobalConfig, then starts playback from a fixed URL. Later callbacks branch on the
 * player's play state and play mode numbers. In mode 3, onPause skips pausing the player and
 * onDestroy skips resetPlayer after release. Only onQuit or the back key fully tears down a mode 3
 * player.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;

@Deprecated
public class TestActivity  extends BaseActivity implements SuperPlayerView.PlayerViewCallback{
    @BindView(R.id.main_super_player_view)
    SuperPlayerView mainSuperPlayerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ButterKnife.bind(this);
        mainSuperPlayerView.setPlayerViewCallback(this);

        // Settings go into the config object from getInstance before playWithMode is called, and
        // the float rectangle is 810 by 540 placed at x 0, y 0.
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
        //直播播放支持悬浮
        prefs.enableFloatWindow = true;
        SuperPlayerGlobalConfig.TXRect rect = new SuperPlayerGlobalConfig.TXRect();
        rect.x = 0;
        rect.y = 0;
        rect.width = 810;
        rect.height = 540;
        prefs.floatViewRect = rect;
        prefs.maxCacheItem = 5;
        prefs.enableHWAcceleration = true;
        prefs.renderMode = 1;
        SuperPlayerModel model = new SuperPlayerModel();
        model.videoURL = "http://5815.liveplay.myqcloud.com/live/5815_89aad37e06ff11e892905cb9018cf0d4_900.flv";
        mainSuperPlayerView.playWithMode(model);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is resumed only when its play state is 1, and in that case a player found in
        // mode 3 is also asked back to mode 1.
        if (mainSuperPlayerView.getPlayState() == 1) {
            mainSuperPlayerView.onResume();
            if (mainSuperPlayerView.getPlayMode() == 3) {
                mainSuperPlayerView.requestPlayMode(1);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        //悬浮窗口开关
        if (mainSuperPlayerView.getPlayMode() != 3) {
            // The player is not paused when it is in mode 3, so leaving the foreground does not
            // stop it through this call.
            mainSuperPlayerView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release runs in every case, and resetPlayer follows only outside mode 3, the same mode
        // onPause leaves alone.
        mainSuperPlayerView.release();
        if (mainSuperPlayerView.getPlayMode() != 3) {
            mainSuperPlayerView.resetPlayer();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In state 1, back moves mode 2 to mode 1, which keeps the activity, and any other mode
            // to mode 3. In other states the player is torn down and the activity finishes. Apart
            // from the move to mode 1, the event goes on to super.
            if (mainSuperPlayerView.getPlayState() == 1) {
                if (mainSuperPlayerView.getPlayMode() == 2) {
                    mainSuperPlayerView.requestPlayMode(1);
                    return true;
                } else {
                    mainSuperPlayerView.requestPlayMode(3);
                }
            } else {
                mainSuperPlayerView.release();
                mainSuperPlayerView.resetPlayer();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both view callbacks are empty, so the player's requests to hide or show surrounding views
     * change nothing on this screen.
     */
    @Override
    public void hideViews() {
    }

    @Override
    public void showViews() {
    }

    /**
     * 如果以浮窗形式播放需要在此实现点击返回逻辑
     *
     * @param playMode
     */
    @Override
    public void onQuit(int playMode) {
        // Only mode 3 is handled here: the player is paused, released and reset before the
        // activity finishes, and quits in other modes do nothing.
        if (playMode == 3) {
            mainSuperPlayerView.onPause();
            mainSuperPlayerView.release();
            mainSuperPlayerView.resetPlayer();
            finish();
        }
    }
}
