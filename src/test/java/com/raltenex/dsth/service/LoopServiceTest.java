/*
 * Checks the repeating quote poll. startLoopService must schedule a two-second RTC alarm, and each
 * firing must start LoopService with its action. A started service must then publish a QuoteEvent
 * whose quotes match the backend's product list and the Hawk cache. The test subscribes itself to
 * the default EventBus for each test and collects every QuoteEvent in a list, which the waiting
 * loop reads.
 */
package com.raltenex.dsth.service;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.TestMarket;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.event.QuoteEvent;
import com.raltenex.dsth.standin.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LoopServiceTest {
    /**
     * Guarded by its own monitor because the subscriber can be called on whatever thread posts the
     * event while the test thread reads the list.
     */
    private final List<QuoteEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus is a process-wide singleton, so without this call the instance
        // would stay subscribed into later tests.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onQuote(QuoteEvent event) {
        synchronized (events) {
            events.add(event);
        }
    }

    @Test
    public void alarmEveryTwoSecondsPollsQuotesIntoTheCacheAndTheEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A quote token from the backend is put into Hawk before the loop is started.
        Hawk.put("QUOTE_ACCESS_TOKEN", StandIn.backend().newQuoteToken());
        LoopService.startLoopService(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(2000, alarm.getIntervalMs());

        // each alarm starts the service again; the first polls come before the trading time and are dropped
        shadowOf(app).clearStartedServices();
        alarms.fireAlarm(alarm);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LoopService.ACTION, started.getAction());
        ServiceController<LoopService> service = Robolectric.buildService(LoopService.class, started).create();
        await(() -> {
            // Delivers a start command on every pass and gives the poll 100 ms, so polling repeats
            // until one pass yields an event; startId is 1 each time.
            service.startCommand(0, 1);
            Thread.sleep(100);
            synchronized (events) {
                return !events.isEmpty();
            }
        });
        QuoteDataBean quotes = events.get(0).getDataBean();
        // One quote per backend product, and the cached QUOTE_DATA holds the same count.
        assertEquals(StandIn.backend().market.products.size(), quotes.getBeanList().size());
        assertEquals(quotes.getBeanList().size(), ((QuoteDataBean) Hawk.get("QUOTE_DATA")).getBeanList().size());
        assertEquals("欧洲", TestMarket.quote(quotes, "EUR").getCurrencyName());

        LoopService.quitLoopService(app);
        // Quitting must cancel the alarm, leaving none scheduled.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
