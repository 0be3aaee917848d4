/*
 * Shows the user's trading screen: a fixed grid of live quotes, a grid of trade products kept
 * current by socket events, and the open-order list with its count and total profit or loss. Login
 * and quote data come from Hawk and EventBus, and the fields loginBean, dataBean and
 * orderDataBeanList are shared by every request. requestCheckLiquidateAll stores the close-all
 * state and triggers requestFormList when orders exist, and requestFormList fills the list
 * adapter. Closing one order or all orders refreshes both and posts a tracking call. A close with
 * a high enough return starts a permission request, then a share dialog, an off-screen poster
 * bitmap, a group-chat image, a social share and a server share record, in that order.
 */
package com.raltenex.dsth.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andsync.xpermission.XPermissionUtils;
import com.blankj.utilcode.util.CacheUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.FormListAdapter;
import com.raltenex.dsth.adapter.FormQuoteAdapter;
import com.raltenex.dsth.adapter.OrderFormAdapter;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.base.BaseFragment;
import com.raltenex.dsth.bean.CheckLiquidateAllBean;
import com.raltenex.dsth.bean.DsBaseBean;
import com.raltenex.dsth.bean.DsLoginDataBean;
import com.raltenex.dsth.bean.FormListBean;
import com.raltenex.dsth.bean.LiquidateAllBean;
import com.raltenex.dsth.bean.LiquidateBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.OrderDataBean;
import com.raltenex.dsth.bean.RateRuleBean;
import com.raltenex.dsth.bean.ShareBean;
import com.raltenex.dsth.bean.TradeGetListBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.bean.callback.BaseCallBack;
import com.raltenex.dsth.bean.callback.FormListCallback;
import com.raltenex.dsth.bean.callback.LiquidateAllCallback;
import com.raltenex.dsth.bean.callback.LiquidateCallback;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.event.LoginOrOutEvent;
import com.raltenex.dsth.event.PostTradeEvent;
import com.raltenex.dsth.event.QuoteEvent;
import com.raltenex.dsth.event.SocketEvent;
import com.raltenex.dsth.ui.activity.KLineActivity;
import com.raltenex.dsth.ui.activity.OrderDetailsActivity;
import com.raltenex.dsth.util.AESUtils;
import com.raltenex.dsth.util.CommonUtils;
import com.raltenex.dsth.util.DialogUtil;
import com.raltenex.dsth.util.ImageUtils;
import com.raltenex.dsth.util.SaveViewUtils;
import com.raltenex.dsth.views.dialog.LoadDialog;
import com.raltenex.dsth.views.dialog.Shared2Dialog;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both adapter listener interfaces so the quote grid and the order list call back into
 * this fragment for quote taps, order taps and per-order return buttons.
 */
public class OrderFormFragment extends BaseFragment implements FormQuoteAdapter.FormQuoteListener, FormListAdapter.FormListListener {
    private RecyclerView quoteRecyclerView;
    private FormQuoteAdapter quoteAdapter;
    private TextView orderCountTv;
    private TextView profitLossTv;
    private RecyclerView listRecyclerView;
    private FormListAdapter listAdapter;
    private RelativeLayout emptyLayout;

    /**
     * Cached login read from Hawk key "USER_LOGIN" and reloaded on every refresh path. Null means
     * logged out, and it is checked before requests because requestCheckLiquidateAll,
     * requestLiquidateAll and requestLiquidate dereference its accessToken without a check.
     */
    private LoginBean loginBean;
    /**
     * Set by onSupportVisible and onSupportInvisible, and read by the quote event so that status
     * checks only run while the fragment is showing.
     */
    private boolean isHidden;
    /**
     * Latest quote snapshot from Hawk or QuoteEvent. The order adapter gets rows only together
     * with its bean list, so while this is null the order list is never updated.
     */
    private QuoteDataBean dataBean;
    /**
     * Last successful close-all check result; its can field above zero is what enables the
     * close-all confirmation. It stays null until the first check succeeds.
     */
    private CheckLiquidateAllBean.DataBean liquidateBean;

    private RecyclerView rvOrder;

    /**
     * Product list from the latest PostTradeEvent. It stays null until that event arrives, and
     * SocketEvent updates are ignored until then.
     */
    List<TradeGetListBean.DataBean> dataList;

