/*
 * Shows one currency pair's quote panel, an intraday line chart and a candlestick view, with a
 * pair switcher and buy-rise and buy-drop actions. The starting QuoteBean comes from the intent
 * extras. initQuote fills the text views and starts two HTTP requests whose callbacks draw the
 * charts, and the radio group chooses which chart is visible and which period type is fetched.
 * Quote pushes from the event bus replace quoteBeanList and refresh the panel for the pair on
 * screen. Buying needs a stored login, the cached exchange-rate list to map the pair to an id, and
 * a product fetch that opens BusinessDialog with the rate rule fetched earlier.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.KLineData;
import com.raltenex.dsth.bean.LineChartData;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.ParitiesBean;
import com.raltenex.dsth.bean.ProductsBaseBean;
import com.raltenex.dsth.bean.RateRuleBean;
import com.raltenex.dsth.bean.callback.ProductsCallback;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.event.LoginOrOutEvent;
import com.raltenex.dsth.event.NotificationEvent;
import com.raltenex.dsth.event.QuoteEvent;
import com.raltenex.dsth.lib.toprightmenu.MenuItem;
import com.raltenex.dsth.lib.toprightmenu.TopRightMenu;
import com.raltenex.dsth.util.CommonUtils;
import com.raltenex.dsth.util.SystemUtils;
import com.raltenex.dsth.views.MyLineChart;
import com.raltenex.dsth.views.dialog.BusinessDialog;
import com.raltenex.dsth.views.dialog.LoadDialog;
import com.raltenex.dsth.views.dialog.TradeClosedDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhangliang.view.android.klibrary.entity.MarketChartData;
import zhangliang.view.android.klibrary.view.KView;

/**
 * K线图
 */

public class KLineActivity extends BaseActivity implements View.OnClickListener {

    private static final int SUCCESS = 1;
    private static final int FAILURE = 2;
    private static final int LINE_CHART_SUCCESS = 3;
    /**
     * Read from the "Type" extra, defaulting to 0. A nonzero value makes the go-order button
     * return a result code to the caller instead of posting a NotificationEvent.
     */
    private int type;

    private TextView mSwitchBtn;
    private KView mKView;
    private LineChart mLineChart;
    private RadioGroup mRadioGroup;
    private RadioButton rb1;
    private TopRightMenu mTopRightMenu;
    /**
     * Reused buffer: initKView clears and refills it on every K-line response, then hands it to
     * the KView.
     */
    private List<MarketChartData> marketChartDataLists = new ArrayList<>();
    /**
     * Period type of the K-line data on screen. initQuote fetches with it, so the first fetch uses
     * 2 before any radio choice, and initKView checks it for 5 to shorten time labels.
     */
    private int timeType = 2; //K线图时间参数

    /**
     * Latest list from a QuoteEvent. It stays null until the first push arrives, and the menu
     * handler returns early while it is null.
     */
    private List<QuoteBean> quoteBeanList;
    /**
     * Pair currently shown. The buy buttons read it, and each quote push replaces it with the
     * entry whose contract matches.
     */
    private QuoteBean quoteBean;
    private TextView kline_tv_quote;
    private TextView kline_tv_chajia;
    private TextView kline_tv_chajiabi;
    private TextView kline_tv_xiushi;
    private TextView kline_tv_jinkai;
    private TextView kline_tv_zuoshou;
    private TextView kline_tv_zuigao;
    private TextView kline_tv_zuidi;
    /**
     * Set only when a rate-rule response has state 200. It can still be null when a BusinessDialog
     * is built.
     */
    private RateRuleBean ruleBean;
    /**
     * Product code put into both chart requests. initQuote sets it before it starts those
     * requests.
     */
    private String productContract;
    private TextView kline_tv_name;
    /**
     * Parallel to klineDetailData: entry i labels row i. Each data row holds open, close, low and
     * high at indices 0 to 3, as initKView reads them.
     */
    private List<String> klineTime;
    private List<List<Double>> klineDetailData;

