/*
 * Lets a user change or recover a password with an SMS code. The "From" intent extra picks the
 * flow: 0 uses the logged-in account stored in Hawk under USER_LOGIN, and any other value asks for
 * a phone number. The send button asks for a code, and the complete button validates the form and
 * submits the new password. Flow 0 code requests and every reset request go through sendRequest,
 * with their replies handled in onSuccess, while the phone flow's code request calls a signed URL
 * directly. A successful send starts a 60-second countdown that locks the send button, and server
 * error codes become toasts through showMsg.
 */
package com.raltenex.dsth.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.RegistImgBean;
import com.raltenex.dsth.bean.ResetPwdBean;
import com.raltenex.dsth.bean.VerityCodeBean;
import com.raltenex.dsth.bean.callback.BaseCallBack;
import com.raltenex.dsth.bean.request.GetVerityCodeRequest;
import com.raltenex.dsth.bean.request.RegistImgRequest;
import com.raltenex.dsth.bean.request.ResetPwdRequest;
import com.raltenex.dsth.net.BaseRequest;
import com.raltenex.dsth.net.BaseResponse;
import com.raltenex.dsth.util.AESUtils;
import com.raltenex.dsth.util.CommonUtils;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Response;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 来自哪里
     */
    private int from;
    private LinearLayout phoneLayout, calculateLayout;
    private EditText phoneEt, calculateEt, verityCodeEt, passwordEt, rePasswordEt;
    private SimpleDraweeView verityImageIv;
    private RadioButton sendCodeBtn, completeBtn;
    /**
     * Created in bindViews during onCreate, so it exists before any click can start it, and it is
     * cancelled in onDestroy.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatepwd);
        // getExtras is dereferenced directly, so the launching intent has to carry extras; when
        // the "From" key is absent the flow is 0.
        from = getIntent().getExtras().getInt("From", 0);

        bindViews();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks so the countdown no longer updates the send button after
        // the activity is destroyed.
        myCountDownTimer.cancel();
        super.onDestroy();
    }

    private void bindViews() {
        TextView title = findViewById(R.id.nav_title);
        findViewById(R.id.nav_left).setOnClickListener(this);
        phoneLayout = findViewById(R.id.update_phone_layout);
        calculateLayout = findViewById(R.id.update_calculate_layout);
        phoneEt = findViewById(R.id.update_phone);
        calculateEt = findViewById(R.id.update_calculate);
        verityCodeEt = findViewById(R.id.update_code);
        passwordEt = findViewById(R.id.update_pwd);
        rePasswordEt = findViewById(R.id.update_re_pwd);
        verityImageIv = findViewById(R.id.verity_img);
        sendCodeBtn = findViewById(R.id.update_get_code);
        completeBtn = findViewById(R.id.update_complete);

        verityImageIv.setOnClickListener(this);
        sendCodeBtn.setOnClickListener(this);
        completeBtn.setOnClickListener(this);

        // INVISIBLE keeps the phone row's space in the layout for flow 0, while the calculate row
        // is GONE in both flows.
        if (from == 0) {
            title.setText("修改密码");
            phoneLayout.setVisibility(View.INVISIBLE);
            calculateLayout.setVisibility(View.GONE);
        } else {
            title.setText("忘记密码");
            phoneLayout.setVisibility(View.VISIBLE);
            calculateLayout.setVisibility(View.GONE);
        }
        // 60000 ms in total with a tick every 1000 ms, so the button counts down from about 60s to
        // 1s.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
    }


    @Override
    public void onClick(View view) {
        // Clicks on verityImageIv also arrive here but match no case, so they do nothing.
        switch (view.getId()) {
            case R.id.nav_left:
                finish();
                break;
            case R.id.update_get_code:
                getPhoneVerityCode();
                break;
            case R.id.update_complete:
                requestResetPwd();
                break;
        }
    }

    /**
     * 此接口已过时
     */
    @Deprecated
    private void requestDatas() {
        String url = String.format("https://api.example/api/getVerificationCodeImg?appId=your_app_id&token=%s", Hawk.get("device_token"));

        OkHttpUtils.get().url(url)
                .build()
                .execute(new BaseCallBack<Bitmap>() {
                    @Override
                    public Bitmap parseNetworkResponse(Response response, int id) throws Exception {
                        return BitmapFactory.decodeStream(response.body().byteStream());
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        if (response != null) {
                            verityImageIv.setImageBitmap(response);
                        }
                    }
                });
    }


    /**
     * In flow 1 an empty phone field only shows a toast. Flow 0 needs a stored login and sends its
     * access token through sendRequest, or calls onLoginAction when there is none. Any other flow
     * value goes to requestCaptcha.
     */
    private void getPhoneVerityCode() {
        if (from == 1 && phoneEt.getText().toString().trim().isEmpty()) {
            CommonUtils.showToast(UpdatePwdActivity.this, "请填写手机号码");
        } else if (from == 0) {//修改密码 进入还是首先检查是否登录
            LoginBean loginBean = (LoginBean) Hawk.get("USER_LOGIN");
            if (loginBean != null) {
                GetVerityCodeRequest getVerityCodeRequest = new GetVerityCodeRequest("", "", loginBean.accessToken,from);
                sendRequest(getVerityCodeRequest, VerityCodeBean.class);
            }else {
                onLoginAction();
            }
        } else {//未登录 走忘记密码流程
            requestCaptcha();
        }
    }

    private void requestCaptcha() {
        // The phone field is checked again because flows other than 0 and 1 reach this method
        // without the caller's phone check.
        if (phoneEt.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
        } else {
            //生成签名
            // 1.将数据使用md5摘要生成，得到签名
            // 2.请求参数appId，mobile，time，sign，以及其余参数
            // 3.将签名参数 sign 放在请求参数的最后，例如： encrypted_mobile=****&sign=****
            String time = String.valueOf(System.currentTimeMillis());
            // One timestamp is used both inside the signed string and in the query, so the two
            // always carry the same time value.
            String s = "appId=your_app_id&mobile=" + phoneEt.getText().toString().trim() + "&time=" + time + "&key=YOUR_SIGN_KEY";
            // The sign is the MD5 helper's output over appId, trimmed mobile, time and key in that
            // order, so any change in order or spacing gives a different sign.
            String sign = AESUtils.MD5(s);
            // The phone number goes into the path, and time and sign come last in the query, as
            // the steps above require.
            String url = "https://api.example/api/getPassWord//sendVerifyCode/" + phoneEt.getText().toString().trim() + "/your_app_id?time=" + time + "&sign=" + sign;

            OkHttpUtils.get().url(url)
                    .build()
                    .execute(new BaseCallBack<VerityCodeBean>() {

                        @Override
                        public VerityCodeBean parseNetworkResponse(Response response, int id) throws Exception {
                            // The raw body is logged first and then parsed with Gson into
                            // VerityCodeBean.
                            String r = response.body().string();
                            LogUtils.i(r);
                            return new Gson().fromJson(r, VerityCodeBean.class);

                        }

                        @Override
                        public void onResponse(VerityCodeBean response, int id) {
                            // State 200 means the code was sent, so the countdown starts and focus
                            // moves to the code field. Any other state passes the server's desc to
                            // showMsg.
                            if (response.state == 200) {
                                myCountDownTimer.start();
                                CommonUtils.showCenterToast(UpdatePwdActivity.this, "验证码已发送");
                                verityCodeEt.requestFocus();
                            } else {
                                showMsg(response.desc);
                            }
                        }
                    });
        }
    }

    /**
     * checkParam runs first, so nothing is sent with missing or mismatched fields. Flow 0 resets
     * the stored login's username and other flows reset the typed phone number. With no stored
     * login, onLoginAction is called and nothing is submitted.
     */
    private void requestResetPwd() {
        if (!checkParam()) {
            return;
        }
        ResetPwdRequest resetPwdRequest;
        if (from == 0) {//修改密码 进入还是首先检查是否登录
            LoginBean loginBean = (LoginBean) Hawk.get("USER_LOGIN");
            if (loginBean != null) {
                resetPwdRequest = new ResetPwdRequest(loginBean.username, passwordEt.getText().toString().trim(), verityCodeEt.getText().toString().trim());
            }else {
                onLoginAction();
                return;
            }
        } else {//未登录 走忘记密码流程
            resetPwdRequest = new ResetPwdRequest(phoneEt.getText().toString().trim(), passwordEt.getText().toString().trim(), verityCodeEt.getText().toString().trim());
        }

        sendRequest(resetPwdRequest, ResetPwdBean.class);
    }

    /**
     * Replies are told apart by the class of the request object, and each branch casts the
     * response to the bean that matches that request.
     */
    @Override
    public void onSuccess(BaseRequest request, BaseResponse response) {
        if (request instanceof RegistImgRequest) {
            RegistImgBean b = (RegistImgBean) response;
            if (b.getError_flag() == 0) {
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                imagePipeline.clearCaches();
                verityImageIv.setImageURI(Uri.parse("http://service.example/" + b.getData().getResult()));
            } else {
                Toast.makeText(this, "" + b.getResult_msg(), Toast.LENGTH_SHORT).show();
            }
        }

        // Same handling as the success path in requestCaptcha, here for codes requested through
        // sendRequest in flow 0.
        if (request instanceof GetVerityCodeRequest) {//修改密码验证码
            VerityCodeBean verityCodeBean = (VerityCodeBean) response;
            if (verityCodeBean.state == 200) {
                myCountDownTimer.start();
                CommonUtils.showCenterToast(this, "验证码已发送");
                verityCodeEt.requestFocus();
            } else {
                showMsg(verityCodeBean.desc);
            }
        }

        if (request instanceof ResetPwdRequest) {
            ResetPwdBean resetPwdBean = (ResetPwdBean) response;
            // On success the caller receives result code 10041, this screen closes, and the toast
            // asks the user to log in again.
            if (resetPwdBean.state == 200) {
                CommonUtils.showCenterToast(this, "密码已重置,请重新登录");
                setResult(10041);
                finish();
            } else {
                showMsg(resetPwdBean.desc);
            }
        }
    }

    /**
     * Locks the send button while a code is fresh and relabels it with the whole seconds left.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeBtn.setClickable(false);
            // Integer division truncates, so 45500 ms left shows "45s".
            sendCodeBtn.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // The countdown ends with the button showing "60s" and clickable again, ready for
            // another send.
            sendCodeBtn.setText("60s");
            sendCodeBtn.setClickable(true);
        }
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg){
            if(msg.what == 0){
                Bitmap bitmap = (Bitmap)msg.obj;
                verityImageIv.setImageBitmap(bitmap);
            }
            return false;
        }
    });

    /**
     * Checks run in order and stop at the first problem with one toast: phone (flow 1 only), then
     * code, password, repeat and finally equality. Values are trimmed, so whitespace-only input
     * counts as empty and " abc" matches "abc".
     */
    private boolean checkParam() {
        if (from == 1 && phoneEt.getText().toString().trim().length() <= 0) {
            ToastUtils.showShort("请填写手机号码");
        } else if (verityCodeEt.getText().toString().trim().length() <= 0) {
            ToastUtils.showShort("请填写验证码");
        } else if (passwordEt.getText().toString().trim().length() <= 0) {
            ToastUtils.showShort("请输入新的密码");
        } else if (rePasswordEt.getText().toString().trim().length() <= 0) {
            ToastUtils.showShort("请重新输入新的密码");
        } else if (!rePasswordEt.getText().toString().trim().equals(passwordEt.getText().toString().trim())) {
            ToastUtils.showShort("两次输入的密码不一致");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Maps a server desc string to a Chinese toast. Unlisted strings show nothing, and a null msg
     * makes the switch throw NullPointerException.
     */
    private void showMsg(String msg) {
        switch (msg) {
            case "ok":
                ToastUtils.showShort("验证码发送成功");
                break;
            case "appId_invalid":
                ToastUtils.showShort("appId不正确");
                break;
            case "vcode_error":
                ToastUtils.showShort("图形验证码错误");
                break;
            case "send_fail":
                ToastUtils.showShort("未知的原因，请稍后再试");
                break;
            case "mobile_invalid":
                ToastUtils.showShort("手机号码格式不正确");
                break;
            case "invalid_parameters":
                ToastUtils.showShort("非法的参数，或者提交的参数含有特殊字符，或者提交参数缺失");
                break;
            case "code_already_gen":
                ToastUtils.showShort("此手机号已经生成过验证码，5分钟内不能重复生成");
                break;
            case "newpassword_invalid":
                ToastUtils.showShort("新密码不能为空或者密码参数缺失");
                break;
            case "user_already_exist":
                ToastUtils.showShort("手机号已经注册");
                break;
            case "mobile_not_register":
                ToastUtils.showShort("此手机号码尚未注册");
                break;
            case "limit_user_register":
                ToastUtils.showShort("目前暂时不提供注册");
                break;
            case "verifycode_invalid":
                ToastUtils.showShort("验证码不正确");
                break;
            case "internal error":
                ToastUtils.showShort("未知原因，请提稍后再试");
                break;
        }
    }
}
