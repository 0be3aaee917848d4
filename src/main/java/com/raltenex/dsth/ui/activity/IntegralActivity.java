/*
 * Shows the signed-in user's points screen: a header with the balance, a weekly sign-in strip and
 * coupons, above a paged product list, all held in one vlayout DelegateAdapter. A refresh starts a
 * chain of POST requests: the points balance first, then on success the sign-in week, then on
 * success the coupon list, while page 1 of the products loads in parallel. Replies for points,
 * sign-in and exchange are AES-decrypted before Gson parsing, while the product list is parsed as
 * plain JSON. Exchanging a coupon or product checks the cached balance, posts the exchange and, on
 * success, reloads the balance and shows a result dialog.
 */
package com.raltenex.dsth.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.IntegralAdapter;
import com.raltenex.dsth.adapter.IntegralHeadAdapter;
import com.raltenex.dsth.adapter.IntegralProBean;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.DsBaseBean;
import com.raltenex.dsth.bean.IntegralBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.bean.WeekBean;
import com.raltenex.dsth.util.AESUtils;
import com.raltenex.dsth.views.dialog.AlertDialog;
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

public class IntegralActivity extends BaseActivity {
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * User read from Hawk in initData. Its id goes into every request, so it must be non-null
     * before any request runs.
     */
    private UserInfoBean infoBean;
    private RecyclerView mRecyclerView;
    private IntegralHeadAdapter headAdapter;
    private IntegralAdapter mAdapter;

