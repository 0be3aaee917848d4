/*
 * Shows the bound bank card and decides whether the user may unbind it. The card comes either from
 * the "BankBean" extra or from a request, and the available balance and the count of open orders
 * are requested when the page opens. Every answer arrives in onSuccess, which dispatches on the
 * request's class. The balance and order-count answers feed setupBankState, which enables or
 * disables the unbind button. When an error message contains "401", a token refresh is posted
 * through EventBus and a successful refresh resends the request of the same kind. A successful
 * unbind returns result code 10051 to the caller and closes the page.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.BankAccountBean;
import com.raltenex.dsth.bean.CheckLiquidateAllBean;
import com.raltenex.dsth.bean.DataBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.UserBalanceBean;
import com.raltenex.dsth.bean.request.BankAccountRequest;
import com.raltenex.dsth.bean.request.CheckLiquidateAllRequest;
import com.raltenex.dsth.bean.request.UnbindRequest;
import com.raltenex.dsth.bean.request.UserBalanceRequest;
import com.raltenex.dsth.event.TokenDelegate;
import com.raltenex.dsth.net.BaseRequest;
import com.raltenex.dsth.net.BaseResponse;
import com.raltenex.dsth.util.CommonUtils;
import com.orhanobut.hawk.Hawk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 银行账户
 */

public class BankAccountActivity extends BaseActivity implements View.OnClickListener {

    private TextView bankStateTv;
    private TextView bankNumTv;
    /**
     * Serves both as the tap target and as the visual state: it is enabled with the bg_recharge
     * background and disabled with the bg_verity background.
     */
    private RadioButton unbindBtn;

