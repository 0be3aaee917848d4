/*
 * Runs the app's main screen: five bottom tabs, the background quote feed, login token upkeep and
 * the RongIM chat link. onCreate builds the tabs, either as built-in fragments or as web pages
 * taken from a cached server menu, then initData starts async requests. The quote-token request
 * leads to a trading-time lookup and then to mRunnable, which polls quotes every interval on
 * mHandler and posts QuoteEvent until the shared static isStop flag pauses it. EventBus events
 * pause or resume polling, refresh login tokens for other pages, switch tabs, open chats and run
 * the buy chain: trading-time check, rate rules, product list, then BusinessDialog. The chain
 * passes its data through ruleBean, productsBeanList and Hawk keys.
 */
package com.raltenex.dsth.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andsync.xpermission.XPermissionUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.DsDataBean;
import com.raltenex.dsth.bean.IMTokenBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.LoginTokenBean;
import com.raltenex.dsth.bean.MenuDataBean;
import com.raltenex.dsth.bean.MenuListBean;
import com.raltenex.dsth.bean.MenuTypeBean;
import com.raltenex.dsth.bean.ParitiesBean;
import com.raltenex.dsth.bean.ProductsBaseBean;
import com.raltenex.dsth.bean.RateRuleBean;
import com.raltenex.dsth.bean.TradeGetTimeBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.bean.callback.BaseCallBack;
import com.raltenex.dsth.bean.callback.ParitiesCallback;
import com.raltenex.dsth.bean.callback.ProductsCallback;
import com.raltenex.dsth.bean.callback.UpAccessTokenCallBack;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.bean.quote.TradeTimeBean;
import com.raltenex.dsth.event.AppForegroundEvent;
import com.raltenex.dsth.event.LoginOrOutEvent;
import com.raltenex.dsth.event.MessageEvent;
import com.raltenex.dsth.event.NeedPostTimeEvent;
import com.raltenex.dsth.event.NotificationEvent;
import com.raltenex.dsth.event.PostTradeEvent;
import com.raltenex.dsth.event.PushMessageEvent;
import com.raltenex.dsth.event.QuoteEvent;
import com.raltenex.dsth.event.TokenDelegate;
import com.raltenex.dsth.service.BadgeIntentService;
import com.raltenex.dsth.service.SocketService;
import com.raltenex.dsth.ui.fragment.AccountFragment;
import com.raltenex.dsth.ui.fragment.HomeFragment;
import com.raltenex.dsth.ui.fragment.InteractFragment;
import com.raltenex.dsth.ui.fragment.OrderFragment;
import com.raltenex.dsth.ui.fragment.QuoteFragment;
import com.raltenex.dsth.ui.fragment.ServiceFragment;
import com.raltenex.dsth.ui.fragment.ShopFragment;
import com.raltenex.dsth.util.CommonUtils;
import com.raltenex.dsth.util.Density;
import com.raltenex.dsth.util.DialogUtil;
import com.raltenex.dsth.util.SPUtils;
import com.raltenex.dsth.util.SystemUtils;
import com.raltenex.dsth.util.ThreadPoolUtils;
import com.raltenex.dsth.views.dialog.BusinessDialog;
import com.raltenex.dsth.views.dialog.FirstOpenDialog;
import com.raltenex.dsth.views.dialog.GuideDialog;
import com.raltenex.dsth.views.dialog.LoadDialog;
import com.raltenex.dsth.views.dialog.Shared2Dialog;
import com.raltenex.dsth.widget.SpecialTab;
import com.raltenex.dsth.widget.SpecialTabRound;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.liteav.demo.play.IntentChatEvent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;
import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IUnReadMessageObserver so RongIM can call onCountChanged. That happens once
 * initRongIMData or the PushMessageEvent handler has registered this activity for conversation
 * types.
 */
public class MainActivity extends BaseActivity implements IUnReadMessageObserver {
    /**
     * Message codes read by mHandler's callback. FAILURE is sent when a plain OkHttp call in
     * requestTradingTime or requestAccessToken fails.
     */
    private static final int SUCCESS = 1;
    private static final int FAILURE = 2;
    /**
     * One slot per bottom tab, indexed by tab position. The tab listeners pass mFragments[index]
     * and mFragments[old] to showHideFragment, so each builder must fill all five slots before the
     * first tab change.
     */
    private SupportFragment[] mFragments = new SupportFragment[5];

    /**
     * Time in milliseconds of the last back press that showed the exit toast. onBackPressedSupport
     * compares the next press against it with a 2000 ms window.
     */
    private long lastBackPress;
    /**
     * Login record read from Hawk key USER_LOGIN, and read again in several handlers because other
     * screens may replace it. requestToken reads its fields and writes the new tokens back before
     * saving it again.
     */
    private LoginBean loginBean;
    /**
     * Waiter set by a TokenDelegate event. requestToken calls it once with the outcome and then
     * sets it to null, so each refresh answers one waiter. A newer delegate overwrites one that
     * has not been answered.
     */
    private TokenDelegate.TokenResultListener tokenResultListener;
    private PageNavigationView tab;

    private NavigationController navigationController;

    @BindView(R.id.ivBottom) ImageView ivBottom;


    /**
     * Latest product JSON from getList, already wrapped as {"data": ...}. It is static, so it
     * outlives this instance and can be read without a reference to the activity.
     */
    public static String goodsJson = "";
    /**
     * Most recent quote snapshot. It is written on a pool thread in requestQuoteData and read on
     * the main thread by mHandler for SUCCESS messages.
     */
    private QuoteDataBean dataBean;
    /**
     * Trading-time data that requestTradingTime stores before polling starts. Each QuoteDataBean
     * is built with it.
     */
    private TradeTimeBean tradeTimeBean;
    /**
     * Pause flag for the quote loop. Failed or empty quote fetches and stopRequest set it;
     * resumeRequest and mRunnable clear it. Because it is static, a value left by one instance
     * carries into a new MainActivity.
     */
    private static boolean isStop = false;
    /**
     * 5000 ms: the polling period of mRunnable and the retry delay of requestQuoteToken.
     */
    private long interval = 1000 * 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in a fixed order. The window is adjusted before inflation, EventBus is
        // registered before any request is sent, and setContentView runs before ButterKnife.bind
        // and bindViews, which look up ivBottom and the tab view in the inflated layout.
        super.onCreate(savedInstanceState);
        Density.setDensity(getApplication(), this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Paired with the unregister in onDestroy. Without it, none of the @Subscribe handlers
        // below receive events.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        bindViews();
        setImmerseHead();
        initData();
    }

    @Override
    protected boolean onEnableSlideBack() {
        return false;
    }

    /**
     * Picks the tab style. A debug build, or the channel "guanfang", always gets the five built-in
     * fragments. Any other channel lets initMenuTab decide from the cached server menu; for
     * example, a release build from another channel with no cached menu still gets the built-in
     * tabs.
     */
    private void bindViews() {
        tab = (PageNavigationView) findViewById(R.id.tab);
        String channel = CommonUtils.getChannelName(this);
        //初始化tab栏
        if (Config.DEBUG) {
            initTabbarView();
        } else {
            if ("guanfang".equals(channel)) {
                initTabbarView();
            } else {
                initMenuTab();
            }
        }
        LogUtils.i(channel);
    }