    /**
     * Page of the type-1 product list. Refresh resets it to 1, load-more raises it, and a failed
     * load-more lowers it again.
     */
    private int curPage = 1;
    /**
     * Last points result from the server, used by onExchange as the balance. It stays null until
     * requestIntegral first succeeds.
     */
    private IntegralBean.DataBean.ResultBean mResultBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);

        mImmersionBar.titleBar(R.id.toolbar).init();

        // With no stored user, initData starts login and finishes the activity. Returning here
        // skips binding the views and the refresh that would read infoBean.
        initData();
        if (isFinishing()) return;

        bindViews();

        initListener();

        // autoRefresh fires the onRefresh listener set in initListener, which performs the initial
        // load.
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
        if (infoBean == null) {
            onLoginAction();
            finish();
        }
    }

    private void bindViews() {
        smartRefreshLayout = findViewById(R.id.SmartRefreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);

        headAdapter = new IntegralHeadAdapter(this, onHeaderDelegate);
        mAdapter = new IntegralAdapter(this, onProductDelegate);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);

        // The order of addAdapter sets the screen order: header rows first, then products.
        delegateAdapter.addAdapter(headAdapter);
        delegateAdapter.addAdapter(mAdapter);
    }

    private void initListener() {
        findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntegralActivity.this.finish();
            }
        });

        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setEnableFooterTranslationContent(true);
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                IntegralActivity.this.curPage ++;
                // Load-more fetches only the next products page and leaves the header data as it
                // is.
                requestProData(1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh resets paging and reloads both the header chain and page 1 of the
                // products.
                IntegralActivity.this.curPage = 1;
                requestData();
            }
        });
    }

    private void requestData() {
        requestIntegral();
        this.requestProData(1);
    }

    IntegralHeadAdapter.OnHeaderDelegate onHeaderDelegate = new IntegralHeadAdapter.OnHeaderDelegate() {
        @Override
        public void onHeadBottomClick(int index) {
            // Index 1 opens the points history list. Any other index opens WebLoadImgActivity with
            // type 8.
            if (index == 1) {
                Intent intent = new Intent(IntegralActivity.this, IntegralListActivity.class);
                IntegralActivity.this.startActivity(intent);
            } else {
                Intent intent = new Intent(IntegralActivity.this, WebLoadImgActivity.class);
                intent.putExtra("webloadimgactivity_type", 8);
                IntegralActivity.this.startActivity(intent);
            }
        }

        @Override
        public void onCouponsClick(IntegralProBean.DataBean.ResultBean resultBean) {
            // Dialog type 11 marks a coupon from the header and 12 (below) a product from the
            // list. The type comes back in onExchange and picks the success dialog in
            // requestExchange.
            AlertDialog dialog = new AlertDialog(IntegralActivity.this, 11, resultBean, onAlertDelegate);
            dialog.show();
        }
    };

    IntegralAdapter.OnIntegralProDelegate onProductDelegate = new IntegralAdapter.OnIntegralProDelegate() {
        @Override
        public void onProductClick(IntegralProBean.DataBean.ResultBean resultBean) {
            AlertDialog dialog = new AlertDialog(IntegralActivity.this, 12, resultBean, onAlertDelegate);
            dialog.show();
        }
    };

    AlertDialog.OnAlertDelegate onAlertDelegate = new AlertDialog.OnAlertDelegate() {
        @Override
        public void onExchange(int type, IntegralProBean.DataBean.ResultBean resultBean) {
            // Without a loaded balance there is nothing to compare against, so the tap is ignored.
            if (mResultBean == null) {
                return;
            }
            // Only a price strictly above the balance is refused. Price 500 with balance "300"
            // shows a type-3 dialog, while price 300 with balance "300" goes on to the exchange.
            if (resultBean.getNowprice() > Integer.valueOf(mResultBean.getIntegral())) {
                AlertDialog dialog = new AlertDialog(IntegralActivity.this, 3, "积分不足");
                dialog.show();
            } else {
                requestExchange(type, resultBean);
            }
        }
    };

    private void requestIntegral() {
        // ConcurrentHashMap rejects null keys and values, so a null user id throws here rather
        // than sending an empty field.
        Map<String, String> paramMap = new ConcurrentHashMap<>(3);
        paramMap.put("uid", infoBean.getUserId());
        paramMap.put("token_id", "YOUR_TOKEN_ID");
        paramMap.put("token", "YOUR_TOKEN");
        OkHttpUtils.post()
                .url("http://api.sample-host.example/api/appapi/ap_security/member_integral")
                .params(paramMap)
                .build()
                .execute(new Callback<IntegralBean>() {
                    @Override
                    public IntegralBean parseNetworkResponse(Response response, int id) throws Exception {
                        String result = AESUtils.decrypt(response.body().string());
                        return new Gson().fromJson(result, IntegralBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only this request's callbacks close the refresh header. The indicator
                        // therefore ends when the balance arrives or fails, not when the later
                        // chained requests finish.
                        if (smartRefreshLayout != null) {
                            smartRefreshLayout.finishRefresh();
                        }
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(IntegralBean response, int id) {
                        if (smartRefreshLayout != null) {
                            smartRefreshLayout.finishRefresh();
                        }
                        if (response.getError_flag() == 0) {
                            mResultBean = response.getData().getResult();
                            headAdapter.setIntegralBean(response.getData().getResult());
                            // The sign-in request is made only after the balance succeeds, so the
                            // header loads run one after another.
                            requestSignData(infoBean.getUserId());
                        } else {
                            ToastUtils.showLong(response.getResult_msg());
                        }
                    }
                });
    }

    private void requestSignData(String uid) {
        Map<String, String> paramMap = new ConcurrentHashMap<>(3);
        paramMap.put("uid", uid);
        paramMap.put("token_id", "YOUR_TOKEN_ID");
        paramMap.put("token", "YOUR_TOKEN");
        OkHttpUtils.post()
                .url("http://api.sample-host.example/api/appapi/ap_security/sign_in_day")
                .params(paramMap)
                .build()
                .execute(new Callback<WeekBean>() {
                    @Override
                    public WeekBean parseNetworkResponse(Response response, int id) throws Exception {
                        String result = AESUtils.decrypt(response.body().string());
                        return new Gson().fromJson(result, WeekBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(WeekBean response, int id) {
                        if (response.getError_flag() == 0) {
                            // Rotating by -1 moves the first entry to the end before the header
                            // receives the list: [a,b,c,d,e,f,g] becomes [b,c,d,e,f,g,a].
                            Collections.rotate(response.getData().getResult(), -1);
                            headAdapter.setWeekBean(response.getData());
                            // Coupons (type 2) load last in the chain and go to the header, not
                            // the product list.
                            requestProData(2);
                        } else {
                            ToastUtils.showLong(response.getResult_msg());
                        }
                    }
                });
    }

    private void requestProData(final int type) {
        Map<String, String> paramMap = new ConcurrentHashMap<>(3);
        paramMap.put("type", String.valueOf(type));
        paramMap.put("user_id", infoBean.getUserId());
        // Only the type-1 product list is paged, with 18 items per page. Type 2 is sent without
        // paging fields.
        if (type == 1) {
            paramMap.put("cur_page", String.valueOf(curPage));
            paramMap.put("cur_size", "18");
        }
        OkHttpUtils.post()
                .url("http://api.sample-host.example/api/appapi/ap_common/product_list")
                .params(paramMap)
                .build()
                .execute(new Callback<IntegralProBean>() {
                    @Override
                    public IntegralProBean parseNetworkResponse(Response response, int id) throws Exception {
                        // Unlike the other endpoints, this body is parsed without AES decryption.
                        String result = response.body().string();
                        return new Gson().fromJson(result, IntegralProBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (type == 1) {
                            // Undo the load-more increment so the next load-more asks for the same
                            // page again. Page 1 is never lowered. Example: a failure on page 3
                            // sets curPage back to 2.
                            if (curPage > 1) {
                                curPage--;
                            }
                            if (smartRefreshLayout != null) {
                                smartRefreshLayout.finishLoadmore();
                            }
                        }
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(IntegralProBean response, int id) {
                        if (response.getError_flag() == 0) {
                            if (type == 1) {
                                if (smartRefreshLayout != null) {
                                    smartRefreshLayout.finishLoadmore();
                                }
                                // Page 1, which follows a refresh, replaces the list. Later pages
                                // are appended to it.
                                if (curPage == 1) {
                                    mAdapter.setResultBeans(response.getData().getResult());
                                } else {
                                    mAdapter.addResultBeans(response.getData().getResult());
                                }
                            } else {
                                headAdapter.setCouponsBean(response.getData());
                            }
                        } else {
                            ToastUtils.showLong(response.getResult_msg());
                        }
                    }
                });
    }

    private void requestExchange(int type, IntegralProBean.DataBean.ResultBean resultBean) {
        Map<String, String> paramMap = new ConcurrentHashMap<>(4);
        paramMap.put("uid", infoBean.getUserId());
        paramMap.put("productid", resultBean.getId());
        paramMap.put("token_id", "YOUR_TOKEN_ID");
        paramMap.put("token", "YOUR_TOKEN");
        OkHttpUtils.post()
                .url("http://api.sample-host.example/api/appapi/ap_security/product_exchange")
                .params(paramMap)
                .build()
                .execute(new Callback<DsBaseBean>() {
                    @Override
                    public DsBaseBean parseNetworkResponse(Response response, int id) throws Exception {
                        String result = AESUtils.decrypt(response.body().string());
                        return new Gson().fromJson(result, DsBaseBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(DsBaseBean response, int id) {
                        AlertDialog dialog;
                        if (response != null && response.getError_flag() == 0) {
                            // Reloading the balance reruns the whole header chain: points, sign-in
                            // week and coupons.
                            requestIntegral();
                            // type is the dialog type passed back through onExchange. Type 11
                            // (coupon) gets success dialog 21, and any other type gets 22.
                            if (type == 11) {
                                dialog = new AlertDialog(IntegralActivity.this, 21, null, null);
                            } else {
                                dialog = new AlertDialog(IntegralActivity.this, 22, null, null);
                            }
                        } else {
                            // A null reply still shows the type-3 dialog, with an empty message.
                            dialog = new AlertDialog(IntegralActivity.this, 3, response != null ? response.getResult_msg() : "");
                        }
                        dialog.show();
                    }
                });
    }
}