    /**
     * Supplies an empty argument bundle, so the fragment has no construction parameters.
     */
    public static OrderFormFragment newInstance() {
        Bundle args = new Bundle();
        OrderFormFragment fragment = new OrderFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_formlist, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the guard keeps a repeated
        // onActivityCreated from failing. The matching unregister is in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Replaced on every PostTradeEvent; SocketEvent pushes price changes into whichever instance
     * is current.
     */
    private OrderFormAdapter orderFormAdapter;

    @Subscribe
    public void onEvent(PostTradeEvent event) {
        TradeGetListBean bean = new Gson().fromJson(event.getJson(), TradeGetListBean.class);
        dataList = bean.getData();
        // Removes at most the first entry whose contract is "CAD" and then breaks, so the index
        // shift caused by the removal is never reached by the loop.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getProductContract().equals("CAD")) {
                dataList.remove(i);
                break;
            }
        }
        rvOrder.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        orderFormAdapter = new OrderFormAdapter(getContext(), dataList);
        rvOrder.setAdapter(orderFormAdapter);
    }

    @Subscribe
    public void onEvent(SocketEvent event) {
        if (dataList == null) {
            return;
        }
        TradeGetListBean.DataBean beforeBean = null;
        TradeGetListBean.DataBean dataBean = new Gson().fromJson(event.getJson(), TradeGetListBean.DataBean.class);
        String name = dataBean.getProductContract();

        // Only the first entry with the same contract is replaced; beforeBean keeps the old entry
        // for the price comparison.
        for (int i = 0; i < dataList.size(); i++) {
            if (name.equals(dataList.get(i).getProductContract())) {
                beforeBean = dataList.get(i);
                dataList.set(i, dataBean);
                break;
            }
        }

        //不在列表中的商品不更新
        if (beforeBean == null) {
            return;
        }

        // Equal prices count as "up": for example an old and new price of "10.5" both parse to
        // 10.5 and take the first branch. A price string that is not numeric makes parseDouble
        // throw NumberFormatException.
        if (Double.parseDouble(dataBean.getLatestPrice()) >= Double.parseDouble(beforeBean.getLatestPrice())) {
            orderFormAdapter.setData(dataList, dataBean.getProductContract(), "up");

        } else {
            orderFormAdapter.setData(dataList, dataBean.getProductContract(), "down");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initData only reads Hawk and starts asynchronous requests; their callbacks touch the
        // views that bindViews assigns on the next line.
        initData();
        bindViews(view);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        isHidden = false;
        initData();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        isHidden = true;
    }

    /**
     * 初始化共享数据
     */
    private void initData() {
        // Requires the host to be a BaseActivity. Without network nothing is refreshed, and
        // loginBean and dataBean keep their previous values.
        BaseActivity activity = (BaseActivity) _mActivity;
        if (activity.inspectNet()) {
            loginBean = Hawk.get("USER_LOGIN");
            dataBean = Hawk.get("QUOTE_DATA");
            if (loginBean != null) {
                // Both requests are asynchronous, so their responses can arrive in either order. A
                // check that finds orders also starts another list request.
                requestCheckLiquidateAll();//检测是否可一键平仓
                requestFormList();//请求持仓订单列表
            }
        }
    }

    /**
     * 初始化View和事件监听
     */
    private void bindViews(View view) {
        emptyLayout = view.findViewById(R.id.empty_layout);//持仓列表为空显示

        quoteRecyclerView = view.findViewById(R.id.form_quote_recyclerView);//商品
        // Five columns with scrolling turned off both ways, so the grid never scrolls by itself
        // and shows all of its items inside its parent.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        quoteRecyclerView.setLayoutManager(gridLayoutManager);
        quoteAdapter = new FormQuoteAdapter(getActivity(), this);
        quoteRecyclerView.setAdapter(quoteAdapter);

        orderCountTv = view.findViewById(R.id.form_order_count_tv);//订单数
        profitLossTv = view.findViewById(R.id.form_order_total_tv);//盈亏

        rvOrder = view.findViewById(R.id.rvOrder);

        listRecyclerView = view.findViewById(R.id.form_list_recyclerView);//持仓列表
        listRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listAdapter = new FormListAdapter(getActivity(), this);
        listRecyclerView.setAdapter(listAdapter);

        // This local shadows the field and only seeds the quote grid from the cached snapshot, so
        // the grid is filled before the first QuoteEvent arrives.
        QuoteDataBean dataBean = Hawk.get("QUOTE_DATA");//实时行情更新
        if (dataBean != null) {
            quoteAdapter.setDataBean(dataBean);
        }

        // Created here rather than at declaration; it is used when mHandler starts a share.
        mShareListener = new ShareListener(this);

        view.findViewById(R.id.form_liquidateAll_btn).setOnClickListener(new View.OnClickListener() {
            // Three outcomes. Logged out starts login or shows a no-network toast. Logged in with
            // a positive can count asks for confirmation and then closes all orders. In any other
            // case, including a check that has not returned yet, a notice says there is nothing to
            // close.
            @Override
            public void onClick(View v) {
                BaseActivity activity;
                if (loginBean == null) {
                    activity = (BaseActivity) _mActivity;
                    if (activity.inspectNet()) {
                        onLoginAction();
                    } else {
                        ToastUtils.showLong("无网络连接");
                    }
                } else {
                    if (liquidateBean != null && liquidateBean.can > 0) {
                        new MaterialDialog.Builder(_mActivity)
                                .title("提示")
                                .content("是否退定所有定单?")
                                .positiveText("确定")
                                .negativeText("取消")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        requestLiquidateAll();//请求一键平仓
                                    }
                                })
                                .show();
                    } else {
                        new MaterialDialog.Builder(_mActivity)
                                .title("提示")
                                .content("暂无可退定定单")
                                .positiveText("确定")
                                .show();
                    }
                }
            }
        });

    }

    /**
     * 监听实时行情更新事件(使用eventBus)
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsyncThread(final QuoteEvent event) {
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dataBean = event.getDataBean();
                quoteAdapter.setDataBean(event.getDataBean());
                if (!isHidden) {
                    loginBean = Hawk.get("USER_LOGIN");
                    if (loginBean != null) {
                        requestCheckLiquidateAll();//检测是否可一键平仓
                    }
                }
            }
        });
    }

    /**
     * 监听登录或者登出事件(使用eventBus)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final LoginOrOutEvent event) {
        loginBean = Hawk.get("USER_LOGIN");
        if (loginBean != null) {
            requestCheckLiquidateAll();//检测是否可一键平仓
            requestFormList();//请求持仓订单列表

        } else {
            if (orderDataBeanList != null && orderDataBeanList.size() > 0) {
                orderDataBeanList.clear();
                listRecyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);

                if (dataBean != null && dataBean.getBeanList() != null) {
                    // The adapter gets the emptied list only when quote data is present, since it
                    // needs both arguments.
                    listAdapter.setData(orderDataBeanList, dataBean.getBeanList());
                }

                orderCountTv.setText("0");
                profitLossTv.setText("0.00");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated; after this, no event handler touches
        // the destroyed views.
        EventBus.getDefault().unregister(this);
    }

    /************************************** 商品事件监听 ********************************************/
    @Override
    public void onFormQuoteItemClick(int position, QuoteBean bean) {
        Intent intent = new Intent(getActivity(), KLineActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("QuoteBean", bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /************************************** 持仓订单事件监听 ******************************************/
    @Override
    public void onReturnButtonClick(int position, final OrderDataBean orderDataBean) {
        new MaterialDialog.Builder(getActivity())
                .title("提示")
                .content("是否退定?")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        requestLiquidate(orderDataBean);//请求平仓
                    }
                })
                .show();
    }

    @Override
    public void onFormListItemClick(int position, OrderDataBean orderDataBean) {
        if (loginBean == null) {
            onLoginAction();
        } else {
            requestRateRule(orderDataBean);
        }
    }

    /**
     * 换汇限额规则
     */
    private void requestRateRule(final OrderDataBean orderDataBean) {
        LoginBean loginBean = Hawk.get("USER_LOGIN");
        if (loginBean != null) {
            String url = "https://opensdk.order-platform.example/api/exchangeRateLimitRule/getList?access_token=" + loginBean.accessToken;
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
                    // On state 200 the rule is stored in Hawk under "EXCHANGE_RATE_LIMIT_RULE"
                    // before the details screen starts with the order id and the whole order. Any
                    // other state only shows the server's desc.
                    if (response.state == 200) {
                        RateRuleBean ruleBean = response;
                        Hawk.put("EXCHANGE_RATE_LIMIT_RULE", ruleBean);
                        //跳转到详情
                        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                        intent.putExtra("orderId", orderDataBean.id);
                        intent.putExtra("OrderDataBean", orderDataBean);
                        startActivity(intent);
                    } else {
                        ToastUtils.showLong(response.desc);
                    }
                }
            });
        }
    }

    /************************************** 请求接口 ************************************************/
    /**
     * 检测一键平仓
     */
    private void requestCheckLiquidateAll() {
        String url = "https://opensdk.order-platform.example/api/order/checkLiquidateAll/?access_token=" + loginBean.accessToken;
        OkHttpUtils.get().url(url).build().execute(new Callback<CheckLiquidateAllBean>() {
            @Override
            public CheckLiquidateAllBean parseNetworkResponse(Response response, int id) throws Exception {
                String result = response.body().string();
                return new Gson().fromJson(result, CheckLiquidateAllBean.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onResponse(final CheckLiquidateAllBean response, int id) {
                if (response.state == 200) {
                    liquidateBean = response.data;
                    orderCountTv.setText(String.valueOf(response.data.total));

                    if (response.data.total > 0) {
                        requestFormList();//请求持仓列表(刷新)
                    }

                } else {
                    ToastUtils.showLong(response.desc);
                }
            }
        });
    }

    /**
     * 获取持仓列表
     */
    private void requestFormList() {
        if (loginBean != null && loginBean.accessToken != null) {
            String url = "https://opensdk.order-platform.example/api/order/getAllOrder/list?access_token=" + loginBean.accessToken;
            OkHttpUtils.get().url(url).build().execute(new FormListCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.showLong(e.getMessage());
                }

                @Override
                @SuppressLint("SetTextI18n")
                public void onResponse(final FormListBean response, int id) {
                    if (response.state == 200) {
                        // Only a strictly positive total gets the up color and a "+" prefix. For
                        // example 12.5 shows "+12.5", -3.0 shows "-3.0", and 0 shows "0.0" in the
                        // down color.
                        if (response.data.totalProfitLoss > 0) {
                            profitLossTv.setTextColor(_mActivity.getResources().getColor(R.color.up_red));
                            profitLossTv.setText("+" + String.valueOf(response.data.totalProfitLoss));
                        } else {
                            profitLossTv.setTextColor(_mActivity.getResources().getColor(R.color.down_green));
                            profitLossTv.setText(String.valueOf(response.data.totalProfitLoss));
                        }

                        // Kept so that logout can clear the list and close-all tracking can
                        // collect the order ids.
                        orderDataBeanList = response.data.list;

                        // Toggles between the list and the empty layout. The rows themselves
                        // change only if quote data exists, because the adapter pairs orders with
                        // quotes.
                        if (response.data.list.size() > 0) {//显示持仓列表
                            listRecyclerView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        } else {//无持仓显示
                            listRecyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                        if (dataBean != null) {
                            listAdapter.setData(response.data.list, dataBean.getBeanList());
                        }

                    } else if (response.state == 500) {
                        ToastUtils.showShort("服务器发生异常");
                    }
                }
            });
        }
    }

    /**
     * 执行一键平仓
     */
    public void requestLiquidateAll() {
        String url = "https://opensdk.order-platform.example/api/order/liquidateall/?access_token=" + loginBean.accessToken;
        OkHttpUtils.get().url(url).build().execute(new LiquidateAllCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onResponse(final LiquidateAllBean response, int id) {
                if (response.state == 200) {
                    requestCheckLiquidateAll();//检测是否可一键平仓
                    requestFormList();//请求持仓列表

                    requestBuryLiquidateAll();//埋点

                } else {
                    ToastUtils.showLong(response.desc);
                }
            }
        });
    }

    /**
     * 执行平仓
     */
    private void requestLiquidate(final OrderDataBean orderDataBean) {
        String url = "https://opensdk.order-platform.example/api/order/liquidate/" + orderDataBean.id + "?access_token=" + loginBean.accessToken;
        OkHttpUtils.get().url(url).build().execute(new LiquidateCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onResponse(final LiquidateBean response, int id) {
                if (response.state == 200) {
                    requestCheckLiquidateAll();//检测是否可一键平仓
                    requestFormList();//请求持仓列表(刷新)

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestBuryLiquidate(response.data);//请求埋点
                        }
                    }, 1000);

                    // Sharing is considered only for a positive profit on an order whose
                    // ticketType is -1; the inline comment ties other ticket types to gift orders.
                    if (response.data.amount > 0 && orderDataBean.ticketType == -1) {//有赠单不分享
                        mShareBean = new ShareBean();
                        mShareBean.setExchangeCode(response.data.exchangeCode);
                        mShareBean.setProfit(response.data.amount);
                        mShareBean.setUnitTradeDeposit(orderDataBean.unitTradeDeposit);
                        mShareBean.setAmount(orderDataBean.amount);
                        mShareBean.setTradeType(response.data.liquidateType);
                        mShareBean.setLiquidateTime(response.data.time);
                        mShareBean.setUrl(orderDataBean.url);
                        mShareBean.setOrderId(orderDataBean.orderNo);

                        // Return percent is profit divided by deposit times amount. For example a
                        // deposit of 100, an amount of 2 and a profit of 60 give 60 / 200 * 100 =
                        // 30, which reaches the threshold, while a profit of 50 gives 25 and does
                        // not. A zero pay with positive profit gives Infinity, which also passes.
                        double pay = mShareBean.getUnitTradeDeposit() * mShareBean.getAmount();
                        double percent = (mShareBean.getProfit()) / pay;
                        double result = percent * 100;

                        if (result >= 30) {
                            initPermission();//分享
                        }

                    }
                } else {
                    ToastUtils.showLong(response.desc);
                }
            }
        });
    }

    /**
     * 平仓埋点
     */
    private void requestBuryLiquidate(LiquidateBean.DataBean dataBean) {
        Map<String, String> param = new ConcurrentHashMap<>(2);
        param.put("user_id", dataBean.userId);
        param.put("orderid", dataBean.orderId);

        PostFormBuilder builder = OkHttpUtils.post().url("http://api.member-portal.example/api/appapi/ap_common/check_liquidate");
        builder.params(param).build().execute(new Callback<DsBaseBean>() {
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
                    LogUtils.i("平仓埋点成功");


                } else {
                    ToastUtils.showLong(baseBean.getResult_msg());
                }
            }
        });
    }

    /**
     * 一键平仓埋点
     */
    private void requestBuryLiquidateAll() {
        UserInfoBean infoBean = Hawk.get("USER_INFO_KEY");

        StringBuilder stringBuilder = new StringBuilder();
        for (OrderDataBean orderDataBean : orderDataBeanList) {
            stringBuilder.append(orderDataBean.id).append(",");
        }

        String orderIds = stringBuilder.toString();
        if (stringBuilder.length() > 1) {
            orderIds = stringBuilder.substring(0, stringBuilder.length() - 1);
        }

        final Map<String, String> param = new ConcurrentHashMap<>(2);
        param.put("user_id", infoBean.getUserId());
        param.put("orderids", orderIds);

        // The post waits one second, mirroring the delay used for single-order tracking.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initBuryLiquidateAll(param);
            }
        }, 1000);
    }

    /**
     * Sends the prepared user_id and orderids form. Its outcome only logs or toasts and does not
     * change any view.
     */
    private void initBuryLiquidateAll(Map<String, String> map) {

        PostFormBuilder builder = OkHttpUtils.post().url("http://api.member-portal.example/api/appapi/ap_common/check_liquidateall");
        builder.params(map).build().execute(new Callback<DsBaseBean>() {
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
                    LogUtils.i("一键平仓埋点成功");

                } else {
                    ToastUtils.showLong(baseBean.getResult_msg());
                }
            }
        });
    }

    /**
     * 分享请求
     */
    public void requestShare() {
        UserInfoBean infoBean = Hawk.get("USER_INFO_KEY");
        if (infoBean != null && infoBean.getUserId() != null) {

            if (mShareBean != null && mShareBean.getOrderId() != null) {
                Map<String, String> param = new ConcurrentHashMap<>(4);
                param.put("uid", infoBean.getUserId());
                param.put("oid", mShareBean.getOrderId());
                param.put("token_id", "YOUR_TOKEN_ID");
                param.put("token", "YOUR_TOKEN");

                PostFormBuilder builder = OkHttpUtils.post().url("http://api.member-portal.example/api/appapi/ap_security/profit_share");
                builder.params(param).build().execute(new Callback<DsBaseBean>() {
                    @Override
                    public DsBaseBean parseNetworkResponse(Response response, int id) throws Exception {
                        String result = response.body().string();
                        result = AESUtils.decrypt(result);

                        return new Gson().fromJson(result, DsBaseBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(DsBaseBean response, int id) {
                        Shared2Dialog dialog;
                        // Success shows the dialog built from the share bean. Failure shows the
                        // mode-3 dialog wired to shareClickListener, so the user can retry the
                        // poster, plus the server message.
                        if (response.getError_flag() == 0) {
                            dialog = new Shared2Dialog(_mActivity, mShareBean);

                        } else {
                            dialog = new Shared2Dialog(_mActivity, 3, shareClickListener);
                            ToastUtils.showLong(response.getResult_msg());
                        }
                        dialog.show();
                    }
                });
            } else {
                ToastUtils.showLong("订单id为空");
            }
        } else {
            onLoginAction();
        }
    }

    /**
     * 分享图片到群聊
     */
    private void requestSendImg(final Bitmap bitmap) {
        UserInfoBean infoBean = Hawk.get("USER_INFO_KEY");
        if (infoBean != null && infoBean.getUserId() != null) {
            Map<String, String> map = new ConcurrentHashMap<>(1);
            map.put("user_id", infoBean.getUserId());

            PostFormBuilder builder = OkHttpUtils.post().url("http://api.member-portal.example/api/chatapi/ap_common/chat_send_img");
            builder.params(map).build().execute(new BaseCallBack<DsLoginDataBean>() {
                @Override
                public DsLoginDataBean parseNetworkResponse(Response response, int id) throws Exception {
                    String result = response.body().string();
                    return new Gson().fromJson(result, DsLoginDataBean.class);
                }

                @Override
                public void onResponse(DsLoginDataBean bean, int id) {
                    // A nonzero error_flag, missing data or an empty result id ends the flow
                    // without any message.
                    if (bean.error_flag == 0) {
                        if (bean.getData() != null) {
                            if (bean.getData().getResult() != null && !bean.getData().getResult().isEmpty()) {

                                Uri uri = CommonUtils.saveBitmap(bitmap);

                                if (uri != null) {
                                    // The same Uri serves as both the local and the thumbnail
                                    // source of the image message.
                                    ImageMessage imageMessage = ImageMessage.obtain(uri, uri);
                                    io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(bean.getData().getResult(), Conversation.ConversationType.GROUP, imageMessage);
                                    RongIM.getInstance().sendImageMessage(message, null, null, new RongIMClient.SendImageMessageCallback() {
                                        @Override
                                        public void onAttached(io.rong.imlib.model.Message message) {

                                        }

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
                                        public void onProgress(io.rong.imlib.model.Message message, int i) {

                                        }
                                    });
                                } else {
                                    ToastUtils.showShort("图片发送失败");
                                }
                            }
                        }
                    }
                }
            });
        } else {
            onLoginAction();
        }
    }

    /********************************** 盈亏分享 *****************************************************/
    private ShareBean mShareBean;
    private UMShareListener mShareListener;
    private List<OrderDataBean> orderDataBeanList;

    /**
     * 动态申请权限
     */
    private void initPermission() {
        XPermissionUtils.requestPermissions(_mActivity, 100, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,},
                new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                //分享弹框
                                Shared2Dialog dialog = new Shared2Dialog(getActivity(), mShareBean, 1, shareClickListener);
                                dialog.show();
                            }
                        });
                    }

                    @Override
                    public void onPermissionDenied(final String[] deniedPermissions, boolean alwaysDenied) {
                        ToastUtils.showLong("获取选取照片权限失败");
                        // A permanent denial can only be changed in system settings, so that case
                        // opens the permission manager dialog. A normal denial offers to request
                        // the denied permissions again with the same code.
                        if (alwaysDenied) {
                            DialogUtil.showPermissionManagerDialog(getActivity(), "选取照片");
                        } else {
                            new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
                                    .setMessage("我们需要相机权限才能正常使用该功能")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("验证权限", new DialogInterface.OnClickListener() {
                                        @RequiresApi(api = Build.VERSION_CODES.M)
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            XPermissionUtils.requestPermissionsAgain(getActivity(), deniedPermissions, 100);
                                        }
                                    })
                                    .show();
                        }
                    }
                });
    }

    /**
     * Static with a weak reference, so the share SDK holding this listener does not keep the
     * fragment alive. Only the error and cancel paths need the fragment, and they do nothing more
     * once it has been collected.
     */
    private static class ShareListener implements UMShareListener {
        private WeakReference<OrderFormFragment> mActivity;

        private ShareListener(OrderFormFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform == SHARE_MEDIA.WEIXIN_FAVORITE) {
                ToastUtils.showShort("微信 收藏成功啦");
            } else {
                // Platforms not listed leave the name empty, so the toast still appears with just
                // the generic suffix.
                String name = "";
                if (platform == SHARE_MEDIA.WEIXIN) {
                    name = "微信";
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    name = "朋友圈";
                } else if (platform == SHARE_MEDIA.QQ) {
                    name = "QQ";
                } else if (platform == SHARE_MEDIA.QZONE) {
                    name = "QQ空间";
                } else if (platform == SHARE_MEDIA.SINA) {
                    name = "微博";
                }
                ToastUtils.showShort(name + " 分享成功啦");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform == SHARE_MEDIA.WEIXIN_FAVORITE) {
                ToastUtils.showShort("微信 收藏失败");
            } else {
                String name = "";
                if (platform == SHARE_MEDIA.WEIXIN) {
                    name = "微信";
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    name = "朋友圈";
                } else if (platform == SHARE_MEDIA.QQ) {
                    name = "QQ";
                } else if (platform == SHARE_MEDIA.QZONE) {
                    name = "QQ空间";
                } else if (platform == SHARE_MEDIA.SINA) {
                    name = "微博";
                }
                ToastUtils.showShort(name + " 分享失败");
            }

            OrderFormFragment fragment = mActivity.get();
            if (fragment == null) {
                return;
            }
            // Failure reopens the mode-3 dialog with the fragment's click listener, so tapping
            // share again rebuilds and resends the poster.
            Shared2Dialog dialog = new Shared2Dialog(fragment._mActivity, 3, fragment.shareClickListener);
            dialog.show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showShort(" 分享取消了");

            OrderFormFragment fragment = mActivity.get();
            if (fragment == null) {
                return;
            }
            Shared2Dialog dialog = new Shared2Dialog(fragment._mActivity, 3, fragment.shareClickListener);
            dialog.show();
        }
    }

    /**
     * A share tap from any Shared2Dialog rebuilds the poster through initSharedView; a cancel tap
     * does nothing.
     */
    private Shared2Dialog.OnShareClickListener shareClickListener = new Shared2Dialog.OnShareClickListener() {
        @Override
        public void onShareClick() {
            initSharedView();
        }

        @Override
        public void onCancelClick() {

        }
    };

    /**
     * 生成分享海报操作
     */
    private void initSharedView() {
        if (mShareBean != null) {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadDialog.show(_mActivity);//加载框
                }
            });

            final QuoteDataBean dataBean = Hawk.get("QUOTE_DATA");
            UserInfoBean infoBean = Hawk.get("USER_INFO_KEY");

            if (infoBean != null && dataBean != null) {
                LayoutInflater inflater = LayoutInflater.from(_mActivity);
                final View shareView = inflater.inflate(R.layout.view_share_profit, null);

                final SimpleDraweeView avatar = shareView.findViewById(R.id.user_avatar);//头像
                final SimpleDraweeView goodsImage = shareView.findViewById(R.id.goods_image);//商品
                TextView nickname = shareView.findViewById(R.id.user_nickname);//用户昵称

                final TextView textView1 = shareView.findViewById(R.id.text1);//交易方式
                final TextView textView2 = shareView.findViewById(R.id.text2);//成交详情
                final TextView textView3 = shareView.findViewById(R.id.text3);//交易金额
                final TextView textView4 = shareView.findViewById(R.id.text4);//盈亏金额
                final TextView textView5 = shareView.findViewById(R.id.text5);//收益率
                final TextView textView6 = shareView.findViewById(R.id.text6);//退订时间

                if (infoBean.getUserImage() != null) {
                    avatar.setImageURI(Uri.parse(infoBean.getUserImage()));
                }

                if (infoBean.getUserName() != null) {
                    nickname.setText(infoBean.getUserName());

                } else {
                    nickname.setText("大圣淘汇");
                }

                String tradeTypeStr;
                // Trade type 1 selects the first label; any other value selects the second.
                if (mShareBean.getTradeType() == 1) {
                    tradeTypeStr = "现价定购";
                } else {
                    tradeTypeStr = "结算价定购";
                }

                textView1.setText(tradeTypeStr);

                // Whole numbers print without decimals, others with two. For example a deposit of
                // 100.0 shows "100" and 12.5 shows "12.50". A pay of 2 × 100 shows "200", and a
                // return of 30 always prints as "30.00", because the percent skips the
                // whole-number check.
                DecimalFormat format = new DecimalFormat("0.00");
                double pay = mShareBean.getUnitTradeDeposit() * mShareBean.getAmount();
                int intTradePay = (int) mShareBean.getUnitTradeDeposit();
                int intPay = (int) pay;
                int intProfit = (int) mShareBean.getProfit();
                double percent = (mShareBean.getProfit()) / pay;
                double result = percent * 100;
                String percentFormat = format.format(result);//收益率

                String tradePayStr;//商品单价
                if (mShareBean.getUnitTradeDeposit() == intTradePay) {
                    tradePayStr = String.valueOf(intTradePay);
                } else {
                    tradePayStr = format.format(mShareBean.getUnitTradeDeposit());
                }

                String payStr;//交易金额
                if (pay == intPay) {
                    payStr = String.valueOf(intPay);
                } else {
                    payStr = format.format(pay);
                }

                String profitStr;//盈亏金额
                if (mShareBean.getProfit() == intProfit) {
                    profitStr = String.valueOf(intProfit);
                } else {
                    profitStr = format.format(mShareBean.getProfit());
                }

                // Liquidate time is in milliseconds and is formatted with the library's default
                // pattern after the label.
                String time = "退定时间：" + TimeUtils.millis2String(mShareBean.getLiquidateTime());

                if (_mActivity != null && payStr != null && profitStr != null && percentFormat != null) {
                    // The product image comes from the order's url saved to a local file; without
                    // that file the poster is not rendered and what 500 is sent.
                    File file = ImageUtils.saveImageToSdCard(_mActivity, mShareBean.getUrl());
                    if (file != null) {
                        goodsImage.setImageURI(Uri.fromFile(file));

                        // Fills the trade-detail line from the first quote whose contract equals
                        // the share bean's exchange code, as currency name, unit price and amount.
                        // With no match, the text keeps its layout default.
                        for (QuoteBean bean : dataBean.getBeanList()) {
                            if (mShareBean.getExchangeCode().equals(bean.getProductContract())) {
                                String desc = bean.getCurrencyName() + " " + tradePayStr + "元 " + mShareBean.getAmount() + "件";
                                textView2.setText(desc);
                                break;
                            }
                        }

                        textView3.setText(payStr);
                        textView4.setText(profitStr);
                        textView5.setText(percentFormat);
                        textView6.setText(time);

                        // The poster view is never attached to a window, so it is sized to the
                        // full screen here before it is drawn to a bitmap.
                        SaveViewUtils.layoutView(shareView, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = SaveViewUtils.viewSaveToImage(shareView);
                                Message msg = new Message();
                                if (bitmap != null) {
                                    msg.what = 200;
                                    msg.obj = bitmap;
                                } else {
                                    msg.what = 500;
                                }
                                mHandler.sendMessage(msg);
                            }
                        };
                        // Rendering waits 3000 ms, then reports what 200 with the bitmap, or what
                        // 500 if capturing the view returned null.
                        new Handler().postDelayed(runnable, 3000);

                    } else {
                        mHandler.sendEmptyMessage(500);
                    }

                } else {
                    mHandler.sendEmptyMessage(500);
                }

            } else {
                mHandler.sendEmptyMessage(500);
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It always dismisses the
     * loading dialog first and returns false, so the Handler's own empty handleMessage also runs.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LoadDialog.dismiss(_mActivity);

            if (msg.what == 200) {
                Bitmap bitmap = (Bitmap) msg.obj;
                UMImage image = new UMImage(_mActivity, bitmap);

                // The bitmap goes to the group chat before the social share opens; a successful
                // chat send then records the share with the server.
                requestSendImg(bitmap);

                new ShareAction(_mActivity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//微信朋友圈
                        .withMedia(image)
                        .withText("")
                        .setCallback(mShareListener)
                        .share();

                // getExternalCacheDir returns null when external storage is unavailable, so
                // clearing the cache there is skipped in that case.
                File file = _mActivity.getExternalCacheDir();
                if (file != null) {
                    CacheUtils.getInstance(file).clear();
                }

            } else {
                ToastUtils.showLong("分享图片生成失败, 请重试!");
            }

            return false;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share SDK so it can finish a share started in
        // mHandler and report back through mShareListener.
        UMShareAPI.get(_mActivity).onActivityResult(requestCode, resultCode, data);
    }

}
