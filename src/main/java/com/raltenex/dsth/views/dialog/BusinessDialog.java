/*
 * Bottom-sheet dialog for opening a position on one quoted contract. The user picks a product from
 * a grid, a direction (isDrop), a lot count (count1) and stop and target percentages (count2,
 * count3), can pay with a voucher, and then submits. The constructor matches the contract against
 * the rate rules and the local product descriptions. bindView wires the views and fires the
 * buy-amount and balance requests, and onCreateView binds the three BubbleSeekBars. Each
 * buy-amount reply resets count1 to 1, caps it at maxCanBuy and chains a coupon fetch; quote and
 * login events from EventBus refresh the header or refetch, and every button, long press and bar
 * goes through the adjust methods.
 */
package com.raltenex.dsth.views.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.CouponsBean;
import com.raltenex.dsth.bean.DataBean;
import com.raltenex.dsth.bean.DsBaseBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.ProductBuyBean;
import com.raltenex.dsth.bean.ProductDescClass;
import com.raltenex.dsth.bean.ProductsBaseBean;
import com.raltenex.dsth.bean.RateRuleBean;
import com.raltenex.dsth.bean.UserBalanceBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.bean.callback.CouponsCallback;
import com.raltenex.dsth.bean.callback.ProductBuyCallback;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.bean.request.CreateOrderRequest;
import com.raltenex.dsth.bean.request.UserBalanceRequest;
import com.raltenex.dsth.event.LoginOrOutEvent;
import com.raltenex.dsth.event.NotificationEvent;
import com.raltenex.dsth.event.QuoteEvent;
import com.raltenex.dsth.event.TokenDelegate;
import com.raltenex.dsth.net.BaseRequest;
import com.raltenex.dsth.net.BaseResponse;
import com.raltenex.dsth.net.Callback;
import com.raltenex.dsth.net.NetUtil;
import com.raltenex.dsth.ui.activity.RegularActivity;
import com.raltenex.dsth.ui.activity.WebViewActivity;
import com.raltenex.dsth.util.CommonUtils;
import com.raltenex.dsth.util.SystemUtils;
import com.raltenex.dsth.widget.LongClickButton;
import com.raltenex.dsth.widget.NestedGridView;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.xw.repo.BubbleSeekBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.shaohui.bottomdialog.BottomDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开启业务底部专用DialogFragment
 */


@SuppressLint("ValidFragment")
public class BusinessDialog extends BottomDialog implements View.OnClickListener, LongClickButton.LongClickRepeatListener, Callback<BaseResponse> {

    /**
     * closeBtn dismisses the dialog and helpBtn opens a HelpDialog for the current contract;
     * closeBtn also follows the direction through its selected state.
     */
    private ImageView closeBtn, helpBtn;

    /**
     * confirmBtn submits the order, and its enabled state and background follow the usable balance
     * and the voucher switch. ruleBtn opens RegularActivity and rechargeBtn opens the recharge web
     * page.
     */
    private RadioButton confirmBtn, ruleBtn, rechargeBtn;
    //手数
    private int count1 = 1;
    //止损
    private float count2 = 0;
    //止盈
    private float count3 = 0;

    /**
     * Output labels that the adjust and calculate methods rewrite whenever count1, the selected
     * product or the balance changes.
     */
    private TextView currencyTv, profitTv, balanceTv, couponsSumTv, couponsCountTv, maxCanBuyTv,
            profitPointTv, handNumTv, earningsTv, descTv, totalTv, descRightTv, tradeFeeTv;
    /**
     * Range labels built from ruleDataBean in bindView; they stay empty when no rule matched the
     * contract.
     */
    private TextView stopPercent, targetPercent;

    /**
     * Index 1 steps count1, index 2 steps count2 and index 3 steps count3. Each button handles
     * both single clicks (onClick) and long-press repeats (repeatAction).
     */
    private LongClickButton minus1Btn, minus2Btn, minus3Btn, plus1Btn, plus2Btn, plus3Btn;

    /**
     * Text mirrors of count1, count2 and count3. editText1 is also read back by the seekBar
     * listener as the current count, so every change to count1 must be written into it.
     */
    private EditText editText1, editText2, editText3;

    /**
     * Product grid; a tap changes index, which every price, profit, coupon and order calculation
     * reads.
     */
    private NestedGridView mGridView;

    private RadioGroup segmentControl;

    /**
     * Direction buttons; they are checked in initListener before the group listener is attached,
     * so the initial check does not trigger a request.
     */
    private RadioButton segmentDropBtn, segmentRiseBtn;

    private RelativeLayout headLayout;

    /**
     * Quote the dialog was opened for; its product contract is the key used to match rules,
     * descriptions and later quote updates.
     */
    private QuoteBean quoteBean;

    /**
     * isDrop picks trade type "2" (true) or "1" (false) in every request. isSeries decides whether
     * a successful order closes the dialog or keeps it open.
     */
    private boolean isDrop, isSeries;

    /**
     * Upper bound for count1, taken from the buy-amount reply. It stays 0 until that reply
     * arrives, and the remaining-count label shows maxCanBuy - count1.
     */
    private int maxCanBuy = 0;

    /**
     * Position of the selected product in productsBeanList. It is also used as a position into
     * descDataBean.products, so both lists must be in the same order.
     */
    private int index;

    /**
     * Voucher switch. It is enabled only when sortCouponsDate finds at least one matching ticket,
     * and it is unchecked on every buy-amount reply.
     */
    private CheckBox switchButton;

    /**
     * Written by calculateProfit with the selected product's own pattern; adjustPercent and
     * calculateTotal use local formats and leave this field alone.
     */
    private DecimalFormat df;

    private List<ProductsBaseBean.ProductsBean> productsBeanList;

    /**
     * Rule whose abbreviation equals the quote's contract. It supplies the maximum stop and target
     * percentages that clamp count2 and count3 and size seekBar3 and seekBar2.
     */
    private RateRuleBean.DataBean ruleDataBean;

    /**
     * Description entry for the contract, found only when a rateRuleBean was passed in;
     * calculateProfit skips its labels while this is null.
     */
    private ProductDescClass.DataBean descDataBean;

    /**
     * Latest balance reply. It stays null until the first reply, and the confirm check then lets
     * the order through without a balance comparison.
     */
    private UserBalanceBean balanceBean;

    /**
     * Deposit plus fee for count1 lots, set by calculateTotal and compared with the usable balance
     * when confirm is pressed without a voucher.
     */
    private double total;

    /**
     * Progress overlay shown while an order is submitted and dismissed in every completion path of
     * that request.
     */
    private SVProgressHUD svProgressHUD;

    private CouponsBean couponsBean;

    /**
     * Tickets whose face value equals the selected product's deposit, sorted by addDate with the
     * earliest first; requestCreateOrder spends element 0.
     */
    private List<CouponsBean.TicketsBean> ticketsBeanList;

    private LinearLayout mTipLayout;

    /**
     * Login read from Hawk under "USER_LOGIN". While it is null every request method returns
     * without doing anything, and it is reloaded on each login or logout event.
     */
    private LoginBean loginBean;

    /**
     * Lot-count bar, given the range 1..maxCanBuy in each buy-amount reply and ignored while the
     * voucher switch is on.
     */
    @BindView(R.id.seekBar)
    BubbleSeekBar seekBar;

    /**
     * Bar for count3, given the range 0..target percent in onCreateView when a rule exists.
     */
    @BindView(R.id.seekBar2)
    BubbleSeekBar seekBar2;

