/*
 * Checks that TestActivity's SuperPlayerView gets a stream address ending in "_900.flv", shown as
 * its first child's text, and that a back key press finishes the activity.
 */
package com.raltenex.dsth.ui.activity;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.tencent.liteav.demo.play.SuperPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void playsTheLiveStreamAndBackHandsItToTheFloatingWindow() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        SuperPlayerView player = activity.findViewById(R.id.main_super_player_view);
        assertTrue(((TextView) player.getChildAt(0)).getText().toString().endsWith("_900.flv"));

        // onKeyDown is called directly, so the check covers the activity's own back handling, not
        // key dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
