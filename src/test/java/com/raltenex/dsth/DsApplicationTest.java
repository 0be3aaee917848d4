/*
 * A Robolectric test that runs one activity through launch, stop and restart while listening on
 * the default EventBus. It checks that launch posts no AppForegroundEvent, going to the background
 * posts true, and coming back posts false, in that order.
 */
package com.raltenex.dsth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltenex.dsth.event.AppForegroundEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

@RunWith(RobolectricTestRunner.class)
public class DsApplicationTest {

    /**
     * Holds the isBackground values in the order they were posted.
     */
    private final List<Boolean> events = new ArrayList<>();

    @Subscribe
    public void onEvent(AppForegroundEvent event) {
        events.add(event.isBackground());
    }

    @Test
    public void leavingAndReturningPostsTrueThenFalse() {
        // Registers before the activity is built so that no event is missed; the finally block
        // unregisters even if an assertion fails.
        EventBus.getDefault().register(this);
        try {
            ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class).setup();
            assertTrue(events.isEmpty());
            // the subscribers stop polling on true: the app went to the background
            controller.pause().stop();
            // Restart and start bring the app back to the foreground.
            controller.restart().start().resume();
            // Exactly two events, so pausing and resuming post nothing extra.
            assertEquals(2, events.size());
            assertTrue(events.get(0));
            assertFalse(events.get(1));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
