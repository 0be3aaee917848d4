package com.raltenex.dsth.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.DsDataBean;
import com.raltenex.dsth.bean.IMTokenBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.LoginTokenBean;
import com.raltenex.dsth.bean.MenuTypeBean;
import com.raltenex.dsth.bean.ParitiesBean;
import com.raltenex.dsth.bean.UserBean;
import com.raltenex.dsth.bean.callback.ParitiesCallback;
import com.raltenex.dsth.bean.callback.UpAccessTokenCallBack;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.bean.quote.TradeTimeBean;
import com.raltenex.dsth.bean.request.IMTokenRequest;
import com.raltenex.dsth.bean.request.LoginRequest;
import com.raltenex.dsth.common.TokenInterceptor;
import com.raltenex.dsth.event.AppForegroundEvent;
import com.raltenex.dsth.event.LoginOrOutEvent;
import com.raltenex.dsth.event.NotificationEvent;
import com.raltenex.dsth.event.QuoteEvent;
import com.raltenex.dsth.event.TokenDelegate;
import com.raltenex.dsth.net.BaseRequest;
import com.raltenex.dsth.net.BaseResponse;
import com.raltenex.dsth.service.BadgeIntentService;
import com.raltenex.dsth.ui.fragment.AccountFragment;
import com.raltenex.dsth.ui.fragment.HomeFragment;
import com.raltenex.dsth.ui.fragment.MallShopFragment;
import com.raltenex.dsth.ui.fragment.OrderFragment;
import com.raltenex.dsth.ui.fragment.QuoteFragment;
import com.raltenex.dsth.ui.fragment.ShopFragment;
import com.raltenex.dsth.util.ACache;
import com.raltenex.dsth.util.CommonUtils;
import com.raltenex.dsth.util.SPUtils;
import com.raltenex.dsth.util.SystemUtils;
import com.raltenex.dsth.views.DragPointView;
import com.raltenex.dsth.views.dialog.GuideDialog;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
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

public class BottomNavigationActivity extends BaseActivity implements DragPointView.OnDragListencer, IUnReadMessageObserver {
    private static final String SHOP_FRAGMENT = "SHOP_FRAGMENT";
    private static final String TRADE_FRAGMENT = "TRADE_FRAGMENT";
    private static final String SERVICE_FRAGMENT = "SERVICE_FRAGMENT";
    private static final String ACCOUNT_FRAGMENT = "ACCOUNT_FRAGMENT";
    private static final String TAB_HOME = "TAB_HOME";
    private static final String TAB_KLINE = "TAB_KLINE";
    private static final String TAB_DINGGOU = "TAB_DINGGOU";
    private static final String TAB_ORDER = "TAB_ORDER";
    private static final String TAB_MINE = "TAB_MINE";
    private static final String TAB_INDEX = "TAB_INDEX";
    private static final String TAG = "MainActivity";




    private Fragment currentFragment;

    public static final int                  NOTIFY_ID        = 100;
    private static final int                 SUCCESS          = 1;
    private static final int                 FAILURE          = 2;
    private              TradeTimeBean       tradeTimeBean;
    private              QuoteDataBean       dataBean;
    private              TokenDelegate.TokenResultListener tokenResultListener;
    private              LoginBean           loginBean;

    private String bottomUrl0;
    private String bottomUrl1;
    private String bottomUrl2="https://h5.mall.example/#/tab/batchorder";
    private String bottomUrl3="https://h5.mall.example/#/tab/reservationList";
    private String bottomUrl4="https://h5.mall.example/#/tab/personalcenterHom";

    private FrameLayout     mMain_fragment_container;
    private LinearLayout    mMain_bottome_switcher_container;
    private ImageView       iv_home;
    private TextView        tv_home;
    private ImageView       iv_kline;
    private TextView        tv_kline;
    private ImageView       iv_dinggou;
    private TextView        tv_dinggou;
    private ImageView       iv_order;
    private TextView        tv_order;
    private ImageView       iv_mine;
    private TextView        tv_mine;
    private DragPointView mUnreadNumView;

