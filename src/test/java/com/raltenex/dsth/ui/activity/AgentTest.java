/*
 * Drives the agent screens against the in-memory backend from StandIn.backend(). Each test logs
 * the demo user in and sets backend state directly: the agent flag, clients registered with the
 * agent's invite code, and closed or open orders. It then starts one screen through Robolectric
 * and uses await until the text that the screen fills from its requests appears. The fee-based
 * expectations follow one pattern: each helper order has 2 pieces, and the commission shown is 30%
 * of unitFee × 2, so a fee of 10 gives 6.00 and a fee of 50 gives 30.00.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;
import com.raltenex.dsth.util.SystemUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The broker screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AgentTest {

    /**
     * Reads a view's current text by id; the view must be a TextView or the cast throws.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The demo user logged in (StartSupport), an agent or not. */
    static Backend.User login(boolean agent) {
        Backend.User u = StartSupport.login();
        u.agent = agent;
        return u;
    }

    /** A click the one-second debounce (SystemUtils.isNotFastClick) lets through, whatever ran before. */
    static void clickOnce(View v) throws Exception {
        // lastClickTime is static, so setting it to 0 by reflection makes the next click look more
        // than a second after the last one, whatever earlier tests or clicks did.
        Field last = SystemUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        v.performClick();
    }

    static Backend.User demo() {
        return StandIn.backend().userByPhone(Backend.DEMO_PHONE);
    }

    /** A client of the agent who closed an order today with this fee per piece (2 pieces) and profit. */
    static Backend.User clientWithClosedOrder(Backend.User agent, String phone, double unitFee, double profit) {
        // A null agent registers the client without any invite code, so the client belongs to no
        // agent. The nickname is null, and the tests expect the default name 用户 followed by the
        // phone's last four digits.
        Backend.User client = StandIn.backend().register(phone, "123456", null, agent == null ? null : agent.inviteCode);
        Backend.Order o = new Backend.Order();
        o.id = "o" + phone;
        o.userId = client.id;
        o.contract = "EUR";
        o.tradeType = 1;
        o.amount = 2;
        o.unitTradeDeposit = 300;
        o.unitFee = unitFee;
        o.buildPrice = 1.12345;
        // Opened a minute ago and closed now, so the order counts as closed today for the daily
        // figures; its id is the phone number prefixed with o, which is unique per client.
        o.buildTime = System.currentTimeMillis() - 60000;
        o.closeTime = System.currentTimeMillis();
        o.closed = true;
        o.profit = profit;
        // Added straight to the backend's order list, so no deposit or fee is taken from the
        // client's balance.
        StandIn.backend().orders.add(o);
        return client;
    }

    @Test
    public void confirmingTheAgreementMakesTheUserAnAgent() throws Exception {
        login(false);
        final BecomeAgentActivity activity = Robolectric.buildActivity(BecomeAgentActivity.class).setup().get();
        assertEquals("经纪人协议", text(activity, R.id.nav_title));
        activity.findViewById(R.id.become_confirm).performClick();
        // The confirm request answers asynchronously, so the test waits for the screen to finish
        // before checking that both the backend user and the cached USER_INFO_KEY now mark the
        // user as an agent.
        await(activity::isFinishing);
        assertTrue(demo().agent);
        assertTrue(((UserInfoBean) Hawk.get("USER_INFO_KEY")).isAgent());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anAgentCannotBecomeOneTwice() throws Exception {
        login(true);
        BecomeAgentActivity activity = Robolectric.buildActivity(BecomeAgentActivity.class).setup().get();
        activity.findViewById(R.id.become_confirm).performClick();
        // An existing agent gets only a toast, and the screen stays open.
        await(() -> "您已经是经纪人".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theQrCodeDecodesBackToTheInviteLinkAndIsShared() throws Exception {
        Backend.User agent = login(true);
        final Activity hub = Robolectric.buildActivity(ImAgentActivity.class).setup().get();
        // The hub fills the invitation code from a request, so wait for it before following the QR
        // code entry.
        await(() -> agent.inviteCode.equals(text(hub, R.id.invitation_code)));
        hub.findViewById(R.id.agent_qr_code).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        // The invite link is the registration page with the code as vcode; the hub passes it to
        // the QR screen in the InviteCode extra.
        String link = "http://app.trade.example/web/publics/code_reg?vcode=" + agent.inviteCode;
        assertEquals(link, next.getStringExtra("InviteCode"));

        final QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, next).setup().get();
        final ImageView image = qr.findViewById(R.id.qr_code_image);
        // The QR bitmap is set only once it has been generated, so wait for a drawable.
        await(() -> image.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        // PURE_BARCODE tells ZXing that the image holds nothing but the code, so the generated
        // bitmap decodes directly, and its text must equal the link.
        assertEquals(link, new QRCodeReader().decode(binary, Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText());

        // Storage and camera permissions are granted up front so that sharing and saving can
        // proceed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        qr.findViewById(R.id.share_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share button opens a chooser dialog, and item 1 is the entry whose success toast is
        // awaited next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        await(() -> "微信 分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
        qr.findViewById(R.id.nav_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // nav_right saves the image, so exactly one file must appear in the dsth folder under
        // public Pictures.
        assertEquals(1, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dsth").list().length);
    }

    @Test
    public void theClientListShowsTheClientsRegisteredWithTheCode() throws Exception {
        Backend.User agent = login(true);
        clientWithClosedOrder(agent, "13900000001", 10, 5);
        clientWithClosedOrder(agent, "13900000002", 10, 5);
        clientWithClosedOrder(null, "13900000003", 10, 5);
        final MyClientActivity activity = Robolectric.buildActivity(MyClientActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.client_recy);
        // Only two rows are expected because the third client was registered without the agent's
        // code; the header is filled asynchronously too, so both conditions are awaited together.
        await(() -> list.getChildCount() == 2 && !text(activity, R.id.my_client_title).isEmpty());
        assertEquals("共 2 人，今日新增 2 人", text(activity, R.id.my_client_title));
        assertEquals("昵称：用户0002", ((TextView) list.getChildAt(0).findViewById(R.id.nick_name)).getText().toString());
    }

    @Test
    public void theClientsOpenPositionsAreListed() throws Exception {
        Backend.User agent = login(true);
        Backend.User client = clientWithClosedOrder(agent, "13900000001", 10, 5);
        // The client's order is the only one in the backend, at index 0. Reopening it at the
        // product's latest price makes its floating profit zero, which is shown as 0.00.
        Backend.Order open = StandIn.backend().orders.get(0);
        open.closed = false;
        open.buildPrice = StandIn.backend().market.product("EUR").latest;
        final Activity activity = Robolectric.buildActivity(ClientBuildActivity.class).setup().get();
        await(() -> "当前持仓：1笔".equals(text(activity, R.id.build_title)));
        View row = ((RecyclerView) activity.findViewById(R.id.build_recy)).getChildAt(0);
        assertEquals("客户ID：" + client.id, ((TextView) row.findViewById(R.id.build_client_id)).getText().toString());
        assertEquals("0.00", ((TextView) row.findViewById(R.id.build_amount)).getText().toString());
    }

    @Test
    public void closedTradesFilterByClientAndAnExpiredLoginChangesNothing() throws Exception {
        Backend.User agent = login(true);
        Backend.User first = clientWithClosedOrder(agent, "13900000001", 10, 5);
        clientWithClosedOrder(agent, "13900000002", 10, 5);
        final Activity activity = Robolectric.buildActivity(ClientLiquidateActivity.class).setup().get();
        // Two closed orders with fee 10 each: 10 × 2 × 0.3 = 6 per order, 12.00 in total.
        await(() -> "共交易：2笔  佣金 12.00元".equals(text(activity, R.id.liquidate_total)));
        StartSupport.awaitAnswers(); // the screen asks twice at its start (its own request and its auto refresh)
        ((TextView) activity.findViewById(R.id.liquidate_input)).setText(first.id);
        // Querying by the first client's id narrows the result to that client's single order, so
        // the total becomes 6.00.
        activity.findViewById(R.id.liquidate_query_btn).performClick();
        await(() -> "共交易：1笔  佣金 6.00元".equals(text(activity, R.id.liquidate_total)));
        ((TextView) activity.findViewById(R.id.liquidate_input)).setText(""); // deleted by hand: every client again
        activity.findViewById(R.id.liquidate_query_btn).performClick();
        await(() -> "共交易：2笔  佣金 12.00元".equals(text(activity, R.id.liquidate_total)));

        // the platform answers an old token with an OAuth error, which carries no state (0)
        final int sent = StandIn.requests().size();
        // Issuing new tokens makes the ones the app holds stale, so the next query gets the error
        // answer.
        StandIn.backend().issueTokens(agent);
        activity.findViewById(R.id.liquidate_query_btn).performClick();
        // Waits only until the request has been sent, then idles the main looper for about 300 ms
        // so any answer is handled before checking that the totals stayed as they were.
        await(() -> StandIn.requests().size() > sent);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("共交易：2笔  佣金 12.00元", text(activity, R.id.liquidate_total));
    }

    @Test
    public void aTransferMovesTheCommissionToTheBalance() throws Exception {
        Backend.User agent = login(true);
        double before = agent.balance;
        // Fee 50 on 2 pieces: 50 × 2 × 0.3 = 30.00 transferable commission.
        clientWithClosedOrder(agent, "13900000001", 50, 80);
        final Activity activity = Robolectric.buildActivity(AgentBalanceActivity.class).setup().get();
        await(() -> "当前可转：30.00".equals(text(activity, R.id.agent_cur_broker)));
        // clickOnce gets past the debounce; the transfer first asks for confirmation in a
        // MaterialDialog, and its positive button sends the request.
        clickOnce(activity.findViewById(R.id.agent_tran_broker));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> "今日已转：30.00".equals(text(activity, R.id.agent_todayHadBroker)));
        // The 30 lands in the user's balance, a second dialog reports the transfer, and the
        // transferable amount falls to 0.00.
        assertEquals(before + 30, agent.balance, 0.001);
        assertEquals("佣金已转出", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        assertEquals("当前可转：0.00", text(activity, R.id.agent_cur_broker));

        activity.findViewById(R.id.balance_income_layout).performClick();
        // The ledger opens with the intent that the balance screen started and lists two rows:
        // 30.00 income and 30.00 transferred out.
        final Activity ledger = Robolectric.buildActivity(IncomeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        await(() -> "合计：收入30.00元  转出30.00元".equals(text(ledger, R.id.income_total)));
        assertEquals(2, ((RecyclerView) ledger.findViewById(R.id.income_recy)).getChildCount());
    }

    @Test
    public void theStatisticsSumTheCommissionOfThePeriod() throws Exception {
        Backend.User agent = login(true);
        clientWithClosedOrder(agent, "13900000001", 50, 80);
        clientWithClosedOrder(agent, "13900000002", 10, 80);
        final Activity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        // Fees 50 and 10 on 2 pieces each give 30 + 6 = 36.00; both orders closed today, so the
        // first day row carries the whole sum.
        await(() -> "合计：36.00元".equals(text(activity, R.id.statistics_total)));
        RecyclerView days = activity.findViewById(R.id.statistics_recy);
        assertEquals("36.00元", ((TextView) days.getChildAt(0).findViewById(R.id.statistics_amount)).getText().toString());
    }

    @Test
    public void aCommissionBelowTheMinimumIsNotTransferred() throws Exception {
        Backend.User agent = login(true);
        clientWithClosedOrder(agent, "13900000001", 5, 80);
        final Activity activity = Robolectric.buildActivity(AgentBalanceActivity.class).setup().get();
        // Fee 5 on 2 pieces gives 3.00, below the 10.00 minimum, so the click shows only the
        // minimum dialog and no transfer-out request is sent.
        await(() -> "当前可转：3.00".equals(text(activity, R.id.agent_cur_broker)));
        clickOnce(activity.findViewById(R.id.agent_tran_broker));
        assertEquals("最少提佣金额为10.00", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        assertFalse(StandIn.requests().toString().contains("transfer-out"));
    }

    @Test
    public void todaysRankListsTheWinnersBestFirst() throws Exception {
        // These clients have no agent, because the ranking uses only the profit of closed orders.
        clientWithClosedOrder(null, "13900000001", 10, 30);
        clientWithClosedOrder(null, "13900000002", 10, 120.5);
        clientWithClosedOrder(null, "13900000003", 10, -5);
        final Activity activity = Robolectric.buildActivity(ProfitRankActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Two rows are expected: the order with -5 is left out, and 120.50 is listed before 30.00.
        await(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("用户0002", ((TextView) first.findViewById(R.id.user_name)).getText().toString());
        assertEquals("120.50", ((TextView) first.findViewById(R.id.profit)).getText().toString());
        assertEquals("30.00", ((TextView) list.getChildAt(1).findViewById(R.id.profit)).getText().toString());
    }
}
