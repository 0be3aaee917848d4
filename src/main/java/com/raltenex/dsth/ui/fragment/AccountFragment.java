/*
 * Drives the account screen of an Android app. It shows the signed-in user's profile, balance,
 * coupon count, sign-in state and points progress, and routes taps to other screens or to web
 * pages that carry the access token. State lives in two fields, loginBean and infoBean, which are
 * reloaded from Hawk storage when the view is created, when it becomes visible, when a login event
 * arrives and when some child activities return; a null loginBean is treated throughout as signed
 * out. requestData is the hub: signed out, it resets the views to defaults; signed in, it starts
 * the user-info, balance and count requests, and the user-info reply chains the points and
 * sign-status requests once the user id is known. Expired tokens are handled by posting a
 * TokenDelegate on EventBus and continuing in its callback, and the EventBus registration runs
 * from onActivityCreated to onDestroyView.
 */
package com.raltenex.dsth.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.andsync.xpermission.XPermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.DsApplication;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseFragment;
import com.raltenex.dsth.bean.DsSignBean;
import com.raltenex.dsth.bean.DsSignRecordBean;
import com.raltenex.dsth.bean.InfoBean;
import com.raltenex.dsth.bean.IntegralBean;
import com.raltenex.dsth.bean.InviteCodeBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.SignRecordBean;
import com.raltenex.dsth.bean.UserBalanceBean;
import com.raltenex.dsth.bean.UserBean;
import com.raltenex.dsth.bean.UserClientBean;
import com.raltenex.dsth.bean.UserCountBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.bean.UserSignBean;
import com.raltenex.dsth.bean.WhetherAgentBean;
import com.raltenex.dsth.bean.callback.SignRecordCallback;
import com.raltenex.dsth.bean.callback.UserSignCallback;
import com.raltenex.dsth.bean.request.UserBalanceRequest;
import com.raltenex.dsth.event.LoginOrOutEvent;
import com.raltenex.dsth.event.MessageEvent;
import com.raltenex.dsth.event.TokenDelegate;
import com.raltenex.dsth.ui.activity.AboutUsActivity;
import com.raltenex.dsth.ui.activity.CouponsActivity;
import com.raltenex.dsth.ui.activity.BecomeAgentActivity;
import com.raltenex.dsth.ui.activity.ImAgentActivity;
import com.raltenex.dsth.ui.activity.InfoDetailActivity;
import com.raltenex.dsth.ui.activity.IntegralActivity1;
import com.raltenex.dsth.ui.activity.MainActivity;
import com.raltenex.dsth.ui.activity.PaymentDetailsActivity;
import com.raltenex.dsth.ui.activity.RecordListActivity;
import com.raltenex.dsth.ui.activity.ShopMallActivity;
import com.raltenex.dsth.ui.activity.UserInfoActivity;
import com.raltenex.dsth.ui.activity.VipInfoActivity;
import com.raltenex.dsth.ui.activity.WebLoadImgActivity;
import com.raltenex.dsth.ui.activity.WebViewActivity;
import com.raltenex.dsth.util.AESUtils;
import com.raltenex.dsth.util.CommonUtils;
import com.raltenex.dsth.util.DateUtils;
import com.raltenex.dsth.util.DialogUtil;
import com.raltenex.dsth.views.DragPointView;
import com.raltenex.dsth.views.dialog.AgentDialog;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the rows and buttons bound in bindViews, and dispatches on the
 * view id in onClick.
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener {

    private TextView userNickNameTv, userPhoneTv, userBalanceTv, frozenBalanceTv;
    private TextView userSignBtn;
    private SimpleDraweeView userAvatar;
    /**
     * Coupon badge, made visible only when the count request reports more than zero tickets and
     * hidden while signed out.
     */
    private DragPointView couponsNum;
    /**
     * Unread-message badge, driven only by MessageEvent through setupUnReadNumView.
     */
    private DragPointView mUnreadNumView;

    /**
     * Profile cache filled from the user-info, points and invite-code replies and written back
     * under USER_INFO_KEY. initData and the login event replace a missing stored value with an
     * empty bean, so the setters in the callbacks have a target.
     */
    private UserInfoBean infoBean;
    /**
     * Stored login whose access token is added to most request URLs. Null means signed out, and
     * protected taps then call onLoginAction instead.
     */
    private LoginBean loginBean;

    /**
     * Hawk keys under which the profile and login objects are read here and written back after
     * replies.
     */
    private static final String USER_INFO_KEY = "USER_INFO_KEY";
    private static final String USER_LOGIN = "USER_LOGIN";


    /**
     * Track and fill views of the points progress bar; setupIntegral sizes mSeekPro as a fraction
     * of mSeekNor's width.
     */
    private View mSeekNor, mSeekPro;
    private TextView mLevelTv, mTotalTv, mSignTv, mIntegralTv, mBrokerTv, mIntegralDetailTv;


    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads arguments.
     */
    public static AccountFragment newInstance() {
        Bundle args = new Bundle();
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_account, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here: initData must load loginBean before requestData branches on it, and
        // bindViews must look up the views before requestData writes to them.
        initData();
        bindViews(view);
        requestData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads stored state and refetches on each visibility callback, so values written to
        // Hawk elsewhere while this fragment was hidden are picked up.
        initData();
        requestData();
    }

    private void initData() {
        // A missing stored profile is replaced by an empty bean, while a missing login stays null
        // to mark the signed-out state.
        infoBean = (UserInfoBean) Hawk.get(USER_INFO_KEY);
        if (infoBean == null) {
            infoBean = new UserInfoBean();
        }
        loginBean = (LoginBean) Hawk.get(USER_LOGIN);

    }

    private void bindViews(View view) {
        // Each of these rows and buttons routes to onClick, which branches on the view id.
        view.findViewById(R.id.account_prizeShareLayout).setOnClickListener(this);
        view.findViewById(R.id.account_userInstructionsLayout).setOnClickListener(this);
        view.findViewById(R.id.account_aboutUsLayout).setOnClickListener(this);
        view.findViewById(R.id.account_orderRecordLayout).setOnClickListener(this);
        view.findViewById(R.id.account_paymentDetailsLayout).setOnClickListener(this);
        view.findViewById(R.id.account_shopMallLayout).setOnClickListener(this);
        view.findViewById(R.id.account_couponsLayout).setOnClickListener(this);
        view.findViewById(R.id.account_depositBtn).setOnClickListener(this);
        view.findViewById(R.id.account_rechargeBtn).setOnClickListener(this);
        view.findViewById(R.id.service_btn).setOnClickListener(this);
        view.findViewById(R.id.insurance_Layout).setOnClickListener(this);
        view.findViewById(R.id.account_vip_Layout).setOnClickListener(this);
        view.findViewById(R.id.account_redpackage_Layout).setOnClickListener(this);
        view.findViewById(R.id.button1).setOnClickListener(this);
        view.findViewById(R.id.button2).setOnClickListener(this);

        mUnreadNumView = (DragPointView) view.findViewById(R.id.seal_num1);

        userAvatar = (SimpleDraweeView) view.findViewById(R.id.account_avatar);
        userNickNameTv = (TextView) view.findViewById(R.id.account_userName);
        userPhoneTv = (TextView) view.findViewById(R.id.account_bindPhone);
        userSignBtn = (TextView) view.findViewById(R.id.account_signInBtn);
        userAvatar.setOnClickListener(this);
        userNickNameTv.setOnClickListener(this);
        userPhoneTv.setOnClickListener(this);
        userSignBtn.setOnClickListener(this);
        // These views are filled by setupIntegral. Their widths are read there, so they give
        // useful values only after layout.
        mSignTv = view.findViewById(R.id.sign_tv);
        mSeekNor = view.findViewById(R.id.seek_nor);
        mSeekPro = view.findViewById(R.id.seek_pro);
        mLevelTv = view.findViewById(R.id.lv_tv);
        mTotalTv = view.findViewById(R.id.total_tv);

        // mIntegralLayout is declared further down, next to requestIntegral. requestData shows it
        // when signed in and hides it otherwise.
        mIntegralLayout = view.findViewById(R.id.integral_layout);
        mBrokerTv = view.findViewById(R.id.broker_tv);
        mIntegralTv = view.findViewById(R.id.integral_tv);
        mIntegralDetailTv = view.findViewById(R.id.integral_detail);

        userBalanceTv = (TextView) view.findViewById(R.id.user_able_balance);
        frozenBalanceTv = (TextView) view.findViewById(R.id.account_frozen_tv);
        couponsNum = (DragPointView) view.findViewById(R.id.seal_num);
    }

    /**
     * Maps the unread count to the badge: 0 or a negative value hides it, 1 to 99 shows the
     * number, and 100 or more shows a fixed string resource. For example, 150 shows
     * R.string.no_read_message rather than three digits.
     */
    private void setupUnReadNumView(int unreadNum) {
        if (unreadNum == 0) {
            mUnreadNumView.setVisibility(View.GONE);
        } else if (unreadNum > 0 && unreadNum < 100) {
            mUnreadNumView.setVisibility(View.VISIBLE);
            mUnreadNumView.setText(String.valueOf(unreadNum));
        } else if (unreadNum >= 100) {
            mUnreadNumView.setVisibility(View.VISIBLE);
            mUnreadNumView.setText(R.string.no_read_message);
        } else {
            mUnreadNumView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Most cases first check loginBean and send signed-out users to onLoginAction; the VIP,
        // instructions and about-us rows open without a login.
        switch (view.getId()) {
            case R.id.account_signInBtn://签到
                if (loginBean == null) {
                    onLoginAction();
                } else {
                    requestSign2();
                }
                break;
            case R.id.account_avatar:
                if (loginBean == null) {
                    onLoginAction();
                } else if (infoBean == null || (infoBean.getUserId() == null || infoBean.getUserId().isEmpty())) {
                    requestData();
                } else {
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    startActivityForResult(intent, 1003);
                }
                break;
            case R.id.account_userName:
                if (loginBean == null) {
                    onLoginAction();
                }

                break;
            case R.id.service_btn:
                // Casts the host to MainActivity, so this button needs the fragment to be hosted
                // by that activity.
                MainActivity mA = (MainActivity) _mActivity;
                mA.pushConversation();
                break;

            case R.id.account_depositBtn://退款

                // Withdrawal is offered only when DateUtils.isWorkTime() holds. Otherwise a dialog
                // lists the allowed weekday hours and nothing else happens.
                if (DateUtils.isWorkTime()) {
                    if (loginBean == null) {
                        onLoginAction();
                    } else {
                        // A TokenDelegate is posted instead of using the held token directly, so a
                        // subscriber can refresh the token first. The page opens only in the
                        // callback, after a successful refresh has reread the login from Hawk.
                        EventBus.getDefault().post(new TokenDelegate(true, new TokenDelegate.TokenResultListener() {
                            @Override
                            public void onTokenResult(boolean isSuccess) {
                                if (isSuccess) {
                                    loginBean = (LoginBean) Hawk.get(USER_LOGIN);
                                }
                                // The callback can arrive after the fragment was detached or the
                                // login cleared. Starting an activity from a detached fragment
                                // throws, so the callback returns early in either case.
                                if (!isAdded() || loginBean == null) {
                                    return;
                                }
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                // The access token goes in the query string ahead of the hash
                                // route, so the token read inside the callback is the one used.
                                // The TITLE and FROM extras travel with it.
                                String url = "https://h5.trading.example/?access_token=" + loginBean.accessToken + "#/withdrawals";
                                intent.putExtra("WEB_URL", url);
                                intent.putExtra("TITLE", "退款");
                                intent.putExtra("FROM", 1);
                                // Request code 1003 is shared with several launches here;
                                // onActivityResult reloads the login and refreshes only when the
                                // result code is 10031.
                                startActivityForResult(intent, 1003);
                            }
                        }));
                    }
                } else {
                    new MaterialDialog.Builder(getActivity())
                            .title("提现时间: 周一到周五(工作日)\n9:00 - 17:00")
                            .positiveText("确定")
                            .show();
                }
                break;
            case R.id.account_rechargeBtn://充值
                if (loginBean == null) {
                    onLoginAction();
                } else {

                    // Same token-first flow as withdrawal, but without the work-time check and
                    // with a channel parameter added to the page address.
                    EventBus.getDefault().post(new TokenDelegate(true, new TokenDelegate.TokenResultListener() {
                        @Override
                        public void onTokenResult(boolean isSuccess) {
                            if (isSuccess) {
                                loginBean = (LoginBean) Hawk.get(USER_LOGIN);
                            }
                            if (!isAdded() || loginBean == null) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            String url = "https://h5.trading.example/?channels=android&access_token=" + loginBean.accessToken + "#/recharge/";
                            intent.putExtra("WEB_URL", url);
                            intent.putExtra("TITLE", "充值");
                            intent.putExtra("FROM", 11);
                            startActivityForResult(intent, 1003);
                        }
                    }));
                }
                break;
            case R.id.account_orderRecordLayout://投资电子记录
            {
                if (loginBean == null) {
                    onLoginAction();
                } else {
                    startActivity(new Intent(getActivity(), RecordListActivity.class));
                }
            }
            break;
            case R.id.account_paymentDetailsLayout://回款明细
            {
                if (loginBean == null) {
                    onLoginAction();
                } else {
                    startActivity(new Intent(getActivity(), PaymentDetailsActivity.class));
                }
            }
            break;
            case R.id.account_shopMallLayout://商城
                if (loginBean != null) {
                    Intent intent = new Intent(_mActivity, ShopMallActivity.class);
                    startActivity(intent);
                } else {
                    onLoginAction();
                }
                break;
            case R.id.account_couponsLayout:
                if (loginBean == null) {
                    onLoginAction();
                } else {
                    startActivity(new Intent(getActivity(), CouponsActivity.class));
                }
                break;
            case R.id.button1://积分商城

                if (loginBean != null) {

                    // The refresh is fired but not awaited: IntegralActivity1 starts right away,
                    // and the callback only updates loginBean for later taps.
                    EventBus.getDefault().post(new TokenDelegate(true, new TokenDelegate.TokenResultListener() {
                        @Override
                        public void onTokenResult(boolean isSuccess) {
                            if (isSuccess) {
                                loginBean = (LoginBean) Hawk.get(USER_LOGIN);
                            }
                        }
                    }));

                    Intent intent = new Intent(_mActivity, IntegralActivity1.class);
                    startActivity(intent);
                } else {
                    onLoginAction();
                }
                break;
            case R.id.button2://申请代理商
                if (loginBean == null) {
                    onLoginAction();
                } else {
                    if (infoBean != null) {
                        // Agents open ImAgentActivity and others open BecomeAgentActivity, both
                        // with request code 200; a RESULT_OK from there shows the agent dialog in
                        // onActivityResult. Nothing happens if infoBean is null.
                        startActivityForResult(new Intent(_mActivity, infoBean.isAgent() ? ImAgentActivity.class : BecomeAgentActivity.class), 200);
                    }
                }

                break;
            case R.id.account_prizeShareLayout://赚取奖励-分享
            {
                if (loginBean == null) {
                    onLoginAction();
                } else if (infoBean == null || (infoBean.getUserId() == null || infoBean.getUserId().isEmpty())) {
                    requestData();
                } else {
                    Intent intent = new Intent(getActivity(), WebLoadImgActivity.class);
                    intent.putExtra("webloadimgactivity_type", 10);
                    startActivityForResult(intent, 1003);
                }
            }
            break;
            case R.id.insurance_Layout://保险链接
            {
                // Needs both the token and the user id, because both are placed in the query
                // string of the page opened in WebViewActivity.
                if (loginBean == null || infoBean == null) {
                    onLoginAction();
                } else {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    String url = "http://ins.broker.example?token=" + loginBean.accessToken + "&id=" + infoBean.getUserId();
                    intent.putExtra("WEB_URL", url);
                    intent.putExtra("TITLE", "亏损保险");
                    intent.putExtra("FROM", 20);
                    startActivityForResult(intent, 1003);
                }
            }
            break;
            case R.id.account_vip_Layout://会员等级

                // Opens without a login check.
                startActivity(new Intent(_mActivity, VipInfoActivity.class));

                break;
            case R.id.account_userInstructionsLayout://使用说明
            {
                Intent intent = new Intent(getActivity(), WebLoadImgActivity.class);
                // Passes type 9 here, where the share row passes 10 to the same activity.
                intent.putExtra("webloadimgactivity_type", 9);
                startActivity(intent);

            }
            break;
            case R.id.account_aboutUsLayout://关于我们
            {
                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
            }
            break;
        }
    }


    @SuppressLint("SetTextI18n")
    private void requestData() {
        // Signed in, three independent requests start, and their replies fill the views in
        // whatever order they arrive. Signed out, every account view is reset to its placeholder
        // directly, with no network call.
        if (loginBean != null) {
            requestUserInfo();
            requestBalance(loginBean);
            requestUserCount();
            mIntegralLayout.setVisibility(View.VISIBLE);
        } else {
            // The avatar falls back to a URI in the res scheme, with the package name fixed here;
            // requestUserInfo builds the same kind of URI from the process name.
            userAvatar.setImageURI(Uri.parse("res://com.raltenex.dsth/2130903040"));
            userNickNameTv.setText("登录/注册");
            userPhoneTv.setVisibility(View.GONE);
            // The sign button is re-enabled and its padding cleared, undoing the disabled, padded
            // state that the sign-in replies set.
            userSignBtn.setText("签到");
            userSignBtn.setEnabled(true);
            userSignBtn.setPadding(0, 0, 0, 0);
            userBalanceTv.setText("¥0.00");
            couponsNum.setVisibility(View.INVISIBLE);
            mIntegralLayout.setVisibility(View.GONE);
            // A null bean makes setupIntegral show its default level and zero totals and collapse
            // the progress bar.
            setupIntegral(null);
        }
    }


    private void requestUserInfo() {
        // The token travels as a query parameter. parseNetworkResponse turns the raw body into a
        // UserBean with Gson before onResponse receives it.
        String url = "https://opensdk.trading.example/api/vpanuser/currentUser?access_token=" + loginBean.accessToken;
        OkHttpUtils.get().url(url).build().execute(new Callback<UserBean>() {
            @Override
            public UserBean parseNetworkResponse(Response response, int id) throws Exception {
                String string = response.body().string();
                return new Gson().fromJson(string, UserBean.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showLong(e.getMessage());

            }

            @Override
            public void onResponse(UserBean response, int id) {
                // State 200 is success, 500 shows a fixed server-error message, and any other
                // state shows the server's desc text.
                if (response.state == 200) {
                    //赋值个人信息

                    infoBean.setUserId(response.data.id);
                    infoBean.setUserName(response.data.nickname);
                    infoBean.setUserPhone(response.data.mobile);
                    infoBean.setAgent(response.data.broker);

                    // The points and sign-status requests start only after setUserId above,
                    // because both send the user id and requestSignRecord2 returns early without
                    // it.
                    requestIntegral(response.data.id);
                    requestSignRecord2();

                    // A null photo gets the bundled default image; an empty string leaves whatever
                    // avatar is already shown.
                    if (response.data.userPhoto != null) {
                        if (!response.data.userPhoto.isEmpty()) {
                            infoBean.setUserImage(response.data.userPhoto);
                            userAvatar.setImageURI(Uri.parse(response.data.userPhoto));
                        }
                    } else {
                        userAvatar.setImageURI(Uri.parse("res://" + CommonUtils.getAppProcessName(_mActivity) + "/2130903040"));
                    }
                    userNickNameTv.setText(response.data.nickname);
                    // Masks the middle of the number by keeping the first three characters and
                    // everything from index 7 on. For example, 12345678901 becomes 123****8901.
                    userPhoneTv.setText(response.data.mobile.substring(0, 3) + "****" + response.data.mobile.substring(7, response.data.mobile.length()));
                    userPhoneTv.setVisibility(View.VISIBLE);
                    // Writes the updated profile back, so initData and other readers of
                    // USER_INFO_KEY see it.
                    if (infoBean != null && isAdded()) {
                        Hawk.put(USER_INFO_KEY, infoBean);
                    }

                    Hawk.put(USER_INFO_KEY, infoBean);
                } else if (response.state == 500) {
                    ToastUtils.showLong("服务器异常");
                } else {
                    ToastUtils.showLong(response.desc);
                }
            }
        });


    }

    /**
     * The parameter shadows the field, so the retry below can pass a login freshly read from Hawk.
     */
    private void requestBalance(final LoginBean loginBean) {

        if (loginBean != null) {
            Map<String, String> params = new ConcurrentHashMap<>();
            // A null token is sent as an empty string rather than left out.
            String token = "";
            try {
                if (loginBean.accessToken != null) {
                    token = loginBean.accessToken;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("access_token", token);
            // The same parameter map is also handed to sendRequest with a UserBalanceRequest; the
            // reply to the direct post below is the one that fills the views here.
            sendRequest(new UserBalanceRequest(params), UserBalanceBean.class);

            ((PostFormBuilder) OkHttpUtils.post()
                    .url("https://opensdk.trading.example/api/vpanuser/findUserAccountBalance"))
                    .params(params)
                    .build()
                    .execute(new Callback<UserBalanceBean>() {
                        @Override
                        public UserBalanceBean parseNetworkResponse(Response response, int id) throws Exception {
                            String string = response.body().string();
                            return new Gson().fromJson(string, UserBalanceBean.class);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showLong(e.getMessage());

                        }

                        @Override
                        public void onResponse(final UserBalanceBean response, int id) {

                            // Both amounts use the pattern 0.00, so 12.5 shows as ¥12.50. The
                            // frozen line appears only when that amount is above zero.
                            if (response.state == 200) {
                                DecimalFormat format = new DecimalFormat("0.00");
                                userBalanceTv.setText("¥" + format.format(response.data.useableBalance));

                                if (response.data.frozenBalance > 0) {
                                    frozenBalanceTv.setVisibility(View.VISIBLE);
                                    frozenBalanceTv.setText("提现中 " + format.format(response.data.frozenBalance));
                                } else {
                                    frozenBalanceTv.setVisibility(View.INVISIBLE);
                                }
                            } else if ("invalid_token".equals(response.error)) {
                                //重新获取token,并且进行相应的通知
                                EventBus.getDefault().post(new TokenDelegate(true, new TokenDelegate.TokenResultListener() {
                                    @Override
                                    public void onTokenResult(boolean isSuccess) {
                                        // On a successful refresh the balance request repeats with
                                        // the login reread from Hawk. If the refresh fails,
                                        // nothing more happens and the previous balance text
                                        // stays.
                                        if (isSuccess) {
                                            requestBalance((LoginBean) Hawk.get(USER_LOGIN));
                                        }
                                    }
                                }));
                            } else {
                                ToastUtils.showLong(response.desc);
                            }
                        }
                    });

        }

    }

    private void requestUserCount() {
        String url = "https://opensdk.trading.example/api/vpanuser/action/count?access_token=" + loginBean.accessToken;
        OkHttpUtils.get().url(url).build().execute(new Callback<UserCountBean>() {
            @Override
            public UserCountBean parseNetworkResponse(Response response, int id) throws Exception {
                String string = response.body().string();
                return new Gson().fromJson(string, UserCountBean.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showLong(e.getMessage());

            }

            @Override
            public void onResponse(UserCountBean response, int id) {
                if (response.state == 200) {
                    // The badge is shown for a positive ticket count and kept invisible, still
                    // taking its space, at zero. Its text is set in both cases.
                    if (response.data.tickets > 0) {
                        couponsNum.setVisibility(View.VISIBLE);
                    } else {
                        couponsNum.setVisibility(View.INVISIBLE);
                    }
                    couponsNum.setText(String.valueOf(response.data.tickets));
                } else {
                    ToastUtils.showLong(response.desc);
                }
            }
        });

    }

    /**
     * 签到
     */
    @Deprecated
    private void requestSign() {
        ((PostFormBuilder) OkHttpUtils.post()
                .url("https://opensdk.trading.example/api/user/integral/signEveryDay?access_token=" + loginBean.accessToken))
                .params(null)
                .build()
                .execute(new UserSignCallback() {
                    // In this sign-in call a network error shows a generic message rather than the
                    // exception text.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.showToast(getActivity(), "网络错误");
                    }

                    @Override
                    public void onResponse(final UserSignBean response, int id) {
                        // Success shows the points earned and the consecutive-day count and
                        // disables the button. For state 500 only the three desc codes below
                        // produce a message; any other desc is silent.
                        if (response.state == 200) {
                            CommonUtils.showCenterToast(getActivity(), "签到获得" + response.data.integral + "积分");
                            userSignBtn.setText("已连续签到" + response.data.count + "天");
                            userSignBtn.setEnabled(false);
                            userSignBtn.setPadding((int) CommonUtils.dpToPx(getActivity(), 10), 0, (int) CommonUtils.dpToPx(getActivity(), 10), 0);
                        } else if (response.state == 500) {
                            if (response.desc.equals("Server_Exception")) {
                                Toast.makeText(getContext(), "系统出错 ", Toast.LENGTH_SHORT).show();
                            }
                            if (response.desc.equals("sign_repeate")) {
                                Toast.makeText(getContext(), "重复签到 ", Toast.LENGTH_SHORT).show();
                            }
                            if (response.desc.equals("limit_Integral")) {
                                Toast.makeText(getContext(), "积分商城尚未开启 ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

    }

    private void requestSign2() {

        // The sign-in call is keyed by user id, so it does nothing until requestUserInfo has
        // stored one.
        if (infoBean == null || infoBean.getUserId() == null) return;

        // Three form fields go to this endpoint: two token fields and the user id.
        Map<String, String> map = new ConcurrentHashMap<>(3);
        map.put("token_id", "YOUR_TOKEN_ID");
        map.put("token", "YOUR_TOKEN");
        map.put("uid", infoBean.getUserId());
        ((PostFormBuilder) OkHttpUtils.post()
                .url("http://api.broker.example/api/appapi/ap_security/sign_in"))
                .params(map)
                .build()
                .execute(new Callback<DsSignBean>() {
                    @Override
                    public DsSignBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        // The reply body is encrypted, so it goes through AESUtils.decrypt before
                        // Gson parses it, unlike the JSON endpoints above.
                        String decrypted = AESUtils.decrypt(string);
                        return new Gson().fromJson(decrypted, DsSignBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(DsSignBean response, int id) {
                        // An error_flag of 0 means success. The toast shows the server's result
                        // text and the integral amount, the button is disabled and padded by 10dp
                        // on each side, and the points view is refreshed to include the new
                        // amount.
                        if (response.getError_flag() == 0) {
                            //显示签到红包数额
                            CommonUtils.showCenterToast(getActivity(), response.getData().getResult() + " 获得" + response.getData().getIntegral() + "大圣币");
                            userSignBtn.setText("已签到");
                            userSignBtn.setEnabled(false);
                            userSignBtn.setPadding((int) CommonUtils.dpToPx(getActivity(), 10), 0, (int) CommonUtils.dpToPx(getActivity(), 10), 0);
                            requestIntegral(infoBean.getUserId());
                        } else {
                            ToastUtils.showLong(response.getResult_msg());
                        }
                    }
                });
    }

    /**
     * 查询是否签到
     */
    private void requestSignRecord2() {

        // Like requestSign2, this needs the user id and sends the same three fields.
        if (infoBean == null || infoBean.getUserId() == null) return;

        Map<String, String> map = new ConcurrentHashMap<>(3);
        map.put("token_id", "YOUR_TOKEN_ID");
        map.put("token", "YOUR_TOKEN");
        map.put("uid", infoBean.getUserId());
        ((PostFormBuilder) OkHttpUtils.post()
                .url("http://api.broker.example/api/appapi/ap_security/is_sign_in"))
                .params(map)
                .build()
                .execute(new Callback<DsSignRecordBean>() {
                    @Override
                    public DsSignRecordBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        String decrypted = AESUtils.decrypt(string);
                        return new Gson().fromJson(decrypted, DsSignRecordBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(DsSignRecordBean response, int id) {
                        // A null parse result is ignored.
                        if (response == null) return;

                        if (response.getError_flag() == 0) {
                            // A missing result, or the string 0, leaves the sign button as
                            // requestData set it. Any other result text replaces the button label
                            // and disables the button.
                            if (response.getData() == null || response.getData().getResult() == null || response.getData().getResult().equals("0"))
                                return;

                            if (response.getData().getResult() != null) {
                                userSignBtn.setText(response.getData().getResult());
                                userSignBtn.setEnabled(false);
                                userSignBtn.setPadding((int) CommonUtils.dpToPx(getActivity(), 10), 0, (int) CommonUtils.dpToPx(getActivity(), 10), 0);
                            }
                        } else {
                            ToastUtils.showLong(response.getResult_msg());
                        }
                    }
                });
    }

    @Deprecated
    private void requestAgentCourse() {

        // Requests the first page of items filtered by the type string.
        Map<String, String> params = new ConcurrentHashMap<>(3);
        params.put("cur_page", "1");
        params.put("cur_size", "");
        params.put("ac_type", "经纪人教程");

        ((PostFormBuilder) OkHttpUtils.post().url("http://api.broker.example/api/appapi/ap_common/get_news_list"))
                .params(params)
                .build()
                .execute(new Callback<InfoBean>() {
                    @Override
                    public InfoBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();

                        return new Gson().fromJson(string, InfoBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(InfoBean response, int id) {
                        if (response.getError_flag() == 0) {
                            if (response.getData() == null || response.getData().getResult() == null || response.getData().getResult().size() <= 0)
                                return;

                            // Only the first item is used. Its content, title and update time
                            // travel as extras, and its id and a type are stored in static fields
                            // of DsApplication before InfoDetailActivity starts.
                            InfoBean.DataBean.ResultBean bean = response.getData().getResult().get(0);
                            Intent intent = new Intent(getActivity(), InfoDetailActivity.class);
                            intent.putExtra("Type", 1);
                            intent.putExtra("from", "info_have_id");
                            intent.putExtra("htmlString", bean.getContent());
                            intent.putExtra("titleString", bean.getTitle());
                            intent.putExtra("timeString", bean.getUpdatetime());
                            DsApplication.news_id = String.valueOf(bean.getId());
                            DsApplication.infoType = "1";

                            startActivity(intent);
                        } else {
                            ToastUtils.showLong(response.getResult_msg());
                        }
                    }
                });
    }

    /**
     * 查询是否签到
     */
    @Deprecated
    private void requestSignRecord(String accessToken) {
        ((PostFormBuilder) OkHttpUtils.post()
                .url("https://opensdk.trading.example/api/user/integral/listUserSignReocrd?access_token=" + accessToken))
                .params(null)
                .build()
                .execute(new SignRecordCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //token失效时刷新token后重试
                        if (e.toString().contains("401")) {
                            // A 401 in the exception text triggers a token refresh, after which
                            // the request repeats with the token held in the loginBean field.
                            // Other errors show a generic message.
                            EventBus.getDefault().post(new TokenDelegate(true, new TokenDelegate.TokenResultListener() {
                                @Override
                                public void onTokenResult(boolean isSuccess) {
                                    if (isSuccess) {
                                        requestSignRecord(loginBean.accessToken);
                                    }
                                }
                            }));
                        } else {
                            ToastUtils.showLong("网络错误");
                        }
                    }

                    @Override
                    public void onResponse(SignRecordBean response, int id) {
                        if (response.state == 200) {
                            Date current = new Date();
                            if (response.data.size() > 0) {
                                SignRecordBean.DataBean data = response.data.get(0);

                                // Only the first record is checked. If DateUtils.getTime(now)
                                // equals its createDate, the button shows the streak count and is
                                // disabled; otherwise it returns to the enabled sign-in label.
                                if (DateUtils.getTime(current).equals(data.createDate)) {
                                    //如果包含今天，为已签到
                                    userSignBtn.setText("已连续签到" + response.data.get(0).count + "天");
                                    userSignBtn.setEnabled(false);
                                    userSignBtn.setPadding(SizeUtils.dp2px(10), 0, SizeUtils.dp2px(10), 0);
                                } else {
                                    //如果不包含今天，赋值签到标签
                                    userSignBtn.setText("签到");
                                    userSignBtn.setEnabled(true);
                                    userSignBtn.setPadding(0, 0, 0, 0);
                                }
                            } else {
                                //没有签到记录，赋值签到标签
                                userSignBtn.setText("签到");
                                userSignBtn.setEnabled(true);
                                userSignBtn.setPadding(0, 0, 0, 0);
                            }

                        } else if (response.state == 500) {
                            ToastUtils.showLong("服务器异常");
                        }

                    }
                });
    }

    /**
     * 查询是否是经纪人
     */
    @Deprecated
    private void requestAgent() {
        Map<String, String> param = new ConcurrentHashMap<>(1);
        // Sends only the user id, so infoBean must already hold one when this is called.
        param.put("uid", infoBean.getUserId());
        ((PostFormBuilder) OkHttpUtils.post().url("http://api.broker.example/api/appapi/ap_common/check_member_vip_up"))
                .params(param)
                .build()
                .execute(new Callback<WhetherAgentBean>() {
                    @Override
                    public WhetherAgentBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, WhetherAgentBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onResponse(WhetherAgentBean response, int id) {
                        if (response.error_flag == 0) {
                            //成功，判断用户是否是代理商
                            boolean isAgent = (response.getData().getResult().getIsVip() == 1) ? true : false;
                            infoBean.setAgent(isAgent);
                            requestClient();
                            requestCode();
                            Hawk.put(USER_INFO_KEY, infoBean);
                        } else {
                            ToastUtils.showShort(response.result_msg);
                        }
                    }
                });


    }

    /**
     * 查看是否是会员等级信息
     */
    private void requestClient() {

        // If the held login has no token, the stored login is reloaded; with none stored, the user
        // is sent to login and no request is made.
        if (loginBean.accessToken == null) {
            loginBean = Hawk.get(USER_LOGIN);
            if (loginBean == null) {
                onLoginAction();
                return;
            }
        }

        OkHttpUtils.get().url("https://opensdk.trading.example/api/broker/main-view/detail?access_token=" + loginBean.accessToken)
                .build()
                .execute(new Callback<UserClientBean>() {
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
                        // Only a non-200 state produces output here.
                        if (response.state != 200) {
                            ToastUtils.showShort(response.desc);
                        }
                    }
                });
    }

    /**
     * 查看是否有邀请码
     */
    private void requestCode() {
        OkHttpUtils.get()
                .url("https://opensdk.trading.example/api/inviteCode/findInviteCode?access_token=" + loginBean.accessToken)
                .build()
                .execute(new Callback<InviteCodeBean>() {

                    @Override
                    public InviteCodeBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, InviteCodeBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(InviteCodeBean response, int id) {
                        // The invite code is stored on the profile and saved; shared builds its
                        // invite link from it.
                        if (response.state == 200) {
                            infoBean.setInviteCode(response.getData());
                            Hawk.put(USER_INFO_KEY, infoBean);
                        } else {
                            ToastUtils.showShort(response.desc);
                        }
                    }
                });

    }

    /**
     * Container for the points widgets, bound in bindViews and shown only when signed in.
     */
    private LinearLayout mIntegralLayout;

    /**
     * 查看积分信息
     */
    private void requestIntegral(String uid) {

        // Uses the same three-field form and encrypted reply as the sign-in calls. The uid comes
        // from the caller: either the fresh user-info reply or infoBean after a sign-in.
        Map<String, String> map = new ConcurrentHashMap<>(3);
        map.put("token_id", "YOUR_TOKEN_ID");
        map.put("token", "YOUR_TOKEN");
        map.put("uid", uid);
        ((PostFormBuilder) OkHttpUtils.post()
                .url("http://api.broker.example/api/appapi/ap_security/member_integral"))
                .params(map)
                .build()
                .execute(new Callback<IntegralBean>() {
                    @Override
                    public IntegralBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        String decrypted = AESUtils.decrypt(string);
                        return new Gson().fromJson(decrypted, IntegralBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(IntegralBean response, int id) {
                        if (response == null) return;
                        if (response.getError_flag() == 0) {
                            if (response.getData() == null || response.getData().getResult() == null)
                                return;

                            // The level and the first-name field are copied into the profile
                            // before the views are filled. The profile is saved only while the
                            // fragment is attached.
                            IntegralBean.DataBean.ResultBean bean = response.getData().getResult();
                            infoBean.setLevel(bean.getLevel());
                            infoBean.setMarkUser(bean.getFirstName());
                            setupIntegral(bean);
                            if (infoBean != null && isAdded()) {
                                Hawk.put(USER_INFO_KEY, infoBean);
                            }
                        } else {
                            ToastUtils.showLong(response.getResult_msg());
                        }
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void setupIntegral(IntegralBean.DataBean.ResultBean bean) {
        // current is the filled width of the bar in pixels: trade divided by trade_end, scaled to
        // the track width. For example, trade 250 of 1000 on a 400px track gives 100px. It stays 0
        // for a null bean or missing values, and also before the track is laid out, since getWidth
        // then returns 0.
        double current = 0;
        if (bean != null && bean.getTrade_end() != null && bean.getTrade() != null) {
            // Both values arrive as strings and are parsed with Double.valueOf, which throws
            // NumberFormatException for non-numeric text.
            double end = Double.valueOf(bean.getTrade_end());
            current = Double.valueOf(bean.getTrade()) / end * mSeekNor.getWidth();
        }

        if (bean != null) {
            if (bean.getTrade_end() != null) mTotalTv.setText(bean.getTrade_end());
            // With a level name, the label reads LV, the level, a colon and the name; without one
            // it shows just 0.
            if (bean.getLevel_name() != null) {
                mLevelTv.setText("LV" + bean.getLevel() + "：" + bean.getLevel_name());
            } else {
                mLevelTv.setText("0");
            }
            if (bean.getTrade() != null) mSignTv.setText(bean.getTrade());
            if (bean.getIntegral() != null) mIntegralTv.setText(bean.getIntegral());

            if (bean.getWeek_demand() != null) mBrokerTv.setText(bean.getWeek_demand());
            if (bean.getWeek_integral() != null)
                mIntegralDetailTv.setText(bean.getWeek_integral());

        } else {
            // Signed-out defaults: a fixed total and the first level, with zero progress and zero
            // points. The weekly fields keep their previous text.
            mTotalTv.setText("10000");
            mLevelTv.setText("LV1：小白理财");
            mSignTv.setText("0");
            mIntegralTv.setText("0");
        }

        ViewGroup.LayoutParams layoutParams = mSeekPro.getLayoutParams();
        // Only the filled part is resized; the track keeps its own width.
        layoutParams.width = (int) current;
        mSeekPro.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mSignTv.getLayoutParams();

        // The label is centred over the end of the bar by shifting it back half its own width,
        // then clamped. At or under one label width it sits at the start, and near the right end
        // it is pinned one label width before the track's end. For example, with current 100,
        // label 60 and track 400: 100 is above 60 and below 340, so the margin is 100 - 30 = 70.
        int margin = (int) (current - mSignTv.getWidth() / 2.0);
        if (current <= mSignTv.getWidth()) {
            margin = 0;
        } else if (current >= mSeekNor.getWidth() - mSignTv.getWidth()) {
            margin = mSeekNor.getWidth() - mSignTv.getWidth();
        } else if (current == 0) {
            margin = 0;
        }
        // Only the left margin varies. The 6dp bottom margin is set again each time because
        // setMargins sets all four sides.
        layoutParams1.setMargins(margin, 0, 0, SizeUtils.dp2px(6));
        mSignTv.setLayoutParams(layoutParams1);
    }


    /**
     * Asks for storage and camera permissions with request code 100 before sharing; position picks
     * the share target in shared.
     */
    private void initPermission(final int position) {
        XPermissionUtils.requestPermissions(getActivity(), 100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA},
                new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // The share is posted to a Handler, so it starts after the permission
                        // callback has returned rather than inside it.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                shared(position);
                            }
                        });
                    }

                    @Override
                    public void onPermissionDenied(final String[] deniedPermissions, boolean alwaysDenied) {
                        Toast.makeText(getActivity(), "获取选取照片权限失败", Toast.LENGTH_SHORT).show();
                        // alwaysDenied means the system will not ask again, so the user is pointed
                        // to the permission settings. Otherwise an explanation dialog offers to
                        // request the denied permissions again with the same code.
                        if (alwaysDenied) {
                            //拒绝后弹出系统设置权限的Dialog
                            DialogUtil.showPermissionManagerDialog(getActivity(), "选取照片");
                        } else {
                            //第一次请求权限被拒绝的Dialog
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("温馨提示")
                                    .setMessage("我们需要相机权限才能正常使用该功能")
                                    .setNegativeButton("取消", null).setPositiveButton("验证权限", new DialogInterface.OnClickListener() {
                                // Limited to API level M, where runtime permission requests exist.
                                @RequiresApi(api = Build.VERSION_CODES.M)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    XPermissionUtils.requestPermissionsAgain(getActivity(), deniedPermissions, 100);
                                }
                            }).show();
                        }
                    }
                });
    }

    private void shared(int position) {
        // Every target shares this invite link, which is built from the stored invite code, so
        // requestCode must have filled the code first.
        String content = "http://api.broker.example/web/publics/code_reg?vcode=" + infoBean.getInviteCode();
        // Positions map to targets: 2 posts an image with text and the link, 3 posts a link card,
        // and 5 copies the link to the clipboard. 0, 1 and any other value post a link card to the
        // platform chosen below.
        if (position == 2) {
            UMImage image = new UMImage(getActivity(), R.drawable.weibo_share);
            new ShareAction(getActivity()).withMedia(image)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtils.showLong("微博 分享成功啦");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastUtils.showLong("微博 分享失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            ToastUtils.showLong("微博 分享取消了");
                        }
                    })
                    .withText("我用零花钱做投资,赚钱了!\n送你一个红包 , 跟我一起赚吧!  " + content)
                    .share();
        } else if (position == 3) {
            UMImage image = new UMImage(getActivity(), R.drawable.share_bao);
            UMWeb web = new UMWeb(content);
            web.setThumb(image);
            // This target leaves the description empty and puts the slogan in the title, unlike
            // the default branch.
            web.setDescription("");
            web.setTitle("我用零花钱做投资,赚钱了!\n送你一个红包 , 跟我一起赚吧!");//标题

            new ShareAction(getActivity()).withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtils.showLong("微信朋友圈 分享成功啦");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastUtils.showLong("微信朋友圈 分享失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            ToastUtils.showLong("微信朋友圈 分享取消了");
                        }
                    })
                    .share();
        } else if (position == 5) {
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Invite", content);
            // getSystemService can return null; in that case nothing is copied and no toast is
            // shown.
            if (cmb != null) {
                cmb.setPrimaryClip(clipData);
                ToastUtils.showLong("已复制到粘贴板");
            }
        } else {
            UMImage image = new UMImage(getActivity(), R.drawable.share_bao);
            UMWeb web = new UMWeb(content);
            web.setThumb(image);
            web.setDescription("我用零花钱做投资,赚钱了!\n送你一个红包 , 跟我一起赚吧!");
            web.setTitle("零花钱就能做投资");//标题
            ShareAction action = new ShareAction(getActivity());
            action.withMedia(web);

            // s names the platform in the result toasts. It is assigned on every branch, so the
            // anonymous listener can capture it.
            String s;
            if (position == 0) {
                action.setPlatform(SHARE_MEDIA.WEIXIN);
                s = "微信";
            } else if (position == 1) {
                action.setPlatform(SHARE_MEDIA.QQ);
                s = "QQ";
            } else {
                // Every position other than 0 and 1 that reaches this branch goes to
                // SHARE_MEDIA.QZONE.
                action.setPlatform(SHARE_MEDIA.QZONE);
                s = "QZone";
            }

            action.setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    ToastUtils.showLong(s + " 分享成功啦");
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    ToastUtils.showLong(s + " 分享失败");
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    ToastUtils.showLong(s + " 分享取消了");
                }
            });
            action.share();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginOrOutEvent loginOrOutEvent) {
        // Reloads both objects and refreshes, so the login now stored decides which branch of
        // requestData runs. The profile fallback matches initData.
        loginBean = (LoginBean) Hawk.get(USER_LOGIN);
        infoBean = (UserInfoBean) Hawk.get(USER_INFO_KEY);
        if (infoBean == null) {
            infoBean = new UserInfoBean();
        }
        requestData();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Delivered on the main thread, so the badge can be updated directly.
        setupUnReadNumView(event.getUnreadNum());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10031 from a launch with request code 1003 triggers a reload; other
        // results from those screens change nothing here.
        if (requestCode == 1003 && resultCode == 10031) {
            loginBean = (LoginBean) Hawk.get(USER_LOGIN);
            requestData();
        }

        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            //判断获取的信息，并跳出对话框
            infoBean = (UserInfoBean) Hawk.get(USER_INFO_KEY);
            //赋值操作
            requestData();
            // The dialog shows the user id from the profile just reloaded from Hawk.
            AgentDialog dialog = new AgentDialog(_mActivity);
            dialog.setAgentNum(infoBean.getUserId());
            dialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters together with the view, matching the registration in onActivityCreated;
        // events posted later no longer reach this fragment.
        EventBus.getDefault().unregister(this);
    }
}
