/*
 * Shows the signed-in user's coin records as a paged list. onCreate needs cached user info, then
 * autoRefresh fires onRefresh, which resets curPage to 1. Load-more increments the page instead,
 * and both paths call requestList, which posts the page request and parses the decrypted reply.
 * The reply then either replaces the adapter data (page 1) or is appended to it, and load-more is
 * turned off once a page holds fewer than 20 items.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.IntegralListAdapter;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.IntegralListBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.util.AESUtils;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 大圣币明细: 获得与消费记录, 分页加载
 */
public class IntegralListActivity extends BaseActivity {
    private SmartRefreshLayout smartRefreshLayout;
    private IntegralListAdapter mAdapter;
    private UserInfoBean infoBean;
    /**
     * The page sent in the next request; it is one-based, reset by refresh and moved back after a
     * failed load.
     */
    private int curPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integrallist);
        infoBean = Hawk.get("USER_INFO_KEY");
        // Returning before bindViews means no listener can run with a null infoBean or
        // smartRefreshLayout.
        if (infoBean == null) {
            onLoginAction();
            finish();
            return;
        }
        bindViews();
        // Triggers onRefresh, which makes the first request for page 1.
        smartRefreshLayout.autoRefresh();
    }

    private void bindViews() {
        ((TextView) findViewById(R.id.nav_title)).setText("大圣币明细");
        findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        smartRefreshLayout = findViewById(R.id.SmartRefreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new IntegralListAdapter(this);
        recyclerView.setAdapter(mAdapter);

        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                curPage++;
                requestList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                curPage = 1;
                requestList();
            }
        });
    }

    private void requestList() {
        // ConcurrentHashMap rejects null values, so a null user id throws here instead of being
        // sent.
        Map<String, String> paramMap = new ConcurrentHashMap<>(5);
        paramMap.put("uid", infoBean.getUserId());
        paramMap.put("cur_page", String.valueOf(curPage));
        // The page size of 20 must match the 20 in the load-more check in onResponse.
        paramMap.put("cur_size", "20");
        paramMap.put("token_id", "YOUR_TOKEN_ID");
        paramMap.put("token", "YOUR_TOKEN");

        OkHttpUtils.post()
                .url("http://api.example/api/appapi/ap_security/integral_list")
                .params(paramMap)
                .build()
                .execute(new Callback<IntegralListBean>() {
                    @Override
                    public IntegralListBean parseNetworkResponse(Response response, int id) throws Exception {
                        // The raw body goes through AESUtils.decrypt before Gson parses it into
                        // IntegralListBean.
                        String result = AESUtils.decrypt(response.body().string());
                        return new Gson().fromJson(result, IntegralListBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls back the increment from onLoadmore, so a retry asks for the same
                        // page again; e.g. page 2 loads, the request for page 3 fails, curPage
                        // returns to 2, and the next load-more asks for 3 again. Page 1 is never
                        // lowered.
                        if (curPage > 1) curPage--;
                        // Either a refresh or a load-more may be in progress, so both are finished
                        // to stop whichever indicator is showing.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(IntegralListBean response, int id) {
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                        if (response.getError_flag() == 0) {
                            // Page 1 replaces the list and later pages append. For example, a
                            // third page of 12 items gives 12 < 20, so load-more is switched off.
                            if (curPage == 1) {
                                mAdapter.setResultBeans(response.getData().getResult());
                            } else {
                                mAdapter.addResultBeans(response.getData().getResult());
                            }
                            // 不足一页即为最后一页
                            smartRefreshLayout.setEnableLoadmore(response.getData().getResult().size() >= 20);
                        } else {
                            // A nonzero error_flag leaves the list and curPage unchanged and only
                            // shows the server's message.
                            ToastUtils.showLong(response.getResult_msg());
                        }
                    }
                });
    }
}