    private long lastBackPress;
    private boolean is_open_0;
    private boolean is_open_1;
    private boolean is_open_2;
    private boolean is_open_4;
    private boolean isOpneAll;


    private TextMessage pushMsg;
    private long interval = 2 * 1000;

    int Broadcast_position=0;
    private int orderTabIndex = 0;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = mMain_bottome_switcher_container.indexOfChild(v);
            changeFragment(index);
        }
    };

    private BroadcastReceiver changeFragmentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getIntExtra("KLineActivity_changeFragment",0);
            switch (position){
                case 4:
                    changeFragment(4);
                    break;
                case 21:
                    Log.i(TAG, "onReceive: 2");
                    orderTabIndex = 1;
                    changeFragment(2);
                    NotificationEvent event = new NotificationEvent();
                    event.setOrderTabSelIdx(1);
                    EventBus.getDefault().post(event);
                    break;
                case 22:
                    orderTabIndex = 0;
                    changeFragment(2);
                    NotificationEvent event1 = new NotificationEvent();
                    event1.setOrderTabSelIdx(0);
                    EventBus.getDefault().post(event1);
                    break;
                default:
            }

        }
    };

    private int testCount = 0;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(SUCCESS == msg.what && dataBean != null){
                EventBus.getDefault().post(new QuoteEvent(dataBean));
            }

            if(msg.what == FAILURE){
                testCount++;
                if(testCount == 15){
                    testCount = 0;
                    CommonUtils.showCenterToast(BottomNavigationActivity.this,"行情 服务器或网络错误");
                }
            }
            return false;
        }
    });

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
           requestQuoteData();
           mHandler.postDelayed(mRunnable, interval);
        }
    };
    private int TIME = 3500000;
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                handler.postDelayed(this, TIME);
                loginBean = Hawk.get("USER_LOGIN");
                if (loginBean != null) {
                    requestToken();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_bottomnavigation);
        bindViews();
        initBottom();
        setHead();
        registerReceiver(changeFragmentReceiver,new IntentFilter("KLineActivity_changeFragment"));
        onClickListener.onClick(mMain_bottome_switcher_container.getChildAt(0));
        int count = mMain_bottome_switcher_container.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout child = (LinearLayout) mMain_bottome_switcher_container.getChildAt(i);
            child.setOnClickListener(onClickListener);
        }
        initDatas();
    }


    private void initRongIM(String token){
        if (!token.isEmpty()){
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Log.i("RongIM", "token wuxiao");
                }

                @Override
                public void onSuccess(String s) {
                    Log.i("RongIM", "onSuccess1 ---> " + s);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.i("RongIM", "onError1 ---> " + errorCode.getMessage());
                }
            });
            initData();
        }
    }


    private void initDatas() {
        requestTradingTime();
        requestQuoteData();
        mHandler.post(mRunnable);
        requestParities();
        loginBean = Hawk.get("USER_LOGIN");
        if (loginBean != null) {
            requestToken();
            handler.postDelayed(runnable,TIME);
        }
        sendRequest(new IMTokenRequest((String) Hawk.get("device_token")),IMTokenBean.class);
    }


    private void initBottom() {
        boolean isNotConnect = Hawk.get("NOT_CONNECT",false);
        if(!isNotConnect) {
            Hawk.delete("NOT_CONNECT");
            String menutypebean_string = SPUtils.getString(this, "menutypebean");
            String menulist_string = SPUtils.getString(this, "menu_list");
            String[] selectIndex = menulist_string.split(",");

            int[] currenPostion = {0, 1, 2, 3, 4};
            boolean selectFive = selectIndex.length > 5;
            if (selectIndex.length > 1) {
                for (int i = 0; i < currenPostion.length && i < selectIndex.length; i++) {
                    if (!TextUtils.isEmpty(selectIndex[i])) {
                        if (selectFive) {
                            currenPostion[i] = Integer.parseInt(selectIndex[i + 1]) - 1;
                        } else {
                            currenPostion[i] = Integer.parseInt(selectIndex[i]) - 1;
                        }
                    }
                }
            }

            if (NetworkUtils.isConnected()) {
                if (menulist_string == null || TextUtils.isEmpty(menulist_string)) {
                    bottomUrl0 = "https://h5.mall.example/#/tab/home";
                    bottomUrl1 = "https://h5.mall.example/#/tab/reservationList";
                    bottomUrl2 = "https://h5.mall.example/#/tab/batchorder";
                    bottomUrl4 = "https://h5.mall.example/#/tab/personalcenterHom";
                    is_open_0 = false;
                    is_open_1 = false;
                    is_open_2 = false;
                    is_open_4 = false;
                } else {
                    MenuTypeBean bean = new Gson().fromJson(menutypebean_string, MenuTypeBean.class);
                    MenuTypeBean.DataBean menuResultBean = bean.getData();
                    List<MenuTypeBean.DataBean.ResultBean> menuList = menuResultBean.getResult();

                    tv_home.setText(menuList.get(currenPostion[0]).getName() + "");
                    tv_kline.setText(menuList.get(currenPostion[1]).getName() + "");
                    tv_dinggou.setText(menuList.get(currenPostion[2]).getName() + "");
                    tv_order.setText("商城");
                    tv_mine.setText(menuList.get(currenPostion[4]).getName() + "");

                    bottomUrl0 = menuList.get(currenPostion[0]).getUrl();
                    bottomUrl1 = menuList.get(currenPostion[1]).getUrl();
                    bottomUrl2 = menuList.get(currenPostion[2]).getUrl();
                    bottomUrl3 = menuList.get(currenPostion[3]).getUrl();
                    bottomUrl4 = menuList.get(currenPostion[4]).getUrl();
                    if ("action".equals(bottomUrl0)) {
                        is_open_0 = true;
                    }
                    if ("action".equals(bottomUrl1)) {
                        is_open_1 = true;
                    }
                    if ("action".equals(bottomUrl2)) {
                        is_open_2 = true;
                    }
                    if ("action".equals(bottomUrl4)) {
                        is_open_4 = true;
                    }
                }
            } else {
                bottomUrl0 = "https://h5.mall.example/#/tab/home";
                bottomUrl1 = "https://h5.mall.example/#/tab/reservationList";
                bottomUrl2 = "https://h5.mall.example/#/tab/batchorder";
                bottomUrl4 = "https://h5.mall.example/#/tab/personalcenterHom";
                is_open_0 = false;
                is_open_1 = false;
                is_open_2 = false;
                is_open_4 = false;
            }
            if (is_open_0 && is_open_1 && is_open_2 && is_open_4 && !SPUtils.getBoolean(this, "HAD_LOAD")) {
                new GuideDialog(this).show();
            }
        }else{
            bottomUrl0 = "https://h5.mall.example/#/tab/home";
            bottomUrl1 = "https://h5.mall.example/#/tab/reservationList";
            bottomUrl2 = "https://h5.mall.example/#/tab/batchorder";
            bottomUrl4 = "https://h5.mall.example/#/tab/personalcenterHom";
            is_open_0 = false;
            is_open_1 = false;
            is_open_2 = false;
            is_open_4 = false;
        }
    }

    private void bindViews() {
        mMain_fragment_container = (FrameLayout) findViewById(R.id.main_fragment_container);
        mMain_bottome_switcher_container = (LinearLayout) findViewById(R.id.main_bottome_switcher_container);
        iv_home = (ImageView) findViewById(R.id.main_iv_home);
        tv_home = (TextView) findViewById(R.id.main_tv_home);
        iv_kline = (ImageView) findViewById(R.id.main_iv_kline);
        tv_kline = (TextView) findViewById(R.id.main_tv_kline);
        iv_dinggou = (ImageView) findViewById(R.id.main_iv_dinggou);
        tv_dinggou = (TextView) findViewById(R.id.main_tv_dinggou);
        iv_order = (ImageView) findViewById(R.id.main_iv_order);
        tv_order = (TextView) findViewById(R.id.main_tv_order);
        iv_mine = (ImageView) findViewById(R.id.main_iv_mine);
        tv_mine = (TextView) findViewById(R.id.main_tv_mine);

        mUnreadNumView = (DragPointView) findViewById(R.id.seal_num);
        mUnreadNumView.setDragListencer(this);
    }


    private void changeFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        Fragment fragment;
        Intent mIntent= new Intent("intent_broad_changeweburl");
        Bundle bundle = new Bundle();
        switch (index) {
            case 0:
                if(is_open_0) {
                    fragment = getSupportFragmentManager().findFragmentByTag(TAB_HOME);
                }else{
                    fragment = getSupportFragmentManager().findFragmentByTag(SHOP_FRAGMENT);
                    mIntent.putExtra("SHOP_NEW_URL", bottomUrl0);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
                }
                if (fragment == null) {
                    if(is_open_0) {
                        fragment = new HomeFragment();
                        transaction.add(R.id.main_fragment_container, fragment, TAB_HOME);
                    }else{
                        fragment = ShopFragment.getInstance();
                        bundle.putString("SHOP_NEW_URL",bottomUrl0);
                        fragment.setArguments(bundle);
                        transaction.add(R.id.main_fragment_container, fragment, SHOP_FRAGMENT);
                    }
                } else {
                    transaction.show(fragment);
                }
                currentFragment = fragment;
                changeSelect(0);
                break;
            case 1:
                if(is_open_1) {
                    fragment = getSupportFragmentManager().findFragmentByTag(TAB_KLINE);
                }else{
                    fragment = getSupportFragmentManager().findFragmentByTag(SHOP_FRAGMENT);
                    mIntent.putExtra("SHOP_NEW_URL", bottomUrl1);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
                }
                if (fragment == null) {
                    if(is_open_1) {
                        fragment = new QuoteFragment();
                        transaction.add(R.id.main_fragment_container, fragment, TAB_KLINE);
                    }else{
                        fragment = ShopFragment.getInstance();
                        bundle.putString("SHOP_NEW_URL", bottomUrl1);
                        fragment.setArguments(bundle);
                        transaction.add(R.id.main_fragment_container, fragment, SHOP_FRAGMENT);
                    }
                } else {
                    transaction.show(fragment);
                }
                currentFragment = fragment;
                changeSelect(1);
                break;
            case 2:
                if(is_open_2) {
                    fragment = getSupportFragmentManager().findFragmentByTag(TAB_ORDER);
                }else{
                    fragment = getSupportFragmentManager().findFragmentByTag(SHOP_FRAGMENT);
                    mIntent.putExtra("SHOP_NEW_URL", bottomUrl2);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
                }
                if (fragment == null) {
                    if(is_open_2) {
                        fragment = new OrderFragment();
                        bundle.putInt("OrderTabIndex", orderTabIndex);
                        fragment.setArguments(bundle);
                        transaction.add(R.id.main_fragment_container, fragment, TAB_ORDER);
                    }else{
                        fragment = ShopFragment.getInstance();
                        bundle.putString("SHOP_NEW_URL", bottomUrl2);
                        fragment.setArguments(bundle);
                        transaction.add(R.id.main_fragment_container, fragment, SHOP_FRAGMENT);
                    }
                } else {
                    transaction.show(fragment);
                }
                currentFragment = fragment;
                changeSelect(2);
                break;
            case 3:
                 fragment = getSupportFragmentManager().findFragmentByTag(SERVICE_FRAGMENT);
                if (fragment == null) {
                    fragment = new MallShopFragment();
                    bundle.putString("SHOP_NEW_URL", bottomUrl3);
                    fragment.setArguments(bundle);
                    transaction.add(R.id.main_fragment_container, fragment, SERVICE_FRAGMENT);
                } else {
                    transaction.show(fragment);
                }
                currentFragment = fragment;
                changeSelect(3);
                break;
            case 4:
                if(is_open_4) {
                    fragment = getSupportFragmentManager().findFragmentByTag(ACCOUNT_FRAGMENT);
                }else{
                    fragment = getSupportFragmentManager().findFragmentByTag(SHOP_FRAGMENT);
                    mIntent.putExtra("SHOP_NEW_URL", bottomUrl4);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
                }
                if (fragment == null) {
                    if(is_open_4) {
                        fragment = new AccountFragment();
                        transaction.add(R.id.main_fragment_container, fragment, ACCOUNT_FRAGMENT);
                    }else{
                        fragment = ShopFragment.getInstance();
                        bundle.putString("SHOP_NEW_URL", bottomUrl4);
                        fragment.setArguments(bundle);
                        transaction.add(R.id.main_fragment_container, fragment, SHOP_FRAGMENT);
                    }
                } else {
                    transaction.show(fragment);
                }
                currentFragment = fragment;
                changeSelect(4);
                break;
            default:
                break;
        }
        transaction.commitAllowingStateLoss();
    }


    private void changeSelect(int index) {
        tv_home.setSelected(false);
        tv_kline.setSelected(false);
        tv_dinggou.setSelected(false);
        tv_order.setSelected(false);
        tv_mine.setSelected(false);
        iv_home.setImageResource(R.drawable.main_home_normal);
        iv_kline.setImageResource(R.drawable.main_kline_normal);
        iv_dinggou.setImageResource(R.drawable.main_dinggou_normal);
        iv_order.setImageResource(R.drawable.mall_nor);
        iv_mine.setImageResource(R.drawable.main_mine_normal);
        switch (index) {
            case 0:
                tv_home.setSelected(true);
                iv_home.setImageResource(R.drawable.main_home_select);
                break;
            case 1:
                tv_kline.setSelected(true);
                iv_kline.setImageResource(R.drawable.main_kline_select);
                break;
            case 2:
                tv_dinggou.setSelected(true);
                iv_dinggou.setImageResource(R.drawable.main_dinggou_select);
                break;
            case 3:
                tv_order.setSelected(true);
                iv_order.setImageResource(R.drawable.mall_sel);
                break;
            case 4:
                tv_mine.setSelected(true);
                iv_mine.setImageResource(R.drawable.main_mine_select);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressedSupport() {
        if (System.currentTimeMillis() - lastBackPress < 2000) {
            setResult(-1);
            super.onBackPressed();
        } else {
            lastBackPress = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        }
    }

    private void setHead() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginOrOutEvent event) {
        loginBean = Hawk.get("USER_LOGIN");
        if (loginBean != null) {
            requestDsToken();
            TIME = 3500000;
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, TIME);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(changeFragmentReceiver);
        mHandler.removeCallbacks(mRunnable);
        handler.removeCallbacks(runnable);
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 在线客服
     */
    private void pushConversation() {
        String source_id = "YOUR_KEFU_ID";
        String kfName = "在线客服";
        UserBean user = (UserBean) ACache.get(this).getAsObject("USER_BEAN");
        CSCustomServiceInfo.Builder csBuilder = new CSCustomServiceInfo.Builder();
        CSCustomServiceInfo csInfo;
        if (user != null) {
            UserInfo currentInfo = new UserInfo(user.data.id, user.data.nickname, Uri.parse("http://image.app.example/"+user.data.userPhoto));
            RongIM.getInstance().setCurrentUserInfo(currentInfo);
            RongIM.getInstance().refreshUserInfoCache(currentInfo);
            RongIM.getInstance().setMessageAttachedUserInfo(true);
            csInfo = csBuilder.nickName(user.data.mobile)
                    .enterUrl("http://image.app.example/"+ user.data.userPhoto)
                    .userId(user.data.id).build();
        } else {
            csInfo = csBuilder.nickName("用户").build();
        }
        RongIM.getInstance().startCustomerServiceChat(this, source_id, kfName, csInfo);
    }

    protected void initData() {

        Conversation.ConversationType[] conversationTypes = {
                Conversation.ConversationType.CUSTOMER_SERVICE, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP};
        RongIM.getInstance().addUnReadMessageCountChangedObserver(this, conversationTypes);

        Bundle bundle = getIntent().getBundleExtra("launchBundle");
        if(bundle != null){
            boolean isConversation = bundle.getBoolean("ConversationType");
            if(isConversation){
                pushConversation();
            }
        }
    }

    @Override
    public void onDragOut() {
        Conversation.ConversationType[] mConversationsTypes = {Conversation.ConversationType.PRIVATE
                , Conversation.ConversationType.GROUP, Conversation.ConversationType.CUSTOMER_SERVICE};
        mUnreadNumView.setVisibility(View.GONE);
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    for (Conversation c : conversations) {
                        RongIM.getInstance().clearMessagesUnreadStatus(c.getConversationType(), c.getTargetId(), null);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        }, mConversationsTypes);
    }

    /**
     * 融云会话列表未读消息回调
     */
    @Override
    public void onCountChanged(int count) {
        if (count == 0) {
            if (!SPUtils.getBoolean(this, "HAD_MESSAGE")) {
                mUnreadNumView.setVisibility(View.VISIBLE);
            } else {
                mUnreadNumView.setVisibility(View.GONE);
            }
        } else if (count > 0 && count < 100) {
            mUnreadNumView.setVisibility(View.VISIBLE);
            mUnreadNumView.setText(String.valueOf(count));
        } else {
            mUnreadNumView.setVisibility(View.VISIBLE);
            mUnreadNumView.setText(R.string.no_read_message);
        }

        if (SystemUtils.isAppAlive(this, "com.raltenex.dsth")) {
            if (SystemUtils.isApplicationBroughtToBackground(this)) {
                sendNotification(count);
            }
        } else {
            sendNotification(count);
        }
    }

    /**
     * 发送通知角标
     */
    private void sendNotification(int unreadCount) {

        String title = SPUtils.getString(this, "PUSH_MSG_TITLE");
        String subTitle = SPUtils.getString(this, "PUSH_MSG_SUBTITLE");
        if (subTitle == null || subTitle.isEmpty() || title == null) {
            return;
        }
        if (title.isEmpty()) {
            return;
        }

        Intent featuresLaunchIntent = new Intent(this, BadgeIntentService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("badgeCount", unreadCount);
        bundle.putString("title", title);
        if (unreadCount <= 1) {
            subTitle = title + ":" + subTitle;
        } else {
            subTitle = "[" + unreadCount + "条] " + title + ":" + subTitle;
        }
        bundle.putString("subtitle", subTitle);
        featuresLaunchIntent.putExtras(bundle);
        startService(featuresLaunchIntent);

    }


    @Override
    public void onSuccess(BaseRequest request, BaseResponse response) {
        super.onSuccess(request, response);
        if(response instanceof IMTokenBean){
            IMTokenBean bean = (IMTokenBean) response;
            if(bean.getError_flag() == 0){
                initRongIM(bean.getData().getResult().getToken());
            }
        }

        if (request instanceof LoginRequest) {
            LoginTokenBean tokenBean = (LoginTokenBean) response;
            if (tokenBean.error == null && (tokenBean.access_token == null || tokenBean.refresh_token == null ||
                    tokenBean.expires_in == null)) {
                onLoginAction();
                return;
            }

            if (tokenBean.error == null) {
                loginBean.createDate = new Date();
                loginBean.accessToken = tokenBean.access_token;
                loginBean.refreshToken = tokenBean.refresh_token;
                loginBean.expiresIn = tokenBean.expires_in;
                Hawk.put("USER_LOGIN", loginBean);
                requestDsToken();
                if (tokenResultListener != null) {
                    tokenResultListener.onTokenResult(true);
                    tokenResultListener = null;
                }
            } else {
                loginBean.error = tokenBean.error;
                loginBean.errorDescription = tokenBean.error_description;
                switch (tokenBean.error) {
                    case "unauthorized":
                    case "invalid_grant":
                        onLoginAction();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void requestAccessToken() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final RequestBody formBody = new FormBody.Builder().build();
        final Request request = new Request.Builder()
                .url("https://opensdk.mall.example/gain-price-server/oauth/token?client_id=app&client_secret=YOUR_CLIENT_SECRET&grant_type=password&username=YOUR_USERNAME&password=YOUR_PASSWORD")
                .post(formBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue( new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                try {
                    JSONObject object = new JSONObject(str);
                    String access_token = object.getString("access_token");
                    Hawk.put("access_token",access_token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void requestTradingTime() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url("https://opensdk.mall.example/api/tradeTime/checkTradingTime")
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                tradeTimeBean = new Gson().fromJson(str,TradeTimeBean.class);
            }
        });
    }

    private void requestQuoteData() {
        String accessToken = Hawk.get("QUOTE_ACCESS_TOKEN","");
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300,TimeUnit.SECONDS)
                .addInterceptor(new TokenInterceptor())
                .build();
        final Request request = new Request.Builder()
                .header("type","quote")
                .url("https://opensdk.mall.example/gain-price-server/price/tradeShop/sdk/quote?access_token=" + accessToken)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                if (str.contains("invalid_token")){
                    return;
                }
                String data = "{\"data\":" + str + "}";
                if(tradeTimeBean == null){
                    requestTradingTime();
                    return;
                }
                try {
                    dataBean = new QuoteDataBean(new JSONObject(data),tradeTimeBean,BottomNavigationActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(FAILURE);
                    return;
                }
                Hawk.put("QUOTE_DATA",dataBean);
                mHandler.sendEmptyMessage(SUCCESS);
            }
        });
    }


    /**
     * 缓存登录令牌
     */
    public void requestToken() {
        Map<String, String> params = new ConcurrentHashMap<>(8);
        if (loginBean.phoneType != null && loginBean.deviceTokens != null && loginBean.appId != null && loginBean.username != null
                && loginBean.password != null && loginBean.clientId != null && loginBean.clientSecret != null && loginBean.grantType != null) {
            params.put("phoneType", loginBean.phoneType);
            params.put("deviceTokens", loginBean.deviceTokens);
            params.put("appId", loginBean.appId);
            params.put("username", loginBean.username);
            params.put("password", loginBean.password);
            params.put("client_id", loginBean.clientId);
            params.put("client_secret", loginBean.clientSecret);
            params.put("grant_type", loginBean.grantType);
            sendRequest(new LoginRequest(params), LoginTokenBean.class);
        }
    }

    private void requestParities() {
        if (Hawk.get("EXCHANGE_RATE") == null) {
            String url = "https://opensdk.mall.example/api/exchangeRate/getList2";
            OkHttpUtils.get()
                    .url(url)
                    .build()
                    .execute(new ParitiesCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (AppUtils.isAppForeground()) {
                                CommonUtils.showToast(BottomNavigationActivity.this, "汇率获取失败");
                            }
                        }

                        @Override
                        public void onResponse(ParitiesBean response, int id) {
                            if (response.state == 200) {
                                Hawk.put("EXCHANGE_RATE", response);
                            } else if (response.desc.equals("Server_Exception")) {
                                CommonUtils.showToast(BottomNavigationActivity.this, "系统错误");
                            }
                        }
                    });
        }
    }

    private void requestDsToken() {
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("tel", loginBean.username);
        params.put("access_token", loginBean.accessToken);
        params.put("refresh_token", loginBean.refreshToken);
        ((PostFormBuilder) OkHttpUtils.post()
                .url("http://api.app.example/api/appapi/ap_common/get_ds_token"))
                .params(params)
                .build()
                .execute(new UpAccessTokenCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (AppUtils.isAppForeground()) {
                            CommonUtils.showToast(BottomNavigationActivity.this, "网络错误");
                        }
                    }

                    @Override
                    public void onResponse(DsDataBean response, int id) {
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TokenDelegate tokenDelegate) {
        tokenResultListener = tokenDelegate.getListener();
        if (tokenDelegate.isRefresh()) {
            requestToken();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppForegroundEvent event) {
        if (event.isBackground()) {
            stopRequest();
        } else {
            resumeRequest();
        }
    }

    @Override
    public void onNetChange(int netWorkType) {
        if (netWorkType == -1) {
            stopRequest();
        }
    }

    private void stopRequest() {
        mHandler.removeCallbacks(mRunnable);
        handler.removeCallbacks(runnable);
    }

    private void resumeRequest() {
        mHandler.post(mRunnable);
        loginBean = Hawk.get("USER_LOGIN");
        if (loginBean != null) {
            requestToken();
            handler.postDelayed(runnable,TIME);
        }
    }
}