    /**
     * Bar for count2, given the range 0..stop percent in onCreateView when a rule exists.
     */
    @BindView(R.id.seekBar3)
    BubbleSeekBar seekBar3;

    @BindView(R.id.tvExit)
    TextView tvExit;

    /**
     * Shows the raw maxCanBuy from the latest buy-amount reply.
     */
    @BindView(R.id.tvMax)
    TextView tvMax;

    Unbinder unbinder;

    /**
     * Background image switched between dialog_rb1 and dialog_rb2 with the direction, both at
     * creation and on every segment change.
     */
    @BindView(R.id.ivRbBg)
    ImageView ivRbBg;


    /**
     * Layout resource handed to the BottomDialog base class for this sheet.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.view_business;
    }

    /**
     * Keeps the arguments and resolves the contract's rule and description once. Both lookups take
     * the first entry whose abbreviation equals quoteBean.getProductContract() and stop there, so
     * a later duplicate entry is never used. If rateRuleBean is null neither lookup runs, and
     * ruleDataBean and descDataBean stay null.
     */
    @SuppressLint("ValidFragment")
    public BusinessDialog(QuoteBean quoteBean, boolean isSeries, boolean isDrop, int index,
                          RateRuleBean rateRuleBean, List<ProductsBaseBean.ProductsBean> productsBeans) {
        this.quoteBean = quoteBean;
        this.isDrop = isDrop;
        this.isSeries = isSeries;
        this.index = index;
        this.productsBeanList = productsBeans;
        if (rateRuleBean != null) {
            for (RateRuleBean.DataBean data : rateRuleBean.data) {
                if (data.getAbbreviate().equals(quoteBean.getProductContract())) {
                    ruleDataBean = data;
                    break;
                }
            }
            // Builds the local description table, which is searched with the same contract key as
            // the rules.
            ProductDescClass.ProductDescBean descBean = new ProductDescClass().init();
            for (ProductDescClass.DataBean data : descBean.data) {
                if (data.abbreviate.equals(quoteBean.getProductContract())) {
                    descDataBean = data;
                    break;
                }
            }
        }
    }

