/*
 * Checks the quote tab of the main screen. With a quote list cached in Hawk, the tab's list and
 * its head grid each show six items. A QuoteEvent posted on the EventBus then updates the EUR
 * row's price. A product marked as not trading shows 休市中 in place of a price. Tapping the EUR row
 * starts KLineActivity carrying that quote. Row positions and the expected price are read from the
 * posted tick itself, so the test never hard-codes them.
 */
package com.raltenex.dsth.ui.fragment;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.R;
import com.raltenex.dsth.TestMarket;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.event.QuoteEvent;
import com.raltenex.dsth.standin.StandIn;
import com.raltenex.dsth.ui.activity.KLineActivity;
import com.raltenex.dsth.ui.activity.MainActivity;
import com.raltenex.dsth.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuoteFragmentTest {

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void quoteTabListsTheCachedQuotesFollowsTicksAndOpensTheKLine() throws Exception {
        // Stored before the activity is built, so MainActivity can read the flag at startup.
        SPUtils.put(RuntimeEnvironment.getApplication(), "HAD_LOAD", true);
        // JPY is marked not trading here. The assertion below expects its row to show 休市中.
        StandIn.backend().market.product("JPY").trading = false;
        Hawk.put("QUOTE_DATA", TestMarket.quotes());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        QuoteFragment fragment = activity.findFragment(QuoteFragment.class);
        ((ViewGroup) activity.findViewById(R.id.tab)).getChildAt(1).performClick();
        // The second tab (index 1) shows the quote fragment. The test waits until the fragment is
        // no longer hidden before reading its lists.
        await(() -> !fragment.isHidden());
        RecyclerView list = fragment.getView().findViewById(R.id.quote_list_recyclerView);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(6, ((RecyclerView) fragment.getView().findViewById(R.id.quote_head_recyclerView)).getAdapter().getItemCount());

        StandIn.backend().market.product("EUR").latest = 1.2;
        QuoteDataBean tick = TestMarket.quotes();
        EventBus.getDefault().post(new QuoteEvent(tick));
        // These indexes assume the list rows follow the tick's order, which the later lookups by
        // adapter position rely on.
        int eur = tick.getBeanList().indexOf(TestMarket.quote(tick, "EUR"));
        int jpy = tick.getBeanList().indexOf(TestMarket.quote(tick, "JPY"));
        String price = TestMarket.quote(tick, "EUR").getLastPriceFormat();
        // The view holder can be null until the row is laid out. The wait holds until the row at
        // EUR's position shows the tick's formatted price.
        await(() -> {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(eur);
            return row != null && text(row.itemView, R.id.item_hq_newprice).equals(price);
        });
        assertEquals("欧洲", text(list.findViewHolderForAdapterPosition(eur).itemView, R.id.item_hq_name));
        // a closed market shows no price
        assertEquals("休市中", text(list.findViewHolderForAdapterPosition(jpy).itemView, R.id.item_hq_newprice));

        // Clears intents started earlier, so the intent read after the click is the one the tap
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        TestMarket.nextTap();
        list.findViewHolderForAdapterPosition(eur).itemView.performClick();
        // The intent is read right after the click with no wait, so the start must happen within
        // performClick.
        Intent kline = shadowOf(activity).getNextStartedActivity();
        assertEquals(KLineActivity.class.getName(), kline.getComponent().getClassName());
        assertEquals("EUR", ((QuoteBean) kline.getSerializableExtra("QuoteBean")).getProductContract());
    }
}
