/*
 * Opens the about screen through its full lifecycle and checks that it runs under DsApplication
 * and shows its title and version text. It also checks that the screen finishes when the
 * navigation bar's left button is tapped.
 */
package com.raltenex.dsth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.raltenex.dsth.DsApplication;
import com.raltenex.dsth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    @Test
    public void startsUnderTheAppAndShowsItsVersion() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof DsApplication);
        assertEquals("关于我们", ((TextView) activity.findViewById(R.id.nav_title)).getText().toString());
        assertEquals("大圣淘汇 v3.3.7", ((TextView) activity.findViewById(R.id.about_title)).getText().toString());
        // nav_left acts as back: tapping it must finish the activity.
        activity.findViewById(R.id.nav_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