    private LineChartData lineChartData;
    /**
     * Each item's code is matched against QuoteBean.getProductContract, and the list index is the
     * menu position kept in mPosition. initMenu sizes the menu for these six rows.
     */
    private ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>() {
        {
            add(new MenuItem("      欧洲       ", "EUR"));
            add(new MenuItem("      澳洲       ", "AUD"));
            add(new MenuItem("      日本       ", "JPY"));
            add(new MenuItem("      英国       ", "GBP"));
            add(new MenuItem("      新西兰      ", "NZD"));
            add(new MenuItem("      加拿大      ", "CAD"));
        }
    };
    /**
     * Index into menuItems of the pair shown. It stays 0 when the intent quote matches no code.
     */
    private int mPosition;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kline);
        // Registration comes before initDatas so quote pushes can reach the screen while the first
        // requests are in flight. onDestroy undoes it.
        EventBus.getDefault().register(this);

        // Keeps the display awake while prices update.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bindViews();
        initDatas();
        // Runs after initDatas so setCurPosition receives the mPosition found from the intent
        // quote.
        initMenu();
    }


    private void bindViews() {

        mKView = (KView) findViewById(R.id.kview);
        mLineChart = (LineChart) findViewById(R.id.lineview);
        mRadioGroup = (RadioGroup) findViewById(R.id.kline_radiogroup);
        rb1 = (RadioButton) findViewById(R.id.kline_rb1);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.qujiaoyi).setOnClickListener(this);

        kline_tv_quote = (TextView) findViewById(R.id.kline_tv_quote);
        kline_tv_chajia = (TextView) findViewById(R.id.kline_tv_chajia);
        kline_tv_chajiabi = (TextView) findViewById(R.id.kline_tv_chajiabi);
        kline_tv_xiushi = (TextView) findViewById(R.id.kline_tv_xiushi);
        kline_tv_jinkai = (TextView) findViewById(R.id.kline_tv_jinkai);
        kline_tv_zuoshou = (TextView) findViewById(R.id.kline_tv_zuoshou);
        kline_tv_zuigao = (TextView) findViewById(R.id.kline_tv_zuigao);
        kline_tv_zuidi = (TextView) findViewById(R.id.kline_tv_zuidi);
        kline_tv_name = (TextView) findViewById(R.id.kline_tv_name);

        mSwitchBtn = (TextView) findViewById(R.id.switch_btn);
        findViewById(R.id.kline_go_order_btn).setOnClickListener(this);
        findViewById(R.id.kline_buy_rise_btn).setOnClickListener(this);
        findViewById(R.id.kline_buy_drop_btn).setOnClickListener(this);
        mSwitchBtn.setOnClickListener(this);
    }

    private void initDatas() {

        // With no network the screen shows a toast and closes without binding any data.
        if (inspectNet()) {

            // Started first so the rule has the best chance of being ready before a buy tap.
            requestRateRule();

            if (getIntent().getExtras() != null) {
                type = getIntent().getExtras().getInt("Type", 0);
                quoteBean = (QuoteBean) getIntent().getExtras().get("QuoteBean");
                if (quoteBean != null) {
                    initQuote(quoteBean);
                    // No break, so if several items share a code the last one wins. Without a
                    // match mPosition stays at its previous value.
                    for (int i = 0; i < menuItems.size(); i++) {
                        if (quoteBean.getProductContract().equals(menuItems.get(i).getCode())) {
                            mPosition = i;
                        }
                    }
                }
            }

            initRadioGroup();

        } else {
            ToastUtils.showLong("无网络连接");
            finish();
        }
    }

    private void initQuote(QuoteBean bean) {
        // Must be set before initKLineDatas and initLineChart below, which build their requests
        // from it.
        productContract = bean.getProductContract();

        kline_tv_name.setText(bean.getCurrencyName());
        if (bean.getCurrencyName().equals("日本")) {
            kline_tv_name.setText("日本");
        } else if (bean.getCurrencyName().equals("欧洲")) {
            kline_tv_name.setText("欧洲");
        } else if (bean.getCurrencyName().equals("英国")) {
            kline_tv_name.setText("英国");
        } else if (bean.getCurrencyName().equals("澳洲")) {
            kline_tv_name.setText("澳洲");
        } else if (bean.getCurrencyName().equals("新西兰")) {
            kline_tv_name.setText("新西兰");
        }

        // The hint shows the point size: 0.001 for JPY and 0.0001 for every other pair, or a
        // closed notice outside trading time.
        if (bean.isTradingTime()) {
            if ("JPY".equals(bean.getProductContract())) {
                kline_tv_xiushi.setText("0.001指数 = 1点");
            } else {
                kline_tv_xiushi.setText("0.0001指数 = 1点");
            }
        } else {
            kline_tv_xiushi.setText("休市中");
        }

        kline_tv_quote.setText(bean.getLastPriceFormat());
        kline_tv_chajia.setText(bean.getDisparityFormat());

        kline_tv_jinkai.setText(String.valueOf(bean.getPriceAtBeginning()));
        kline_tv_zuoshou.setText(String.valueOf(bean.getPriceAtEndLastday()));
        kline_tv_zuigao.setText(String.valueOf(bean.getHighestPrice()));
        kline_tv_zuidi.setText(String.valueOf(bean.getLowwestPrice()));

        // Colours and the percentage apply only while trading. Otherwise the spread and percentage
        // fields show dashes, though the last price still updates.
        if (bean.isTradingTime()) {
            kline_tv_chajia.setTextColor(ContextCompat.getColor(this, bean.getDisparityTextColor()));
            kline_tv_chajiabi.setTextColor(ContextCompat.getColor(this, bean.getDisparityTextColor()));
            kline_tv_quote.setTextColor(ContextCompat.getColor(this, bean.getDisparityTextColor()));

            kline_tv_chajiabi.setText(bean.getPercentageSpreadFormat());
        } else {
            kline_tv_chajiabi.setText("----");
            kline_tv_chajia.setText("----");
        }

        // initQuote runs for each matching quote push and each menu pick, so every such call
        // refetches both charts.
        initKLineDatas(timeType);
        initLineChart();

    }

    private void initKLineDatas(int type) {
        // Asks for 60 entries of the given period type for productContract. The result is drawn
        // only if the user has not switched again before it arrives.
        OkHttpUtils.get().url("https://api.example/gain-price-server/price/kliner?&product=" + productContract + "&type=" + type + "&number=60").build().execute(new Callback<KLineData>() {

            @Override
            public KLineData parseNetworkResponse(Response response, int id) throws Exception {

                KLineData kLineData;
                String result = response.body().string();

                // The body is wrapped as the value of a klinedata key so Gson can fill KLineData's
                // field. For example, a body {...} becomes {"klinedata":{...}}.
                String klineString = "{\"klinedata\":" + result + "}";

                Gson gson = new Gson();
                kLineData = gson.fromJson(klineString, KLineData.class);
                // A body that maps to no klinedata becomes a null result, which onResponse reports
                // with a toast and leaves the view unchanged.
                if (kLineData.getKlinedata() == null) {
                    Log.i("test_KLine_data", "kongkong");
                    kLineData = null;
                }

                return kLineData;

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Shows the exception message. The chart keeps whatever it drew before.
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onResponse(KLineData response, int id) {
                if (response != null) {
                    // These fields are written here on the UI thread and read by initKView. If
                    // klinedata is null they keep the previous request's values.
                    klineTime = response.getKlinedata().getTime();
                    klineDetailData = response.getKlinedata().getData();
                    initKView();
                } else {
                    ToastUtils.showLong("K线图数据错误");
                }
            }
        });
    }

    private void initRadioGroup() {
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // Calls the listener directly so the chart for the first button loads at start without a
        // tap. The button's checked state is not changed here.
        mOnCheckedChangeListener.onCheckedChanged(mRadioGroup, R.id.kline_rb1);
    }

    private void initLineChart() {
        // Always requests type 1 with 60 entries. Unlike the K-line request, the body is parsed as
        // is, with no wrapping.
        OkHttpUtils.get().url("https://api.example/gain-price-server/price/kliner?&product=" + productContract + "&type=1&number=60").build().execute(new Callback<LineChartData>() {

            @Override
            public LineChartData parseNetworkResponse(Response response, int id) throws Exception {

                LineChartData mLineChartData;
                String result = response.body().string();

                Gson gson = new Gson();
                mLineChartData = gson.fromJson(result, LineChartData.class);
                return mLineChartData;

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onResponse(LineChartData response, int id) {
                if (response != null) {
                    // A new helper on each response draws the data onto the same LineChart.
                    MyLineChart myLineChart = new MyLineChart();
                    myLineChart.initChart(response, mLineChart);
                } else {
                    ToastUtils.showLong("折线图数据错误");
                }
            }
        });
    }


    /**
     * Builds the candlestick list from klineTime and klineDetailData. klineDetailData needs at
     * least as many rows as klineTime has labels, and each row needs four values.
     */
    private void initKView() {

        marketChartDataLists.clear();

        for (int i = 0; i < klineTime.size(); i++) {

            MarketChartData mMarketChartData = new MarketChartData();

            // Walks the server order backwards, so the last entry is drawn first. With 3 entries,
            // i = 0 reads index 2 and i = 2 reads index 0.
            int i1 = klineTime.size() - 1 - i;

            mMarketChartData.setOpenPrice(klineDetailData.get(i1).get(0));
            mMarketChartData.setClosePrice(klineDetailData.get(i1).get(1));
            mMarketChartData.setLowPrice(klineDetailData.get(i1).get(2));
            mMarketChartData.setHighPrice(klineDetailData.get(i1).get(3));

            String time = klineTime.get(i1);

            // Only type 5 labels are shortened: a label in MM-dd HH:mm form keeps just its HH:mm
            // part. If parsing fails, the full label is kept.
            if (timeType == 5) {
                try {
                    SimpleDateFormat formater1 = new SimpleDateFormat("MM-dd HH:mm");
                    long timeStamp = formater1.parse(time).getTime();
                    SimpleDateFormat formater2 = new SimpleDateFormat("HH:mm");
                    time = formater2.format(timeStamp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            mMarketChartData.setTime(time);
            marketChartDataLists.add(mMarketChartData);
        }
        // The new list is set first, then postInvalidate asks the view to redraw with it.
        mKView.setOHLCData(marketChartDataLists);
        mKView.postInvalidate();
    }

    /**
     * Chooses by child position, not by id, so the order of the buttons in the layout decides the
     * type. Position 0 shows the line chart, position 5 fetches type 8, and any other position p
     * fetches type p + 1, so positions 1 to 4 give types 2 to 5.
     */
    RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            View view = group.findViewById(checkedId);
            int checkedIndex = group.indexOfChild(view);

            if (checkedIndex == 0) {
                mLineChart.setVisibility(View.VISIBLE);
                mKView.setVisibility(View.GONE);
                initLineChart();
            } else if (checkedIndex == 5) {
                mLineChart.setVisibility(View.INVISIBLE);
                mKView.setVisibility(View.VISIBLE);
                // The request completes later on the UI thread, so timeType is already updated
                // when initKView reads it, even though it is assigned after the call.
                initKLineDatas(8);
                timeType = 8;
            } else {
                mLineChart.setVisibility(View.INVISIBLE);
                mKView.setVisibility(View.VISIBLE);
                initKLineDatas(checkedIndex + 1);
                timeType = checkedIndex + 1;
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.switch_btn:
                // Drops the pair menu under the switch button, shifted 30dp left, with the current
                // pair highlighted.
                mTopRightMenu.showAsDropDown(v, -SizeUtils.dp2px(30), 0, mPosition);
                break;
            case R.id.kline_go_order_btn:
                // A nonzero Type extra returns result code 10011 to the caller. Otherwise a
                // NotificationEvent for tab 2 and order tab 1 is posted, and this screen's own
                // NotificationEvent handler also closes it.
                if (type != 0) {
                    setResult(10011);
                    finish();
                } else {
                    NotificationEvent event = new NotificationEvent();
                    event.setTabSelectIndex(2);
                    event.setOrderTabSelIdx(1);
                    EventBus.getDefault().post(event);
                    finish();
                }
                break;
            case R.id.kline_buy_rise_btn:
                //买涨
                if (SystemUtils.isNotFastClick()) {
                    // quoteBean must be non-null here. Outside trading time a closed dialog shows,
                    // and without a stored login the base class's login action runs instead of a
                    // purchase.
                    if (quoteBean.isTradingTime()) {
                        LoginBean loginBean = Hawk.get("USER_LOGIN");
                        if (loginBean == null) {
                            onLoginAction();
                        } else {
                            // false marks a buy-rise order, and the drop button passes true.
                            buy(false);
                        }
                    } else {
                        new TradeClosedDialog(this).show();
                    }
                }

                break;
            case R.id.kline_buy_drop_btn:
                //买跌
                if (SystemUtils.isNotFastClick()) {
                    if (quoteBean.isTradingTime()) {
                        LoginBean loginBean = Hawk.get("USER_LOGIN");
                        if (loginBean == null) {
                            onLoginAction();
                        } else {
                            buy(true);
                        }
                    } else {
                        new TradeClosedDialog(this).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initMenu() {

        mTopRightMenu = new TopRightMenu(this);

        // Menu height is 50dp times six rows, one per item.
        mTopRightMenu
                .setHeight(SizeUtils.dp2px(50) * 6)
                .showIcon(false)
                .dimBackground(true)
                .needAnimationStyle(true)
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuList(menuItems)
                .setCurPosition(mPosition)
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        // mPosition changes before the null check. With no quotes yet the
                        // highlight moves to the new pair while the panel keeps showing the old
                        // one.
                        mPosition = position;

                        mTopRightMenu.dismiss();
                        // quotes may not have arrived yet
                        if (quoteBeanList == null) {
                            return;
                        }
                        // No break, so the last quote with the chosen code becomes current and is
                        // rendered.
                        for (QuoteBean bean : quoteBeanList) {
                            if (bean.getProductContract().equals(menuItems.get(position).getCode())) {
                                quoteBean = bean;
                                initQuote(bean);
                            }
                        }
                    }
                });
    }

    private void buy(boolean isDrop) {
        // Depends on the exchange-rate list cached under "EXCHANGE_RATE". If it is absent or no
        // entry's abbreviation matches the contract, the tap does nothing.
        ParitiesBean rateBean = Hawk.get("EXCHANGE_RATE");
        if (rateBean != null) {
            for (ParitiesBean.DataBean dataBean : rateBean.data) {
                if (dataBean.abbreviate.equals(quoteBean.getProductContract())) {
                    requestProducts(quoteBean, dataBean.id, isDrop);
                    break;
                }
            }
        }

    }

    private void requestProducts(QuoteBean bean, String paritiesId, boolean isDrop) {
        // The loading dialog is dismissed in both callbacks below.
        LoadDialog.show(this);
        // Asks for the first page of at most three presell products for the matched rate id.
        String url = "https://api.example/api/products?pageno=1&pagesize=3&exchangeRateId=" + paritiesId + "&sellMode=presell";

        OkHttpUtils.get().url(url).build().execute(new ProductsCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.showToast(KLineActivity.this, "商品获取错误");
                LoadDialog.dismiss(KLineActivity.this);
            }

            @Override
            public void onResponse(ProductsBaseBean response, int id) {
                LoadDialog.dismiss(KLineActivity.this);
                // A state other than 200 or 500 only dismisses the loading dialog.
                if (response.state == 200) {
                    List<ProductsBaseBean.ProductsBean> productsBeanList = new ArrayList<>();
                    // The list starts as a copy so that set() can overwrite slots 0 to 2 by
                    // deposit. Slot n is written only when the response holds at least n + 1 products.
                    // Products with other deposits stay where the server put them.
                    productsBeanList.addAll(response.data.products);

                    // order products by security deposit
                    for (ProductsBaseBean.ProductsBean product : response.data.products) {

                        // Ordering uses the first sku's deposit, so every product needs at least
                        // one sku. Trace for deposits [1000, 20, 300]: the copy is [1000, 20,
                        // 300], 1000 sets slot 2 giving [1000, 20, 1000], 20 sets slot 0 giving
                        // [20, 20, 1000], and 300 sets slot 1 giving [20, 300, 1000]. With
                        // duplicate deposits the later product takes the slot.
                        switch (product.skus.get(0).securityDeposit) {
                            case 20:
                                productsBeanList.set(0, product);
                                break;
                            case 300:
                                if (productsBeanList.size() > 1) {
                                    productsBeanList.set(1, product);
                                }
                                break;
                            case 1000:
                                if (productsBeanList.size() > 2) {
                                    productsBeanList.set(2, product);
                                }
                                break;
                        }

                    }

                    if (ruleBean == null) {
                        // The request is asynchronous, so this dialog is still built with the
                        // current ruleBean. The fetched rule serves later purchases.
                        requestRateRule();
                    }

                    // Passes the quote, the rise or drop flag, the rate rule and the ordered
                    // product list to the dialog.
                    BusinessDialog dialog = new BusinessDialog(bean, false, isDrop, 1, ruleBean, productsBeanList);
                    if(getSupportFragmentManager() != null){
                        try {
                            // A failure while showing is sent to crash reporting and printed, so
                            // the screen stays open.
                            dialog.show(getSupportFragmentManager());
                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                            e.printStackTrace();
                        }
                    }
                } else if (response.state == 500) {
                    CommonUtils.showToast(KLineActivity.this, "服务器发生异常");
                }
            }
        });

    }

    /**
     * Runs only with a stored login, whose access token authorizes the request. It is called from
     * initDatas, from requestProducts when no rule is held, and after a login event.
     */
    private void requestRateRule() {
        LoginBean loginBean = Hawk.get("USER_LOGIN");
        if (loginBean != null) {
            String url = "https://api.example/api/exchangeRateLimitRule/getList?access_token=" + loginBean.accessToken;
            OkHttpUtils.get().url(url).build().execute(new Callback<RateRuleBean>() {
                @Override
                public RateRuleBean parseNetworkResponse(Response response, int id) throws Exception {

                    RateRuleBean rateRuleBean;
                    String result = response.body().string();
                    Gson gson = new Gson();
                    rateRuleBean = gson.fromJson(result, RateRuleBean.class);
                    return rateRuleBean;
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.showLong(e.getMessage());
                }

                @Override
                public void onResponse(RateRuleBean response, int id) {
                    // Only state 200 replaces ruleBean. Any other state shows the server's desc
                    // text and keeps the previous rule.
                    if (response.state == 200) {
                        ruleBean = response;
                    } else {
                        ToastUtils.showLong(response.desc);
                    }
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus stops delivering to a destroyed screen.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on a background thread. The list is stored there, and all view work is posted to
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsyncThread(final QuoteEvent event) {
        quoteBeanList = event.getDataBean().getBeanList();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (QuoteBean bean : event.getDataBean().getBeanList()) {
                    // Matches on the current pair's contract. Each match replaces quoteBean and
                    // re-runs initQuote, which also refetches both charts.
                    if (bean.getProductContract().equals(quoteBean.getProductContract())) {
                        quoteBean = bean;
                        initQuote(quoteBean);
                    }
                }
            }
        });
    }

    /**
     * Any NotificationEvent closes this screen, including the one its own go-order button posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginOrOutEvent event) {
        // After login the rate rule is fetched so that a later purchase dialog can receive it.
        if (event.isLogin()) {
            requestRateRule();
        }
    }

}
