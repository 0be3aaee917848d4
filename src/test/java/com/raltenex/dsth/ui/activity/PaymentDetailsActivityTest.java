/*
 * Checks the payment history of the logged-in demo account. This month's lines load ten a page
 * with totals in and out, and the type and month pickers filter the list once the right nav button
 * is tapped. setUp waits for the first page and both startup answers; all and wheels find the
 * NumberPicker wheels in a picker dialog's view tree.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentDetailsActivityTest {
    private PaymentDetailsActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        StartSupport.login();
        activity = Robolectric.buildActivity(PaymentDetailsActivity.class).setup().get();
        list = activity.findViewById(R.id.payment_recyclerView);
        // the demo account: this month six top-ups of 200 and six withdrawals of 100, ten lines a page
        await(() -> rows() == 10);
        // onCreate asks once itself and once more through its auto refresh: both answers are in before a filter
        StartSupport.awaitAnswers();
    }

    private int rows() {
        return list.getAdapter().getItemCount();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Adds the view, then its descendants depth first, to the given list and returns that list.
     */
    private static List<View> all(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    private static List<NumberPicker> wheels(Dialog dialog) {
        List<NumberPicker> wheels = new ArrayList<>();
        for (View v : all(dialog.getWindow().getDecorView(), new ArrayList<View>())) {
            if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
        }
        return wheels;
    }

    @Test
    public void theMonthsLinesComeTenAPageWithItsTotals() throws Exception {
        // Six top-ups of 200 make 1200.00 in and six withdrawals of 100 make 600.00 out. Loading
        // more brings the last two of twelve lines.
        assertEquals("¥ 1200.00", text(R.id.moneyIn_text));
        assertEquals("- ¥ 600.00", text(R.id.moneyOut_text));
        ((SmartRefreshLayout) activity.findViewById(R.id.SmartRefreshLayout)).autoLoadmore();
        await(() -> rows() == 12);
    }

    @Test
    public void typeAndMonthFilterTheLines() throws Exception {
        activity.findViewById(R.id.type_layout).performClick();
        Dialog typePicker = ShadowDialog.getLatestDialog();
        // The second type value is chosen and the view labelled OK is tapped. The filter applies
        // only on nav_right, leaving the six top-ups.
        wheels(typePicker).get(0).setValue(1);
        for (View v : all(typePicker.getWindow().getDecorView(), new ArrayList<View>())) {
            if (v instanceof TextView && "OK".equals(((TextView) v).getText().toString())) v.performClick();
        }
        assertEquals("收入", text(R.id.type_text));
        activity.findViewById(R.id.nav_right).performClick();
        await(() -> rows() == 6);

        // Calendar.add moves back into the previous year in January. The month wheel is one-based
        // while Calendar.MONTH is zero-based, hence the +1, and the label is zero-padded: month
        // index 2 reads 03.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        activity.findViewById(R.id.date_layout).performClick();
        Dialog datePicker = ShadowDialog.getLatestDialog();
        wheels(datePicker).get(0).setValue(last.get(Calendar.YEAR));
        wheels(datePicker).get(1).setValue(last.get(Calendar.MONTH) + 1);
        datePicker.findViewById(R.id.tv_finish).performClick();
        assertEquals(String.format("%d-%02d", last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1), text(R.id.date_text));
        activity.findViewById(R.id.nav_right).performClick();
        // Last month holds a single line, whose type and amount text are checked.
        await(() -> rows() == 1);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("充值", ((TextView) row.itemView.findViewById(R.id.payment_text0)).getText().toString());
        assertTrue(((TextView) row.itemView.findViewById(R.id.payment_text2)).getText().toString().startsWith("+ ¥ 9400"));
    }
}
