package com.raltenex.dsth.ui.fragment;

import static com.raltenex.dsth.StartSupport.await;
import static com.raltenex.dsth.StartSupport.awaitOnClock;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.TestMarket;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;
import com.raltenex.dsth.ui.OrderScenario;
import com.raltenex.dsth.ui.activity.MainActivity;
import com.raltenex.dsth.ui.activity.OrderDetailsActivity;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tall screen qualifier gives the lists room to lay out their rows. The waits below count
 * laid-out children: five products, then one holding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class OrderFragmentTest {
    @After
    public void closeScreens() throws Exception {
        OrderScenario.closeAll();
    }


    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void orderBoughtInTheOrderTabShowsInItsHoldingsAndOpensItsDetail() throws Exception {
        // The returned user is the one whose id the placed order must carry.
        Backend.User user = StartSupport.login();
        final MainActivity main = OrderScenario.open(MainActivity.class, null);
        ((PageNavigationView) main.findViewById(R.id.tab)).getChildAt(2).performClick();
        final RecyclerView products = main.findViewById(R.id.recyclerView);
        // The product list counts as ready only when it is shown with five laid-out rows.
        await(() -> products.isShown() && products.getChildCount() == 5);
        // the quotes the main screen polls (its static stop flag, left set by a closed main screen, delays them 5 s)
        awaitOnClock(() -> Hawk.get("QUOTE_DATA") != null);
        View eur = null;
        // Keeps the last row named 欧洲. If no row has that name, eur stays null and the click below
        // ends the test with a NullPointerException.
        for (int i = 0; i < products.getChildCount(); i++) {
            if (text(products.getChildAt(i), R.id.tvName).equals("欧洲")) eur = products.getChildAt(i);
        }
        // 买涨
        eur.findViewById(R.id.llBuy1).performClick();

        // A one-element array lets the lambda hand the sheet view out, because lambdas capture
        // only effectively final locals.
        final View[] sheet = new View[1];
        await(() -> {
            Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("BusinessDialog");
            sheet[0] = dialog == null ? null : dialog.getView();
            // The sheet is ready only once tvMax has text, which means its maximum piece count has
            // been filled in.
            return sheet[0] != null && !text(sheet[0], R.id.tvMax).isEmpty();
        });
        TestMarket.nextTap();
        sheet[0].findViewById(R.id.business_confirmBtn).performClick();

        // the purchase switches to the holdings
        final RecyclerView holdings = main.findViewById(R.id.form_list_recyclerView);
        // Confirming switches to the holdings list. The wait holds until exactly one row is laid
        // out.
        await(() -> holdings.isShown() && holdings.getChildCount() == 1);
        Backend.Order order = StandIn.backend().orders.get(0);
        assertEquals(user.id, order.userId);
        assertEquals(1, order.tradeType);
        View row = holdings.getChildAt(0);
        assertEquals("欧洲", text(row, R.id.form_currency_tv));
        assertEquals("300元1件", text(row, R.id.form_count_tv));

        row.findViewById(R.id.form_item_layout).performClick();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity consumes each intent it returns. This loop therefore skips past
        // activities started earlier until one targets OrderDetailsActivity.
        await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(OrderDetailsActivity.class.getName()));
        assertEquals(order.id, next[0].getStringExtra("orderId"));
    }
}
