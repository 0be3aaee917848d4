/*
 * Shows the day's profit ranking list, loaded from a fixed ranking endpoint whenever the list is
 * pulled down or auto-refreshed. bindViews finds the views, sets up the adapter and starts an
 * auto-refresh; initListener wires the back button and the refresh listener that calls
 * requestData. requestData parses the reply into a RankBean and, on success, hands its result list
 * to the adapter. Each response or failure ends the refresh animation.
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
import com.raltenex.dsth.adapter.ProfitRankAdapter;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.RankBean;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class ProfitRankActivity extends BaseActivity {

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecyclerView;

    private ProfitRankAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profitrank);
        bindViews();
        initListener();
    }

    private void bindViews(){
        ((TextView) findViewById(R.id.nav_title)).setText("今日晒单榜");

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        initListView();
        // Starts the refresh animation so the list loads on first entry without the user pulling
        // down.
        smartRefreshLayout.autoRefresh();
    }

    private void initListener() {

        findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Every refresh reloads the whole list; there is no paging on this screen.
                requestData();
            }
        });
    }

    private void initListView(){
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ProfitRankAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void requestData(){

        // A fixed endpoint with no user, page or date parameters, so every refresh asks for the
        // same daily list.
        String url = "http://api.rank.example/api/appapi/ap_common/profit_list_day";
        OkHttpUtils.get().url(url).build().execute(new Callback<RankBean>() {
            @Override
            public RankBean parseNetworkResponse(Response response, int id) throws Exception {

                // Turns the raw body into a RankBean here; onResponse then receives that bean.
                String jsonData = response.body().string();
                RankBean rankBean = new Gson().fromJson(jsonData, RankBean.class);
                return rankBean;
            }

            @Override
            public void onError(Call call, Exception e, int id) {

                // Guarded so the callback does nothing to the layout if it is null when the reply
                // arrives.
                if(smartRefreshLayout != null){
                    smartRefreshLayout.finishRefresh();
                }
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onResponse(RankBean rankBean, int id) {

                if(smartRefreshLayout != null){
                    smartRefreshLayout.finishRefresh();
                }

                // error_flag 0 marks success and replaces the adapter's rows with the result list;
                // any other value only shows result_msg and keeps the rows already shown.
                if (rankBean.getError_flag() == 0) {
                    mAdapter.setResultBeans(rankBean.getData().getResult());
                }else {
                    ToastUtils.showLong(rankBean.getResult_msg());
                }
            }
        });
    }
}
