/*
 * Runs a points screen: it checks for a stored user session, wires the grids and buttons, then
 * loads everything through the pull-to-refresh listener. A refresh fetches the member's points and
 * the first page of goods at the same time. A successful points response then fetches the recent
 * sign-in days, and that response in turn fetches the coupon list. Coupon and goods taps open
 * dialogs that report back through onAlertDelegate, which checks the balance and posts the
 * exchange. A successful exchange reloads the points and so repeats the points, sign-in and coupon
 * chain.
 */
package com.raltenex.dsth.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.ChitAdapter;
import com.raltenex.dsth.adapter.GoodsGridAdapter;
import com.raltenex.dsth.adapter.IntegralProBean;
import com.raltenex.dsth.adapter.WeekAdapter;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.DsBaseBean;
import com.raltenex.dsth.bean.IntegralBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.bean.WeekBean;
import com.raltenex.dsth.util.AESUtils;
import com.raltenex.dsth.views.dialog.AlertDialog;
import com.raltenex.dsth.widget.NestedGridView;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

public class IntegralActivity1 extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.nav_left)
    TextView navLeft;
    @BindView(R.id.nav_title)
    TextView navTitle;
    @BindView(R.id.nav_right)
    TextView navRight;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.integral_tv)
    TextView mIntegralTv;
    @BindView(R.id.gridView)
    GridView mGridView;
    @BindView(R.id.detail_btn)
    TextView mDetailsBtn;
    @BindView(R.id.detail_btn2)
    TextView mDetailsBtn2;
    @BindView(R.id.explain1_tv)
    TextView mExplain1Tv;
    @BindView(R.id.coupons_grid)
    GridView mCouponsGrid;
    @BindView(R.id.explain3_tv)
    TextView explain3Tv;
    @BindView(R.id.button1)
    ImageView button1;
    @BindView(R.id.button2)
    ImageView button2;
    @BindView(R.id.explain2_tv)
    TextView mExplain2Tv;
    @BindView(R.id.goods_grid)
    NestedGridView mGoodsGrid;
    @BindView(R.id.SmartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    private WeekAdapter weekAdapter;//签到列表适配器
    /**
     * Loaded from Hawk in initData; every request below dereferences it, so onCreate wires nothing
     * if it is null.
     */
    private UserInfoBean infoBean;
    private LoginBean loginBean;
    private ChitAdapter chitAdapter;
    private GoodsGridAdapter mAdapter;
    /**
     * Stays null until the first successful points response; onExchange does nothing while it is
     * null.
     */
    private IntegralBean.DataBean.ResultBean mResultBean;
    /**
     * One-based page of the goods grid: reset to 1 on refresh, raised on load-more, and lowered
     * again when a load-more request fails.
     */
    private int curPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral1);
        ButterKnife.bind(this);
        mImmersionBar.titleBar(R.id.toolbar).init();
        initData();
        // initData calls finish() when no session is stored; returning here skips the view wiring
        // and the auto refresh, so no request runs with a null user.
        if (isFinishing()) return;
        bindViews();
        initListener();
        // Runs the onRefresh callback set in initListener, so the first load takes the same path
        // as a pull to refresh; it must come after initListener.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }

    private void initData() {
        infoBean = Hawk.get("USER_INFO_KEY");
        loginBean = Hawk.get("USER_LOGIN");
        // Both stored objects are required; either one missing sends the user to login and closes
        // this screen.
        if (infoBean == null || loginBean == null) {
            onLoginAction();
            finish();
        }
    }

    private void bindViews() {
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        initHeadView();
        initGoodsGrid();
    }

    private void initHeadView() {
        weekAdapter = new WeekAdapter(this);
        chitAdapter = new ChitAdapter(this);
        mGridView.setAdapter(weekAdapter);
        mCouponsGrid.setAdapter(chitAdapter);
        mCouponsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                IntegralProBean.DataBean.ResultBean bean = chitAdapter.getItem(i);
                // Items with stock get the exchanging delegate; with a count of 0 or less, mode 4
                // gets a null delegate, so that dialog cannot start an exchange.
                if (bean.getProductnumber() > 0) {
                    AlertDialog dialog = new AlertDialog(IntegralActivity1.this, 11, bean, onAlertDelegate);
                    dialog.show();
                } else {
                    AlertDialog dialog = new AlertDialog(IntegralActivity1.this, 4, bean, null);
                    dialog.show();
                }
            }
        });

        mDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntegralActivity1.this, IntegralListActivity.class);
                startActivity(intent);
            }
        });
        mDetailsBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntegralActivity1.this, WebLoadImgActivity.class);
                // WebLoadImgActivity reads this extra to pick what it shows; 8 is the value for
                // this button.
                intent.putExtra("webloadimgactivity_type", 8);
                startActivity(intent);
            }
        });
    }

    private void initGoodsGrid() {
        mAdapter = new GoodsGridAdapter(this);
        mGoodsGrid.setAdapter(mAdapter);
        mGoodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Goods items always get the delegate, with mode 12 instead of the coupon mode 11.
                AlertDialog dialog = new AlertDialog(IntegralActivity1.this, 12, mAdapter.getItem(i), onAlertDelegate);
                dialog.show();
            }
        });
    }

    private void initListener() {
        navLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setEnableFooterTranslationContent(true);
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Raised before the request because requestProData reads curPage when it builds
                // its params; onError undoes this on failure.
                curPage++;
                requestProData(1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // With curPage back at 1, the type-1 response replaces the goods list rather than
                // appending to it.
                curPage = 1;
                requestData();
            }
        });
    }

    private void requestData() {
        // Both requests run at once; the refresh header is closed by the points callback, and the
        // type-1 goods callback only closes the load-more footer.
        requestIntegral();
        requestProData(1);
    }

    //查询客户积分
    private void requestIntegral() {
        Map<String, String> paramMap = new ConcurrentHashMap<>(3);
        paramMap.put("uid", infoBean.getUserId());
        paramMap.put("token_id", "YOUR_TOKEN_ID");
        paramMap.put("token", "YOUR_TOKEN");

        OkHttpUtils
                .post()
                .url("http://api.example/api/appapi/ap_security/member_integral")
                .params(paramMap)
                .build()
                .execute(new Callback<IntegralBean>() {

                    @Override
                    public IntegralBean parseNetworkResponse(Response response, int id) throws Exception {
                        String result = AESUtils.decrypt(response.body().string());
                        Gson gson = new Gson();
                        IntegralBean knowledgeBean = gson.fromJson(result, IntegralBean.class);
                        return knowledgeBean;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (IntegralActivity1.this.smartRefreshLayout != null) {
                            IntegralActivity1.this.smartRefreshLayout.finishRefresh();
                        }
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(IntegralBean response, int id) {
                        if (IntegralActivity1.this.smartRefreshLayout != null) {
                            IntegralActivity1.this.smartRefreshLayout.finishRefresh();
                        }
                        // Only error_flag 0 counts as success; any other value shows result_msg as
                        // a toast and leaves the screen as it was.
                        if (response.getError_flag() == 0) {
                            mResultBean = response.getData().getResult();
                            // Level 0 shows the plain greeting; any other level is appended to the
                            // VIP greeting, so level 3 shows it followed by 3.
                            if (mResultBean.getLevel() == 0) {
                                mTitleTv.setText("欢迎用户");
                            } else {
                                mTitleTv.setText("欢迎VIP" + mResultBean.getLevel());
                            }

                            mIntegralTv.setText(mResultBean.getIntegral());
                            // Sign-in data is requested only after the points succeed, so a failed
                            // points call also leaves the week grid and coupons unrefreshed.
                            requestSignData(infoBean.getUserId());
                        } else {
                            ToastUtils.showLong(response.getResult_msg());
                        }
                    }
                });
    }

    //获取最近签到数据
    private void requestSignData(String uid) {
        Map<String, String> paramMap = new ConcurrentHashMap<>(3);
        paramMap.put("uid", uid);
        paramMap.put("token_id", "YOUR_TOKEN_ID");
        paramMap.put("token", "YOUR_TOKEN");

        OkHttpUtils
                .post()
                .url("http://api.example/api/appapi/ap_security/sign_in_day")
                .params(paramMap)
                .build()
                .execute(new Callback<WeekBean>() {

                    @Override
                    public WeekBean parseNetworkResponse(Response response, int id) throws Exception {
                        String result = AESUtils.decrypt(response.body().string());
                        Gson gson = new Gson();
                        WeekBean knowledgeBean = gson.fromJson(result, WeekBean.class);
                        return knowledgeBean;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(WeekBean response, int id) {
                        if (response.getError_flag() == 0) {
                            // Moves the first day to the end before display; for example [a, b, c,
                            // d] becomes [b, c, d, a].
                            Collections.rotate(response.getData().getResult(), -1);
                            weekAdapter.setWeekBeans(response.getData());

                            // Coupons (type 2) load only after the sign-in data succeeds.
                            requestProData(2);
                        } else {
                            ToastUtils.showLong(response.getResult_msg());
                        }
                    }
                });
    }

    /**
     * 获取积分商品数据
     */
    private void requestProData(final int type) {
        // Type 1 asks for a page of goods for the goods grid; type 2 asks for the coupon list and
        // the two explanation texts.
        Map<String, String> paramMap = new ConcurrentHashMap<>(3);
        paramMap.put("type", String.valueOf(type));
        paramMap.put("user_id", infoBean.getUserId());
        // Only type 1 is paged; it sends the current page and a page size of 18.
        if (type == 1) {
            paramMap.put("cur_page", String.valueOf(curPage));
            paramMap.put("cur_size", "18");
        }

        OkHttpUtils
                .post()
                .url("http://api.example/api/appapi/ap_common/product_list")
                .params(paramMap)
                .build()
                .execute(new Callback<IntegralProBean>() {

                    @Override
                    public IntegralProBean parseNetworkResponse(Response response, int id) throws Exception {
                        // This endpoint's body goes to Gson as is, while the other three endpoints
                        // pass theirs through AESUtils.decrypt first.
                        String result = response.body().string();
                        Gson gson = new Gson();
                        IntegralProBean knowledgeBean = gson.fromJson(result, IntegralProBean.class);
                        return knowledgeBean;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only type-1 requests touch paging and the load-more footer; a failed
                        // type-2 request shows just the toast.
                        if (type == 1) {
                            // A failed load of page 3 puts curPage back to 2, so the next
                            // load-more asks for page 3 again; page 1 is never lowered to 0.
                            if (curPage > 1) {
                                curPage--;
                            }
                            if (IntegralActivity1.this.smartRefreshLayout != null) {
                                IntegralActivity1.this.smartRefreshLayout.finishLoadmore();
                            }
                        }
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(final IntegralProBean response, int id) {
                        if (response.getError_flag() == 0) {
                            if (type == 1) {
                                if (IntegralActivity1.this.smartRefreshLayout != null) {
                                    IntegralActivity1.this.smartRefreshLayout.finishLoadmore();
                                }
                                // Page 1 replaces the adapter's items, and any later page is
                                // appended to them.
                                if (curPage == 1) {
                                    mAdapter.setResultBeans(response.getData().getResult());
                                } else {
                                    mAdapter.addResultBeans(response.getData().getResult());
                                }

                            } else {
                                chitAdapter.setChitData(response.getData());

                                // The coupon adapter receives the data even when it is null; the
                                // texts are set only when data is present.
                                if (response.getData() != null) {
                                    mExplain1Tv.setText(response.getData().getCon_text());
                                    mExplain2Tv.setText(response.getData().getShop_text());
                                }
                            }

                        } else {
                            ToastUtils.showLong(response.getResult_msg());
                        }
                    }
                });
    }

    //兑换商品
    private void requestExchange(final int type, IntegralProBean.DataBean.ResultBean resultBean) {
        Map<String, String> paramMap = new ConcurrentHashMap<>(4);
        // The user id and the chosen item's id identify the exchange; the request carries no
        // price, and the balance check happens in onExchange.
        paramMap.put("uid", infoBean.getUserId());
        paramMap.put("productid", resultBean.getId());
        paramMap.put("token_id", "YOUR_TOKEN_ID");
        paramMap.put("token", "YOUR_TOKEN");

        OkHttpUtils
                .post()
                .url("http://api.example/api/appapi/ap_security/product_exchange")
                .params(paramMap)
                .build()
                .execute(new Callback<DsBaseBean>() {

                    @Override
                    public DsBaseBean parseNetworkResponse(Response response, int id) throws Exception {
                        String result = AESUtils.decrypt(response.body().string());
                        Gson gson = new Gson();
                        DsBaseBean bannerBean = gson.fromJson(result, DsBaseBean.class);
                        return bannerBean;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(DsBaseBean response, int id) {
                        AlertDialog dialog;
                        if (response != null && response.getError_flag() == 0) {
                            // Reloading the points also repeats the sign-in and coupon requests
                            // through their chain, so the coupon grid is refreshed after an
                            // exchange.
                            requestIntegral();
                            // Type 11, the coupon dialog mode, gets the mode-21 result dialog; any
                            // other type, such as goods mode 12, gets mode 22.
                            if (type == 11) {
                                dialog = new AlertDialog(IntegralActivity1.this, 21, null, null);

                            } else {
                                dialog = new AlertDialog(IntegralActivity1.this, 22, null, null);
                            }


                        } else {
                            // On failure the mode-3 dialog shows the server message, or an empty
                            // string when parsing gave no object.
                            dialog = new AlertDialog(IntegralActivity1.this, 3, response != null ? response.getResult_msg() : "");
                        }
                        dialog.show();
                    }
                });
    }


    /**
     * Shared by the coupon and goods dialogs; each dialog passes back its own type and the item
     * chosen.
     */
    AlertDialog.OnAlertDelegate onAlertDelegate = new AlertDialog.OnAlertDelegate() {
        @Override
        public void onExchange(final int type, IntegralProBean.DataBean.ResultBean resultBean) {
            if (mResultBean == null) {
                return;
            }
            // The points are compared as an Integer; with nowprice 500 and a balance of 300, the
            // shortage dialog appears and no request is sent.
            if (resultBean.getNowprice() > Integer.valueOf(mResultBean.getIntegral())) {
                AlertDialog dialog = new AlertDialog(IntegralActivity1.this, 3, "积分不足");
                dialog.show();
            } else {
                requestExchange(type, resultBean);
            }

        }
    };

    @Override
    public void onClick(View view) {
        // Only button1 and button2 register this listener, in bindViews; other views use their own
        // anonymous listeners.
        int id = view.getId();
        switch (id) {
            case R.id.button1:
                Intent intent = new Intent(IntegralActivity1.this, WebViewActivity.class);
                // The web page gets the stored access token and the user id as query parameters.
                String url = "http://insurance.example" + "?token=" + loginBean.accessToken + "&id=" + infoBean.getUserId();
                intent.putExtra("WEB_URL", url);
                intent.putExtra("TITLE", "亏损保险");
                intent.putExtra("FROM", 20);
                // Started for a result with request code 1003; the title and FROM extras are read
                // by WebViewActivity.
                startActivityForResult(intent, 1003);
                break;
            case R.id.button2:
                Intent intentg = new Intent(IntegralActivity1.this, GuessWebActivity.class);
                startActivity(intentg);
                break;
            default:
                break;
        }
    }
}
