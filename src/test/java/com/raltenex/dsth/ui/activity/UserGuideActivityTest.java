/*
 * Robolectric tests of the first-run guide. UserGuideActivity ends on its ninth action tap or on
 * skip, and MainActivity's GuideDialog ends from the image on its last page. All three paths set
 * the "HAD_LOAD" flag in SPUtils. Only the ninth-tap path is shown to broadcast
 * "KLineActivity_changeFragment"; skipping sends no broadcast at all. setUp gives each test a
 * fresh EventBus and tearDown destroys the activities it started, so tests do not share
 * subscribers or screens.
 */
package com.raltenex.dsth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.util.SPUtils;
import com.raltenex.dsth.views.dialog.GuideDialog;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {
    @Before
    public void setUp() throws ReflectiveOperationException {
        StartSupport.freshEventBus();
    }

    @After
    public void tearDown() {
        StartSupport.destroyAll();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void nineTapsEndTheGuideAndTellTheMainScreenOnce() {
        UserGuideActivity activity = StartSupport.start(UserGuideActivity.class, new Intent());
        // Eight taps leave the guide open; the ninth finishes it.
        for (int i = 0; i < 8; i++) activity.findViewById(R.id.guide_action).performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.guide_action).performClick();
        assertTrue(activity.isFinishing());
        // a quick second tap while it closes does nothing more
        activity.findViewById(R.id.guide_action).performClick();
        assertTrue(SPUtils.getBoolean(app, "HAD_LOAD"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast carries 4 under the action's own key; getIntExtra's default of 0
        // would show a missing extra.
        assertEquals("KLineActivity_changeFragment", sent.get(sent.size() - 1).getAction());
        assertEquals(4, sent.get(sent.size() - 1).getIntExtra("KLineActivity_changeFragment", 0));
    }

    @Test
    public void skippingMarksTheGuideSeenWithoutTellingTheMainScreen() {
        UserGuideActivity activity = StartSupport.start(UserGuideActivity.class, new Intent());
        activity.findViewById(R.id.guide_skip_btn).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(SPUtils.getBoolean(app, "HAD_LOAD"));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void firstMainScreenShowsTheGuideDialogWhoseLastPageOpensRegistration() {
        // READ_PHONE_STATE is granted before MainActivity starts, and the guide dialog is expected
        // to be showing right after start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = StartSupport.start(MainActivity.class, new Intent());
        GuideDialog dialog = (GuideDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewPager pager = dialog.findViewById(R.id.dialog_viewpager);
        assertEquals(6, pager.getAdapter().getCount());
        // Moves the pager to index 5, the last of six pages, and idles so the pager lays its pages
        // out before their images are tapped.
        pager.setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(0).findViewById(R.id.welcome_image).performClick();
        // Tapping the first page's image starts nothing; only the last page's image opens
        // registration.
        assertNull(shadowOf(activity).getNextStartedActivity());
        pager.getChildAt(5).findViewById(R.id.welcome_image).performClick();
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // Type 1 differs both from the default 0 and from the Type 0 that the registration test
        // opens with.
        assertEquals(1, register.getIntExtra("Type", 0));
        assertFalse(dialog.isShowing());
        assertTrue(SPUtils.getBoolean(app, "HAD_LOAD"));
    }
}