    /**
     * Stays null until the balance answer arrives, and setupBankState returns early until it is
     * set.
     */
    private UserBalanceBean balanceBean;
    /**
     * Stays 0 until the open-order check answers, so until then the open-order condition does not
     * block unbinding.
     */
    private int orderCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankaccount);
        bindViews();

        // Besides the balance, this call also sends the open-order check, so both inputs of
        // setupBankState are requested here.
        requestBalance();
    }

    private void bindViews() {

        TextView navTitle = (TextView) findViewById(R.id.nav_title);
        navTitle.setText("银行卡");
        findViewById(R.id.nav_left).setOnClickListener(this);
        findViewById(R.id.unbind_btn).setOnClickListener(this);

        bankStateTv = (TextView) findViewById(R.id.bank_state_tv);
        bankNumTv = (TextView) findViewById(R.id.bank_number);
        unbindBtn = (RadioButton) findViewById(R.id.unbind_btn);

        Bundle intent = getIntent().getExtras();
        // The extras may be null when the page is opened without any, and in that case the card is
        // fetched from the server instead.
        BankAccountBean accountBean = intent == null ? null : (BankAccountBean) intent.getSerializable("BankBean");

        // A card that is passed in is shown at once and the button is enabled. The balance answer
        // can still disable it later through setupBankState.
        if (accountBean != null) {
            bankNumTv.setText(accountBean.data.bankNo);
            unbindBtn.setEnabled(true);
            unbindBtn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_recharge));
        } else {
            unbindBtn.setEnabled(false);
            unbindBtn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_verity));
            // With no card passed in, the button stays disabled until the card request succeeds.
            requestBank();
        }
    }

    private void requestBank() {
        LoginBean loginBean = Hawk.get("USER_LOGIN");

        if (loginBean == null) {
            // With no saved login, nothing is sent and control goes to onLoginAction.
            onLoginAction();
        } else {
            String url = "https://opensdk.shop.example/api/usercard/findCardByUserid" +
                    "?access_token=" + loginBean.accessToken;
            sendRequest(new BankAccountRequest(url), BankAccountBean.class);
        }
    }

    private void requestBalance() {
        LoginBean loginBean = Hawk.get("USER_LOGIN");

        if (loginBean == null) {
            onLoginAction();
        } else {
            // ConcurrentHashMap does not accept null values, so put throws if the saved login has
            // no access token.
            Map<String, String> params = new ConcurrentHashMap<>();
            params.put("access_token", loginBean.accessToken);

            sendRequest(new UserBalanceRequest(params), UserBalanceBean.class);

            // Both requests are sent one after the other without waiting, so their answers may
            // arrive in either order.
            requestCheckLiquidateAll(loginBean);
        }
    }

    private void requestCheckLiquidateAll(LoginBean loginBean) {
        String url = "https://opensdk.shop.example/api/order/checkLiquidateAll/" +
                "?access_token=" + loginBean.accessToken;
        sendRequest(new CheckLiquidateAllRequest(url), CheckLiquidateAllBean.class);
    }

    private void requestUnbind() {
        LoginBean loginBean = Hawk.get("USER_LOGIN");

        if (loginBean == null) {
            onLoginAction();
        } else {
            String url = "https://opensdk.shop.example/api/usercard/unBindCard" +
                    "?access_token=" + loginBean.accessToken;
            sendRequest(new UnbindRequest(url), DataBean.class);
        }
    }


    @Override
    public void onSuccess(BaseRequest request, BaseResponse response) {
        super.onSuccess(request, response);

        if (request instanceof BankAccountRequest) {
            BankAccountBean bean = (BankAccountBean) response;

            if (bean.state == 200) {
                bankNumTv.setText(bean.data.bankNo);
                unbindBtn.setEnabled(true);
                unbindBtn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_recharge));
                // Finding the card first enables the button, then setupBankState can disable it
                // again based on the balance and open orders.
                setupBankState();
            } else {
                unbindBtn.setEnabled(false);
                unbindBtn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_verity));
                // Only the descs "cannot find card" and "internal error" get a message. Any other
                // desc leaves the button disabled without any message.
                switch (bean.desc) {
                    case "cannot find card":
                        new MaterialDialog.Builder(this)
                                .title("提现成功后,自动绑定银行卡")
                                .positiveText("确定")
                                .show();
                        break;
                    case "internal error":
                        CommonUtils.showCenterToast(BankAccountActivity.this, " 服务器异常，请稍后再试");
                        break;
                }
            }
        }

        if (request instanceof UserBalanceRequest) {

            balanceBean = (UserBalanceBean) response;

            if (balanceBean.state == 200) {
                setupBankState();
            } else {
                // Only the error "invalid_token" starts a token refresh. Once the refresh
                // succeeds, requestBalance runs again and also resends the open-order check.
                if (balanceBean.error.equals("invalid_token")) {
                    EventBus.getDefault().post(new TokenDelegate(true, new TokenDelegate.TokenResultListener() {
                        @Override
                        public void onTokenResult(boolean success) {
                            if (success) {
                                requestBalance();
                            }
                        }
                    }));
                }
            }
        }

        if (request instanceof CheckLiquidateAllRequest) {
            CheckLiquidateAllBean allBean = (CheckLiquidateAllBean) response;

            if (allBean.state == 200) {
                // Stores the number of open orders, which setupBankState treats as blocking once
                // it is above 0.
                orderCount = allBean.data.total;
                setupBankState();
            } else {
                CommonUtils.showToast(this, "系统错误");
            }
        }

        if (request instanceof UnbindRequest) {
            DataBean dataBean = (DataBean) response;

            if (dataBean.state == 200) {
                new MaterialDialog.Builder(this)
                        .title("提示")
                        .content("银行卡已解绑")
                        .positiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The caller receives result code 10051 only after the user
                                // dismisses the success dialog.
                                setResult(10051);
                                finish();
                            }
                        })
                        .show();
            } else {
                // Each known desc has its own centred message. A desc outside these three shows
                // nothing.
                switch (dataBean.desc) {
                    case "exist_balance":
                        CommonUtils.showCenterToast(this, "当前账户还有余额");
                        break;
                    case "exist_frozen_balance":
                        CommonUtils.showCenterToast(this, "当前账户有冻结资金");
                        break;
                    case "exist_positions":
                        CommonUtils.showCenterToast(this, "当前账户有持仓定单");
                        break;
                }
            }
        }

    }

    private void setupBankState() {
        // The open-order check may answer before the balance; the balance's answer sets the state then.
        if (balanceBean == null || balanceBean.data == null) return;

        // Checks run in this order: usable balance above 5, then any frozen balance, then any open
        // orders. For example, a usable balance of 3.20, no frozen balance and 2 open orders give
        // the open-order message.
        if (balanceBean.data.useableBalance > 5.00) {
            bankStateTv.setText("可用余额大于5元, 无法解绑");
            unbindBtn.setEnabled(false);
            unbindBtn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_verity));
        } else if (balanceBean.data.frozenBalance > 0.00) {
            bankStateTv.setText("当前账户中有提现正在处理中,无法解绑");
            unbindBtn.setEnabled(false);
            unbindBtn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_verity));
        } else if (orderCount > 0) {
            bankStateTv.setText("当前账户有未退定的定单,无法解绑");
            unbindBtn.setEnabled(false);
            unbindBtn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_verity));
        } else {
            bankStateTv.setText("可解绑");
            unbindBtn.setEnabled(true);
            unbindBtn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_recharge));
        }
    }

    @Override
    public void onError(BaseRequest request, Exception e) {
        super.onError(request, e);
        // Any failed request disables the button first, even one that is about to be retried after
        // a token refresh.
        unbindBtn.setEnabled(false);
        unbindBtn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_verity));

        // A 401 is detected only by looking for "401" in the exception's text.
        if (e.toString().contains("401")) {
            EventBus.getDefault().post(new TokenDelegate(true, new TokenDelegate.TokenResultListener() {
                @Override
                public void onTokenResult(boolean success) {
                    if (success) {
                        // A successful refresh retries only the request kinds listed here. A
                        // failed open-order check is not retried by itself, but a balance retry
                        // sends it again.
                        if (request instanceof BankAccountRequest) {
                            requestBank();
                        }

                        if (request instanceof UserBalanceRequest) {
                            requestBalance();
                        }

                        if (request instanceof UnbindRequest) {
                            requestUnbind();
                        }
                    }
                }
            }));
        } else {
            CommonUtils.showToast(this, "网络错误");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left:
                finish();
                break;
            case R.id.unbind_btn:
                // Tapping the button sends the unbind request right away, with no confirmation
                // step. The server's desc decides whether the card is actually unbound.
                requestUnbind();
                break;
            default:
                break;
        }
    }

}
