/*
 * Shows one order's details with live quote figures, lets the user step stop-loss and take-profit
 * percentages and save them, and closes the order on request. Data flows from intent extras and
 * Hawk caches into setupView, then onCreate and each QuoteEvent call requestOrderDetails, which
 * chains to requestRateRule and back into setupView. The fields orderDataBean, ruleDataBean and
 * dataBean are shared by rendering, the steppers and the requests, and the flags canRefreshData
 * and canntRefreshSet decide whether refreshes still run and whether they overwrite the steppers.
 * After a liquidation with enough profit, the share flow runs: permissions, then a Shared2Dialog,
 * then an off-screen view captured as a bitmap and handed to mHandler, which sends it to a group
 * chat and opens a share to WEIXIN_CIRCLE.
 */
package com.raltenex.dsth.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andsync.xpermission.XPermissionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.DsBaseBean;
import com.raltenex.dsth.bean.DsLoginDataBean;
import com.raltenex.dsth.bean.LimitedBean;
import com.raltenex.dsth.bean.LiquidateBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.OrderDataBean;
import com.raltenex.dsth.bean.OrderDetailsBean;
import com.raltenex.dsth.bean.RateRuleBean;
import com.raltenex.dsth.bean.ShareBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.bean.callback.BaseCallBack;
import com.raltenex.dsth.bean.callback.LimitedCallback;
import com.raltenex.dsth.bean.callback.LiquidateCallback;
import com.raltenex.dsth.bean.callback.OrderDetailsCallback;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.event.LoginOrOutEvent;
import com.raltenex.dsth.event.QuoteEvent;
import com.raltenex.dsth.event.TokenDelegate;
import com.raltenex.dsth.util.AESUtils;
import com.raltenex.dsth.util.CommonUtils;
import com.raltenex.dsth.util.DateUtils;
import com.raltenex.dsth.util.DialogUtil;
import com.raltenex.dsth.util.SaveViewUtils;
import com.raltenex.dsth.views.dialog.HelpDialog;
import com.raltenex.dsth.views.dialog.LoadDialog;
import com.raltenex.dsth.views.dialog.Shared2Dialog;
import com.raltenex.dsth.widget.LongClickButton;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for a single order. Single taps and held repeats on the four stepper buttons both go
 * through adjustPercent, so a held button keeps stepping in the same direction.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, LongClickButton.LongClickRepeatListener {

    private SimpleDraweeView goodsImageIv;

    private TextView goodsNameTv, tradeTypeTv, currencyTv, orderFeeTv, topHandCountTv, orderCodeTv, orderDateTv;
    private TextView buildPriceTv, liquidPriceTv, buildPointTv, liquidPointTv, floatCountTv, profitLossTv, tradeFeeTv, listHandCountTv;
    private TextView payTypeTv, overdueTv, stopPercent, targetPercent;
    private RadioButton returnBtn, saveBtn;
    private EditText stopLossEt, stopProfitEt;
    private LongClickButton minusBtn1, plusBtn1, minusBtn2, plusBtn2;
    private ImageView helpBtn;

    /**
     * Current stop-loss (count1) and take-profit (count2) in whole percent units, moved in steps
     * of 5; zero is shown with the unlimited label, and requestLimited sends each value divided by
     * 100.
     */
    private float count1 = 0, count2 = 0;
    private LoginBean loginBean;
    private OrderDataBean orderDataBean;
    /**
     * Rule entry whose abbreviate equals the order's exchangeCode; it supplies the upper bounds
     * getStopPercent and getTargetPercent that the steppers clamp to, and it stays unchanged when
     * no entry matches.
     */
    private RateRuleBean.DataBean ruleDataBean;

    /**
     * Latest quote snapshot; it starts from the Hawk "QUOTE_DATA" cache and is replaced by every
     * QuoteEvent while canRefreshData is true.
     */
    private QuoteDataBean dataBean;

    /**
     * Stays true until a liquidation succeeds; it gates quote-driven reloads and the server-error
     * toast in requestOrderDetails.
     */
    private boolean canRefreshData = true;
    /**
     * While false, the next setupView that finds a quote reloads the steppers from orderDataBean
     * and then sets it true, so later quote refreshes leave unsaved edits alone; a successful save
     * sets it false again so the stored values are reloaded.
     */
    private boolean canntRefreshSet;

    /**
     * Built only when a liquidation closes with profit, paid from account balance; the share
     * dialogs, requestShare and initSharedView read it.
     */
    private ShareBean mShareBean;

    /**
     * The intent must carry extras holding a serializable "OrderDataBean" and an "orderId" string,
     * and the Hawk rule cache must be present, because both are read without null checks.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while prices keep updating from quote events.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_orderdetails);
        // Registered here and unregistered in onDestroy; QuoteEvent and LoginOrOutEvent arrive
        // through this subscription.
        EventBus.getDefault().register(this);
        bindViews();
        // Null when the user is not logged in; the return and save buttons then go to
        // onLoginAction instead of calling the server.
        loginBean = Hawk.get("USER_LOGIN");
        orderDataBean = (OrderDataBean) getIntent().getExtras().getSerializable("OrderDataBean");
        dataBean = Hawk.get("QUOTE_DATA");
        RateRuleBean ruleBean = Hawk.get("EXCHANGE_RATE_LIMIT_RULE");
        // The first cached rule whose abbreviate matches the order's exchangeCode wins; without a
        // match ruleDataBean stays null until requestRateRule finds one.
        for (RateRuleBean.DataBean bean : ruleBean.data) {
            if (bean.getAbbreviate().equals(orderDataBean.exchangeCode)) {
                ruleDataBean = bean;
                break;
            }
        }
        // Renders at once from the intent data and cached quotes, before any network reply, so the
        // screen is filled even while requests are pending.
        setupView();
        // When inspectNet returns false, the activity shows a toast and finishes without
        // requesting anything.
        if (inspectNet()) {
            requestOrderDetails();
        } else {
            ToastUtils.showLong("无网络连接");
            finish();
        }
    }

    /**
     * Looks up every view once and wires the listeners; the help button is wired later in
     * setupView, and only when a matching quote is found.
     */
    private void bindViews() {
        ((TextView) findViewById(R.id.nav_title)).setText("订单详情");
        findViewById(R.id.nav_left).setOnClickListener(this);
        goodsImageIv = (SimpleDraweeView) findViewById(R.id.details_goodsImage_iv);
        goodsNameTv = (TextView) findViewById(R.id.details_goodsName_tv);
        tradeTypeTv = (TextView) findViewById(R.id.details_tradeType_tv);
        currencyTv = (TextView) findViewById(R.id.details_currency_tv);
        orderFeeTv = (TextView) findViewById(R.id.details_orderFee_tv);
        topHandCountTv = (TextView) findViewById(R.id.details_top_hand_count_tv);
        returnBtn = (RadioButton) findViewById(R.id.details_return_btn);
        orderCodeTv = (TextView) findViewById(R.id.details_orderCode_tv);
        orderDateTv = (TextView) findViewById(R.id.details_orderDate_tv);
        buildPriceTv = (TextView) findViewById(R.id.details_buildPrice_tv);
        liquidPriceTv = (TextView) findViewById(R.id.details_liquidPrice_tv);
        buildPointTv = (TextView) findViewById(R.id.details_buildPoint_tv);
        liquidPointTv = (TextView) findViewById(R.id.details_liquidPoint_tv);
        floatCountTv = (TextView) findViewById(R.id.details_floatCount_tv);
        profitLossTv = (TextView) findViewById(R.id.details_profitLoss_tv);
        helpBtn = (ImageView) findViewById(R.id.details_help);
        tradeFeeTv = (TextView) findViewById(R.id.details_tradeFee_tv);
        listHandCountTv = (TextView) findViewById(R.id.details_handCount_tv);
        payTypeTv = (TextView) findViewById(R.id.details_payType_tv);
        overdueTv = (TextView) findViewById(R.id.details_overdue_tv);
        stopPercent = (TextView) findViewById(R.id.stop_percent);
        targetPercent = (TextView) findViewById(R.id.target_percent);
        minusBtn1 = (LongClickButton) findViewById(R.id.details_minusBtn1);
        minusBtn2 = (LongClickButton) findViewById(R.id.details_minusBtn2);
        plusBtn1 = (LongClickButton) findViewById(R.id.details_plusBtn1);
        plusBtn2 = (LongClickButton) findViewById(R.id.details_plusBtn2);
        stopLossEt = (EditText) findViewById(R.id.details_stopLoss_et);
        stopProfitEt = (EditText) findViewById(R.id.details_stopProfit_et);
        saveBtn = (RadioButton) findViewById(R.id.details_save_btn);
        returnBtn.setOnClickListener(this);
        minusBtn1.setOnClickListener(this);
        minusBtn2.setOnClickListener(this);
        plusBtn1.setOnClickListener(this);
        plusBtn2.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        minusBtn1.setLongClickRepeatListener(this);
        minusBtn2.setLongClickRepeatListener(this);
        plusBtn1.setLongClickRepeatListener(this);
        plusBtn2.setLongClickRepeatListener(this);
    }

    /**
     * Rebuilds all order text from orderDataBean and the matching quote. Called from onCreate and
     * after every rate-rule reply. Everything below the quote lookup runs only when dataBean holds
     * a QuoteBean whose productContract equals the order's exchangeCode.
     */
    @SuppressLint("SetTextI18n")
    private void setupView() {
        goodsImageIv.setImageURI(Uri.parse(orderDataBean.url));
        goodsNameTv.setText(orderDataBean.productName);
        // A tradeType of 1 picks the first label; every other value picks the settlement-price
        // label.
        if (1 == orderDataBean.tradeType)
            tradeTypeTv.setText("现价定购");
        else
            tradeTypeTv.setText("结算价定购");
        // Linear search over the cached quote list; the first contract match is used.
        QuoteBean quoteBean = null;
        if (dataBean != null && dataBean.getBeanList() != null) {
            for (QuoteBean bean : dataBean.getBeanList()) {
                if (bean.getProductContract().equals(orderDataBean.exchangeCode)) {
                    quoteBean = bean;
                    break;
                }
            }
        }
        // Without a matching quote, none of these fields, the help listener or the one-time
        // stepper setup are touched.
        if (quoteBean != null) {
            currencyTv.setText(quoteBean.getCurrencyName());
            orderFeeTv.setText("定购费 : " + String.valueOf(orderDataBean.unitTradeDeposit) + "元");
            topHandCountTv.setText(String.valueOf(orderDataBean.amount) + "件");
            orderCodeTv.setText(orderDataBean.orderNo);
            orderDateTv.setText(DateUtils.getFormatTime(orderDataBean.buildPositionTime, "yyyy-MM-dd HH:mm:ss"));
            buildPriceTv.setText(String.valueOf(orderDataBean.buildPositionPrice));
            liquidPriceTv.setText(String.valueOf(orderDataBean.currentPrice));
            buildPointTv.setText(String.valueOf(orderDataBean.marketPrice));
            liquidPointTv.setText(String.valueOf(quoteBean.getLatestPrice()));
            DecimalFormat df1 = new DecimalFormat("0.00");
            // Point difference between the latest quote and the order's marketPrice, scaled by
            // 1000 for JPY and by 10000 otherwise. For example, latest 1.2345 against 1.2300 gives
            // 0.0045 × 10000 = 45, shown as "+45.00"; for JPY, 110.50 against 110.45 gives 0.05 ×
            // 1000 = 50.
            double floatCount = quoteBean.getLatestPrice() - orderDataBean.marketPrice;
            if (orderDataBean.exchangeCode.equals("JPY"))
                floatCount = floatCount * 1000;
            else
                floatCount = floatCount * 10000;
            // A positive value gets an explicit plus sign and up_red, zero gets light_red, and a
            // negative value keeps the minus sign from the formatter and gets down_green.
            if (floatCount > 0) {
                floatCountTv.setText("+" + df1.format(floatCount));
                floatCountTv.setTextColor(ContextCompat.getColor(this, R.color.up_red));
            } else if (floatCount == 0) {
                floatCountTv.setText(df1.format(floatCount));
                floatCountTv.setTextColor(ContextCompat.getColor(this, R.color.light_red));
            } else {
                floatCountTv.setText("" + df1.format(floatCount));
                floatCountTv.setTextColor(ContextCompat.getColor(this, R.color.down_green));
            }
            // Profit as a percentage of the total deposit, unitTradeDeposit × amount. For example,
            // a profit of 30.0 on a deposit of 10.0 per unit and 5 units is 30 / 50 × 100 = 60,
            // shown as "   (60.00%)" after the profit value.
            double profitPercent = orderDataBean.currentProfit/(orderDataBean.unitTradeDeposit * orderDataBean.amount) * 100;
            String percentFormat = df1.format(profitPercent);
            String percentStr = "   (" + percentFormat + "%)";
            String profitStr = String.valueOf(orderDataBean.currentProfit);
            // Same sign and colour rules as the point difference above, applied to currentProfit.
            if (orderDataBean.currentProfit > 0) {
                profitLossTv.setText("+" + profitStr + percentStr);
                profitLossTv.setTextColor(ContextCompat.getColor(this, R.color.up_red));
            } else if (orderDataBean.currentProfit == 0) {
                profitLossTv.setText(profitStr + percentStr);
                profitLossTv.setTextColor(ContextCompat.getColor(this, R.color.light_red));
            } else {
                profitLossTv.setText(profitStr + percentStr);
                profitLossTv.setTextColor(ContextCompat.getColor(this, R.color.down_green));
            }
            helpBtn.setOnClickListener(this);
            tradeFeeTv.setText(df1.format(orderDataBean.totalTradeFee) + "元");
            listHandCountTv.setText(String.valueOf(orderDataBean.amount) + "件");
            // A ticketType of -1 shows account balance and 0 shows voucher; any other value leaves
            // the layout's default text.
            switch (orderDataBean.ticketType) {
                case -1:
                    payTypeTv.setText("账户余额");
                    break;
                case 0:
                    payTypeTv.setText("代金券");
                    break;
            }
            overdueTv.setText(df1.format(orderDataBean.overnightFee));
            // Shows the allowed range from 0 to the rule's maximum, so a matching rule entry must
            // have been found by this point.
            stopPercent.setText("0-" + ruleDataBean.getStopPercent() + "%");
            targetPercent.setText("0-" + ruleDataBean.getTargetPercent() + "%");

            // One-shot guard, so the steppers are loaded from server values only on the first
            // render after start or after a save.
            if (!canntRefreshSet) {
                canntRefreshSet = true;
                setProfitOrLoss();
            }
        }
    }

    /**
     * Copies the order's stored limits into the stepper fields and counters. Server values are
     * fractions that are multiplied by 100 into whole percent. When a limit flag is off, the field
     * shows the unlimited label, minus is disabled, plus is enabled and the counter keeps its
     * previous value.
     */
    private void setProfitOrLoss() {
        DecimalFormat df = new DecimalFormat("0");
        if (orderDataBean.profitIs) {
            // For example, a targetProfit of 0.35 becomes 35 after float rounding noise is hidden
            // by the "0" pattern; with a rule maximum of 50, plus and minus both stay enabled.
            float percent = orderDataBean.targetProfit * 100;
            stopProfitEt.setText(df.format(percent) + "%");
            // Plus is disabled at or above the rule maximum, and minus is disabled at zero or
            // below.
            plusBtn2.setEnabled(!(percent >= ruleDataBean.getTargetPercent()));
            minusBtn2.setEnabled(!(percent <= 0));
            count2 = percent;
        } else {
            stopProfitEt.setText("不限");
            minusBtn2.setEnabled(false);
            plusBtn2.setEnabled(true);
        }
        if (orderDataBean.stopLossIs) {
            float percent = orderDataBean.stopLoss * 100;
            stopLossEt.setText(df.format(percent) + "%");
            plusBtn1.setEnabled(!(percent >= ruleDataBean.getStopPercent()));
            minusBtn1.setEnabled(!(percent <= 0));
            count1 = percent;
        } else {
            stopLossEt.setText("不限");
            minusBtn1.setEnabled(false);
            plusBtn1.setEnabled(true);
        }

        // Each button's image follows its enabled state: a selector when enabled and a fixed
        // greyed image when disabled. adjustPercent and btnEnableSet repeat this pattern.
        Drawable drawable1, drawable2, drawable3, drawable4;
        if (minusBtn2.isEnabled()) {
            drawable1 = ContextCompat.getDrawable(this, R.drawable.selector_minus_bg);
        } else {
            drawable1 = ContextCompat.getDrawable(this, R.drawable.ic_unable_minus);
        }
        minusBtn2.setButtonDrawable(drawable1);
        if (plusBtn2.isEnabled()) {
            drawable2 = ContextCompat.getDrawable(this, R.drawable.selector_plus_bg);
        } else {
            drawable2 = ContextCompat.getDrawable(this, R.drawable.ic_unable_plus);
        }
        plusBtn2.setButtonDrawable(drawable2);
        if (minusBtn1.isEnabled()) {
            drawable3 = ContextCompat.getDrawable(this, R.drawable.selector_minus_bg);
        } else {
            drawable3 = ContextCompat.getDrawable(this, R.drawable.ic_unable_minus);
        }
        minusBtn1.setButtonDrawable(drawable3);
        if (plusBtn1.isEnabled()) {
            drawable4 = ContextCompat.getDrawable(this, R.drawable.selector_plus_bg);
        } else {
            drawable4 = ContextCompat.getDrawable(this, R.drawable.ic_unable_plus);
        }
        plusBtn1.setButtonDrawable(drawable4);
    }

    /**
     * The stepper ids with suffix 1 drive stop-loss and those with suffix 2 drive take-profit; the
     * first adjustPercent argument chooses decrement.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left:
                finish();
                break;
            // Liquidation needs a login and an explicit confirmation; requestLiquidate runs only
            // from the positive button.
            case R.id.details_return_btn:
                if (loginBean == null) {
                    onLoginAction();
                } else {
                    new MaterialDialog.Builder(this)
                            .title("提示")
                            .content("是否退定?")
                            .positiveText("确定")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    requestLiquidate();
                                }
                            }).show();
                }
                break;
            case R.id.details_help:
                HelpDialog dialog = new HelpDialog(this);
                dialog.setProductContract(orderDataBean.exchangeCode);
                dialog.show();
                break;
            case R.id.details_minusBtn1:
                adjustPercent(true, false);
                break;
            case R.id.details_plusBtn1:
                adjustPercent(false, false);
                break;
            case R.id.details_minusBtn2:
                adjustPercent(true, true);
                break;
            case R.id.details_plusBtn2:
                adjustPercent(false, true);
                break;
            // Saving sends the current counters as they are; without a login it goes to
            // onLoginAction instead.
            case R.id.details_save_btn:
                if (loginBean != null) {
                    requestLimited();
                } else {
                    onLoginAction();
                }
                break;
        }
    }

    /**
     * Called repeatedly while a stepper is held; it uses the same id mapping as onClick and
     * ignores every other view.
     */
    @Override
    public void repeatAction(View view) {
        switch (view.getId()) {
            case R.id.details_minusBtn1:
                adjustPercent(true, false);
                break;
            case R.id.details_plusBtn1:
                adjustPercent(false, false);
                break;
            case R.id.details_minusBtn2:
                adjustPercent(true, true);
                break;
            case R.id.details_plusBtn2:
                adjustPercent(false, true);
                break;
        }
    }

    /**
     * Runs only while logged in. A successful reply replaces orderDataBean and chains into
     * requestRateRule, which re-renders, so order data and limit rules are refreshed together.
     */
    private void requestOrderDetails() {
        if (loginBean != null) {
            String url = "https://api.orders.example/api/order/get/" + getIntent().getExtras().getString("orderId")
                    + "?access_token=" + loginBean.accessToken;
            OkHttpUtils.get().url(url).build().execute(new OrderDetailsCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A 401 is detected from the exception's text; the request posts a
                    // TokenDelegate and calls itself again once the token refresh reports success,
                    // and a failed refresh ends silently.
                    if (e.toString().contains("401")) {
                        EventBus.getDefault().post(new TokenDelegate(true, new TokenDelegate.TokenResultListener() {
                            @Override
                            public void onTokenResult(boolean success) {
                                if (success) {
                                    requestOrderDetails();
                                }
                            }
                        }));
                    } else {
                        CommonUtils.showToast(OrderDetailsActivity.this, "网络错误");
                    }
                }

                @Override
                public void onResponse(OrderDetailsBean response, int id) {
                    // State 500 toasts only while canRefreshData is true, so nothing appears after
                    // liquidation; any other non-200 state is ignored.
                    if (response.state == 200) {
                        orderDataBean = response.data;
                        requestRateRule();
                    } else if (response.state == 500) {
                        if (canRefreshData)
                            ToastUtils.showLong("服务器发生异常");
                    }
                }
            });
        }
    }

    /**
     * Fetches the full rule list and re-renders. It reads loginBean.accessToken directly, so
     * callers must have a logged-in user; requestOrderDetails and the login event both do.
     */
    private void requestRateRule() {
        String url = "https://api.orders.example/api/exchangeRateLimitRule/getList?access_token="
                + loginBean.accessToken;
        OkHttpUtils.get().url(url).build().execute(new Callback<RateRuleBean>() {
            @Override
            public RateRuleBean parseNetworkResponse(Response response, int id) throws Exception {
                String result = response.body().string();
                return new Gson().fromJson(result, RateRuleBean.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onResponse(RateRuleBean response, int id) {
                // When no entry matches, the previous ruleDataBean is kept and setupView still
                // runs.
                if (response.state == 200) {
                    for (RateRuleBean.DataBean bean : response.data) {
                        if (bean.getAbbreviate().equals(orderDataBean.exchangeCode)) {
                            ruleDataBean = bean;
                            break;
                        }
                    }
                    setupView();
                } else {
                    ToastUtils.showLong(response.desc);
                }
            }
        });
    }

    /**
     * Moves one counter by 5 and updates its field and buttons. The second argument picks
     * take-profit (count2, capped by getTargetPercent) or stop-loss (count1, capped by
     * getStopPercent). Requires ruleDataBean to be set.
     */
    private void adjustPercent(boolean minus, boolean profit) {
        DecimalFormat df = new DecimalFormat("0");
        if (profit) {
            if (minus) {
                // Values below 5 snap to 0 and show the unlimited label. For example, 7 becomes 2,
                // which snaps to 0 and disables minus.
                count2 -= 5;
                if (count2 < 5) {
                    count2 = 0;
                    stopProfitEt.setText("不限");
                } else
                    stopProfitEt.setText(df.format(count2) + "%");
                minusBtn2.setEnabled(count2 != 0);
                // Plus is disabled only at exactly the maximum; because the increment branch
                // clamps to the maximum, reaching the top always lands on equality.
                plusBtn2.setEnabled(count2 == ruleDataBean.getTargetPercent() ? false : true);
            } else {
                count2 += 5;
                // Clamp: with a maximum of 50, 48 + 5 = 53 becomes 50, and plus is then disabled.
                if (count2 >= ruleDataBean.getTargetPercent())
                    count2 = ruleDataBean.getTargetPercent();
                stopProfitEt.setText(df.format(count2) + "%");
                minusBtn2.setEnabled(count2 != 0);
                plusBtn2.setEnabled(count2 == ruleDataBean.getTargetPercent() ? false : true);
            }
            Drawable drawable1, drawable2;
            if (minusBtn2.isEnabled()) {
                drawable1 = ContextCompat.getDrawable(this, R.drawable.selector_minus_bg);
            } else {
                drawable1 = ContextCompat.getDrawable(this, R.drawable.ic_unable_minus);
            }
            minusBtn2.setButtonDrawable(drawable1);
            if (plusBtn2.isEnabled()) {
                drawable2 = ContextCompat.getDrawable(this, R.drawable.selector_plus_bg);
            } else {
                drawable2 = ContextCompat.getDrawable(this, R.drawable.ic_unable_plus);
            }
            plusBtn2.setButtonDrawable(drawable2);
        } else {
            if (minus) {
                count1 -= 5;
                // The absolute value is taken before the snap test. For example, 3 − 5 = −2
                // becomes 2, which is below 5 and snaps to 0.
                count1 = Math.abs(count1);
                if (count1 < 5) {
                    count1 = 0;
                    stopLossEt.setText("不限");
                } else
                    stopLossEt.setText(df.format(count1) + "%");
                minusBtn1.setEnabled(count1 != 0);
                plusBtn1.setEnabled(count1 == ruleDataBean.getStopPercent() ? false : true);
            } else {
                count1 += 5;
                if (count1 >= ruleDataBean.getStopPercent())
                    count1 = ruleDataBean.getStopPercent();
                stopLossEt.setText(df.format(count1) + "%");
                minusBtn1.setEnabled(count1 != 0);
                plusBtn1.setEnabled(count1 == ruleDataBean.getStopPercent() ? false : true);
            }
            Drawable drawable3, drawable4;
            if (minusBtn1.isEnabled()) {
                drawable3 = ContextCompat.getDrawable(this, R.drawable.selector_minus_bg);
            } else {
                drawable3 = ContextCompat.getDrawable(this, R.drawable.ic_unable_minus);
            }
            minusBtn1.setButtonDrawable(drawable3);
            if (plusBtn1.isEnabled()) {
                drawable4 = ContextCompat.getDrawable(this, R.drawable.selector_plus_bg);
            } else {
                drawable4 = ContextCompat.getDrawable(this, R.drawable.ic_unable_plus);
            }
            plusBtn1.setButtonDrawable(drawable4);
        }
    }

    /**
     * Closes the order on the server. It reads the login from Hawk at call time rather than the
     * field. Success stops further refreshes, disables the controls and then either starts the
     * share flow or finishes the activity. A non-200 reply only toasts and leaves the screen
     * usable.
     */
    private void requestLiquidate() {
        LoginBean loginBean1 = Hawk.get("USER_LOGIN");
        String url = "https://api.orders.example/api/order/liquidate/" + orderDataBean.id + "?access_token="
                + loginBean1.accessToken;
        OkHttpUtils.get().url(url).build().execute(new LiquidateCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e.toString().contains("401")) {
                    EventBus.getDefault().post(new TokenDelegate(true, new TokenDelegate.TokenResultListener() {
                        @Override
                        public void onTokenResult(boolean success) {
                            if (success) {
                                requestLiquidate();
                            }
                        }
                    }));
                } else {
                    CommonUtils.showToast(OrderDetailsActivity.this, "网络错误");
                }
            }

            @Override
            public void onResponse(LiquidateBean response, int id) {
                if (response.state == 200) {
                    // Stops quote events from reloading an order that is now closed.
                    canRefreshData = false;
                    // 成功平仓埋点
                    requestBuryLiquidate(response.data);
                    btnEnableSet();

                    // The share flow needs a positive amount, payment from account balance
                    // (ticketType -1) and a return of at least 30 percent; every other case
                    // finishes the activity.
                    if (response.data.amount > 0) {
                        if (orderDataBean.ticketType == -1) {
                            // 平仓获利 >= 30% 时允许分享
                            mShareBean = new ShareBean();
                            mShareBean.setExchangeCode(response.data.exchangeCode);
                            mShareBean.setProfit(response.data.amount);
                            mShareBean.setUnitTradeDeposit(orderDataBean.unitTradeDeposit);
                            mShareBean.setAmount(orderDataBean.amount);
                            mShareBean.setLiquidateTime(response.data.time);
                            mShareBean.setTradeType(response.data.liquidateType);
                            mShareBean.setUrl(orderDataBean.url);
                            mShareBean.setOrderId(orderDataBean.orderNo);

                            // Return on the total deposit. For example, 10 per unit × 5 units =
                            // 50; a profit of 15 gives 30 percent and goes to initPermission,
                            // while a profit of 14 gives 28 percent and finishes.
                            double pay = mShareBean.getUnitTradeDeposit() * mShareBean.getAmount();
                            double percent = mShareBean.getProfit() / pay * 100;
                            if (percent >= 30) {
                                initPermission();
                            } else
                                finish();
                        } else {
                            finish();
                        }
                    } else
                        finish();
                } else {
                    ToastUtils.showLong(response.desc);
                }
            }
        });
    }

    /**
     * Locks the screen after liquidation: all six buttons are disabled, the return and save
     * buttons turn grey, and the steppers show their disabled images.
     */
    private void btnEnableSet() {
        returnBtn.setEnabled(false);
        saveBtn.setEnabled(false);
        plusBtn1.setEnabled(false);
        plusBtn2.setEnabled(false);
        minusBtn1.setEnabled(false);
        minusBtn2.setEnabled(false);
        Drawable drawable3, drawable4;
        drawable3 = ContextCompat.getDrawable(this, R.drawable.ic_unable_minus);
        drawable4 = ContextCompat.getDrawable(this, R.drawable.ic_unable_plus);
        returnBtn.setBackgroundColor(getResources().getColor(R.color.gray_line));
        saveBtn.setBackgroundColor(getResources().getColor(R.color.gray_line));
        minusBtn1.setButtonDrawable(drawable3);
        minusBtn2.setButtonDrawable(drawable3);
        plusBtn1.setButtonDrawable(drawable4);
        plusBtn2.setButtonDrawable(drawable4);
    }

    /**
     * Saves both limits as fractions in the query string. A token-refresh retry calls this method
     * again, so it reads the counters at that moment rather than the values of the first attempt.
     */
    private void requestLimited() {
        // For example, a count2 of 35 gives 0.35f, sent as "0.35"; a counter at 0 sends "0.0", the
        // value behind the unlimited label.
        final float stopProfit = (float) (count2 / 100.0);
        final float stopLoss = (float) (count1 / 100.0);
        String url = "https://api.orders.example/api/orderlimit/setPriceLimit/" + orderDataBean.id + "?access_token="
                + loginBean.accessToken + "&targetProfit=" + String.valueOf(stopProfit) + "&stopLoss="
                + String.valueOf(stopLoss);
        OkHttpUtils.get().url(url).build().execute(new LimitedCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e.toString().contains("401")) {
                    EventBus.getDefault().post(new TokenDelegate(true, new TokenDelegate.TokenResultListener() {
                        @Override
                        public void onTokenResult(boolean success) {
                            if (success) {
                                requestLimited();
                            }
                        }
                    }));
                } else {
                    CommonUtils.showToast(OrderDetailsActivity.this, "网络错误");
                }
            }

            @Override
            public void onResponse(LimitedBean response, int id) {
                if (response.state == 200) {
                    // Lets the next setupView reload the steppers from the values the server now
                    // holds.
                    canntRefreshSet = false;
                    // 止盈止损埋点
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestBuryLimit(String.valueOf(stopProfit), String.valueOf(stopLoss));
                        }
                    }, 1000);
                    // Any exception from building or showing the confirmation dialog is reported
                    // through CrashReport and printed instead of propagating out of the callback.
                    try {
                        new MaterialDialog.Builder(OrderDetailsActivity.this)
                                .title("提示")
                                .content("设置成功")
                                .positiveText("确定")
                                .show();
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                        e.printStackTrace();
                    }

                } else {
                    CommonUtils.showToast(OrderDetailsActivity.this, "系统错误");
                }
            }
        });
    }

    // 平仓埋点
    private void requestBuryLiquidate(LiquidateBean.DataBean dataBean) {
        // Sends the liquidation result's user and order ids to a tracking endpoint; the reply is
        // only logged or toasted and does not change the screen's flow.
        Map<String, String> param = new ConcurrentHashMap<>(2);
        param.put("user_id", dataBean.userId);
        param.put("orderid", dataBean.orderId);
        OkHttpUtils.post()
                .url("http://api.app.example/api/appapi/ap_common/check_liquidate")
                .params(param)
                .build()
                .execute(new Callback<DsBaseBean>() {
                    @Override
                    public DsBaseBean parseNetworkResponse(Response response, int id) throws Exception {
                        String result = response.body().string();
                        return new Gson().fromJson(result, DsBaseBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(DsBaseBean baseBean, int id) {
                        // An error_flag of 0 means success; any other value shows the server's
                        // result message.
                        if (baseBean.getError_flag() == 0) {
                            LogUtils.i("平仓埋点成功");
                        } else
                            ToastUtils.showLong(baseBean.getResult_msg());
                    }
                });
    }

    // 止盈止损埋点
    private void requestBuryLimit(String targetProfit, String stopLoss) {
        // Needs "USER_INFO_KEY" in Hawk, because getUserId is read without a null check; the order
        // id comes from the intent extras rather than orderDataBean.
        UserInfoBean infoBean = Hawk.get("USER_INFO_KEY");
        Map<String, String> param = new ConcurrentHashMap<>(4);
        param.put("user_id", infoBean.getUserId());
        param.put("targetProfit", targetProfit);
        param.put("stopLoss", stopLoss);
        param.put("orderid", getIntent().getExtras().getString("orderId"));

        OkHttpUtils.post()
                .url("http://api.app.example/api/appapi/ap_common/check_setPrice")
                .params(param)
                .build()
                .execute(new Callback<DsBaseBean>() {
                    @Override
                    public DsBaseBean parseNetworkResponse(Response response, int id) throws Exception {
                        String result = response.body().string();
                        return new Gson().fromJson(result, DsBaseBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(DsBaseBean baseBean, int id) {
                        if (baseBean.getError_flag() == 0) {
                            LogUtils.i("修改止盈止损埋点成功");
                        } else
                            ToastUtils.showLong(baseBean.getResult_msg());
                    }
                });
    }

    /**
     * 请求分享结果, 并根据 error_flag 显示对应的分享弹框
     */
    public void requestShare() {
        // Missing user info sends the user to login, and a missing share bean or order id only
        // toasts; in both cases no request is made.
        UserInfoBean infoBean = Hawk.get("USER_INFO_KEY");
        if (infoBean == null || infoBean.getUserId() == null) {
            onLoginAction();
            return;
        }
        if (mShareBean == null || mShareBean.getOrderId() == null) {
            ToastUtils.showLong("订单id为空");
            return;
        }
        Map<String, String> param = new ConcurrentHashMap<>(4);
        param.put("uid", infoBean.getUserId());
        param.put("oid", mShareBean.getOrderId());
        param.put("token_id", "YOUR_TOKEN_ID");
        param.put("token", "YOUR_TOKEN");
        OkHttpUtils.post()
                .url("http://api.app.example/api/appapi/ap_security/profit_share")
                .params(param)
                .build()
                .execute(new Callback<DsBaseBean>() {
                    @Override
                    public DsBaseBean parseNetworkResponse(Response response, int id) throws Exception {
                        // This endpoint's body is decrypted with AESUtils before Gson parses it,
                        // unlike the other tracking calls.
                        String result = AESUtils.decrypt(response.body().string());
                        return new Gson().fromJson(result, DsBaseBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(DsBaseBean response, int id) {
                        Shared2Dialog dialog;
                        // An error_flag of 0 opens the dialog built from mShareBean; otherwise the
                        // mode-3 dialog opens with shareClickListener, whose cancel finishes the
                        // activity.
                        if (response.getError_flag() == 0)
                            dialog = new Shared2Dialog(OrderDetailsActivity.this, mShareBean);
                        else
                            dialog = new Shared2Dialog(OrderDetailsActivity.this, 3, shareClickListener);
                        ToastUtils.showLong(response.getResult_msg());
                        dialog.show();
                    }
                });
    }

    /**
     * Asks the server for a chat target and sends the bitmap there as a group image message; a
     * successful send then calls requestShare. A non-zero error_flag or an empty result ends
     * silently.
     */
    private void requestSendImg(final Bitmap bitmap) {
        UserInfoBean infoBean = Hawk.get("USER_INFO_KEY");
        if (infoBean == null || infoBean.getUserId() == null) {
            onLoginAction();
            return;
        }
        Map<String, String> map = new ConcurrentHashMap<>(1);
        map.put("user_id", infoBean.getUserId());
        OkHttpUtils.post().url("http://api.app.example/api/chatapi/ap_common/chat_send_img")
                .params(map).build().execute(new BaseCallBack<DsLoginDataBean>() {
            @Override
            public DsLoginDataBean parseNetworkResponse(Response response, int id) throws Exception {
                String result = response.body().string();
                return new Gson().fromJson(result, DsLoginDataBean.class);
            }

            @Override
            public void onResponse(DsLoginDataBean bean, int id) {
                if (bean.error_flag == 0) {
                    if (bean.getData() == null || bean.getData().getResult() == null) {
                        return;
                    }
                    if (bean.getData().getResult().isEmpty()) {
                        return;
                    }
                    // The bitmap is written to storage first, because the image message needs a
                    // file URI; the same URI serves as both the thumbnail and the local image.
                    Uri uri = CommonUtils.saveBitmap(bitmap);
                    if (uri != null) {
                        ImageMessage imageMessage = ImageMessage.obtain(uri, uri);
                        // The result string from the server is the target id of the GROUP
                        // conversation.
                        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(bean.getData().getResult(), Conversation.ConversationType.GROUP, imageMessage);
                        RongIM.getInstance().sendImageMessage(message, null, null, new RongIMClient.SendImageMessageCallback() {
                            @Override
                            public void onAttached(io.rong.imlib.model.Message message) {}

                            @Override
                            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                                ToastUtils.showShort("发送失败");
                            }

                            @Override
                            public void onSuccess(io.rong.imlib.model.Message message) {
                                ToastUtils.showShort("发送成功");
                                requestShare();
                            }

                            @Override
                            public void onProgress(io.rong.imlib.model.Message message, int i) { }
                        });
                    } else
                        ToastUtils.showShort("图片发送失败");
                }
            }
        });
    }

    // 平仓获利 >= 30% 时, 分享需要相机权限和存储写入权限
    private void initPermission() {
        // Request code 100 is used for the first request and for the retry. Once both permissions
        // are granted, the share dialog is posted to the handler rather than shown inside the
        // permission callback.
        XPermissionUtils.requestPermissions(this, 100, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        }, new XPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Shared2Dialog dialog = new Shared2Dialog(OrderDetailsActivity.this, mShareBean, 1, shareClickListener);
                        dialog.show();
                    }
                });
            }

            @Override
            public void onPermissionDenied(final String[] deniedPermissions, boolean alwaysDenied) {
                ToastUtils.showLong("获取选取照片权限失败");
                // A permanent denial leads to the permission-manager dialog; otherwise an
                // explanation dialog offers a retry for exactly the permissions that were denied.
                if (alwaysDenied) {
                    DialogUtil.showPermissionManagerDialog(OrderDetailsActivity.this, "选取照片");
                } else {
                    new AlertDialog.Builder(OrderDetailsActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("我们需要相机权限才能正常使用该功能")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("验证权限", new DialogInterface.OnClickListener() {
                                @RequiresApi(api = Build.VERSION_CODES.M)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    XPermissionUtils.requestPermissionsAgain(OrderDetailsActivity.this, deniedPermissions, 100);
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Shared by every mode-1 and mode-3 share dialog and by ShareListener: sharing builds the
     * image, and cancelling closes the activity.
     */
    private Shared2Dialog.OnShareClickListener shareClickListener = new Shared2Dialog.OnShareClickListener() {

        @Override
        public void onShareClick() {
            initSharedView();
        }

        @Override
        public void onCancelClick() {
            finish();
        }
    };

    /**
     * 用于生成分享图片
     */
    private void initSharedView() {
        // Every path after the loading dialog is shown must reach mHandler, because that is where
        // the dialog is dismissed; the early return below sends code 500 for that reason.
        if (mShareBean == null) {
            ToastUtils.showLong("分享出错了!");
            return;
        }
        // Posting through runOnUiThread makes the loading dialog appear even when this is called
        // from a dialog or permission callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadDialog.show(OrderDetailsActivity.this);
            }
        });

        UserInfoBean infoBean = Hawk.get("USER_INFO_KEY");
        if (infoBean == null || dataBean == null) {
            mHandler.sendEmptyMessage(500);
            return;
        }
        // Inflated with no parent and never attached; it is laid out by hand below purely to be
        // drawn into a bitmap.
        View shareView = LayoutInflater.from(this).inflate(R.layout.view_share_profit, null);
        final SimpleDraweeView avatar = shareView.findViewById(R.id.user_avatar);
        final SimpleDraweeView goodsImage = shareView.findViewById(R.id.goods_image);
        final TextView nickname = shareView.findViewById(R.id.user_nickname);
        final TextView textView1 = shareView.findViewById(R.id.text1);
        final TextView textView2 = shareView.findViewById(R.id.text2);
        final TextView textView3 = shareView.findViewById(R.id.text3);
        final TextView textView4 = shareView.findViewById(R.id.text4);
        final TextView textView5 = shareView.findViewById(R.id.text5);
        final TextView textView6 = shareView.findViewById(R.id.text6);

        if (infoBean.getUserImage() != null) {
            avatar.setImageURI(Uri.parse(infoBean.getUserImage()));
        }
        if (infoBean.getUserName() != null) {
            nickname.setText(infoBean.getUserName());
        } else {
            nickname.setText("示例商城");
        }
        String tradeTypeStr;
        if (mShareBean.getTradeType() == 1)
            tradeTypeStr = "现价定购";
        else
            tradeTypeStr = "结算价定购";
        textView1.setText(tradeTypeStr);
        DecimalFormat df = new DecimalFormat("0.00");
        // Whole amounts drop their decimals. For example, 10.0 × 5 = 50.0 is shown as "50", while
        // 12.5 keeps the pattern and is shown as "12.50"; the percentage is always formatted with
        // two decimals.
        double pay = mShareBean.getUnitTradeDeposit() * mShareBean.getAmount();
        int intTradePay = (int) mShareBean.getUnitTradeDeposit();
        int intPay = (int) pay;
        int intProfit = (int) mShareBean.getProfit();
        double percent = mShareBean.getProfit() / pay *100;
        final String percentFormat = df.format(percent);
        String tradePayStr;
        if (mShareBean.getUnitTradeDeposit() == intTradePay) {
            tradePayStr = String.valueOf(intTradePay);
        } else
            tradePayStr = df.format(mShareBean.getUnitTradeDeposit());
        String payStr;
        if (pay == intPay) {
            payStr = String.valueOf(intPay);
        } else
            payStr = df.format(pay);
        String profitStr;
        if (mShareBean.getProfit() == intProfit) {
            profitStr = String.valueOf(intProfit);
        } else
            profitStr = df.format(mShareBean.getProfit());

        final String time = "退定时间：" + TimeUtils.millis2String(mShareBean.getLiquidateTime());
        goodsImage.setImageURI(Uri.parse(mShareBean.getUrl()));

        // textView2 is filled only when a quote matches the share bean's exchange code; otherwise
        // it keeps the layout text.
        for (QuoteBean bean : dataBean.getBeanList()) {
            if (mShareBean.getExchangeCode().equals(bean.getProductContract())) {
                String desc = bean.getCurrencyName() + " " + tradePayStr
                        + "元 "+ mShareBean.getAmount() + "件";
                textView2.setText(desc);
                break;
            }
        }
        if (payStr == null || profitStr == null || percentFormat == null) {
            mHandler.sendEmptyMessage(500);
            return;
        }
        textView3.setText(payStr);
        textView4.setText(profitStr);
        textView5.setText(percentFormat);
        textView6.setText(time);
        // Measures and lays out the detached view at full screen size so it has real dimensions
        // before capture.
        SaveViewUtils.layoutView(shareView, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        // The capture runs 3 seconds after layout instead of at once, giving the drawee images set
        // by URI time to load; the result is handed to mHandler as code 200 with the bitmap, or as
        // 500.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = SaveViewUtils.viewSaveToImage(shareView);
                Message msg =new Message();
                if (bitmap != null) {
                    msg.what = 200;
                    msg.obj = bitmap;
                } else {
                    msg.what = 500;
                }
                mHandler.sendMessage(msg);
            }
        };
        new Handler().postDelayed(runnable, 3000);
    }

    private void initSharedView(final String nation, final double profit, final double unitTradeDeposit, final int amount,
                                final int tradeType, final long liquidateTime,
                                final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadDialog.show(OrderDetailsActivity.this);
            }
        });

        UserInfoBean infoBean = Hawk.get("USER_INFO_KEY");
        if (infoBean == null || dataBean == null) {
            return;
        }
        View shareView = LayoutInflater.from(this).inflate(R.layout.view_share_profit, null);
        final SimpleDraweeView avatar = shareView.findViewById(R.id.user_avatar);
        final SimpleDraweeView goodsImage = shareView.findViewById(R.id.goods_image);
        final TextView nickname = shareView.findViewById(R.id.user_nickname);
        final TextView textView1 = shareView.findViewById(R.id.text1);
        final TextView textView2 = shareView.findViewById(R.id.text2);
        final TextView textView3 = shareView.findViewById(R.id.text3);
        final TextView textView4 = shareView.findViewById(R.id.text4);
        final TextView textView5 = shareView.findViewById(R.id.text5);
        final TextView textView6 = shareView.findViewById(R.id.text6);

        if (infoBean.getUserImage() != null) {
            avatar.setImageURI(Uri.parse(infoBean.getUserImage()));
        }
        if (infoBean.getUserName() != null) {
            nickname.setText(infoBean.getUserName());
        } else {
            nickname.setText("示例商城");
        }
        String tradeTypeStr;
        if (tradeType == 1)
            tradeTypeStr = "现价定购";
        else
            tradeTypeStr = "结算价定购";
        textView1.setText(tradeTypeStr);
        DecimalFormat df = new DecimalFormat("0.00");
        double pay = unitTradeDeposit * amount;
        int intTradePay = (int) unitTradeDeposit;
        int intPay = (int) pay;
        int intProfit = (int) profit;
        double percent = profit / pay *100;
        final String percentFormat = df.format(percent);
        String tradePayStr;
        if (unitTradeDeposit == intTradePay) {
            tradePayStr = String.valueOf(intTradePay);
        } else
            tradePayStr = df.format(unitTradeDeposit);
        String payStr;
        if (pay == intPay) {
            payStr = String.valueOf(intPay);
        } else
            payStr = df.format(pay);
        String profitStr;
        if (profit == intProfit) {
            profitStr = String.valueOf(intProfit);
        } else
            profitStr = df.format(profit);

        final String time = "退定时间：" + TimeUtils.millis2String(liquidateTime);
        goodsImage.setImageURI(Uri.parse(url));

        for (QuoteBean bean : dataBean.getBeanList()) {
            if (nation.equals(bean.getProductContract())) {
                String desc = bean.getCurrencyName() + " " + tradePayStr
                        + "元 "+ amount + "件";
                textView2.setText(desc);
                break;
            }
        }
        if (payStr == null || profitStr == null || percentFormat == null) {
            mHandler.sendEmptyMessage(500);
            return;
        }
        textView3.setText(payStr);
        textView4.setText(profitStr);
        textView5.setText(percentFormat);
        textView6.setText(time);
        SaveViewUtils.layoutView(shareView, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = SaveViewUtils.viewSaveToImage(shareView);
                Message msg =new Message();
                if (bitmap != null) {
                    msg.what = 200;
                    msg.obj = bitmap;
                } else {
                    msg.what = 500;
                }
                mHandler.sendMessage(msg);
            }
        };
        new Handler().postDelayed(runnable, 2000);
    }

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there.
     * It always dismisses the loading dialog first. On code 200 the bitmap is sent to the chat and
     * a WEIXIN_CIRCLE share with empty text is opened at the same time; every other code toasts a
     * failure.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            LoadDialog.dismiss(OrderDetailsActivity.this);
            if (message.what == 200) {
                Bitmap shareBmp = (Bitmap) message.obj;
                requestSendImg(shareBmp);
                UMImage pic = new UMImage(OrderDetailsActivity.this, shareBmp);
                new ShareAction(OrderDetailsActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(pic)
                        .withText("")
                        .setCallback(new ShareListener(OrderDetailsActivity.this))
                        .share();
            } else
                ToastUtils.showLong("分享图片生成失败, 请在定购记录中重新分享!");
            return false;
        }
    });

    /**
     * Quote events arrive on a background thread and are moved to the UI thread. While
     * canRefreshData is true, each event replaces dataBean and triggers an order request followed
     * by a rule request before the screen re-renders.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsyncThread(QuoteEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (canRefreshData) {
                    dataBean = event.getDataBean();
                    requestOrderDetails();
                }
            }
        });
    }

    /**
     * Re-reads the login on every login or logout event. Only a login refetches the rules and
     * re-renders; after a logout, loginBean becomes null and the return and save buttons lead to
     * login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginOrOutEvent event) {
        loginBean = Hawk.get("USER_LOGIN");
        if (event.isLogin()) {
            requestRateRule();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no further quote or login events reach this
        // instance.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the share SDK can finish and call
        // ShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a toast for each share outcome. On error or cancel, if the activity still exists, it
     * reopens the mode-3 dialog wired to the activity's shareClickListener so the user can retry
     * or leave.
     */
    private static class ShareListener implements UMShareListener {

        private WeakReference<OrderDetailsActivity> mActivity;

        private ShareListener(OrderDetailsActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) { }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // WEIXIN_FAVORITE has its own message; every other platform uses a title lookup, and a
            // platform outside the listed ones leaves the title empty.
            if (platform == SHARE_MEDIA.WEIXIN_FAVORITE) {
                ToastUtils.showShort("微信 收藏成功啦");
            } else {
                String title = "";
                if (platform == SHARE_MEDIA.WEIXIN)
                    title = "微信";
                else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE)
                    title = "朋友圈";
                else if (platform == SHARE_MEDIA.QQ)
                    title = "QQ";
                else if (platform == SHARE_MEDIA.QZONE)
                    title = "QQ空间";
                else if (platform == SHARE_MEDIA.SINA)
                    title = "微博";
                ToastUtils.showShort(title + " 分享成功啦");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform == SHARE_MEDIA.WEIXIN_FAVORITE) {
                ToastUtils.showShort("微信 收藏失败");
            } else {
                String title = "";
                if (platform == SHARE_MEDIA.WEIXIN)
                    title = "微信";
                else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE)
                    title = "朋友圈";
                else if (platform == SHARE_MEDIA.QQ)
                    title = "QQ";
                else if (platform == SHARE_MEDIA.QZONE)
                    title = "QQ空间";
                else if (platform == SHARE_MEDIA.SINA)
                    title = "微博";
                ToastUtils.showShort(title + " 分享失败");
            }
            // The activity may already be gone by the time the share SDK reports back; in that
            // case only the toast is shown.
            OrderDetailsActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Shared2Dialog dialog = new Shared2Dialog(activity, 3, activity.shareClickListener);
            dialog.show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showShort(" 分享取消了");
            OrderDetailsActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Shared2Dialog dialog = new Shared2Dialog(activity, 3, activity.shareClickListener);
            dialog.show();
        }
    }
}