    /**
     * Runs when the view is built. It registers for EventBus, which onDestroy reverses, then looks
     * up the views, wires the listeners, shows the first quote and issues the buy-amount and
     * balance requests. The minus buttons start disabled because count1 starts at its minimum of
     * 1.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void bindView(View v) {
        EventBus.getDefault().register(this);
        svProgressHUD = new SVProgressHUD(getActivity());
        // Login snapshot used by every request in this dialog; if it is null, the buy-amount,
        // balance and coupon requests all do nothing.
        loginBean = Hawk.get("USER_LOGIN");
        mTipLayout = (LinearLayout) v.findViewById(R.id.tip_layout);
        segmentControl = (RadioGroup) v.findViewById(R.id.business_segment);
        segmentRiseBtn = (RadioButton) v.findViewById(R.id.segment_rise_btn);
        segmentDropBtn = (RadioButton) v.findViewById(R.id.segment_drop_btn);
        switchButton = (CheckBox) v.findViewById(R.id.switch_button);
        mGridView = (NestedGridView) v.findViewById(R.id.business_gridView);
        headLayout = (RelativeLayout) v.findViewById(R.id.business_head_layout);
        ruleBtn = (RadioButton) v.findViewById(R.id.business_head_left_btn);
        closeBtn = (ImageView) v.findViewById(R.id.business_close_btn);
        currencyTv = (TextView) v.findViewById(R.id.business_currency);
        profitTv = (TextView) v.findViewById(R.id.business_profit);
        balanceTv = (TextView) v.findViewById(R.id.business_user_balance_tv);
        couponsSumTv = (TextView) v.findViewById(R.id.business_couponsSum_tv);
        couponsCountTv = (TextView) v.findViewById(R.id.business_couponsCount_tv);
        maxCanBuyTv = (TextView) v.findViewById(R.id.business_maxCanBuy_tv);
        rechargeBtn = (RadioButton) v.findViewById(R.id.business_recharge_btn);
        profitPointTv = (TextView) v.findViewById(R.id.business_profit_point);
        handNumTv = (TextView) v.findViewById(R.id.business_handNum_tv);
        earningsTv = (TextView) v.findViewById(R.id.business_earnings_tv);
        descTv = (TextView) v.findViewById(R.id.business_desc_tv);
        descRightTv = (TextView) v.findViewById(R.id.business_desc_right_tv);
        totalTv = (TextView) v.findViewById(R.id.business_total_tv);
        tradeFeeTv = (TextView) v.findViewById(R.id.business_tradeFee_tv);
        stopPercent = (TextView) v.findViewById(R.id.stop_percent);
        targetPercent = (TextView) v.findViewById(R.id.target_percent);
        minus1Btn = (LongClickButton) v.findViewById(R.id.business_minus1);
        minus2Btn = (LongClickButton) v.findViewById(R.id.business_minus2);
        minus3Btn = (LongClickButton) v.findViewById(R.id.business_minus3);
        plus1Btn = (LongClickButton) v.findViewById(R.id.business_plus1);
        plus2Btn = (LongClickButton) v.findViewById(R.id.business_plus2);
        plus3Btn = (LongClickButton) v.findViewById(R.id.business_plus3);
        ruleBtn.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);
        minus1Btn.setOnClickListener(this);
        minus2Btn.setOnClickListener(this);
        minus3Btn.setOnClickListener(this);
        plus1Btn.setOnClickListener(this);
        plus2Btn.setOnClickListener(this);
        plus3Btn.setOnClickListener(this);
        minus1Btn.setEnabled(false);
        minus2Btn.setEnabled(false);
        minus3Btn.setEnabled(false);
        minus1Btn.setLongClickRepeatListener(this);
        minus2Btn.setLongClickRepeatListener(this);
        minus3Btn.setLongClickRepeatListener(this);
        plus1Btn.setLongClickRepeatListener(this);
        plus2Btn.setLongClickRepeatListener(this);
        plus3Btn.setLongClickRepeatListener(this);
        editText1 = (EditText) v.findViewById(R.id.business_editText1);
        editText2 = (EditText) v.findViewById(R.id.business_editText2);
        editText3 = (EditText) v.findViewById(R.id.business_editText3);
        confirmBtn = (RadioButton) v.findViewById(R.id.business_confirmBtn);
        helpBtn = (ImageView) v.findViewById(R.id.business_help_btn);
        // Initial texts match the starting counters: one lot, and the no-limit text for stop and
        // target because count2 and count3 start at 0.
        editText1.setText(String.valueOf(count1));
        editText2.setText("不限");
        editText3.setText("不限");
        // initListener must run after the lookups above, since it touches confirmBtn, headLayout
        // and the step buttons.
        initListener();
        assembleView(quoteBean);
        // Requires productsBeanList to be non-null, index to be in range and the product to have
        // at least one sku. Only skus.get(0) is ever used for a product in this class.
        ProductsBaseBean.ProductsBean productsBean = productsBeanList.get(index);
        ProductsBaseBean.SkuBean skuBean = productsBean.skus.get(0);
        String tradeType = isDrop ? "2" : "1";
        // The reply sets maxCanBuy, resets count1 and the bar, and then requests coupons.
        requestProductBuy(skuBean.productId, skuBean.id, tradeType);
        if (ruleDataBean != null) {
            stopPercent.setText("0-" + ruleDataBean.getStopPercent() + "%");
            targetPercent.setText("0-" + ruleDataBean.getTargetPercent() + "%");
        }
        initGridView();
        requestBalance();
    }

    /**
     * Attaches the voucher-switch and direction listeners and sets the starting selected states.
     * Selected state drives the direction-specific styling of the header, confirm, close and step
     * buttons.
     */
    private void initListener() {
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A voucher covers exactly one lot, so count1 is forced to 1 and both lot buttons
                // are locked. Total and fee are shown as 0 because the voucher pays, and
                // calculateTotal is not run.
                if (b) {
                    minus1Btn.setEnabled(false);
                    plus1Btn.setEnabled(false);
                    count1 = 1;
                    maxCanBuyTv.setText(String.valueOf(maxCanBuy - count1));
                    editText1.setText(String.valueOf(count1));
                    totalTv.setText(String.valueOf(0));
                    tradeFeeTv.setText(String.valueOf(0));
                    calculateProfit();
                } else {
                    // Turning the voucher off re-enables the lot buttons from the bounds. For
                    // example, with count1 1 and maxCanBuy 4 only plus is enabled, and
                    // calculateTotal restores the paid total.
                    if (count1 > 1) {
                        minus1Btn.setEnabled(true);
                    } else {
                        minus1Btn.setEnabled(false);
                    }
                    if (count1 < maxCanBuy) {
                        plus1Btn.setEnabled(true);
                    } else {
                        plus1Btn.setEnabled(false);
                    }
                    calculateTotal();
                }
                // Drawables need a context, so icon and background refresh is skipped once the
                // fragment is detached; the enabled states above are still applied.
                if (isAdded() && getActivity() != null) {
                    Drawable minusDrawable = minus1Btn.isEnabled() ? ContextCompat.getDrawable(getActivity(), R.drawable.selector_minus_bg)
                            : ContextCompat.getDrawable(getActivity(), R.drawable.ic_unable_minus);
                    minus1Btn.setButtonDrawable(minusDrawable);
                    Drawable plusDrawable = plus1Btn.isEnabled() ? ContextCompat.getDrawable(getActivity(), R.drawable.selector_plus_bg)
                            : ContextCompat.getDrawable(getActivity(), R.drawable.ic_unable_plus);
                    plus1Btn.setButtonDrawable(plusDrawable);
                    // With a voucher, confirm is enabled whatever the balance. Without one it
                    // follows useableBalance > 0, and it is left untouched while no balance reply
                    // has arrived.
                    if (b) {
                        confirmBtn.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.selector_business_bg));
                        confirmBtn.setEnabled(true);
                    } else {
                        if (balanceBean != null && balanceBean.data != null) {
                            Drawable drawable = balanceBean.data.useableBalance > 0 ?
                                    ContextCompat.getDrawable(getActivity(), R.drawable.selector_business_bg) :
                                    ContextCompat.getDrawable(getActivity(), R.color.unselected);
                            confirmBtn.setBackgroundDrawable(drawable);
                            confirmBtn.setEnabled(balanceBean.data.useableBalance > 0);
                        }
                    }
                }
            }
        });
        // Checked before the group listener below is attached, so this starting state fires no
        // buy-amount request.
        segmentDropBtn.setChecked(isDrop);
        segmentRiseBtn.setChecked(!isDrop);
        if (isDrop) {
            confirmBtn.setSelected(true);
            headLayout.setSelected(true);
            closeBtn.setSelected(true);
            minus1Btn.setSelected(true);
            minus2Btn.setSelected(true);
            minus3Btn.setSelected(true);
            plus1Btn.setSelected(true);
            plus2Btn.setSelected(true);
            plus3Btn.setSelected(true);
        } else {
            confirmBtn.setSelected(false);
            headLayout.setSelected(false);
            closeBtn.setSelected(false);
            minus1Btn.setSelected(false);
            minus2Btn.setSelected(false);
            minus3Btn.setSelected(false);
            plus1Btn.setSelected(false);
            plus2Btn.setSelected(false);
            plus3Btn.setSelected(false);
        }
        // Switching direction restyles the dialog and refetches the buy amount for the new trade
        // type. That reply resets count1 to 1 and unchecks the voucher.
        segmentControl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {

                if(id == R.id.segment_drop_btn)
                {
                    isDrop = true;
                    confirmBtn.setSelected(true);
                    headLayout.setSelected(true);
                    closeBtn.setSelected(true);
                    minus1Btn.setSelected(true);
                    minus2Btn.setSelected(true);
                    minus3Btn.setSelected(true);
                    plus1Btn.setSelected(true);
                    plus2Btn.setSelected(true);
                    plus3Btn.setSelected(true);
                    ivRbBg.setImageResource(R.drawable.dialog_rb2);
                    // The lot bar's second-track color follows the direction, matching the colors
                    // set in onCreateView.
                    seekBar.setSecondTrackColor(Color.parseColor("#3dc363"));
                }
                else
                {
                    isDrop = false;
                    confirmBtn.setSelected(false);
                    headLayout.setSelected(false);
                    closeBtn.setSelected(false);
                    minus1Btn.setSelected(false);
                    minus2Btn.setSelected(false);
                    minus3Btn.setSelected(false);
                    plus1Btn.setSelected(false);
                    plus2Btn.setSelected(false);
                    plus3Btn.setSelected(false);
                    ivRbBg.setImageResource(R.drawable.dialog_rb1);
                    seekBar.setSecondTrackColor(Color.parseColor("#f85b5f"));
                }
                // Uses the current index, so a product picked in the grid stays selected across
                // direction changes.
                ProductsBaseBean.ProductsBean productsBean = productsBeanList.get(index);
                ProductsBaseBean.SkuBean skuBean = productsBean.skus.get(0);
                String type = isDrop ? "2" : "1";
                requestProductBuy(skuBean.productId, skuBean.id, type);
            }
        });
        confirmBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        helpBtn.setOnClickListener(this);
    }

    /**
     * Handles a quote update: only the entry whose contract equals this dialog's contract is
     * shown, and the rest of the list is ignored. If no entry matches, the view stays as it was.
     */
    private void initView(QuoteDataBean quoteDataBean) {
        for (QuoteBean quoteBean : quoteDataBean.getBeanList()) {
            if (quoteBean.getProductContract().equals(this.quoteBean.getProductContract())) {
                assembleView(quoteBean);
                break;
            }
        }
    }

    /**
     * Refreshes the contract header from a quote. The tip layout is visible only for the "JPY"
     * contract.
     */
    private void assembleView(QuoteBean quoteBean) {
        if (quoteBean.getProductContract().equals("JPY")) {
            mTipLayout.setVisibility(View.VISIBLE);
        } else {
            mTipLayout.setVisibility(View.GONE);
        }

        // Five currency names are copied into currencyTv; any other name leaves the previous text
        // in place.
        if (currencyTv != null) {
            String country = quoteBean.getCurrencyName();
            switch (country) {
                case "欧洲":
                    currencyTv.setText("欧洲");
                    break;
                case "澳洲":
                    currencyTv.setText("澳洲");
                    break;
                case "新西兰":
                    currencyTv.setText("新西兰");
                    break;
                case "英国":
                    currencyTv.setText("英国");
                    break;
                case "日本":
                    currencyTv.setText("日本");
                    break;
            }
        }
        if (profitTv != null) {
            if (isAdded() && getActivity() != null) {
                profitTv.setTextColor(Color.parseColor("#ffffff"));
            }
            // Shows the quote's preformatted last price in a fixed color.
            profitTv.setText(quoteBean.getLastPriceFormat());
        }
    }

    /**
     * Dispatches taps for every button wired in bindView and initListener. The step buttons use
     * the same adjust calls as repeatAction.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.business_head_left_btn:
                startActivity(new Intent(getActivity(), RegularActivity.class).putExtra("RegularFrom", 0));
                break;
            case R.id.business_close_btn:
                dismiss();
                break;
            case R.id.business_minus1:
                adjustNumber(true);
                break;
            case R.id.business_plus1:
                adjustNumber(false);
                break;
            // Without a login nothing happens. Otherwise WebViewActivity opens the recharge page
            // with the access token as a query parameter and source code 11.
            case R.id.business_recharge_btn: {
                if (loginBean == null) {
                    break;
                }
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                String url = "https://h5.mall.example/?channels=android&access_token=" + loginBean.accessToken + "#/recharge/";
                intent.putExtra("WEB_URL", url);
                intent.putExtra("TITLE", "充值");
                intent.putExtra("FROM", 11);
                startActivity(intent);
            }
            break;
            case R.id.business_help_btn: {
                HelpDialog helpDialog = new HelpDialog(getActivity());
                helpDialog.setProductContract(quoteBean.getProductContract());
                helpDialog.show();
            }
            break;
            // minus3/plus3 step count3 (isEarnings true) and minus2/plus2 step count2, each by 5
            // percentage points per press.
            case R.id.business_minus3:
                adjustPercent(true, true);
                break;
            case R.id.business_plus3:
                adjustPercent(false, true);
                break;
            case R.id.business_minus2:
                adjustPercent(true, false);
                break;
            case R.id.business_plus2:
                adjustPercent(false, false);
                break;
            case R.id.business_confirmBtn:
                // Proceeds only when SystemUtils.isNotFastClick() returns true. With a voucher the
                // order is sent without a balance check. Otherwise it is blocked only when balance
                // data exists and total exceeds useableBalance, for example a total of 315.00
                // against a balance of 300.
                if (SystemUtils.isNotFastClick()) {
                    if (switchButton.isChecked()) {
                        requestCreateOrder();
                    } else {
                        if (balanceBean != null) {
                            if (balanceBean.data != null) {
                                if (total > balanceBean.data.useableBalance) {
                                    new MaterialDialog.Builder(getActivity())
                                            .title("提示")
                                            .content("余额不足,请充值")
                                            .positiveText("确定")
                                            .show();
                                } else {
                                    requestCreateOrder();
                                }
                            } else {
                                requestCreateOrder();
                            }
                        } else {
                            requestCreateOrder();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Long-press repeat on a step button. It runs the same step as a click on that button, so
     * holding plus1 keeps adding lots until maxCanBuy.
     */
    @Override
    public void repeatAction(View view) {
        switch (view.getId()) {
            case R.id.business_minus1:
                adjustNumber(true);
                break;
            case R.id.business_plus1:
                adjustNumber(false);
                break;
            case R.id.business_minus3:
                adjustPercent(true, true);
                break;
            case R.id.business_plus3:
                adjustPercent(false, true);
                break;
            case R.id.business_minus2:
                adjustPercent(true, false);
                break;
            case R.id.business_plus2:
                adjustPercent(false, false);
                break;
        }
    }

    /**
     * Steps count1 by one and clamps it to [1, maxCanBuy]. For example, with maxCanBuy 5 and
     * count1 5, plus keeps 5, shows the maximum toast and disables plus. After the step it syncs
     * the text, the bar, the remaining label and the icons, and then recomputes profit and total.
     */
    private void adjustNumber(boolean isReduce) {
        if (isReduce) {
            count1--;
            if (count1 <= 1) {
                count1 = 1;
            }
            minus1Btn.setEnabled(count1 != 1);
            plus1Btn.setEnabled(count1 != maxCanBuy);
        } else {
            count1++;
            if (count1 >= maxCanBuy) {
                count1 = maxCanBuy;
                ToastUtils.showShort("已达到最大购买件数");
            }
            minus1Btn.setEnabled(count1 != 1);
            plus1Btn.setEnabled(count1 != maxCanBuy);
        }
        editText1.setText(String.valueOf(count1));
        // Keeps the bar in step with button presses. If the bar reports this change back,
        // editText1 already holds count1, so the bar listener's loops do not run.
        seekBar.setProgress(count1);
        // Remaining lots, for example maxCanBuy 5 minus count1 2 shows 3.
        maxCanBuyTv.setText(String.valueOf(maxCanBuy - count1));
        if (getActivity() != null) {
            // The icon follows the enabled state: the active selector when enabled, the grey icon
            // at a bound.
            Drawable minusDrawable = minus1Btn.isEnabled() ? getResources().getDrawable(R.drawable.selector_minus_bg)
                    : getResources().getDrawable(R.drawable.ic_unable_minus);
            minus1Btn.setButtonDrawable(minusDrawable);
            Drawable plusDrawable = plus1Btn.isEnabled() ? getResources().getDrawable(R.drawable.selector_plus_bg)
                    : getResources().getDrawable(R.drawable.ic_unable_plus);
            plus1Btn.setButtonDrawable(plusDrawable);
        }
        calculateProfit();
        calculateTotal();
    }

    /**
     * Same clamped step as adjustNumber but without seekBar.setProgress. It is called once per
     * unit by the lot bar's listener while the bar moves.
     */
    private void adjustNumberTwo(boolean isReduce) {
        if (isReduce) {
            count1--;
            if (count1 <= 1) {
                count1 = 1;
            }
            minus1Btn.setEnabled(count1 != 1);
            plus1Btn.setEnabled(count1 != maxCanBuy);
        } else {
            count1++;
            if (count1 >= maxCanBuy) {
                count1 = maxCanBuy;
                ToastUtils.showShort("已达到最大购买件数");
            }
            minus1Btn.setEnabled(count1 != 1);
            plus1Btn.setEnabled(count1 != maxCanBuy);
        }
        editText1.setText(String.valueOf(count1));
        maxCanBuyTv.setText(String.valueOf(maxCanBuy - count1));
        if (getActivity() != null) {
            Drawable minusDrawable = minus1Btn.isEnabled() ? getResources().getDrawable(R.drawable.selector_minus_bg)
                    : getResources().getDrawable(R.drawable.ic_unable_minus);
            minus1Btn.setButtonDrawable(minusDrawable);
            Drawable plusDrawable = plus1Btn.isEnabled() ? getResources().getDrawable(R.drawable.selector_plus_bg)
                    : getResources().getDrawable(R.drawable.ic_unable_plus);
            plus1Btn.setButtonDrawable(plusDrawable);
        }
        calculateProfit();
        calculateTotal();
    }


    /**
     * Steps a percentage by 5. isEarnings selects count3 (target, seekBar2, editText3), otherwise
     * count2 (stop, seekBar3, editText2). Going down, any result below 5 becomes 0 and shows the
     * no-limit text: 7 minus 5 gives 2, which becomes 0. Going up, the value is clamped to the
     * rule maximum, so with a target maximum of 50, 48 plus 5 gives 50 and plus is disabled. Both
     * paths need ruleDataBean.
     */
    private void adjustPercent(boolean isReduce, boolean isEarnings) {
        // Whole-number format for the percent text; it is local and separate from the df field.
        DecimalFormat df = new DecimalFormat("0");
        if (isEarnings) {
            if (isReduce) {
                count3 = count3 - 5;
                if (count3 < 5) {
                    count3 = 0;
                    editText3.setText("不限");
                } else {
                    editText3.setText(df.format(count3) + "%");
                }
                // Moves seekBar2 to the new count3. The bar listener then finds progress equal to
                // (int) count3 and makes no further step.
                seekBar2.setProgress(count3);
                minus3Btn.setEnabled(count3 != 0);
                // Exact float comparison is reliable here because the upper clamp assigns the rule
                // value directly.
                plus3Btn.setEnabled(count3 != ruleDataBean.getTargetPercent());
            } else {
                count3 = count3 + 5;
                if (count3 >= ruleDataBean.getTargetPercent()) {
                    count3 = ruleDataBean.getTargetPercent();
                }
                seekBar2.setProgress(count3);
                editText3.setText(df.format(count3) + "%");
                minus3Btn.setEnabled(count3 != 0);
                plus3Btn.setEnabled(count3 != ruleDataBean.getTargetPercent());
            }
            // Target buttons use the "3" selector variants; the stop branch below uses the "2"
            // variants.
            if (getActivity() != null) {
                Drawable reduceDrawable = minus3Btn.isEnabled() ? getResources().getDrawable(R.drawable.selector_minus_bg3)
                        : getResources().getDrawable(R.drawable.ic_unable_minus);
                minus3Btn.setButtonDrawable(reduceDrawable);
                Drawable addDrawable = plus3Btn.isEnabled() ? getResources().getDrawable(R.drawable.selector_plus_bg3)
                        : getResources().getDrawable(R.drawable.ic_unable_plus);
                plus3Btn.setButtonDrawable(addDrawable);
            }
        } else {
            if (isReduce) {
                count2 = count2 - 5;
                if (count2 < 5) {
                    count2 = 0;
                    editText2.setText("不限");
                } else {
                    editText2.setText(df.format(count2) + "%");
                }
                seekBar3.setProgress(count2);
                minus2Btn.setEnabled(count2 != 0);
                plus2Btn.setEnabled(count2 != ruleDataBean.getStopPercent());
            } else {
                count2 = count2 + 5;
                if (count2 >= ruleDataBean.getStopPercent()) {
                    count2 = ruleDataBean.getStopPercent();
                }
                seekBar3.setProgress(count2);
                editText2.setText(df.format(count2) + "%");
                minus2Btn.setEnabled(count2 != 0);
                plus2Btn.setEnabled(count2 != ruleDataBean.getStopPercent());
            }
            if (getActivity() != null && isAdded()) {
                Drawable reduceDrawable = minus2Btn.isEnabled() ? getResources().getDrawable(R.drawable.selector_minus_bg2)
                        : getResources().getDrawable(R.drawable.ic_unable_minus);
                minus2Btn.setButtonDrawable(reduceDrawable);
                Drawable addDrawable = plus2Btn.isEnabled() ? getResources().getDrawable(R.drawable.selector_plus_bg2)
                        : getResources().getDrawable(R.drawable.ic_unable_plus);
                plus2Btn.setButtonDrawable(addDrawable);
            }
        }

    }

    /**
     * One-point variant of adjustPercent, used by the stop and target bars. It skips setProgress
     * because the bar already moved. Going down, a value below 1 becomes 0 with the no-limit text,
     * and going up it is clamped to the rule maximum.
     */
    private void adjustPercentTwo(boolean isReduce, boolean isEarnings) {
        DecimalFormat df = new DecimalFormat("0");
        if (isEarnings) {
            if (isReduce) {
                count3 = count3 - 1;
                if (count3 < 1) {
                    count3 = 0;
                    editText3.setText("不限");
                } else {
                    editText3.setText(df.format(count3) + "%");
                }
                minus3Btn.setEnabled(count3 != 0);
                plus3Btn.setEnabled(count3 != ruleDataBean.getTargetPercent());
            } else {
                count3 = count3 + 1;
                if (count3 >= ruleDataBean.getTargetPercent()) {
                    count3 = ruleDataBean.getTargetPercent();
                }
                editText3.setText(df.format(count3) + "%");
                minus3Btn.setEnabled(count3 != 0);
                plus3Btn.setEnabled(count3 != ruleDataBean.getTargetPercent());
            }
            if (getActivity() != null) {
                Drawable reduceDrawable = minus3Btn.isEnabled() ? getResources().getDrawable(R.drawable.selector_minus_bg3)
                        : getResources().getDrawable(R.drawable.ic_unable_minus);
                minus3Btn.setButtonDrawable(reduceDrawable);
                Drawable addDrawable = plus3Btn.isEnabled() ? getResources().getDrawable(R.drawable.selector_plus_bg3)
                        : getResources().getDrawable(R.drawable.ic_unable_plus);
                plus3Btn.setButtonDrawable(addDrawable);
            }
        } else {
            if (isReduce) {
                count2 = count2 - 1;
                if (count2 < 1) {
                    count2 = 0;
                    editText2.setText("不限");
                } else {
                    editText2.setText(df.format(count2) + "%");
                }
                minus2Btn.setEnabled(count2 != 0);
                plus2Btn.setEnabled(count2 != ruleDataBean.getStopPercent());
            } else {
                count2 = count2 + 1;
                if (count2 >= ruleDataBean.getStopPercent()) {
                    count2 = ruleDataBean.getStopPercent();
                }
                editText2.setText(df.format(count2) + "%");
                minus2Btn.setEnabled(count2 != 0);
                plus2Btn.setEnabled(count2 != ruleDataBean.getStopPercent());
            }
            if (getActivity() != null && isAdded()) {
                Drawable reduceDrawable = minus2Btn.isEnabled() ? getResources().getDrawable(R.drawable.selector_minus_bg2)
                        : getResources().getDrawable(R.drawable.ic_unable_minus);
                minus2Btn.setButtonDrawable(reduceDrawable);
                Drawable addDrawable = plus2Btn.isEnabled() ? getResources().getDrawable(R.drawable.selector_plus_bg2)
                        : getResources().getDrawable(R.drawable.ic_unable_plus);
                plus2Btn.setButtonDrawable(addDrawable);
            }
        }

    }

    /**
     * Grid tap: highlights the tapped cell, clears the other children's highlight, stores the
     * position in index and refetches the buy amount for that product. The refetch resets count1
     * and reloads the coupons for the new deposit.
     */
    private void initGridView() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int k = 0; k < adapterView.getCount(); k++) {
                    LinearLayout layoutItem = (LinearLayout) adapterView.getChildAt(k).findViewById(R.id.business_grid_layout);
                    if (i == k) {
                        layoutItem.setSelected(true);
                        // From here on, calculateProfit, calculateTotal, sortCouponsDate and
                        // requestCreateOrder all read this position.
                        index = i;
                    } else {
                        layoutItem.setSelected(false);
                    }
                }
                ProductsBaseBean.ProductsBean productsBean = productsBeanList.get(i);
                ProductsBaseBean.SkuBean skuBean = productsBean.skus.get(0);
                String type = isDrop ? "2" : "1";
                requestProductBuy(skuBean.productId, skuBean.id, type);
            }
        });
        // Adapter over productsBeanList. getItem and getItemId are not used by the click handler,
        // which works from the position and productsBeanList directly.
        mGridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return productsBeanList != null ? productsBeanList.size() : 0;
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                if (view == null) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.item_business_goods, viewGroup, false);
                    TextView priceTv = (TextView) view.findViewById(R.id.business_grid_text0);
                    TextView goodsNameTv = (TextView) view.findViewById(R.id.business_grid_text1);
                    TextView goodsPriceTv = (TextView) view.findViewById(R.id.business_grid_text2);
                    SimpleDraweeView goodsImageView = (SimpleDraweeView) view.findViewById(R.id.business_grid_image);
                    LinearLayout layoutItem = (LinearLayout) view.findViewById(R.id.business_grid_layout);
                    ProductsBaseBean.ProductsBean productsBean = productsBeanList.get(i);
                    ProductsBaseBean.SkuBean skuBean = productsBean.skus.get(0);
                    // The label shows the sku's deposit as the per-lot price; sortCouponsDate
                    // matches voucher values against this same deposit.
                    priceTv.setText(String.valueOf(skuBean.securityDeposit) + "元/件");
                    goodsImageView.setImageURI(Uri.parse(skuBean.defaultImage.url));
                    goodsNameTv.setText(skuBean.productName);
                    goodsPriceTv.setText("原价 : " + skuBean.originalPrice);
                    // The initial highlight comes from index, so the product passed in to the
                    // constructor shows as selected.
                    if (i == index) {
                        layoutItem.setSelected(true);
                    } else {
                        layoutItem.setSelected(false);
                    }
                }
                return view;
            }
        });
    }

    /**
     * Quote events arrive on a background thread. The update is posted to the UI thread and
     * skipped once the fragment is detached, because initView touches views.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsyncThread(final QuoteEvent event) {
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initView(event.getDataBean());
                }
            });
        }
    }

    /**
     * After login or logout the stored login is reloaded and both the buy amount and the balance
     * are fetched again. With no login left, both requests return without doing anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginOrOutEvent event) {
        loginBean = Hawk.get("USER_LOGIN");
        ProductsBaseBean.ProductsBean productsBean = productsBeanList.get(index);
        ProductsBaseBean.SkuBean skuBean = productsBean.skus.get(0);
        String type = isDrop ? "2" : "1";
        requestProductBuy(skuBean.productId, skuBean.id, type);
        requestBalance();
    }


    /**
     * Pairs with the register call in bindView so that the detached dialog gets no more events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the largest lot count for the sku and direction. The reply resets the whole lot
     * state and then chains requestCoupons. Nothing is sent without a login.
     */
    private void requestProductBuy(String productId, String skuId, String type) {
        if (loginBean != null) {
            String url = "https://api.mall.example/api/order/findProductCanBuyAmount/" + productId + "/" + skuId + "/" + type + "?access_token=" + loginBean.accessToken;
            OkHttpUtils.get()
                    .url(url)
                    .build()
                    .execute(new ProductBuyCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A 401 is detected by searching the exception text. A token refresh
                            // is requested through EventBus, and on success the request is
                            // repeated with the current index and isDrop read at that moment, not
                            // with the original arguments.
                            if(e.toString().contains("401"))
                            {
                                EventBus.getDefault().post(new TokenDelegate(true, new TokenDelegate.TokenResultListener() {
                                    @Override
                                    public void onTokenResult(boolean refreshTokenResult) {
                                        if (refreshTokenResult)
                                        {
                                            ProductsBaseBean.ProductsBean productsBean = productsBeanList.get(index);
                                            ProductsBaseBean.SkuBean skuBean = productsBean.skus.get(0);
                                            String type = isDrop ? "2" : "1";
                                            requestProductBuy(skuBean.productId, skuBean.id, type);
                                        }
                                    }
                                }));
                            }
                            else
                            {
                                ToastUtils.showShort("建仓商品获取错误");
                            }
                        }

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onResponse(ProductBuyBean response, int id) {
                            if (response.state == 200) {
                                // For example maxCanBuy 10 makes the bar range 1..10, the max
                                // label 10 and, once count1 is 1, the remaining label 9.
                                maxCanBuy = response.data.maxCanBuy;
                                maxCanBuyTv.setText(String.valueOf(maxCanBuy - count1));
                                tvMax.setText(maxCanBuy+"");
                                seekBar.getConfigBuilder().min(1).max(maxCanBuy).build();
                                // If the voucher was on, unchecking runs the switch listener
                                // before count1 is reset below; if it was already off, no listener
                                // runs.
                                switchButton.setChecked(false);
                                count1 = 1;
                                maxCanBuyTv.setText(String.valueOf(maxCanBuy - count1));
                                if (getActivity() != null && isAdded()) {
                                    Drawable minusGrayDrawable = getResources().getDrawable(R.drawable.ic_unable_minus);
                                    Drawable plusDrawable = getResources().getDrawable(R.drawable.selector_plus_bg);
                                    minus1Btn.setButtonDrawable(minusGrayDrawable);
                                    plus1Btn.setButtonDrawable(plusDrawable);
                                }
                                // count1 is back at its lower bound, so minus starts disabled and
                                // plus enabled.
                                minus1Btn.setEnabled(false);
                                plus1Btn.setEnabled(true);
                                editText1.setText(String.valueOf(count1));
                                calculateProfit();
                                calculateTotal();
                                // Coupons are fetched after the amount so that the ticket filter
                                // uses the product selected now.
                                requestCoupons();
                            } else if (response.state == 500) {
                                ToastUtils.showShort("服务器发生异常");
                            }
                        }
                    });
        }
    }

    /**
     * Sends the balance request through NetUtil with this dialog as the callback, so the reply
     * lands in onSuccess or onError below.
     */
    private void requestBalance() {
        if (loginBean != null) {
            Map<String, String> params = new ConcurrentHashMap<>();
            params.put("access_token", loginBean.accessToken);
            NetUtil.sendRequest(new UserBalanceRequest(params), UserBalanceBean.class, BusinessDialog.this);
        }
    }

    /**
     * Fetches the first page of up to 100 tickets with state 1 and hands a state-200 reply to
     * sortCouponsDate.
     */
    private void requestCoupons() {
        if (loginBean != null) {
            String url = "https://api.mall.example/api/winnerTicket?pageno=1&pagesize=100&state=1&access_token=" + loginBean.accessToken;
            OkHttpUtils.get()
                    .url(url)
                    .build()
                    .execute(new CouponsCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            CommonUtils.showToast(getActivity(), "优惠券请求错误");
                        }

                        @Override
                        public void onResponse(CouponsBean response, int id) {
                            if (response.state == 200) {
                                couponsBean = response;
                                sortCouponsDate();
                            } else {
                                ToastUtils.showShort("服务器发生异常");
                            }
                        }
                    });
        }
    }

    /**
     * Keeps type-0 tickets whose value, cut to an int, equals the selected sku's deposit. For
     * example, with a deposit of 50, tickets worth 50 are kept and tickets worth 100 are dropped.
     * The switch is enabled only when at least one ticket matches.
     */
    @SuppressLint("SetTextI18n")
    private void sortCouponsDate() {
        ProductsBaseBean.ProductsBean productsBean = productsBeanList.get(index);
        ProductsBaseBean.SkuBean skuBean = productsBean.skus.get(0);
        List<CouponsBean.TicketsBean> list = new ArrayList<>();
        for (CouponsBean.TicketsBean ticketsBean : couponsBean.data.tickets) {
            if (ticketsBean.type == 0 && ticketsBean.sum.intValue() == skuBean.securityDeposit) {
                list.add(ticketsBean);
            }
        }
        ticketsBeanList = invertOrderList(list);
        if (ticketsBeanList.size() > 0) {
            switchButton.setEnabled(true);
        } else {
            switchButton.setEnabled(false);
        }
        couponsSumTv.setText(String.valueOf(skuBean.securityDeposit) + "元代金券");
        couponsCountTv.setText(String.valueOf(ticketsBeanList.size()));
    }

    /**
     * Sorts in place by addDate converted from milliseconds to whole seconds, with the earliest
     * first, and returns the same list. For example addDates 3000, 1000 and 2000 become the order
     * 1000, 2000, 3000. An addDate that is not a number makes Long.parseLong throw.
     */
    private List<CouponsBean.TicketsBean> invertOrderList(List<CouponsBean.TicketsBean> ticketList) {
        for (int i = 0; i < ticketList.size() - 1; i++) {
            for (int j = i + 1; j < ticketList.size(); j++) {
                long timeStamp1 = Long.parseLong(ticketList.get(i).addDate) / 1000;
                long timeStamp2 = Long.parseLong(ticketList.get(j).addDate) / 1000;
                if (timeStamp1 - timeStamp2 > 0) {
                    CouponsBean.TicketsBean temp_r = ticketList.get(i);
                    ticketList.set(i, ticketList.get(j));
                    ticketList.set(j, temp_r);
                }
            }
        }
        return ticketList;
    }

    /**
     * Submits the order as a GET built from the selected sku, direction, count1, percentages and
     * the optional voucher. The progress overlay is shown first and dismissed in both callbacks.
     * Nothing happens without a login.
     */
    private void requestCreateOrder() {
        if (loginBean != null) {
            svProgressHUD.showWithStatus("提交中...");
            ProductsBaseBean.ProductsBean productsBean = productsBeanList.get(index);
            ProductsBaseBean.SkuBean skuBean = productsBean.skus.get(0);
            CouponsBean.TicketsBean ticketsBean = null;
            if (switchButton.isChecked()) {
                // With the voucher on, the first ticket, which has the earliest addDate, is spent.
                ticketsBean = ticketsBeanList.get(0);
            }
            String tradeType = isDrop ? "2" : "1";
            String isUseCoupons = switchButton.isChecked() ? "&useVoucherTicket=1" : "";
            String tickets = "";
            if (switchButton.isChecked()) {
                assert ticketsBean != null;
                tickets = "&tickets=" + ticketsBean.id;
            }
            // Percent points are sent as fractions: count2 20 becomes stopLoss 0.2, and 0 (no
            // limit) becomes 0.0.
            float stopLoss = (float) (count2 / 100d);
            float targetProfit = (float) (count3 / 100d);
            String url = "https://api.mall.example/api/order/create/" + skuBean.productId + "/" + tradeType + "/" + String.valueOf(count1) +
                    "/?productSkuId=" + skuBean.id + "&targetProfit=" + String.valueOf(targetProfit) +
                    "&stopLoss=" + String.valueOf(stopLoss) + isUseCoupons + tickets +
                    "&access_token=" + loginBean.accessToken;
            // Copy of the trade type that is passed to the tracking call in the success callback.
            String s = tradeType;
            OkHttpUtils.get()
                    .url(url)
                    .build()
                    .execute(new com.zhy.http.okhttp.callback.Callback<DataBean>() {
                        @Override
                        public DataBean parseNetworkResponse(Response response, int id) throws Exception {
                            String resultBodyStr = response.body().string();
                            return new Gson().fromJson(resultBodyStr, DataBean.class);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            svProgressHUD.dismiss();
                            LogUtils.e(e.getMessage());
                            ToastUtils.showShort("网络错误");
                        }

                        @Override
                        public void onResponse(DataBean response, int id) {
                            svProgressHUD.dismiss();
                            if (response.state == 200) {
                                // Reports the order to the stats endpoint using the id returned in
                                // data.
                                requestBuryOrderAdd(skuBean.productId, skuBean.id, s,
                                        String.valueOf(targetProfit), String.valueOf(stopLoss), response.data);
                                // For a one-off order, an event asks for the order tab (tab 2,
                                // order tab 1) and the dialog closes. In series mode the dialog
                                // stays open and refreshes the balance and tickets for the next
                                // order.
                                if (!isSeries) {
                                    NotificationEvent notificationEvent = new NotificationEvent();
                                    notificationEvent.setOrderTabSelIdx(1);
                                    notificationEvent.setTabSelectIndex(2);
                                    EventBus.getDefault().post(notificationEvent);
                                    dismiss();
                                } else {
                                    requestBalance();
                                    requestCoupons();
                                    Toast toast = Toast.makeText(getContext(), "定购成功", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            } else {
                                // Other states turn the server's desc code into a toast through
                                // showTipMsg.
                                showTipMsg(response.desc);
                            }
                        }
                    });
        }
    }

    /**
     * Fills the profit labels from the description entry at the same index as the product grid.
     * The per-lot profitOrLoss is multiplied by count1, so 10 per lot at 3 lots shows 30 in the
     * entry's own pattern. Nothing is written when the entry is missing or the index is out of
     * range.
     */
    private void calculateProfit() {
        if (descDataBean != null && descDataBean.products != null && descDataBean.products.size() > index) {
            ProductDescClass.ProductBean productBean = descDataBean.products.get(index);
            df = new DecimalFormat(productBean.format);
            double countProfit = productBean.profitOrLoss * count1;
            profitPointTv.setText(df.format(productBean.profitOrLoss));
            handNumTv.setText(String.valueOf(count1));
            earningsTv.setText(df.format(countProfit));
            descTv.setText(productBean.desc);
        }
        // The right-hand description is visible only for grid position 2.
        if (index == 2) {
            descRightTv.setVisibility(View.VISIBLE);
        } else {
            descRightTv.setVisibility(View.GONE);
        }
    }

    /**
     * Computes the total as (deposit × count1) + (fee × count1); for example, deposit 100, fee 5
     * and 3 lots give a total of 315.00 and a fee of 15.00. The total field is what the confirm
     * check compares with the balance.
     */
    private void calculateTotal() {
        if (productsBeanList != null && productsBeanList.size() > index) {
            ProductsBaseBean.ProductsBean productsBean = productsBeanList.get(index);
            ProductsBaseBean.SkuBean skuBean = productsBean.skus.get(0);
            total = (skuBean.securityDeposit * count1) + (skuBean.tradeFee * count1);
            DecimalFormat df = new DecimalFormat("0.00");
            totalTv.setText(df.format(total));
            tradeFeeTv.setText(df.format(skuBean.tradeFee * count1));
        }
    }

    /**
     * NetUtil callback. A state-200 CreateOrderRequest shows a confirmation whose button posts the
     * order-tab event and closes the dialog. A balance reply updates the balance label, the
     * confirm state and the total.
     */
    @Override
    public void onSuccess(BaseRequest request, BaseResponse response) {
        if (request instanceof CreateOrderRequest) {
            svProgressHUD.dismiss();
            DataBean model = (DataBean) response;
            if (model.state == 200) {
                new MaterialDialog.Builder(getActivity())
                        .title("提示")
                        .content("定单提交成功")
                        .positiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                NotificationEvent notificationEvent = new NotificationEvent();
                                notificationEvent.setOrderTabSelIdx(1);
                                notificationEvent.setTabSelectIndex(2);
                                EventBus.getDefault().post(notificationEvent);
                                dismiss();
                            }
                        })
                        .show();
            } else {
                showTipMsg(model.desc);
            }
        }
        if (request instanceof UserBalanceRequest) {
            balanceBean = (UserBalanceBean) response;
            // Confirm is usable only with a positive balance. The total is recalculated unless the
            // voucher is on, because the voucher path shows 0.
            if (balanceBean.state == 200) {
                balanceTv.setText(String.valueOf(balanceBean.data.useableBalance));
                if (getActivity() != null && isAdded()) {
                    if (balanceBean.data.useableBalance > 0) {
                        Drawable drawable = getResources().getDrawable(R.drawable.selector_business_bg);
                        confirmBtn.setBackgroundDrawable(drawable);
                    } else {
                        confirmBtn.setBackgroundColor(getResources().getColor(R.color.unselected));
                    }
                }
                confirmBtn.setEnabled(balanceBean.data.useableBalance > 0);
                if (!switchButton.isChecked()) {
                    calculateTotal();
                }
            } else if ("invalid_token".equals(balanceBean.error)) {
                EventBus.getDefault().post(new TokenDelegate(true, new TokenDelegate.TokenResultListener() {
                    @Override
                    public void onTokenResult(boolean refreshTokenResult) {
                        if (refreshTokenResult) {
                            requestBalance();
                        }
                    }
                }));
            }
        }
    }

    /**
     * Network failure for a NetUtil request. A 401 triggers a token refresh that then refetches
     * both the buy amount and the balance; any other error shows a generic toast. The overlay is
     * dismissed first in both cases.
     */
    @Override
    public void onError(BaseRequest request, Exception e) {
        svProgressHUD.dismiss();
        if(e.toString().contains("401"))
        {
            EventBus.getDefault().post(new TokenDelegate(true, new TokenDelegate.TokenResultListener() {
                @Override
                public void onTokenResult(boolean refreshTokenResult) {
                    if (refreshTokenResult)
                    {
                        ProductsBaseBean.ProductsBean productsBean = productsBeanList.get(index);
                        ProductsBaseBean.SkuBean skuBean = productsBean.skus.get(0);
                        String type = isDrop ? "2" : "1";
                        requestProductBuy(skuBean.productId, skuBean.id, type);
                        requestBalance();
                    }
                }
            }));
        }
        else
        {
            ToastUtils.showShort("网络错误");
        }
    }

    /**
     * Maps a server desc code to a long toast. "black_org" and any code not listed show nothing.
     */
    private void showTipMsg(String desc) {
        switch (desc) {
            case "Server_Exception":
                ToastUtils.showLong("系统错误");
                break;
            case "params_error":
                ToastUtils.showLong("参数错误");
                break;
            case "black_org":
                break;
            case "trade_fobbiden":
                ToastUtils.showLong("该用户被禁止建仓");
                break;
            case "product_not_found":
                ToastUtils.showLong("该商品不存在");
                break;
            case "trade_order_type_error":
                ToastUtils.showLong("预定单的类型错误");
                break;
            case "product_cannt_trade":
                ToastUtils.showLong("不能预定的商品");
                break;
            case "price_quote_error":
                ToastUtils.showLong("获取报价失败");
                break;
            case "arrive_max_amout":
                ToastUtils.showLong("达到该商品预定的最大数量");
                break;
            case "balance_not_enough":
                ToastUtils.showLong("余额不足");
                break;
            case "cant_use_more_tickets":
                ToastUtils.showLong("定购券一件限用一张");
                break;
            case "deposit_and_sum_different":
                ToastUtils.showLong("定购券面值和商品保证金不一致");
                break;
        }
    }

    /**
     * Reports a created order to the stats endpoint as a form POST. It needs the user info stored
     * under "USER_INFO_KEY"; without it only an expiry toast is shown. An error_flag of 0 is only
     * logged, and anything else shows the server message.
     */
    private void requestBuryOrderAdd(String productId, String productSkuId, String tradeType,
                                     String targetProfit, String stopLoss, String orderId) {
        UserInfoBean userInfoBean = Hawk.get("USER_INFO_KEY");
        if (userInfoBean == null) {
            ToastUtils.showLong("登录已过期, 请重新登录");
        } else {
            //普通请求,添加请求参数
            Map<String, String> param = new ConcurrentHashMap<>(8);
            param.put("user_id", userInfoBean.getUserId());
            param.put("productid", productId);
            param.put("productSkuId", productSkuId);
            param.put("tradeType", tradeType);
            param.put("amount", String.valueOf(count1));
            param.put("targetProfit", targetProfit);
            param.put("stopLoss", stopLoss);
            param.put("orderid", orderId);
            OkHttpUtils.post()
                    .params(param)
                    .url("http://stats.example/api/appapi/ap_common/check_orderadd")
                    .build()
                    .execute(new com.zhy.http.okhttp.callback.Callback<DsBaseBean>() {
                        @Override
                        public DsBaseBean parseNetworkResponse(Response response, int id) throws Exception {
                            String resultBodyStr = response.body().string();
                            return new Gson().fromJson(resultBodyStr, DsBaseBean.class);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showLong(e.getMessage());
                        }

                        @Override
                        public void onResponse(DsBaseBean response, int id) {
                            if (response.getError_flag() == 0) {
                                LogUtils.i("下单埋点成功");
                            } else {
                                ToastUtils.showLong(response.getResult_msg());
                            }
                        }
                    });
        }
    }

    /**
     * Binds the ButterKnife fields on the view the base class returns. It then sizes the percent
     * bars from the rule, colors the lot bar for the direction and attaches the listeners of all
     * three bars.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);

        // Without a matching rule the percent bars keep their default range.
        if (ruleDataBean != null) {
            seekBar2.getConfigBuilder().min(0).max(ruleDataBean.getTargetPercent()).build();
            seekBar3.getConfigBuilder().min(0).max(ruleDataBean.getStopPercent()).build();
        }
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if(isDrop)
        {
            ivRbBg.setImageResource(R.drawable.dialog_rb2);
            seekBar.setSecondTrackColor(Color.parseColor("#3dc363"));
        }
        else
        {
            ivRbBg.setImageResource(R.drawable.dialog_rb1);
            seekBar.setSecondTrackColor(Color.parseColor("#f85b5f"));
        }
        seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // The lot count is fixed at 1 while the voucher is on, so bar movement is ignored.
                if (switchButton.isChecked()) {
                    return;
                }
                // The current count is read back from editText1, which every count change writes.
                // Moving the bar from 2 to 5 makes three adjustNumberTwo(false) calls and leaves
                // count1 at 5.
                int count = Integer.valueOf(editText1.getText().toString());
                // Each progress callback steps the count until it matches the bar. adjustNumberTwo
                // is used because it does not call seekBar.setProgress, which keeps the bar from
                // feeding its own change back into itself.
                while (progress > count) {
                    //变多
                    adjustNumberTwo(false);
                    count++;
                }
                while (progress < count) {
                    //变少
                    adjustNumberTwo(true);
                    count--;
                }
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
        seekBar2.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Moves count3 by one point per callback toward the bar. For example, with count3
                // 10 and progress 14 one callback gives 11, and equal values do nothing.
                int count = (int) count3;
                if (progress > count) {
                    //变多
                    adjustPercentTwo(false, true);
                } else if (progress < count) {
                    //变少
                    adjustPercentTwo(true, true);
                }
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
        seekBar3.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Same one-point step for count2 and the stop bar.
                int count = (int) count2;
                if (progress > count) {
                    //变多
                    adjustPercentTwo(false, false);
                } else if (progress < count) {
                    //变少
                    adjustPercentTwo(true, false);
                }
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
        return v;
    }

    /**
     * Releases the ButterKnife bindings created in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
