/*
 * Lists the open positions of an agent's clients in a pull-to-refresh list and shows their count
 * in the title. onCreate sets up the title bar, binds the views and adapter, installs the refresh
 * listener and then starts an automatic refresh. The first load therefore goes through the same
 * path as a manual pull: initData reads the login from Hawk, and requestData posts with its access
 * token. A state of 200 replaces the adapter's list and sets the title, while any other state or
 * an error shows a toast, and both paths end the refresh animation. Each row shows profit, date,
 * currency and size, and can be expanded or collapsed.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.ClientBuildBean;
import com.raltenex.dsth.bean.LoginBean;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 客户建仓界面
 */

public class ClientBuildActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Shows the number of positions after each successful load.
     */
    private TextView mBuildTitle;
    private RecyclerView mRecy;
    private SubAdapter mAdapter;
    /**
     * Read again from Hawk on every refresh, so a token stored elsewhere since the last pull is
     * used by the next request.
     */
    private LoginBean loginBean;
    private SmartRefreshLayout smartRefreshLayout;
    private int curPage = 1;
    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientbuild);
        // Keeps the top_layout bar clear of the status bar and uses dark status bar icons.
        mImmersionBar.titleBar(R.id.top_layout).statusBarDarkFont(true).init();
        bindView();
        initRefreshAndLoadMore();
        // autoRefresh fires the listener set in initRefreshAndLoadMore, so that listener has to be
        // installed before this call.
        smartRefreshLayout.autoRefresh();
    }

    private void bindView() {
        mBuildTitle = (TextView) findViewById(R.id.build_title);
        mRecy = (RecyclerView) findViewById(R.id.build_recy);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
        findViewById(R.id.back).setOnClickListener(this);
        mAdapter = new SubAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecy.setLayoutManager(linearLayoutManager);
        mRecy.setAdapter(mAdapter);
    }

    private void initRefreshAndLoadMore() {
        // The header stays over the list instead of pushing its content down. Load-more is off, so
        // each refresh fetches the whole list in one request.
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                curPage = 1;
                initData();
            }
        });
    }

    private void initData() {
        loginBean = (LoginBean) Hawk.get("USER_LOGIN");
        requestData();
    }


    private void requestData() {
        // The access token travels in the query string, and no body parameters are sent.
        OkHttpUtils.post()
                .url("https://tradeapi.example/api/trade/record/findAllNotLiquidateBrokerOrder?access_token="+loginBean.accessToken)
                .build()
                .execute(new Callback<ClientBuildBean>() {
                    @Override
                    public ClientBuildBean parseNetworkResponse(Response response, int id) throws Exception {
                        // Fields missing from the JSON keep their Java defaults after Gson maps
                        // the body.
                        String json = response.body().string();
                        ClientBuildBean dataBean = new Gson().fromJson(json,ClientBuildBean.class);
                        return dataBean;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                        smartRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onResponse(ClientBuildBean response, int id) {
                        // The refresh is ended before state is checked, so the spinner also stops
                        // when the server reports a failure.
                        smartRefreshLayout.finishRefresh();
                        if (200 == response.state){
                            mAdapter.setBeanList(response.getData().getList());
                            // Example: a list of 3 positions sets the title to 当前持仓：3笔, that is,
                            // current positions: 3.
                            String count = "当前持仓：" + response.getData().getList().size() + "笔";
                            mBuildTitle.setText(count);
                        }else{
                            ToastUtils.showLong(response.desc);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }


    class SubAdapter extends RecyclerView.Adapter<SubViewHolder> {
        private List<ClientBuildBean.DataBean.ListBean> mBeanList;
        /**
         * Keeps the caller's list itself rather than a copy, and redraws every row.
         */
        private void setBeanList(List<ClientBuildBean.DataBean.ListBean> beanList){
            mBeanList = beanList;
            notifyDataSetChanged();
        }
        private void addBeanList(List<ClientBuildBean.DataBean.ListBean> beanList){
            if(null == mBeanList){
                mBeanList = new ArrayList<>();
            }
            mBeanList.addAll(beanList);
            notifyDataSetChanged();
        }

        @Override
        public SubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SubViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clientbuild,parent,false));
        }

        @Override
        public void onBindViewHolder(SubViewHolder holder, int position) {
            // Profit uses two decimals and the deposit uses none, so a profit of 12.5 shows as
            // +12.50 and a deposit of 100.0 shows as 100.
            DecimalFormat df = new DecimalFormat("0.00");
            DecimalFormat df1 = new DecimalFormat("0");
            final ClientBuildBean.DataBean.ListBean bean = mBeanList.get(position);
            String nick = "昵称：" + bean.getUserName();
            holder.mNickNameTv.setText(nick);
            String clientId = "客户ID：" + bean.getUserId();
            holder.mClientIdTv.setText(clientId);
            String amount;
            // Only a strictly positive profit gets a plus sign and up_red. Zero and losses use
            // down_green, so a profit of 0 shows as 0.00 in the loss colour.
            if (bean.getCurrentProfit() > 0) {
                amount = "+" + df.format(bean.getCurrentProfit());
                holder.mAmountTv.setTextColor(ContextCompat.getColor(ClientBuildActivity.this,R.color.up_red));
            }else{
                amount = df.format(bean.getCurrentProfit());
                holder.mAmountTv.setTextColor(ContextCompat.getColor(ClientBuildActivity.this,R.color.down_green));
            }
            holder.mAmountTv.setText(amount);
            // The build time is in epoch milliseconds and is formatted with the default pattern of
            // TimeUtils.
            holder.mDateTv.setText(TimeUtils.millis2String(bean.getBuildPositionTime()));
            holder.mCurrencyTv.setText(bean.getExchangeRate().getCountry());
            // Example: a deposit of 500.0 and an amount of 3 show as 500/件 and 3件.
            String norms = df1.format(bean.getUnitTradeDeposit()) + "/件";
            holder.mNormsTv.setText(norms);
            String number = bean.getAmount() + "件";
            holder.mNumberTv.setText(number);
            // The expanded state lives on the bean, not on the holder, so a recycled holder shows
            // the correct state for whichever row it is bound to.
            if(bean.isExpanded()){
                holder.mExpandLayout.setVisibility(View.VISIBLE);
                holder.mExpandBtn.setText("收起");
            }else{
                holder.mExpandLayout.setVisibility(View.GONE);
                holder.mExpandBtn.setText("展开");
            }
            // A new listener is set on each bind so that it captures this row's bean. Toggling
            // flips the flag and redraws all rows, which rebinds this row with its new state.
            holder.mExpandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bean.isExpanded()){
                        bean.setExpanded(false);
                    }else{
                        bean.setExpanded(true);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero before the first successful load, because the list stays null until setBeanList
            // runs.
            return mBeanList != null ? mBeanList.size() : 0;
        }
    }

    class SubViewHolder extends RecyclerView.ViewHolder{
        TextView mNickNameTv;
        TextView mAmountTv;
        TextView mClientIdTv;
        TextView mExpandBtn;
        TextView mDateTv;
        TextView mCurrencyTv;
        TextView mNormsTv;
        TextView mNumberTv;
        LinearLayout mExpandLayout;
        /**
         * Looks up each row view once per holder, so binding a row does not search the item layout
         * again.
         */
        SubViewHolder(View itemView) {
            super(itemView);
            mNickNameTv = (TextView) itemView.findViewById(R.id.build_nick);
            mAmountTv = (TextView) itemView.findViewById(R.id.build_amount);
            mClientIdTv = (TextView) itemView.findViewById(R.id.build_client_id);
            mExpandBtn = (TextView) itemView.findViewById(R.id.build_expand);
            mExpandLayout = (LinearLayout) itemView.findViewById(R.id.build_expand_layout);
            mDateTv = (TextView) itemView.findViewById(R.id.build_date);
            mCurrencyTv = (TextView) itemView.findViewById(R.id.build_currency);
            mNormsTv = (TextView) itemView.findViewById(R.id.build_norms);
            mNumberTv = (TextView) itemView.findViewById(R.id.build_number);
        }
    }
}