    /**
     * Builds tabs from two cached beans, menu_list and menutypebean. Menu types at positions 0–4
     * go to webList and later ones to nativeList. Only the first value of the comma-separated menu
     * string is checked (the loop breaks at once): "3,7" gives web tabs from webList, "8,2" gives
     * the built-in tabs.
     */
    @Deprecated
    private void channelVersion() {
        MenuListBean menuListBean = (MenuListBean) Hawk.get("menu_list");
        MenuTypeBean menuTypeBean = (MenuTypeBean) Hawk.get("menutypebean");
        //原生
        List<MenuTypeBean.DataBean.ResultBean> nativeList = new ArrayList<>();
        //网页
        List<MenuTypeBean.DataBean.ResultBean> webList = new ArrayList<>();

        if (menuListBean != null && menuTypeBean != null) {
            //分割为原生 网页
            for (int i = 0; i < menuTypeBean.getData().getResult().size(); i++) {
                MenuTypeBean.DataBean.ResultBean resultBean = menuTypeBean.getData().getResult().get(i);
                if (i <= 4) {
                    webList.add(resultBean);
                } else {
                    nativeList.add(resultBean);
                }
            }

            if (menuListBean != null) {
                if (menuListBean != null && menuListBean.getData() != null && menuListBean.getData().getResult() != null && menuListBean.getData().getResult().getMenu() != null) {
                    String[] menus = menuListBean.getData().getResult().getMenu().split(",");
                    for (int i = 0; i < menus.length; i++) {
                        String menu = menus[i];
                        // Integer.valueOf throws NumberFormatException if the first menu value is
                        // not a decimal number.
                        if (Integer.valueOf(menu) <= 5)
                            initTabbarData(webList);
                        else
                            initTabbarView();
                        break;
                    }
                } else {
                    initTabbarData(webList);
                }
            }
        } else {
            // No cached menu, so five default web entries are built here. initTabbarData needs
            // exactly five, one for each fragment slot and tab item.
            MenuTypeBean.DataBean.ResultBean resultBeanHome = new MenuTypeBean.DataBean.ResultBean();
            resultBeanHome.setName("首页");
            resultBeanHome.setUrl("https://h5.trade.example/#/tab/home");
            webList.add(resultBeanHome);
            MenuTypeBean.DataBean.ResultBean resultBeanHQ = new MenuTypeBean.DataBean.ResultBean();
            resultBeanHQ.setName("行情");
            resultBeanHQ.setUrl("https://h5.trade.example/#/tab/batchorder");
            webList.add(resultBeanHQ);
            MenuTypeBean.DataBean.ResultBean resultBeanJF = new MenuTypeBean.DataBean.ResultBean();
            resultBeanJF.setName("积分");
            resultBeanJF.setUrl("https://h5.trade.example/#/webShop/");
            webList.add(resultBeanJF);
            MenuTypeBean.DataBean.ResultBean resultBeanKF = new MenuTypeBean.DataBean.ResultBean();
            resultBeanKF.setName("客服");
            resultBeanKF.setUrl("https://h5.trade.example/#/tab/reservationList");
            webList.add(resultBeanKF);
            MenuTypeBean.DataBean.ResultBean resultBeanMine = new MenuTypeBean.DataBean.ResultBean();
            resultBeanMine.setName("我的");
            resultBeanMine.setUrl("https://h5.trade.example/#/tab/personalcenterHom");
            webList.add(resultBeanMine);
            initTabbarData(webList);
        }
    }

    /**
     * Chooses web tabs only when the cached android_menu has exactly five entries and at least one
     * of them is not "action". Five entries all "action" give the built-in tabs, as does a count
     * other than five, for example four entries. A missing cache entry falls back to the built-in
     * tabs.
     */
    private void initMenuTab() {
        MenuDataBean.DataBean menuBean = (MenuDataBean.DataBean) Hawk.get("android_menu");
        if (menuBean != null) {
            int size = 0;
            for (MenuDataBean.DataBean.ResultBean.MenuArrBean arrBean : menuBean.getResult().getMenu_arr()) {
                if ("action".equals(arrBean.getUrl())) {
                    size++;
                }
            }
            //5个原生tab
            if (size == menuBean.getResult().getMenu_arr().size()) {
                initTabbarView();
            } else {
                //不是5个tab
                if (menuBean.getResult().getMenu_arr().size() != 5) {
                    initTabbarView();
                } else {
                    initWebTabbar(menuBean);
                }
            }
        } else {
            initTabbarView();
        }
    }

