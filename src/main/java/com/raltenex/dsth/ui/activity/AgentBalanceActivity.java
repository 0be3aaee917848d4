/*
 * Shows the agent's commission account and lets the agent move the transferable commission out in
 * one step. On creation it reads the saved login from Hawk and sends two GET requests: one fills
 * the balance label, and the other fills the commission labels and caches its data in mDataBean.
 * Every amount from the server is divided by 100 before display, while the rule limits are
 * compared as they arrive. The transfer button runs functionTranBroker, which checks the cached
 * data against the daily-count, minimum and daily-maximum rules. Only after the user confirms does
 * requestTran post the transfer, and a success triggers requestData again so the labels and cache
 * are refreshed.
 */
package com.raltenex.dsth.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.base.BaseBean;
import com.raltenex.dsth.bean.AgentBalanceBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.UserClientBean;
import com.raltenex.dsth.util.SystemUtils;
import com.raltenex.dsth.views.dialog.LoadDialog;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description: 经纪人佣金账户页面
 */

public class AgentBalanceActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAgentBalance,mDealBroker,mTodayBroker,mResidueNum,mTodayHadBroker,mCurrentBrokerPrice;
    /**
     * Shared two-decimal formatter. For example, a raw value of 12345 becomes 12345 / 100f =
     * 123.45 and is shown as "123.45".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Stays null until requestData gets a state 200 answer. Until then functionTranBroker returns
     * without acting, and requestTran also reads it for the transfer amount.
     */
    private AgentBalanceBean.DataBean mDataBean;
    /**
     * Must hold a saved login before the requests run, because both GET requests and the transfer
     * read its access token.
     */
    private LoginBean loginBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agentbalance);
        // Makes ImmersionBar fit the top layout below the status bar. It has to run after
        // setContentView so that the view id can be found.
        mImmersionBar.titleBar(R.id.top_layout)
                    .init();
        bindView();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }

    private void bindView() {
        findViewById(R.id.nav_left).setOnClickListener(this);
        findViewById(R.id.balance_income_layout).setOnClickListener(this);
        findViewById(R.id.balance_statistics_layout).setOnClickListener(this);
        findViewById(R.id.agent_tran_broker).setOnClickListener(this);
        findViewById(R.id.agent_help).setOnClickListener(this);

        mAgentBalance = (TextView) findViewById(R.id.agent_balance);
        mDealBroker = (TextView) findViewById(R.id.agent_broker);
        mTodayBroker = (TextView)findViewById(R.id.agent_todayBroker);
        mResidueNum = (TextView)findViewById(R.id.agent_residueNum);
        mTodayHadBroker = (TextView) findViewById(R.id.agent_todayHadBroker);
        mCurrentBrokerPrice = (TextView)findViewById(R.id.agent_cur_broker);
        initData();
    }

    private void initData() {
        // The login saved under the Hawk key "USER_LOGIN" is read before either request is built,
        // because each request URL needs its access token.
        loginBean = Hawk.get("USER_LOGIN");
        // The two requests run asynchronously, so their answers can arrive in any order. Each one
        // fills only its own labels.
        requestClient();
        requestData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.nav_left:
                finish();
                break;
            case R.id.balance_income_layout://收支明细
                startActivity(new Intent(this,IncomeActivity.class));
                break;
            case R.id.balance_statistics_layout://统计
                startActivity(new Intent(this,StatisticsActivity.class));
                break;
            case R.id.agent_help://帮助
                startActivity(new Intent(this, RegularActivity.class).putExtra("RegularFrom", 3));
                break;
            case R.id.agent_tran_broker://转入余额
                // Only a tap that SystemUtils.isNotFastClick() accepts reaches the transfer
                // checks. Rapid repeat taps therefore do not stack dialogs or send duplicate
                // transfers.
                if (SystemUtils.isNotFastClick()){
                    functionTranBroker();
                }
                break;
            default:
                break;
        }
    }

    private void requestClient() {
        // The access token goes in the query string instead of a header.
        String url = "https://opensdk.shop.example/api/broker/main-view/detail" +"?access_token="+loginBean.accessToken;
        OkHttpUtils
                .get()//
                .url(url)
                .build()
                .execute(new Callback<UserClientBean>()   {
                    @Override
                    public UserClientBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, UserClientBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(UserClientBean response, int id) {
                        // A state of 200 means success. For any other state only the server's desc
                        // text is shown, and the balance label keeps its previous text.
                        if (response.state==200){

                            DecimalFormat df = new DecimalFormat("0.00");
                            // The balance is in hundredths, so 1050 is shown as "10.50".
                            mAgentBalance.setText(df.format(response.getData().getBalance()/100f));
                        }else {
                            ToastUtils.showShort(response.desc);
                        }
                    }
                });

    }

    private void requestData() {
        OkHttpUtils.get().url("https://opensdk.shop.example/api/broker/fyc-account"+"?access_token="+loginBean.accessToken).build().execute(new Callback<AgentBalanceBean>() {
            @Override
            public AgentBalanceBean parseNetworkResponse(Response response, int id) throws Exception {
                String string = response.body().string();
                LogUtils.i(string);
                return new Gson().fromJson(string,AgentBalanceBean.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onResponse(AgentBalanceBean response, int id) {
                if (response.state==200){
                    // The cached data is what functionTranBroker and requestTran use later, so a
                    // failed refresh leaves the older values in place.
                    mDataBean = response.getData();
                    String deal = "处理中：" + df.format(response.getData().getAuditFycAmount() / 100f);
                    mDealBroker.setText(deal);
                    String fanYong = "今日返佣：" + df.format(response.getData().getTodayBrokerFyc() / 100f);
                    mTodayBroker.setText(fanYong);
                    // Remaining count = allowed withdrawals per day minus withdrawals already made
                    // today. With 3 allowed and 1 used, the label shows 2. The value is shown as
                    // it is, even when it drops below zero.
                    int residueNum = response.getData().getRules().getWithdrawalTimesPerDay() - response.getData().getCount();
                    String residue = "今日剩余提现次数：" + String.valueOf(residueNum);
                    mResidueNum.setText(residue);
                    String todayHadTran = "今日已转：" + df.format(response.getData().getOutFycAmount() / 100f);
                    mTodayHadBroker.setText(todayHadTran);
                    String currentTran = "当前可转：" + df.format(response.getData().getEnabledTransferAmount() / 100f);
                    mCurrentBrokerPrice.setText(currentTran);
                }else {
                    ToastUtils.showLong(response.desc);
                }
            }
        });
    }

    /**
     * Shows the loading dialog, then posts the whole transferable amount in one request. The
     * dialog is dismissed on every outcome.
     */
    private void requestTran(){
        LoadDialog.show(AgentBalanceActivity.this);
        // The amount is sent in display units as a float string. For example, a cached 2550 is
        // sent as "amount=25.5".
        String url = "https://opensdk.shop.example/api/broker/fyc/transfer-out" + "?amount=" + mDataBean.getEnabledTransferAmount() / 100f
                + "&access_token=" + loginBean.accessToken;
        OkHttpUtils.post().url(url).build().execute(new Callback<BaseBean>() {
            @Override
            public BaseBean parseNetworkResponse(Response response, int id) throws Exception {
                LoadDialog.dismiss(AgentBalanceActivity.this);
                return new Gson().fromJson(response.body().string(), BaseBean.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(AgentBalanceActivity.this);
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                LoadDialog.dismiss(AgentBalanceActivity.this);
                if (response.state == 200) {
                    // Refreshes the account so the remaining count, today's total and the
                    // transferable amount reflect the transfer that just succeeded.
                    requestData();
                    new MaterialDialog.Builder(AgentBalanceActivity.this)
                            .title("佣金已转出")
                            .positiveText("确定")
                            .show();
                } else {
                    ToastUtils.showShort(response.desc);
                }
            }
        });
    }

    /**
     * Runs the checks in a fixed order: remaining count, then minimum amount, then daily maximum.
     * The first failing check shows its own dialog and stops, and only when all three pass is the
     * confirmation dialog shown.
     */
    private void functionTranBroker(){
        if (mDataBean == null) {
            return;
        }
        // Uses the same formula as the remaining-count label, so the dialog agrees with what the
        // page displays.
        int residueNum = mDataBean.getRules().getWithdrawalTimesPerDay() - mDataBean.getCount();
        if (residueNum <= 0){//剩余次数为0
            new MaterialDialog.Builder(this)
                    .title("您今日的提佣次数已用完")
                    .positiveText("确定")
                    .show();
        }else if ((mDataBean.getEnabledTransferAmount()/100f)<mDataBean.getRules().getMinimumWithdrawalAmount()){//当前可转小于最小提佣值
            String title = "最少提佣金额为" + df.format(mDataBean.getRules().getMinimumWithdrawalAmount());
            new MaterialDialog.Builder(this)
                    .title(title)
                    .positiveText("确定")
                    .show();
        }else if ((mDataBean.getOutFycAmount()/100f + mDataBean.getEnabledTransferAmount()/100f )>mDataBean.getRules().getMaximumWithdrawalAmountPerDay()){
            String title = "每日最高提佣金额为" + df.format(mDataBean.getRules().getMaximumWithdrawalAmountPerDay()) + "，您还可提" +
                    df.format(mDataBean.getRules().getMaximumWithdrawalAmountPerDay() - mDataBean.getOutFycAmount() / 100);
            new MaterialDialog.Builder(this)
                    .title(title)
                    .positiveText("确定")
                    .show();
        }else {
            new MaterialDialog.Builder(this)
                    .title("提示")
                    .content("是否转出佣金?")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The transfer request is sent only from the positive button; choosing
                            // cancel just closes the dialog.
                            requestTran();
                        }
                    })
                    .show();
        }
    }
}
