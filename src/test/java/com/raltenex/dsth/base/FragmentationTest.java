package com.raltenex.dsth.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

@RunWith(RobolectricTestRunner.class)
public class FragmentationTest {

    public static class TabA extends SupportFragment {
        int visible;

        @Override
        public void onSupportVisible() {
            visible++;
        }
    }

    public static class TabB extends TabA {
    }

    @Test
    public void tabsAreShownAndHiddenLikeTheMainScreenDoes() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(android.R.id.custom);
        activity.setContentView(container);
        TabA a = new TabA();
        TabB b = new TabB();

        activity.loadMultipleRootFragment(android.R.id.custom, 0, a, b);
        ShadowLooper.idleMainLooper();
        assertTrue(a.isAdded() && !a.isHidden());
        assertTrue(b.isHidden());
        assertEquals(1, a.visible);
        assertEquals(0, b.visible);
        assertSame(b, activity.findFragment(TabB.class));

        activity.showHideFragment(b, a);
        ShadowLooper.idleMainLooper();
        assertTrue(a.isHidden());
        assertFalse(b.isHidden());
        assertEquals(1, b.visible);
    }
}