    /**
     * Needs at least five entries, because indexes 0–4 are read for both fragments and tab labels.
     * An entry whose url is "action" becomes a ServiceFragment; any other becomes a ShopFragment
     * loading that url. loadMultipleRootFragment adds all five and shows slot 0.
     */
    private void initTabbarData(List<MenuTypeBean.DataBean.ResultBean> webList) {
        SupportFragment firstFragment = findFragment(HomeFragment.class);
        if (firstFragment == null) {
            for (int i = 0; i < webList.size(); i++) {
                MenuTypeBean.DataBean.ResultBean bean = webList.get(i);
                if (bean.getUrl().equals("action")) {
                    mFragments[i] = new ServiceFragment();
                } else {
                    mFragments[i] = ShopFragment.newInstance(bean.getUrl());
                }
            }
            loadMultipleRootFragment(R.id.main_fragment_container, 0,
                    mFragments[0],
                    mFragments[1],
                    mFragments[2],
                    mFragments[3],
                    mFragments[4]);
        } else {
            // HomeFragment found, so the fragment manager already holds restored fragments. Slots
            // are filled by class lookup instead of adding new instances.
            mFragments[0] = firstFragment;
            mFragments[1] = findFragment(ShopFragment.class);
            mFragments[2] = findFragment(ShopFragment.class);
            mFragments[3] = findFragment(ServiceFragment.class);
            mFragments[4] = findFragment(ShopFragment.class);
        }
        // Tab 2 uses the round item style. The labels come from webList, while the icons stay
        // fixed per position.
        navigationController = tab.custom()
                .addItem(newItem(R.drawable.main_home_normal, R.drawable.main_home_select, webList.get(0).getName()))
                .addItem(newItem(R.drawable.main_kline_normal, R.drawable.main_kline_select, webList.get(1).getName()))
                .addItem(newRoundItem(R.drawable.main_dinggou_normal, R.drawable.main_dinggou_select, webList.get(2).getName()))
                .addItem(newItem(R.drawable.mall_nor, R.drawable.mall_sel, webList.get(3).getName()))
                .addItem(newItem(R.drawable.main_mine_normal, R.drawable.main_mine_select, webList.get(4).getName()))
                .build();
        navigationController.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {
                // Tab 3 acts as a button, not a page. The selection is set back to the old tab and
                // the customer-service chat opens. For example, tapping tab 3 while on tab 0
                // leaves tab 0 selected and starts the chat.
                if (index == 3) {
                    navigationController.setSelect(old);
                    pushConversation();
                } else {
                    showHideFragment(mFragments[index], mFragments[old]);
                }
            }

            @Override
            public void onRepeat(int index) {

            }
        });
    }

    /**
     * Tells a first build from a restored one by looking up an existing fragment. The lookup is
     * for ShopFragment, or for ServiceFragment when menu entry 0 is the service entry. If none is
     * found, fresh fragments are added. Otherwise slots are rebuilt from the fragment manager,
     * relying on getFragments listing ShopFragments in the order they were added.
     */
    private void initWebTabbar(MenuDataBean.DataBean menuBean) {
        SupportFragment firstFragment = findFragment(ShopFragment.class);
        for (int i = 0; i < menuBean.getResult().getMenu_arr().size(); i++) {
            MenuDataBean.DataBean.ResultBean.MenuArrBean arrBean = menuBean.getResult().getMenu_arr().get(i);
            // The i == 0 test means only the first menu entry can switch the lookup to
            // ServiceFragment.
            if ("action".equals(arrBean.getUrl()) && "客服".equals(arrBean.getName()) && i == 0) {
                firstFragment = findFragment(ServiceFragment.class);
                break;
            }
        }

        if (firstFragment == null) {
            for (int i = 0; i < menuBean.getResult().getMenu_arr().size(); i++) {
                MenuDataBean.DataBean.ResultBean.MenuArrBean arrBean = menuBean.getResult().getMenu_arr().get(i);
                // Only an entry with url "action" and name "客服" becomes a ServiceFragment. Other
                // "action" entries are passed to ShopFragment.newInstance as their url.
                if ("action".equals(arrBean.getUrl()) && "客服".equals(arrBean.getName())) {
                    mFragments[i] = new ServiceFragment();
                } else {
                    mFragments[i] = ShopFragment.newInstance(arrBean.getUrl());
                }
            }
            loadMultipleRootFragment(R.id.main_fragment_container, 0,
                    mFragments[0],
                    mFragments[1],
                    mFragments[2],
                    mFragments[3],
                    mFragments[4]);
        } else {
            List<SupportFragment> shopFragments = new ArrayList<>();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ShopFragment) {
                    shopFragments.add((SupportFragment) fragment);
                }
            }
            // Slot 0 takes shopFragments.get(0) when it is a shop page, so later shop slots start
            // at 1. Example with menu [shop, shop, service, shop, shop]: the slots become shop0,
            // shop1, ServiceFragment, shop2, shop3.
            int shopIndex = firstFragment instanceof ShopFragment ? 1 : 0;
            for (int i = 0; i < menuBean.getResult().getMenu_arr().size(); i++) {
                if (i == 0) {
                    mFragments[0] = firstFragment instanceof ShopFragment ? shopFragments.get(0) : firstFragment;
                } else {
                    MenuDataBean.DataBean.ResultBean.MenuArrBean arrBean = menuBean.getResult().getMenu_arr().get(i);
                    if ("action".equals(arrBean.getUrl()) && "客服".equals(arrBean.getName())) {
                        mFragments[i] = findFragment(ServiceFragment.class);
                    } else {
                        mFragments[i] = shopFragments.get(shopIndex++);
                    }
                }
            }
        }
        navigationController = tab.custom()
                .addItem(menuTabIcon(menuBean.getResult().getMenu_arr().get(0)))
                .addItem(menuTabIcon(menuBean.getResult().getMenu_arr().get(1)))
                .addItem(menuTabIcon(menuBean.getResult().getMenu_arr().get(2)))
                .addItem(menuTabIcon(menuBean.getResult().getMenu_arr().get(3)))
                .addItem(menuTabIcon(menuBean.getResult().getMenu_arr().get(4)))
                .build();
        navigationController.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {
                // Any slot holding a ServiceFragment opens the customer-service chat and keeps the
                // previous tab selected, whatever its position.
                if (mFragments[index] instanceof ServiceFragment) {
                    navigationController.setSelect(old);
                    pushConversation();
                } else {
                    showHideFragment(mFragments[index], mFragments[old]);
                }
            }

            @Override public void onRepeat(int index) {}

        });
    }

    /**
     * The guide dialog shows whenever the HAD_LOAD preference is false; this method only reads
     * that flag. On recreation the fragments are found by class, so restored fragments are reused
     * rather than added a second time.
     */
    private void initTabbarView() {
        boolean isFirst = SPUtils.getBoolean(this, "HAD_LOAD");
        if (!isFirst) {
            new GuideDialog(this).show();
        }

        SupportFragment firstFragment = findFragment(HomeFragment.class);
        if (firstFragment == null) {
            mFragments[0] = HomeFragment.newInstance();
            mFragments[1] = QuoteFragment.newInstance();
            mFragments[2] = OrderFragment.newInstance(0);
            mFragments[3] = InteractFragment.newInstance();
            mFragments[4] = AccountFragment.newInstance();
            loadMultipleRootFragment(R.id.main_fragment_container, 0,
                    mFragments[0],
                    mFragments[1],
                    mFragments[2],
                    mFragments[3],
                    mFragments[4]);
        } else {
            mFragments[0] = firstFragment;
            mFragments[1] = findFragment(QuoteFragment.class);
            mFragments[2] = findFragment(OrderFragment.class);
            mFragments[3] = findFragment(InteractFragment.class);
            mFragments[4] = findFragment(AccountFragment.class);
        }
        navigationController = tab.custom()
                .addItem(newItem(R.drawable.main_home_normal, R.drawable.main_home_select, "首页"))
                .addItem(newItem(R.drawable.main_kline_normal, R.drawable.main_kline_select, "资讯"))
                .addItem(newRoundItem(R.drawable.main_dinggou_normal, R.drawable.main_dinggou_select, "定购"))
                .addItem(newItem(R.drawable.main_interact_nor, R.drawable.main_interact_sel, "互动"))
                .addItem(newItem(R.drawable.main_mine_normal, R.drawable.main_mine_select, "个人中心"))
                .build();
        navigationController.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {
                // Every tab here is a real page, so selection always swaps the visible fragment.
                showHideFragment(mFragments[index], mFragments[old]);
            }

            @Override public void onRepeat(int index) {

            }
        });

    }

    private void initData() {
        // Each request is async, so they finish in any order. The quote token comes first because
        // polling and getList depend on it. Token refresh and the first-open dialog run only for a
        // logged-in user. The IM token is fetched for guests as well, using the device token.
        requestQuoteToken();
        requestParities();
        loginBean = (LoginBean) Hawk.get("USER_LOGIN");
        //不为null则请求key参数
        if (loginBean != null) {
            requestToken();
            showFirstOpenDialog();
        }
        requestIMToken();
        initPermission();
    }

    private void requestQuoteToken() {
        // Posts for a quote-server token. The access_token from the response is cached under
        // QUOTE_ACCESS_TOKEN, which requestQuoteData and getList both read.
        PostFormBuilder postFormBuilder = (PostFormBuilder) OkHttpUtils.post().url("https://api.trade.example/price-server/oauth/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=password&username=YOUR_USERNAME&password=YOUR_PASSWORD");
                postFormBuilder.params(null).build().execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String jsonStr = response.body().string();
                        String string = new JSONObject(jsonStr).getString("access_token");
                        Hawk.put("QUOTE_ACCESS_TOKEN",string);
                        requestTradingTime();

                        getList();
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Without this check the retry would keep rescheduling itself after the
                        // activity finishes. Otherwise the request is retried every interval (5 s)
                        // until a token arrives.
                        if (isFinishing()) return;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestQuoteToken();
                            }
                        }, interval);
                    }

                    @Override
                    public void onResponse(Object response, int id) {

                    }
                });
    }

    // 请求报价时间判断
    public void requestTradingTime() {
        // Uses plain OkHttp, whose callbacks run on a background thread, so results reach the main
        // thread through mHandler. Polling starts only after tradeTimeBean is set, because each
        // quote bean is built with it. A failure sends FAILURE and polling is not started from
        // here.
        OkHttpClient mOkHttpClient = new OkHttpClient();

        Request request = new Request.Builder()
                .url("https://api.trade.example/api/tradeTime/checkTradingTime")
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                tradeTimeBean = new Gson().fromJson(str, TradeTimeBean.class);
                // Posting to mHandler runs mRunnable on the main looper. Each post starts its own
                // self-rescheduling chain.
                mHandler.post(mRunnable);
            }
        });
    }

    // 开一个无限计时的runnable
    private int testCount = 0;
    /**
     * Built during field initialisation without an explicit Looper, so it uses the looper of the
     * thread that constructs the activity. Runnables posted to it run there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override public boolean handleMessage(Message message) {
            if (message.what == SUCCESS && dataBean != null) {
                EventBus.getDefault().post(new QuoteEvent(dataBean));
            }
            if (message.what == FAILURE) {
                testCount++;
                if (testCount == 15) {
                    testCount = 0;
                    ToastUtils.showLong("行情 服务器或网络错误");
                }
            }
            // Returning false lets Handler.handleMessage run as well after this callback.
            return false;
        }
    });

    /**
     * Each tick submits one quote fetch to the thread pool and reschedules itself after interval,
     * so a fetch slower than 5 s overlaps the next one. When isStop is set, that tick skips the
     * fetch. Example: a fetch at t=0 fails, then t=5 s only clears the flag, and fetching resumes
     * at t=10 s.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isStop) {
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        requestQuoteData();
                    }
                });
                mHandler.postDelayed(this, interval);
            } else {
                // removeCallbacks drops every pending copy of mRunnable, so parallel chains
                // started by repeated posts collapse into the one rescheduled here.
                mHandler.removeCallbacks(mRunnable);
                isStop = false;
                mHandler.postDelayed(mRunnable, 1000 * 5);
            }
        }
    };

    /**
     * Runs on a pool thread. The quote endpoint returns bare JSON, which is wrapped as {"data":
     * ...} for the QuoteDataBean constructor; a body of [...] becomes {"data":[...]}. The result
     * is published three ways: the dataBean field, a QuoteEvent, and the Hawk key QUOTE_DATA that
     * showDialog reads.
     */
    private void requestQuoteData() {
        String accessToken = Hawk.get("QUOTE_ACCESS_TOKEN","");
        OkHttpUtils.get().url("https://api.trade.example/price-server/price/tradeShop/sdk/quote"
                + "?access_token=" + accessToken)
                .addHeader("type", "quote")
                .build()
                .execute(new BaseCallBack<QuoteDataBean>() {

                    @Override
                    public QuoteDataBean parseNetworkResponse(Response response, int id) throws Exception {
                        String json = response.body().string();
                        String body = "{\"data\":" + json + "}";

                        dataBean = new QuoteDataBean(new JSONObject(body), tradeTimeBean, MainActivity.this);

                        // Posted from the worker thread. Subscribers using ThreadMode.MAIN still
                        // receive it on the main thread through EventBus.
                        EventBus.getDefault().post(new QuoteEvent(dataBean));

                        Hawk.put("QUOTE_DATA", dataBean);
                        return dataBean;
                    }

                    @Override
                    public void onResponse(QuoteDataBean response, int id) {
                        // A null result, or any error, sets isStop, so the next mRunnable tick
                        // skips its fetch and waits one more interval.
                        isStop = (response == null);
                    }

                    @Override public void onError(Call call, Exception e, int id) {
                        isStop = true;
                    }
                });
    }

    // 请求access_token
    private void requestAccessToken() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url("https://api.trade.example/price-server/oauth/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=password&username=YOUR_USERNAME&password=YOUR_PASSWORD")
                .post(formBody)
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                try {
                    String access_token = new JSONObject(str).getString("access_token");
                    Hawk.put("access_token", access_token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 请求 Access Token
     */
    public void requestToken() {
        // ConcurrentHashMap throws NullPointerException on a null value, so the null check above
        // must run before any put.
        Map<String, String> param = new ConcurrentHashMap<>(8);

        //判断loginBean字段是否有为null的值
        if (loginBean.phoneType == null || loginBean.deviceTokens == null ||
                loginBean.appId == null || loginBean.username == null ||
                loginBean.password == null || loginBean.clientId == null ||
                loginBean.clientSecret == null || loginBean.grantType == null) {
            return;
        }

        param.put("phoneType", loginBean.phoneType);
        param.put("deviceTokens", loginBean.deviceTokens);
        param.put("appId", loginBean.appId);
        param.put("username", loginBean.username);
        param.put("password", loginBean.password);
        param.put("client_id", loginBean.clientId);
        param.put("client_secret", loginBean.clientSecret);
        param.put("grant_type", loginBean.grantType);

        ((PostFormBuilder) OkHttpUtils.post().url("https://api.trade.example/api/oauth/token")).params(param).build().execute(new Callback<LoginTokenBean>() {
            @Override
            public LoginTokenBean parseNetworkResponse(Response response, int i) throws Exception {
                String res = response.body().string();
                return new Gson().fromJson(res, LoginTokenBean.class);
            }

            @Override public void onError(Call call, Exception e, int i) {
                if (tokenResultListener != null) {
                    tokenResultListener.onTokenResult(false);
                    tokenResultListener = null;
                }
            }

            @Override
            public void onResponse(LoginTokenBean loginTokenBean, int i) {
                // A response missing any of the three token fields goes straight to onLoginAction,
                // whatever its error value.
                if (loginTokenBean.access_token != null && loginTokenBean.refresh_token != null && loginTokenBean.expires_in != null) {
                    if (loginTokenBean.error == null) {
                        loginBean.createDate = new Date();
                        loginBean.accessToken = loginTokenBean.access_token;
                        loginBean.refreshToken = loginTokenBean.refresh_token;
                        loginBean.expiresIn = loginTokenBean.expires_in;
                        Hawk.put("USER_LOGIN", loginBean);
                        requestDsToken();
                        if (tokenResultListener != null) {
                            tokenResultListener.onTokenResult(true);
                            tokenResultListener = null;
                        }
                    } else {
                        loginBean.error = loginTokenBean.error;
                        loginBean.errorDescription = loginTokenBean.error_description;
                        // Only "unauthorized" and "invalid_grant" call onLoginAction. Any other
                        // error is stored on the in-memory loginBean only, is not saved, and does
                        // not notify tokenResultListener.
                        switch (loginTokenBean.error) {
                            case "unauthorized":
                            case "invalid_grant":
                                onLoginAction();
                                break;
                        }
                    }
                } else {
                    onLoginAction();
                }
            }
        });

    }

    /**
     * 获取汇率
     */
    private void requestParities() {
        // On state 200 the rates are cached under EXCHANGE_RATE, which requestRateRule uses to map
        // a currency abbreviation to its id. A non-200 state shows a toast only when desc is
        // "Server_Exception". Network errors toast only while the app is in the foreground.
        String url = "https://api.trade.example/api/exchangeRate/getList2";
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new ParitiesCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (AppUtils.isAppForeground())
                            ToastUtils.showShort("汇率获取失败");
                    }

                    @Override
                    public void onResponse(ParitiesBean response, int id) {
                        if (response.state == 200) {
                            Hawk.put("EXCHANGE_RATE",response);
                        } else if (response.desc.equals("Server_Exception")) {
                            ToastUtils.showShort("系统错误");
                        }
                    }
                });
    }

    /**
     * 获取 ds token
     */
    private void requestDsToken() {
        // Called only after requestToken has saved fresh tokens, so the three values here are
        // non-null and the ConcurrentHashMap puts cannot throw. The empty onResponse does nothing
        // with the returned DsDataBean.
        Map<String, String> param = new ConcurrentHashMap<>();
        param.put("tel", loginBean.username);
        param.put("access_token", loginBean.accessToken);
        param.put("refresh_token", loginBean.refreshToken);

        ((PostFormBuilder) OkHttpUtils.post().url("https://app.trade.example/api/appapi/ap_common/get_ds_token")).params(param).build().execute(new UpAccessTokenCallBack() {
            @Override public void onError(Call call, Exception e, int i) {
                if (AppUtils.isAppForeground()) {
                    ToastUtils.showShort(e.getMessage());
                }
            }

            @Override public void onResponse(DsDataBean dsDataBean, int i) {

            }

        });
    }

    /**
     * 获取自有服务器后台生成的融云token
     * <p>
     * user_id 用户id
     */
    private void requestIMToken() {
        // The user id defaults to the cached device_token and is replaced by the logged-in user's
        // id when that is non-empty. With neither, no request is sent. Success with error_flag 0
        // and a non-null token goes on to initRongIM. It runs at start, on login and on each
        // return to the foreground.
        Map<String, String> params = new ConcurrentHashMap<>(1);

        UserInfoBean userInfoBean = (UserInfoBean) Hawk.get("USER_INFO_KEY");

        String user_id = (String) Hawk.get("device_token");

        if (userInfoBean != null && userInfoBean.getUserId() != null && !userInfoBean.getUserId().isEmpty()) {
            user_id = userInfoBean.getUserId();
        }

        if (user_id != null) {
            params.put("user_id", user_id);
            ((PostFormBuilder) OkHttpUtils.post().url("https://app.trade.example/api/appapi/ap_common/get_im_token")).params(params).build().execute(new Callback<IMTokenBean>() {
                @Override
                public IMTokenBean parseNetworkResponse(Response response, int i) throws Exception {
                    String res = response.body().string();
                    return new Gson().fromJson(res, IMTokenBean.class);
                }

                @Override public void onError(Call call, Exception e, int i) {
                    ToastUtils.showLong(e.getMessage());
                }

                @Override
                public void onResponse(IMTokenBean imTokenBean, int i) {
                    if (imTokenBean.getError_flag() == 0) {
                        if (imTokenBean.getData().getResult() != null && imTokenBean.getData().getResult().getToken() != null) {
                            initRongIM(imTokenBean.getData().getResult().getToken());
                        }
                    } else {
                        ToastUtils.showLong(imTokenBean.getResult_msg());
                    }
                }
            });
        }


    }

    /**
     * 初始化融云IM
     *
     * @param token 融云token
     */
    private void initRongIM(String token) {
        // An empty token skips both the connect and the observer setup. RongIM.connect is async,
        // so initRongIMData runs right after the call, not after onSuccess.
        if (!token.isEmpty()) {
            //建立连接
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override public void onTokenIncorrect() {
                    LogUtils.i("RongIM", "token wuxiao");
                }

                @Override
                public void onSuccess(String s) {
                    LogUtils.i("RongIM", "onSuccess1 ---> " + s);
                    try {
                        UserInfoBean userInfoBean = (UserInfoBean) Hawk.get("USER_INFO_KEY");
                        if (userInfoBean != null) {

                            Uri uri = null;
                            // A null or empty user image falls back to the fixed logo address, so
                            // UserInfo always gets a non-null Uri.
                            if (userInfoBean.getUserImage() == null || (userInfoBean.getUserImage() != null && userInfoBean.getUserImage().isEmpty())) {
                                uri = Uri.parse("http://app.trade.example/assets/web/img/logo.png");
                            } else {
                                uri = Uri.parse(userInfoBean.getUserImage());
                            }
                            UserInfo userInfo = new UserInfo(userInfoBean.getUserId(), userInfoBean.getUserName(), uri);
                            RongIM.getInstance().setCurrentUserInfo(userInfo);
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                            RongIM.getInstance().setMessageAttachedUserInfo(true);

                            //隐藏小红点
                            RongIM.getInstance().enableNewComingMessageIcon(false);
                            RongIM.getInstance().enableUnreadMessageIcon(false);
                        }
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                        e.printStackTrace();
                    }
                }

                @Override public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.i("RongIM", "onError1 ---> " + errorCode.getMessage());
                }
            });


            initRongIMData();
        }

    }

    /**
     * Called on every IM token fetch, so the observer is removed before it is added, which keeps
     * one registration. A launch bundle from a push opens the group conversation or the
     * customer-service chat, unless ChatRoomActivity is already in the stack. The extra is then
     * removed so later calls do not open it again.
     */
    protected void initRongIMData() {
        //判断消息是否是push消息
        Intent intent = getIntent();

        Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.CUSTOMER_SERVICE, Conversation.ConversationType.PRIVATE};
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
        RongIM.getInstance().addUnReadMessageCountChangedObserver(this, conversationTypes);

        Bundle b = intent.getBundleExtra("launchBundle");

        if (b != null) {
            PushNotificationMessage pushNotificationMessage = b.getParcelable("Message");
            assert pushNotificationMessage != null;
            if (!ActivityUtils.isActivityExistsInStack(ChatRoomActivity.class)) {
                if (pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.GROUP) {
                    RongIM.getInstance().startConversation(this, Conversation.ConversationType.GROUP, pushNotificationMessage.getTargetId(),
                            pushNotificationMessage.getTargetUserName());
                } else {
                    pushConversation();
                }
            }
            getIntent().removeExtra("launchBundle");
        }

    }

    /**
     * Sets the current RongIM user the same way onSuccess does, then opens the customer-service
     * chat. The nickname, entry url and user id come from the cached user, or the nickname is just
     * "用户" for a guest. Any exception is reported to the crash reporter and swallowed, so a chat
     * failure never closes the activity.
     */
    public void pushConversation() {
        try {
            UserInfoBean userInfoBean = (UserInfoBean) Hawk.get("USER_INFO_KEY");
            CSCustomServiceInfo.Builder csBuilder = new CSCustomServiceInfo.Builder();

            CSCustomServiceInfo csInfo = null;

            if (userInfoBean != null) {

                Uri splashUri = Uri.parse("android.resource://" +
                        getResources().getResourcePackageName(R.mipmap.avatar) + "/"
                        + getResources().getResourceTypeName(R.mipmap.avatar) + "/"
                        + getResources().getResourceEntryName(R.mipmap.avatar));

                Uri uri = null;
                if (userInfoBean.getUserImage() == null || (userInfoBean.getUserImage() != null && userInfoBean.getUserImage().isEmpty())) {
                    uri = Uri.parse("http://app.trade.example/assets/web/img/logo.png");
                } else {
                    uri = Uri.parse(userInfoBean.getUserImage());
                }
                UserInfo userInfo = new UserInfo(userInfoBean.getUserId(), userInfoBean.getUserName(), uri);
                RongIM.getInstance().setCurrentUserInfo(userInfo);
                RongIM.getInstance().refreshUserInfoCache(userInfo);
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                csInfo = csBuilder.nickName(userInfoBean.getUserName()).enterUrl(uri.toString()).userId(userInfoBean.getUserId()).build();
            } else {
                csInfo = csBuilder.nickName("用户").build();
            }

            RongIM.getInstance().startCustomerServiceChat(this,
                    "YOUR_KEFU_ID", //融云客服id
                    "在线客服", //主页面title
                    csInfo);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }

    /**
     * The first call for a logged-in user saves is_second_openapp before showing FirstOpenDialog,
     * so that dialog appears once even if it is dismissed without action. Every later call goes to
     * insuranceDialog.
     */
    private void showFirstOpenDialog() {
        boolean is_second_open = SPUtils.getBoolean(this, "is_second_openapp");
        if (is_second_open) {
            insuranceDialog();
        } else {
            SPUtils.put(this, "is_second_openapp", true);
            final FirstOpenDialog firstOpenDialog = new FirstOpenDialog(this);
            firstOpenDialog.show();
            firstOpenDialog.setOnClickJoinListener(new FirstOpenDialog.OnClickJoinListener() {
                @Override
                public void onclickJoin() {
                    Intent intent_inshourenwu = new Intent(MainActivity.this, WebLoadImgActivity.class);
                    intent_inshourenwu.putExtra("webloadimgactivity_type", 6);
                    startActivity(intent_inshourenwu);
                    firstOpenDialog.dismiss();
                }
            });
        }


    }

    //弹出保险活动对话框
    private void insuranceDialog() {
        Calendar nowDate = Calendar.getInstance();
        int lastDate = Hawk.get("RECORD_DATE", 0);

        if (lastDate != nowDate.get(Calendar.DAY_OF_YEAR)
                && nowDate.get(Calendar.HOUR_OF_DAY) >= 6) {
            Hawk.put("RECORD_DATE", nowDate.get(Calendar.DAY_OF_YEAR));
            Shared2Dialog dialog = new Shared2Dialog(this, 4, new Shared2Dialog.OnShareClickListener() {
                @Override public void onShareClick() {
                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                    intent.putExtra("TITLE", "亏损保险");
                    intent.putExtra("FROM", 20);
                    // Request code 1003 comes back through onActivityResult, which forwards every
                    // result to UMShareAPI.
                    startActivityForResult(intent, 1003);
                }

                @Override public void onCancelClick() {

                }
            });
            dialog.show();
        }
    }

    private void setImmerseHead() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older releases keep an opaque status bar.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Chooses the icon by the menu entry's name. Only "订购" gets the round item. Names not listed
     * fall back to the same icons as "个人中心".
     */
    private BaseTabItem menuTabIcon(MenuDataBean.DataBean.ResultBean.MenuArrBean arrBean) {
        if ("积分商城".equals(arrBean.getName())) {
            return newItem(R.drawable.mall_nor, R.drawable.mall_sel, arrBean.getName());
        } else if ("购物车".equals(arrBean.getName())) {
            return newItem(R.drawable.main_kline_normal
                    , R.drawable.main_kline_select, arrBean.getName());
        } else if ("订购".equals(arrBean.getName())) {
            return newRoundItem(R.drawable.main_dinggou_normal
                    , R.drawable.main_dinggou_select, arrBean.getName());
        } else if ("客服".equals(arrBean.getName())) {
            return newItem(R.drawable.main_interact_nor
                    , R.drawable.main_interact_sel, arrBean.getName());
        } else if ("个人中心".equals(arrBean.getName())) {
            return newItem(R.drawable.main_mine_normal
                    , R.drawable.main_mine_select, arrBean.getName());
        } else {
            //默认
            return newItem(R.drawable.main_mine_normal
                    , R.drawable.main_mine_select, arrBean.getName());
        }

    }

    private BaseTabItem newItem(int drawable, int checkedDrawable, String text) {
        SpecialTab mainTab = new SpecialTab(this);
        mainTab.initialize(drawable, checkedDrawable, text);
        // ARGB colours: 0xFFBABFC9 is opaque grey for unselected text and 0xFF000000 is black for
        // the selected tab.
        mainTab.setTextDefaultColor(0xFFBABFC9);
        mainTab.setTextCheckedColor(0xFF000000);
        return mainTab;
    }

    private BaseTabItem newRoundItem(int drawable, int checkedDrawable, String text) {
        SpecialTabRound mainTab = new SpecialTabRound(this);
        mainTab.initialize(drawable, checkedDrawable, text);
        mainTab.setTextDefaultColor(0xFFBABFC9);
        mainTab.setTextCheckedColor(0xFF000000);
        return mainTab;
    }

    /**
     * --------------------------------------------------------分享 Start-------------------------------------------------------
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results have to be handed to UMShareAPI here, or the share SDK never learns the
        // outcome of its activities.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    /**
     * --------------------------------------------------------分享 end-------------------------------------------------------
     */


    @Override
    public void onBackPressedSupport() {
        // With more than one fragment back-stack entry, back pops a fragment. Otherwise two
        // presses within 2000 ms disconnect RongIM and finish the activity. Presses at 0 s and 1.5
        // s exit; presses at 0 s and 2.5 s show the toast again and restart the window.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            if (System.currentTimeMillis() - lastBackPress < 2000) {
                RongIM.getInstance().disconnect();
                finish();
            } else {
                lastBackPress = System.currentTimeMillis();
                ToastUtils.showShort("再按一次退出");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and session statistics started here are closed in onPause.
        MobclickAgent.onPageStart("MainActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onCountChanged(int count) {
        // count is the total over the registered types. The customer-service unread count is
        // fetched separately and posted as MessageEvent.
        RongIM.getInstance().getUnreadCount(Conversation.ConversationType.CUSTOMER_SERVICE,
                "YOUR_KEFU_ID",
                new RongIMClient.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        EventBus.getDefault().post(new MessageEvent(integer));
                    }

                    @Override public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

        // A notification is sent only when the app process is alive and in the background. It uses
        // the total count, not the customer-service count.
        boolean backstage = SystemUtils.isAppAlive(this, "com.raltenex.dsth");

        if (backstage) {
            boolean isBackground = SystemUtils.isApplicationBroughtToBackground(this);

            if (isBackground) {
                sendNotification(count);
            }
        }


    }

    private void sendNotification(int badgeCount) {
        try {
            String title = SPUtils.getString(this, "PUSH_MSG_TITLE");
            String subTitle = SPUtils.getString(this, "PUSH_MSG_SUBTITLE");
            // Both the title and the subtitle saved for the last push must be non-empty, or no
            // notification is sent.
            if (title != null && !title.isEmpty() && subTitle != null && !subTitle.isEmpty()) {
                Intent intent = new Intent(this, BadgeIntentService.class);
                Bundle bundle = new Bundle();

                bundle.putInt("badgeCount", badgeCount);
                bundle.putString("title", title);

                // A badge of 0 or 1 gives "title:subtitle". A badge of 3 gives "[3条]
                // title:subtitle".
                if (badgeCount <= 1) {
                    bundle.putString("subtitle", title + ":" + subTitle);
                } else {
                    bundle.putString("subtitle", "[" + badgeCount + "条] " + title + ":" + subTitle);
                }

                intent.putExtras(bundle);
                startService(intent);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppForegroundEvent event) {
        // Going to the background pauses polling and disconnects IM. Returning to the foreground
        // refreshes the login token, restarts polling and fetches a fresh IM token, which
        // reconnects.
        if (event.isBackground()) {
            //app后台
            stopRequest();
            RongIM.getInstance().disconnect();
        } else {
            //app前台
            resumeRequest();
            requestIMToken();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushMessageEvent event) {
        if (event.getMessage() != null) {
            // Registers only the CUSTOMER_SERVICE type each time a push arrives. The routing that
            // follows matches the launch-bundle path in initRongIMData.
            RongIM.getInstance().addUnReadMessageCountChangedObserver(this, Conversation.ConversationType.CUSTOMER_SERVICE);
            //在app中收到推送消息
            if (!ActivityUtils.isActivityExistsInStack(ChatRoomActivity.class)) {
                if (event.getMessage().getConversationType() == RongPushClient.ConversationType.GROUP) {
                    RongIM.getInstance().startConversation(MainActivity.this, Conversation.ConversationType.GROUP, event.getMessage().getTargetId(),
                            event.getMessage().getTargetUserName());
                } else {
                    pushConversation();
                }
            }
        }

    }

    /**
     * tabbar切换监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationEvent event) {
        // navigationController is null until one of the tab builders has run.
        if (navigationController != null) {
            navigationController.setSelect(event.getTabSelectIndex());
        }

    }

    // 其他页面遇到 401 时请求刷新登录令牌，刷新成功后回调它们重试
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TokenDelegate tokenDelegate) {
        // The listener is stored even when no refresh runs, because refresh is false or no one is
        // logged in. It then waits for the next requestToken. loginBean is reloaded because other
        // screens may have saved a newer one.
        tokenResultListener = tokenDelegate.getListener();
        loginBean = (LoginBean) Hawk.get("USER_LOGIN");
        if (tokenDelegate.isRefresh() && loginBean != null) {
            requestToken();
        }
    }

    // 登录登出 重新请求key
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginOrOutEvent event) {
        // Only login triggers work here: the first-open dialog and a new IM token for the new user
        // id. Logout does nothing in this activity.
        if (event.isLogin()) {
            showFirstOpenDialog();
            requestIMToken();
        }

    }

    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        // -1 is treated as no network: polling stops and a toast shows. Any other value resumes
        // polling and refreshes the token.
        if (netMobile == -1) {
            stopRequest();
            ToastUtils.showLong("网络已断开连接, 请检查网络连接!");
        } else {
            resumeRequest();
        }
    }

    private void stopRequest() {
        // Pending ticks are removed first. A fetch already running can still finish, but nothing
        // is rescheduled until resumeRequest posts mRunnable again.
        mHandler.removeCallbacks(mRunnable);
        isStop = true;
    }

    private void resumeRequest() {
        loginBean = (LoginBean) Hawk.get("USER_LOGIN");
        if (loginBean != null) {
            requestToken();
        }
        // Cleared before the post, so the first tick fetches at once instead of spending one
        // interval clearing the flag.
        isStop = false;
        mHandler.post(mRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This sets the static isStop, so the first tick of a later MainActivity only clears the
        // flag and waits one interval. removeCallbacksAndMessages(null) also drops pending token
        // retries and FAILURE messages.
        stopRequest();
        mHandler.removeCallbacksAndMessages(null);
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 动态权限申请
     */
    private void initPermission() {
        // Asks for READ_PHONE_STATE with request code 100. A permanent denial opens the
        // permission-settings dialog. Any other denial explains the need and offers
        // requestPermissionsAgain with the same code.
        XPermissionUtils.requestPermissions(this, 100, new String[]{Manifest.permission.READ_PHONE_STATE}, new XPermissionUtils.OnPermissionListener() {

            @Override
            public void onPermissionGranted() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            }

            @Override
            public void onPermissionDenied(final String[] deniedPermissions, boolean alwaysDenied) {
                ToastUtils.showLong("获取手机状态权限失败");
                if (alwaysDenied) {
                    DialogUtil.showPermissionManagerDialog(MainActivity.this, "获取手机状态");
                } else {//开启对话框警告用户没有该权限 会影响功能
                    new AlertDialog.Builder(MainActivity.this).setTitle("温馨提示").setMessage("我们需要获取手机状态才能正常使用客服功能")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("验证权限", new DialogInterface.OnClickListener() {
                                // Runtime permission requests exist only from API 23, which is why
                                // this click handler is marked M.
                                @RequiresApi(api = Build.VERSION_CODES.M)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    XPermissionUtils.requestPermissionsAgain(MainActivity.this, deniedPermissions, 100);
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Same literal as the group target opened by the IntentChatEvent handler.
     */
    public static String targetId = "888";

    /**
     * Runs once each time a quote token arrives. It posts the token as a form field, wraps the
     * reply as {"data": ...}, broadcasts it as PostTradeEvent and stores it in goodsJson before
     * SocketService is started.
     */
    private void getList() {

        String access_token =Hawk.get("QUOTE_ACCESS_TOKEN","");
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        ((PostFormBuilder) OkHttpUtils.post()
                .url("https://api.trade.example/price-server/price/tradeShop/sdk/quote"))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        DialogUtil.showToast(MainActivity.this, "网络错误,请检查你的网络");
                        Logger.e(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.json(response);
                        PostTradeEvent postTradeEvent = new PostTradeEvent("{\"data\":"+response+"}");
                        EventBus.getDefault().post(postTradeEvent);

                        goodsJson = "{\"data\":"+response+"}";

                        Intent intent = new Intent(MainActivity.this, SocketService.class);
                        startService(intent);
                    }
                });
    }

    /**
     * Up to three products for the buy dialog. requestProducts refills it in place, and
     * BusinessDialog receives this same list.
     */
    List<ProductsBaseBean.ProductsBean> productsBeanList = new ArrayList<>();

    @Subscribe
    public void onEvent(NeedPostTimeEvent event) {
        Map<String, String> params = new HashMap<>();
        ((PostFormBuilder) OkHttpUtils.post()
                .url("https://api.trade.example/api/tradeTime/checkTradingTime"))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        DialogUtil.showToast(MainActivity.this, "网络错误,请检查你的网络");
                        Logger.e(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.json(response);
                        Gson gson = new Gson();
                        TradeGetTimeBean tradeGetTimeBean = gson.fromJson(response, TradeGetTimeBean.class);
                        switch (event.getName()) {
                            case "JPY":
                                if (tradeGetTimeBean.getData().isJPY()) {
                                    if (event.getType().equals("up")) {
                                        requestRateRule(event.getName(), true);
                                    } else {
                                        requestRateRule(event.getName(), false);
                                    }
                                } else {
                                    DialogUtil.showToast(MainActivity.this, "已休市,暂时无法购买");
                                }
                                break;
                            case "EUR":
                                if (tradeGetTimeBean.getData().isEUR()) {
                                    if (event.getType().equals("up")) {
                                        requestRateRule(event.getName(), true);
                                    } else {
                                        requestRateRule(event.getName(), false);
                                    }
                                } else {
                                    DialogUtil.showToast(MainActivity.this, "已休市,暂时无法购买");
                                }
                                break;
                            case "GBP":
                                if (tradeGetTimeBean.getData().isGBP()) {
                                    if (event.getType().equals("up")) {
                                        requestRateRule(event.getName(), true);
                                    } else {
                                        requestRateRule(event.getName(), false);
                                    }
                                } else {
                                    DialogUtil.showToast(MainActivity.this, "已休市,暂时无法购买");
                                }
                                break;
                            case "AUD":
                                if (tradeGetTimeBean.getData().isAUD()) {
                                    if (event.getType().equals("up")) {
                                        requestRateRule(event.getName(), true);
                                    } else {
                                        requestRateRule(event.getName(), false);
                                    }
                                } else {
                                    DialogUtil.showToast(MainActivity.this, "已休市,暂时无法购买");
                                }
                                break;
                            case "NZD":
                                if (tradeGetTimeBean.getData().isNZD()) {
                                    if (event.getType().equals("up")) {
                                        requestRateRule(event.getName(), true);
                                    } else {
                                        requestRateRule(event.getName(), false);
                                    }
                                } else {
                                    DialogUtil.showToast(MainActivity.this, "已休市,暂时无法购买");
                                }
                                break;
                        }
                    }
                });

    }

    /**
     * Needs the QUOTE_DATA snapshot saved by polling and returns if none is cached. It picks the
     * first non-CAD quote whose product contract equals type; with no match, bean stays null and
     * is still passed to BusinessDialog along with ruleBean and productsBeanList.
     */
    private void showDialog(String type, boolean isDrop) {
        BusinessDialog dialog = null;
        QuoteBean bean = null;

        QuoteDataBean quoteDataBean = (QuoteDataBean) Hawk.get("QUOTE_DATA");
        if (quoteDataBean == null) {
            return;
        }
        for (int i = 0; i < quoteDataBean.getBeanListWithoutCAD().size(); i++) {
            if (quoteDataBean.getBeanListWithoutCAD().get(i).getProductContract().equals(type)) {
                bean = quoteDataBean.getBeanListWithoutCAD().get(i);
                break;
            }
        }

        dialog = new BusinessDialog(bean, false, isDrop, 1, ruleBean, productsBeanList);

        if (getSupportFragmentManager() != null) {
            try {
                dialog.show(getSupportFragmentManager());
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Set by requestRateRule before requestProducts runs, and read by showDialog at the end of the
     * chain.
     */
    private RateRuleBean ruleBean;

    /**
     * Needs a logged-in user for the access token. On state 200 it stores the rules and looks up
     * the currency id in the cached EXCHANGE_RATE. The chain stops silently if rates are not
     * cached or no abbreviation matches; other states toast desc.
     */
    private void requestRateRule(String type, final boolean isDrop) {
        LoginBean loginBean = (LoginBean) Hawk.get("USER_LOGIN");
        if (loginBean == null)
            return;
        String url = "https://api.trade.example/api/exchangeRateLimitRule/getList" + "?access_token=" + loginBean.accessToken;
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new Callback<RateRuleBean>() {

                    @Override
                    public RateRuleBean parseNetworkResponse(Response response, int i) throws Exception {
                        String json = response.body().string();
                        return new Gson().fromJson(json, RateRuleBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtils.showLong(e.getMessage());

                    }

                    @Override
                    public void onResponse(RateRuleBean rateRuleBean, int i) {
                        if (rateRuleBean.state == 200) {
                            ruleBean = rateRuleBean;
                            ParitiesBean bean = (ParitiesBean) Hawk.get("EXCHANGE_RATE");
                            if (bean != null) {
                                for (ParitiesBean.DataBean dataBean : bean.data) {
                                    if (dataBean.abbreviate.equals(type)) {
                                        requestProducts(dataBean.id, type, isDrop);
                                        break;
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showLong(rateRuleBean.desc);
                        }
                    }
                });

    }

    /**
     * The loading dialog is dismissed on both paths. Up to three presell products are requested
     * for the currency. A state of 200 reorders them and opens the dialog; 500 shows a toast; any
     * other state ends quietly.
     */
    private void requestProducts(String paritiesId, final String Type, final boolean isDrop) {
        LoadDialog.show(this);
        String url = "https://api.trade.example/api/products?pageno=1&pagesize=3&exchangeRateId=" + paritiesId + "&sellMode=presell";

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new ProductsCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.showToast(MainActivity.this, "商品获取错误");
                        LoadDialog.dismiss(MainActivity.this);
                    }

                    @Override
                    public void onResponse(ProductsBaseBean response, int id) {
                        LoadDialog.dismiss(MainActivity.this);
                        if (response.state == 200) {
                            productsBeanList.clear();
                            productsBeanList.addAll(response.data.products);

                            for (ProductsBaseBean.ProductsBean bean : response.data.products) {
                                // Products are placed by the deposit of their first sku: 20 to
                                // slot 0, 300 to slot 1, 1000 to slot 2 (only when those slots
                                // exist). Example: server order [A(1000), B(20), C(300)] becomes
                                // [A,B,A], then [B,B,A], then [B,C,A].
                                switch (bean.skus.get(0).securityDeposit) {
                                    case 20:
                                        productsBeanList.set(0, bean);
                                        break;
                                    case 300:
                                        if (productsBeanList.size() > 1)
                                            productsBeanList.set(1, bean);
                                        break;
                                    case 1000:
                                        if (productsBeanList.size() > 2)
                                            productsBeanList.set(2, bean);
                                        break;
                                }
                            }

                            showDialog(Type, isDrop);
                        } else if (response.state == 500) {
                            CommonUtils.showToast(MainActivity.this, "服务器发生异常");
                        }
                    }
                });
    }

    @Subscribe
    public void onEvent(IntentChatEvent event) {
        // Opens the group chat with target "888", the same value as targetId.
        RongIM.getInstance().startGroupChat(this, "888", "聊天室");
    }
}
