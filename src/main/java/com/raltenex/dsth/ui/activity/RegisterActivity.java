/*
 * Runs the phone-number sign-up screen. It loads an image captcha, requests an SMS code, submits
 * the registration form, then signs in with the same phone and password and fetches one more token
 * before closing. Replies to sendRequest calls come back through onSuccess, which tells them apart
 * by request type; direct OkHttpUtils posts handle their replies in inline callbacks. After a
 * successful registration the calls run in this order: register, password-grant login (saved under
 * "USER_LOGIN" in onSuccess), then requestDsToken, which reads that saved record back, so the save
 * must happen first. A 60-second countdown keeps the SMS button unclickable between sends.
 */
package com.raltenex.dsth.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.CaptchaBean;
import com.raltenex.dsth.bean.DsDataBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.LoginTokenBean;
import com.raltenex.dsth.bean.RegistImgBean;
import com.raltenex.dsth.bean.RegisterBean;
import com.raltenex.dsth.bean.callback.BaseCallBack;
import com.raltenex.dsth.bean.callback.UpAccessTokenCallBack;
import com.raltenex.dsth.bean.request.LoginRequest;
import com.raltenex.dsth.bean.request.RegistImgRequest;
import com.raltenex.dsth.event.LoginOrOutEvent;
import com.raltenex.dsth.net.BaseRequest;
import com.raltenex.dsth.net.BaseResponse;
import com.raltenex.dsth.util.AESUtils;
import com.raltenex.dsth.util.CommonUtils;
import com.raltenex.dsth.util.SystemUtils;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>注册界面</p>
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * calculateEt's text is sent as "d_code" with the SMS-code request; the other fields feed
     * checkParams and the register form.
     */
    private EditText phoneEt, calculateEt, verityCodeEt, passwordEt, rePwdEt, nickNameEt, inviteEt;
    private TextView tvSex;
    private TextView mCheckBtn;
    private TextView mProtocolBtn;
    private RadioButton verityCodeBtn;
    private SimpleDraweeView verityImg;

    private MyCountDownTimer myCountDownTimer;  //验证码倒计时计时器

    /**
     * Read from the "Type" extra in onCreate and stays 0 when the intent has no extras.
     */
    private int mType = 0;   //为 1 时“去登录”会先打开登录页

    private OptionsPickerView pvOptions;  //弹出式选择器
    /**
     * Holds the picker row index (0 or 1) and preselects that row when the picker reopens; the
     * register form sends "1"/"2" based on tvSex's text, not this index.
     */
    private int sexType;   //性别类型  0 男  1 女


    /**
     * Shown only around the register request and dismissed by its callbacks.
     */
    private KProgressHUD hud;  //菊花等待

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // getInt returns 0 for a missing "Type" key, so only an explicit 1 changes the "go to
        // login" behaviour.
        if (getIntent().getExtras() != null) {
            mType = getIntent().getExtras().getInt("Type");
        }
        bindViews();
        // The image captcha is requested as soon as the views are bound, so verityImg is never
        // left without an image request.
        requestDatas();
    }

    private void bindViews() {
        findViewById(R.id.nav_left).setOnClickListener(this);
        findViewById(R.id.register_now).setOnClickListener(this);
        findViewById(R.id.jump_login).setOnClickListener(this);
        findViewById(R.id.verity_img).setOnClickListener(this);

        phoneEt = findViewById(R.id.register_phone);
        calculateEt = findViewById(R.id.register_calculate);
        verityCodeEt = findViewById(R.id.register_code);
        passwordEt = findViewById(R.id.register_pwd);
        rePwdEt = findViewById(R.id.register_re_pwd);
        tvSex = findViewById(R.id.register_sex);

        nickNameEt = findViewById(R.id.register_nick);
        inviteEt = findViewById(R.id.register_invite);

        verityImg = findViewById(R.id.verity_img);

        verityCodeBtn = findViewById(R.id.get_verity_code);

        mCheckBtn = findViewById(R.id.check_btn);
        mProtocolBtn = findViewById(R.id.protocol_btn);

        mProtocolBtn.setOnClickListener(this);
        mCheckBtn.setOnClickListener(this);
        // The agreement box starts selected, and checkParams refuses to submit while it is
        // deselected.
        mCheckBtn.setSelected(true);

        verityCodeBtn.setOnClickListener(this);
        tvSex.setOnClickListener(this);

        // A 60000 ms countdown with 1000 ms ticks, reused for every successful SMS send.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // gone.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 获取图形验证码
     */
    private void requestDatas() {
        // Goes through BaseActivity.sendRequest, so the reply is handled in the RegistImgRequest
        // branch of onSuccess, not here.
        sendRequest(new RegistImgRequest((String) Hawk.get("device_token"), 0), RegistImgBean.class);
    }

    /**
     * 获取手机号验证码
     */
    private void getPhoneVerityCode() {
        // Only blankness is checked here; phone format errors come back from the server as
        // "mobile_invalid".
        if (phoneEt.getText().toString().trim().isEmpty()) {
            Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
        } else {
            Map<String, String> params = new ConcurrentHashMap<>(2);
            params.put("tel", phoneEt.getText().toString().trim());
            params.put("token", (String) Hawk.get("device_token", ""));
            params.put("d_code", calculateEt.getText().toString().trim());
            // Sends tel, the stored "device_token" (empty string if none) and calculateEt's text
            // as d_code.
            OkHttpUtils.post().url("http://api.example/api/appapi/ap_security/get_mobile_code_noimage")
                    .params(params)
                    .build()
                    .execute(new BaseCallBack<CaptchaBean>() {
                        @Override
                        public CaptchaBean parseNetworkResponse(Response response, int id) throws Exception {
                            // This reply body is AES-decrypted through AESUtils before Gson parses
                            // it, unlike the register reply, which is parsed as plain JSON.
                            String result = AESUtils.decrypt(response.body().string());
                            return new Gson().fromJson(result, CaptchaBean.class);
                        }

                        @Override
                        public void onResponse(CaptchaBean bean, int id) {
                            // Success needs both error_flag 0 and an inner state of 200;
                            // error_flag ≠ 0 shows result_msg instead.
                            if (bean.getError_flag() == 0) {
                                if (bean.getData().getResult().getState() == 200) {
                                    // The countdown starts only after a confirmed send, so a
                                    // failed request leaves the button clickable for a retry.
                                    myCountDownTimer.start();
                                    ToastUtils.showShort("验证码已发送");
                                    verityCodeEt.requestFocus();
                                } else {
                                    // 验证码发送失败原因
                                    switch (bean.getData().getResult().getDesc()) {
                                        case "user_already_exist":// 用户已经存在
                                            ToastUtils.showShort("手机号已经注册");
                                            break;
                                        case "limit_user_register":// 限制用户注册
                                            ToastUtils.showShort("目前暂时不提供注册");
                                            break;
                                        case "mobile_invalid":// 手机号码不正确
                                            ToastUtils.showShort("手机号码格式不正确");
                                            break;
                                        case "appId_invalid":// appid 无效
                                            ToastUtils.showShort("appId不正确");
                                            break;
                                        case "code_already_gen":// 验证码已生成
                                            ToastUtils.showShort("此手机号已经生成过验证码，5分钟内不能重复生成");
                                            break;
                                        case "send_fail":// 发送短信验证码失败
                                            ToastUtils.showShort("未知的原因，请稍后再试");
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            } else {
                                ToastUtils.showShort(bean.getResult_msg());
                            }

                        }
                    });
        }

    }

    /**
     * 提交注册
     */
    private void requestRegister() {
        // checkParams has already shown the toast for the first failing field.
        if (!checkParams()) {
            return;
        }
        // Optional fields are added only when non-blank, so the server never gets empty inviteCode
        // or nickname keys.
        Map<String, String> params = new ConcurrentHashMap<>(11);
        params.put("t_code", verityCodeEt.getText().toString().trim());
        params.put("tel", phoneEt.getText().toString().trim());
        if (!inviteEt.getText().toString().trim().isEmpty()) {
            params.put("inviteCode", inviteEt.getText().toString().trim());
        }
        if (!nickNameEt.getText().toString().trim().isEmpty()) {
            params.put("nickname", nickNameEt.getText().toString().trim());
        }
        if (!tvSex.getText().toString().trim().isEmpty()) {
            // The picker labels decide the code: "男" sends sex "1", "女" sends sex "2", and a blank
            // field sends no sex key at all.
            if (tvSex.getText().toString().equals("男")) {
                params.put("sex", "1");
            }
            if (tvSex.getText().toString().equals("女")) {
                params.put("sex", "2");
            }
        }

        if (hud != null) {
            hud.show();
        }

        // Channel comes from the application's manifest meta-data; see getChannelName.
        String channelName = getChannelName(this);

        params.put("channel", channelName);
        params.put("password", passwordEt.getText().toString().trim());
        params.put("package", "dsth");

        // The password is trimmed here and again at login, so both requests use the same value.
        OkHttpUtils.post().url("https://api.example/api/appapi/ap_common/register")
                .params(params)
                .build()
                .execute(new BaseCallBack<RegisterBean>() {
                    @Override
                    public RegisterBean parseNetworkResponse(Response response, int id) throws Exception {
                        String resp = response.body().string();
                        // The raw reply is logged before parsing.
                        LogUtils.i(resp);
                        return new Gson().fromJson(resp, RegisterBean.class);
                    }

                    @Override
                    public void onResponse(RegisterBean bean, int id) {
                        if (bean.getError_flag() == 0) {
                            // On state 200 the just-registered phone and password are used to sign
                            // in straight away.
                            if (bean.getData().getResult().getState() == 200) {
                                CommonUtils.showCenterToast(RegisterActivity.this, "注册成功");
                                requestLogin(phoneEt.getText().toString().trim(), passwordEt.getText().toString().trim());
                            } else {
                                // CommonUtils.showTipMsg turns the server's desc into the text
                                // that is shown.
                                String msg = CommonUtils.showTipMsg(bean.getData().getResult().getDesc());
                                CommonUtils.showCenterToast(RegisterActivity.this, msg);
                            }
                        } else {
                            String msg = CommonUtils.showTipMsg(bean.getResult_msg());
                            CommonUtils.showCenterToast(RegisterActivity.this, msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The HUD is dismissed here and again in onAfter, so it is hidden
                        // whichever way the request ends.
                        super.onError(call, e, id);
                        if (hud != null) {
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        if (hud != null) {
                            hud.dismiss();
                        }
                    }
                });

    }


    /**
     * 注册后立即登陆
     */
    private void requestLogin(String account, String passwrod) {
        // Password-grant login parameters; onSuccess later copies the same client and app values
        // into the saved LoginBean.
        Map<String, String> param = new ConcurrentHashMap<>();
        param.put("client_id", "app");
        param.put("client_secret", "YOUR_CLIENT_SECRET");
        param.put("grant_type", "password");
        param.put("username", account);
        param.put("password", passwrod);
        param.put("appId", "YOUR_APP_ID");
        param.put("phoneType", "2");
        param.put("deviceTokens", (String) Hawk.get("device_token", ""));

        // The token reply is handled in the LoginRequest branch of onSuccess.
        sendRequest(new LoginRequest(param), LoginTokenBean.class);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left:     //返回
                KeyboardUtils.hideSoftInput(this);
                this.finish();
                break;
            case R.id.verity_img:    // 点击图形图片验证码
                // Both refresh actions are gated by SystemUtils.isNotFastClick(2000); a rejected
                // click shows a "too frequent" toast and sends nothing.
                if (SystemUtils.isNotFastClick(2000)) {
                    requestDatas();
                } else {
                    ToastUtils.showShort("操作频繁，请稍后再试");
                }
                break;
            case R.id.get_verity_code:   //获取手机验证码
                if (SystemUtils.isNotFastClick(2000)) {
                    getPhoneVerityCode();
                } else {
                    ToastUtils.showShort("操作频繁，请稍后再试");
                }
                break;
            case R.id.register_sex:    //注册性别
                showSexDialog();
                break;
            case R.id.check_btn:       //勾选按钮
                // Flips the selected state that checkParams reads as "agreement accepted".
                mCheckBtn.setSelected(!mCheckBtn.isSelected() ? true : false);
                break;
            case R.id.protocol_btn:     //协议按钮
                Intent intent = new Intent(this, WebViewActivity.class);
                String url = "http://info.example/index.php/Admin/Guess/xieyi.html";
                intent.putExtra("WEB_URL", url);
                intent.putExtra("TITLE", "用户协议条款");
                // FROM 22 tells WebViewActivity which screen opened it.
                intent.putExtra("FROM", 22);
                startActivity(intent);
                break;
            case R.id.register_now:          //点击注册按钮
                requestRegister();
                break;
            case R.id.jump_login:      // 去登陆
                // With Type 1 a new login page opens first; otherwise finishing alone returns to
                // whatever screen launched this one.
                if (mType == 1) {
                    Intent intention = new Intent(this, LoginActivity.class);
                    startActivity(intention);
                }

                this.finish();
                break;
        }
    }


    @Override
    public void onSuccess(BaseRequest request, BaseResponse response) {

        // Captcha branch: on error_flag 0 the result is a path appended to the API host to build
        // the image URI.
        if (request instanceof RegistImgRequest) {
            RegistImgBean imgBean = (RegistImgBean) response;
            if (imgBean.getError_flag() == 0) {
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                // Fresco's caches are cleared before the new URI is set, so a refreshed captcha is
                // not served from cache.
                imagePipeline.clearCaches();
                verityImg.setImageURI(Uri.parse("http://api.example/" + imgBean.getData().getResult()));
            } else {
                Toast.makeText(this, "" + imgBean.getResult_msg(), Toast.LENGTH_SHORT).show();
            }
        }

        if (request instanceof LoginRequest) {
            LoginTokenBean loginTokenBean = (LoginTokenBean) response;
            // A record is stored only when access_token is present and error is null; a missing
            // token shows the error text through showTipMsg.
            if (loginTokenBean.access_token != null) {
                if (loginTokenBean.error == null) {
                    LoginBean loginBean = new LoginBean();
                    loginBean.clientId = "app";
                    loginBean.clientSecret = "YOUR_CLIENT_SECRET";
                    loginBean.grantType = "password";
                    loginBean.appId = "YOUR_APP_ID";
                    loginBean.phoneType = "2";
                    // Username and password are re-read from the fields, matching what
                    // requestLogin sent.
                    loginBean.password = passwordEt.getText().toString().trim();
                    loginBean.username = phoneEt.getText().toString().trim();
                    loginBean.deviceTokens = (String) Hawk.get("device_token");
                    loginBean.accessToken = loginTokenBean.access_token;
                    loginBean.refreshToken = loginTokenBean.refresh_token;
                    loginBean.expiresIn = loginTokenBean.expires_in;
                    loginBean.tokenType = loginTokenBean.token_type;
                    loginBean.error = loginTokenBean.error;
                    loginBean.scope = loginTokenBean.scope;
                    loginBean.errorDescription = loginTokenBean.error_description;
                    // Marks when this token set was obtained.
                    loginBean.createDate = new Date();

                    // Must be stored before requestDsToken runs, since that method reads
                    // "USER_LOGIN" back from Hawk.
                    Hawk.put("USER_LOGIN", loginBean);
                    requestDsToken();
                }
            } else {
                String toast = CommonUtils.showTipMsg(loginTokenBean.error);
                CommonUtils.showToast(this, toast);
            }
        }
    }

    /**
     * 获取 ds token
     */
    private void requestDsToken() {
        // Depends on the record saved in onSuccess; the phone and both OAuth tokens are sent to
        // obtain the ds token.
        LoginBean loginBean = (LoginBean) Hawk.get("USER_LOGIN");
        Map<String, String> param = new ConcurrentHashMap<>();
        param.put("tel", loginBean.username);
        param.put("access_token", loginBean.accessToken);
        param.put("refresh_token", loginBean.refreshToken);
        OkHttpUtils.post().url("https://api.example/api/appapi/ap_common/get_ds_token")
                .params(param)
                .build()
                .execute(new UpAccessTokenCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors are toasted only while the app is in the foreground.
                        if (AppUtils.isAppForeground()) {
                            ToastUtils.showShort(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(DsDataBean response, int id) {
                        // Only error_flag 0 ends the flow; any other value leaves this screen open
                        // with no message.
                        if (response.error_flag == 0) {
                            // Broadcasts a logged-in event, returns REGISTER_RESULT to the caller,
                            // then closes.
                            EventBus.getDefault().post(new LoginOrOutEvent(true));
                            setResult(CommonUtils.REGISTER_RESULT);
                            RegisterActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * 选择性别
     */
    private void showSexDialog() {
        // These labels must match the strings compared in requestRegister when building the sex
        // parameter.
        String[] typeMenu = {"男", "女"};
        final List<String> list = Arrays.asList(typeMenu);

        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tvSex.setText(list.get(options1));
                // options1 is the picked row, e.g. 1 gives "女" in tvSex and sexType 1.
                sexType = options1;
            }
        }).setCancelColor(ContextCompat.getColor(this, R.color.selected))
                .setSubmitColor(ContextCompat.getColor(this, R.color.orange))
                .setSelectOptions(sexType)
                .build();
        pvOptions.setPicker(list);
        pvOptions.show();
    }

    /**
     * 验证注册信息
     *
     * @return 通过校验返回 true, 未通过返回 false
     */
    private boolean checkParams() {
        // Checks run in order phone, SMS code, password, agreement; only the first failure is
        // toasted and false is returned.
        boolean flag = false;
        if (phoneEt.getText().toString().trim().isEmpty()) {
            Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
        } else if (verityCodeEt.getText().toString().trim().isEmpty()) {
            Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
        } else if (passwordEt.getText().toString().trim().isEmpty()) {
            Toast.makeText(RegisterActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
        } else if (!mCheckBtn.isSelected()) {
            Toast.makeText(RegisterActivity.this, "请同意用户协议条款", Toast.LENGTH_LONG).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 获取渠道标识
     *
     * @param ctx 上下文标识
     * @return 渠道名，取不到时为 null
     */
    private String getChannelName(Activity ctx) {
        // Returns null when there is no context, no package manager or application info, no
        // meta-data, or the package lookup fails.
        if (ctx == null) {
            return null;
        }
        String channelName = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                //注意此处为ApplicationInfo 而不是 ActivityInfo,因为友盟设置的meta-data是在application标签中，而不是某activity标签中，所以用ApplicationInfo
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // String concatenation turns a missing "UMENG_CHANNEL" key into the text
                        // "null" rather than a null value.
                        channelName = applicationInfo.metaData.get("UMENG_CHANNEL") + "";
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is only logged, and channelName stays null.
            e.printStackTrace();
        }
        return channelName;
    }


    /**
     * 自定义计时器，用于获取验证码计时
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is made unclickable on every tick, so it stays locked for the whole
            // countdown.
            verityCodeBtn.setClickable(false);
            // Whole seconds left, rounded down: 45200 ms remaining shows "45s".
            verityCodeBtn.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables the button once the 60 seconds end.
            verityCodeBtn.setText("获取验证码");
            verityCodeBtn.setClickable(true);
        }
    }


}
