/*
 * Signs a user in with a password grant and stores the result. The login button sends a
 * LoginRequest through sendRequest. When the reply holds a token and no error, onSuccess saves a
 * LoginBean and the account in Hawk, starts two follow-up requests and closes the screen.
 * requestUserInfo stores a UserInfoBean and posts LoginOrOutEvent(true), which other screens use
 * to pick up the new login, while requestDsToken posts the tokens to a second service.
 * Registration and password reset open other activities, and a finished registration also closes
 * this one.
 */
package com.raltenex.dsth.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.DsLoginDataBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.LoginTokenBean;
import com.raltenex.dsth.bean.UserBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.bean.callback.BaseCallBack;
import com.raltenex.dsth.bean.request.LoginRequest;
import com.raltenex.dsth.event.LoginOrOutEvent;
import com.raltenex.dsth.net.BaseRequest;
import com.raltenex.dsth.net.BaseResponse;
import com.raltenex.dsth.util.CommonUtils;
import com.raltenex.dsth.util.SPUtils;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText     mobilePhoneEt;
    private EditText     passwordEt;
    /**
     * Profile built from the currentUser response and written to Hawk under "USER_INFO_KEY".
     */
    private UserInfoBean infoBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.nav_left).setOnClickListener(this);
        findViewById(R.id.jump_register).setOnClickListener(this);
        findViewById(R.id.jump_forgot_pwd).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);

        mobilePhoneEt = (EditText) findViewById(R.id.mobile_phone);
        passwordEt = (EditText) findViewById(R.id.password);
        // "ACCOUNT_TEXT" is written only in onSuccess, so the field shows the last account that
        // actually signed in.
        String account = Hawk.get("ACCOUNT_TEXT");
        if(account!=null){
            //如果上次登录过写了 就直接显示
            mobilePhoneEt.setText(account);
        }
    }

    private void requestLogin() {
        // Form fields for the password grant. Both inputs are trimmed, and a missing device token
        // is sent as an empty string.
        Map<String, String> param = new ConcurrentHashMap<>();
        param.put("client_id", "YOUR_CLIENT_ID");
        param.put("client_secret", "YOUR_CLIENT_SECRET");
        param.put("grant_type", "password");
        //不能存当前填写的账号 而应该是登录成功之后的账号才能存
        param.put("username", mobilePhoneEt.getText().toString().trim());
        param.put("password", passwordEt.getText().toString().trim());
        param.put("appId", "YOUR_APP_ID");
        param.put("phoneType", "2");
        param.put("deviceTokens", (String) Hawk.get("device_token", ""));
        BaseRequest request = new LoginRequest(param);
        // The reply is parsed as LoginTokenBean and comes back through onSuccess.
        sendRequest(request, LoginTokenBean.class);

    }

    @Override
    public void onSuccess(BaseRequest request, BaseResponse response) {
        super.onSuccess(request, response);
        // Replies to other requests get only the base class handling.
        if (request instanceof LoginRequest) {
            LoginTokenBean loginTokenBean = (LoginTokenBean) response;
            // There are three outcomes. A token with no error saves the login and closes the
            // screen. No token shows a toast built from the error field. A token that carries an
            // error does nothing here.
            if(loginTokenBean.access_token!=null){
                if(loginTokenBean.error==null){
                    //服务器返回成功登陆成功才能获取值  上一次的会被覆盖点击就是这样的直接覆盖老值
                    LoginBean loginBean = new LoginBean();
                    loginBean.clientId = "YOUR_CLIENT_ID";
                    loginBean.clientSecret = "YOUR_CLIENT_SECRET";
                    loginBean.grantType = "password";
                    loginBean.appId = "YOUR_APP_ID";
                    loginBean.phoneType = "2";
                    // Username and password are read again from the fields when the reply arrives,
                    // not taken from the request map.
                    loginBean.password = passwordEt.getText().toString().trim();
                    loginBean.username = mobilePhoneEt.getText().toString().trim();
                    loginBean.deviceTokens = SPUtils.getString(getApplicationContext(),"device_token");
                    loginBean.accessToken  = loginTokenBean.access_token;
                    loginBean.refreshToken = loginTokenBean.refresh_token;
                    loginBean.expiresIn = loginTokenBean.expires_in;
                    loginBean.tokenType = loginTokenBean.token_type;
                    loginBean.error = loginTokenBean.error;
                    loginBean.scope = loginTokenBean.scope;
                    loginBean.errorDescription = loginTokenBean.error_description;
                    loginBean.createDate = new Date();
                    //保存登录成功信息
                    Hawk.put("USER_LOGIN",loginBean);
                    Hawk.put("ACCOUNT_TEXT",loginBean.username);   //保存账号
                    requestUserInfo(loginBean);
                    requestDsToken(loginBean);

                    // finish runs right after both requests start and does not wait for them;
                    // their callbacks still store data and post the event.
                    finish();
                }
            }else {
                CommonUtils.showToast(this, CommonUtils.showTipMsg(loginTokenBean.error));
            }


        }
    }

    //获取用户用户信息
    private void requestUserInfo(final LoginBean loginBean) {
        // The access token goes in the query string of a GET, and the body is parsed as UserBean
        // with Gson.
        String url ="https://api.shop.example/api/vpanuser/currentUser?access_token="+loginBean.accessToken;
        OkHttpUtils.get().url(url).build().execute(new Callback<UserBean>() {
            @Override
            public UserBean parseNetworkResponse(Response response, int id) throws Exception {
                String result = response.body().string();
                Gson gson = new Gson();
                UserBean userBean = gson.fromJson(result,UserBean.class);
                return userBean;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onResponse(UserBean response, int id) {
                // Only state 200 saves data and posts the login event. State 500 shows a fixed
                // server-error toast, and any other state shows the server's desc text.
                if(response.state == 200){
                    //此时才能保存数据
                    infoBean = new UserInfoBean();
                    infoBean.setUserId(response.data.id);
                    infoBean.setUserName(response.data.nickname);
                    infoBean.setUserPhone(response.data.mobile);
                    // The photo is set only when it is non-empty; otherwise the bean keeps its
                    // default.
                    if(response.data.userPhoto!=null && !response.data.userPhoto.isEmpty()){
                        infoBean.setUserImage(response.data.userPhoto);
                    }
                    if(infoBean!=null){
                        Hawk.put("USER_INFO_KEY",infoBean);
                    }
                    //登录成功发送事件
                    EventBus.getDefault().post(new LoginOrOutEvent(true));
                }else if(response.state == 500){
                    ToastUtils.showLong("服务器异常");
                }else {
                    ToastUtils.showLong(response.desc);
                }
            }
        });
    }

    //获取DS token
    private void requestDsToken(final LoginBean loginBean) {
        Map<String, String> param = new ConcurrentHashMap<>();
        // The phone number, access token and refresh token are sent as form fields in a POST, and
        // the reply is parsed into DsLoginDataBean.
        param.put("tel", loginBean.username);
        param.put("access_token", loginBean.accessToken);
        param.put("refresh_token", loginBean.refreshToken);
        ((PostFormBuilder)OkHttpUtils
                .post()
                .url("http://loan.service.example/api/appapi/ap_common/get_ds_token")
                .params(param))
                .build()
                .execute(new BaseCallBack<DsLoginDataBean>() {

                    @Override
                    public DsLoginDataBean parseNetworkResponse(Response response, int id) throws Exception {
                        String   result = response.body().string();
                        Gson     gson   = new Gson();
                        DsLoginDataBean bean   = gson.fromJson(result, DsLoginDataBean.class);
                        return bean;
                    }

                    @Override
                    public void onResponse(DsLoginDataBean response, int id) {
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left:
                finish();
                break;
            //注册
            case R.id.jump_register:
                Intent intentR = new Intent(this, RegisterActivity.class);
                intentR.putExtra("Type", 0);
                // Registration opens with Type 0 and a request code, so onActivityResult can react
                // when it returns.
                startActivityForResult(intentR, CommonUtils.REGISTER_REQUEST);
                break;
            case R.id.jump_forgot_pwd:
                // The forgot-password screen is opened with From set to 1.
                startActivity(new Intent(this, UpdatePwdActivity.class).putExtra("From",1));
                break;
            case R.id.login_btn:
                requestLogin();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A registration that reports REGISTER_RESULT closes the login screen as well; any other
        // result leaves it open.
        if (requestCode == CommonUtils.REGISTER_REQUEST && resultCode == CommonUtils.REGISTER_RESULT) {
            finish();
        }
    }
}
