/*
 * Splash screen that shows a full-screen loading image, fires startup requests (an access token, a
 * silent re-login, and a menu and update check), then opens MainActivity once a 3-second countdown
 * ends or the user skips it. delayToMain is the shared gate: it starts countDownTimer, and the
 * timer's onFinish dismisses the progress hud, forwards the incoming "launchBundle" extra and
 * finishes this screen. requestMenu decides between that gate and an update dialog, whose choices
 * can continue, open the app's store page, or download an APK and exit the process. onCreate must
 * call initImg before the timer can run, because the tick handler and skip button use views looked
 * up there.
 */
package com.raltenex.dsth.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.DsDataBean;
import com.raltenex.dsth.bean.ImagUrlResponse;
import com.raltenex.dsth.bean.ImgVersionResponse;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.LoginTokenBean;
import com.raltenex.dsth.bean.MenuDataBean;
import com.raltenex.dsth.bean.MenuListBean;
import com.raltenex.dsth.bean.MenuTypeBean;
import com.raltenex.dsth.bean.callback.BaseCallBack;
import com.raltenex.dsth.bean.callback.UpAccessTokenCallBack;
import com.raltenex.dsth.bean.request.ImageUrlRequest;
import com.raltenex.dsth.bean.request.MenuListRequest;
import com.raltenex.dsth.bean.request.MenuTypeRequest;
import com.raltenex.dsth.lib.update.UpdateDownloadListener;
import com.raltenex.dsth.lib.update.UpdateManager;
import com.raltenex.dsth.net.BaseRequest;
import com.raltenex.dsth.util.CommonUtils;
import com.raltenex.dsth.util.SPUtils;
import com.raltenex.dsth.util.UIUtils;
import com.raltenex.dsth.views.dialog.UpdateCenterDialog;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends BaseActivity {
    /**
     * Message code posted to mHandler when the access-token request fails; the handler's callback
     * returns false for every code, so Handler dispatch passes the message on to the Handler's own
     * handleMessage.
     */
    private static final int FAILURE = 0x02;
    /**
     * Appended to the external storage root to form filePath, e.g. a root of /storage/emulated/0
     * gives /storage/emulated/0/DSTH/DSTH.apk.
     */
    private static final String APK_FILE_PATH_END = "/DSTH/DSTH.apk";
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * activity.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case FAILURE:
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    private String imageUrl;
    /**
     * Read once in onCreate from SPUtils; the timer and the skip button consult it when building
     * their intent.
     */
    private boolean isSecondOpen;
    private SimpleDraweeView img;
    private View launchBottom;
    private ImagUrlResponse imagUrlResponse;
    private ImgVersionResponse imgVersionResponse;
    /**
     * Created in onCreate and shown by initData; it is dismissed when the timer finishes, before
     * the update dialog appears, or when the menu response carries an error flag.
     */
    private KProgressHUD hud;
    /**
     * Runs 3000 ms with 1000 ms ticks; each tick shows whole seconds left by integer division,
     * e.g. 2987 ms left shows "2".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // tvJump is assigned in initImg, so this check covers a tick arriving before that
            // lookup.
            if (tvJump != null) {
                tvJump.setText(millisUntilFinished / 1000 + "");
            }
        }

        @Override
        public void onFinish() {
            if (hud != null) {
                hud.dismiss();
            }
            Intent intent;
            if (isSecondOpen) {
                intent = new Intent(LaunchActivity.this, MainActivity.class);
            } else {
                intent = new Intent(LaunchActivity.this, MainActivity.class);
            }
            // Forwards the bundle only when the launching intent carried one, so MainActivity
            // receives whatever extras the splash was started with.
            if (getIntent().getBundleExtra("launchBundle") != null) {
                intent.putExtra("launchBundle", getIntent().getBundleExtra("launchBundle"));
            }
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back in MainActivity does not
            // return here.
            finish();
        }
    };
    private TextView tvJump;
    private String versionName;
    /**
     * Failure counter used by onError to limit menu retries.
     */
    private int count = 0;
    /**
     * Lets onResume skip its first call, which follows onCreate, where initData has already run.
     */
    private boolean firstResume = true;
    /**
     * Kept so showUpdateDialog can avoid stacking a second dialog while one is visible.
     */
    private UpdateCenterDialog dialog;
    /**
     * Set by startDownloadApk and read by getInstallApkIntent and deleteApkFile; new File(null)
     * throws NullPointerException, so those two need a download to have been started first.
     */
    private String filePath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system marks the launching intent FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance
        // finishes before inflating anything, so the splash and its requests don't run again over
        // an existing task; finishing inside onCreate also means onResume is not reached.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        } else {
            // The layout must be set before setHead and initImg, since initImg looks up views in
            // it.
            setContentView(R.layout.activity_launch);
            isSecondOpen = SPUtils.getBoolean(this, "is_second_openapp");
            hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            setHead();
            initImg();
            // Offline, a non-cancelable dialog only offers wireless settings and nothing starts
            // the timer here; when the user comes back, onResume runs initData again once
            // connected.
            if (NetworkUtils.isConnected()) {
                initData();
            } else {
                new MaterialDialog.Builder(this)
                        .title("帮助")
                        .content("暂无网络,请你检查网络设置")
                        .positiveText("设置")
                        .cancelable(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * The token and login requests run asynchronously and nothing waits for them; the timer starts
     * at once when Config.DEBUG is set or the channel is "guanfang", and otherwise requestMenu's
     * response decides whether to continue or show the update dialog.
     */
    private void initData() {
        // Shown before any request so the spinner covers the wait; the timer's onFinish dismisses
        // it.
        hud.show();
        requestAccessToken();
        requestLogin();
        if (Config.DEBUG) {
            delayToMain();
        } else {
            String channelName = CommonUtils.getChannelName(this);
            if (!"guanfang".equals(channelName)) {
                requestMenu();
            } else {
                delayToMain();
            }
        }

    }

    /**
     * Dispatches three independent requests; each completes and stores its own result separately,
     * in no fixed order.
     */
    private void initChannelVersion() {
        initMenuByChannel();
        initMenuType();
        checkImgVersion();
    }

    /**
     * Posts channel, version and type "1"; on error_flag 0 it stores the whole bean in Hawk under
     * "menu_list" and the menu in SPUtils, and continues to the timer only when the result is null
     * or isupdate is "0".
     */
    private void initMenuByChannel() {
        String channelName = CommonUtils.getChannelName(this);
        // If the package lookup fails, versionName keeps its previous value, which is null before
        // any successful lookup.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // ConcurrentHashMap rejects null values, so each put needs a non-null value; channelName +
        // "" turns a null channel into the text "null" instead of throwing.
        Map<String, String> params = new ConcurrentHashMap(3);
        params.put("channel", channelName + "");
        params.put("version", versionName);
        params.put("type", "1");
        OkHttpUtils//
                .post()//

                .url("http://api.appserver.example/api/appapi/ap_common/menu_list")//
                .params(params)//
                .build()//
                .execute(new Callback<MenuListBean>() {
                    @Override
                    public MenuListBean parseNetworkResponse(Response response, int id) throws Exception {
                        // The body can be read only once; the parsed bean is what OkHttpUtils
                        // hands to onResponse.
                        String string = response.body().string();
                        return new Gson().fromJson(string, MenuListBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong("获取menu e :" + e.getMessage());
                    }

                    @Override
                    public void onResponse(MenuListBean listBean, int id) {
                        if (listBean.getError_flag() == 0) {
                            Hawk.put("menu_list", listBean);
                            // A present result stores the menu, but any isupdate other than "0"
                            // leaves the timer unstarted on this path.
                            if (listBean.getData().getResult() != null) {
                                SPUtils.put(LaunchActivity.this, "menu_list", listBean.getData().getResult().getMenu());
                                if ("0".equals(listBean.getData().getResult().getIsupdate())) {
                                    delayToMain();
                                }
                            } else {
                                delayToMain();

                            }
                        } else {
                            ToastUtils.showLong("获取menu:" + listBean.getResult_msg());
                        }
                    }
                });
    }

    /**
     * Posts channel and version and reads is_update from the response: "0" or a missing value
     * starts the timer; any other value hides the hud and shows the update dialog with the whole
     * data bean.
     */
    private void requestMenu() {
        String channelName = CommonUtils.getChannelName(this);
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // ConcurrentHashMap.put throws NullPointerException on a null channel or version.
        Map<String, String> params = new ConcurrentHashMap(2);
        params.put("channel", channelName);
        params.put("version", versionName);
        OkHttpUtils//
                .post()//
                .url("http://api.appserver.example/api/appapi/ap_common/menu_list_android")//
                .params(params)//
                .build()//
                .execute(new BaseCallBack<MenuDataBean>() {
                    @Override
                    public MenuDataBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        LogUtils.i(string);
                        return new Gson().fromJson(string, MenuDataBean.class);
                    }

                    @Override
                    public void onResponse(MenuDataBean bean, int id) {
                        if (bean.error_flag == 0) {
                            // The data bean is cached in Hawk under "android_menu" before the
                            // update decision, regardless of which branch follows.
                            Hawk.put("android_menu", bean.getData());
                            if (bean.getData().getResult() != null && bean.getData().getResult().getIs_update() != null) {
                                if ("0".equals(bean.getData().getResult().getIs_update())) {
                                    delayToMain();

                                } else {
                                    if (hud != null) {
                                        hud.dismiss();
                                    }
                                    showUpdateDialog(bean.getData());
                                }
                            } else {
                                delayToMain();
                            }
                        } else {
                            // An error flag still leads to MainActivity, after the spinner is
                            // hidden.
                            if (hud != null) {
                                hud.dismiss();
                            }
                            delayToMain();
                        }
                    }
                });
    }

    /**
     * GET request whose successful bean is stored twice under "menutypebean": as an object in Hawk
     * and as Gson JSON text in SPUtils.
     */
    private void initMenuType() {
        OkHttpUtils.get()
                .url("http://api.appserver.example/api/appapi/ap_common/menu_list_type_android")
                .build()
                .execute(new Callback<MenuTypeBean>() {
                    @Override
                    public MenuTypeBean parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, MenuTypeBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(MenuTypeBean response, int id) {
                        if (response.getError_flag() == 0) {
                            Hawk.put("menutypebean", response);
                            SPUtils.put(LaunchActivity.this, "menutypebean", new Gson().toJson(response));
                        } else {
                            ToastUtils.showLong(response.getResult_msg());
                        }
                    }
                });

    }


    /**
     * Uses a plain OkHttpClient with an empty form body, the grant parameters travelling in the
     * URL query; enqueue runs the callbacks on OkHttp's background threads, not the main thread.
     */
    private void requestAccessToken() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .build();
        final okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://auth.partner.example/price-server/oauth/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=password&username=YOUR_USERNAME&password=YOUR_PASSWORD")
                .post(formBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Failure only posts FAILURE to mHandler; no token is stored.
                mHandler.sendEmptyMessage(FAILURE);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String str = response.body().string();
                try {
                    // JSONObject.getString throws JSONException when "access_token" is absent, so
                    // a reply without it leaves Hawk's stored token unchanged.
                    String access_token = new JSONObject(str).getString("access_token");
                    Hawk.put("access_token", access_token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Re-logs in with the LoginBean saved in Hawk under "USER_LOGIN"; on success it updates the
     * bean's tokens, saves it back and chains requestDsToken, and onError is empty, so a failed
     * login leaves the stored bean as it was.
     */
    private void requestLogin() {
        final LoginBean loginBean = Hawk.get("USER_LOGIN");
        if (isUserLogin(loginBean)) {
            // isUserLogin guarantees each of these eight values is non-null, which
            // ConcurrentHashMap.put requires.
            Map<String, String> param = new ConcurrentHashMap(8);
            param.put("phoneType", loginBean.phoneType);
            param.put("deviceTokens", loginBean.deviceTokens);
            param.put("appId", loginBean.appId);
            param.put("username", loginBean.username);
            param.put("password", loginBean.password);
            param.put("client_id", loginBean.clientId);
            param.put("client_secret", loginBean.clientSecret);
            param.put("grant_type", loginBean.grantType);
            OkHttpUtils.post()
                    .url("https://auth.partner.example/api/oauth/token")
                    .params(param)
                    .build()
                    .execute(new Callback<LoginTokenBean>() {
                        @Override
                        public LoginTokenBean parseNetworkResponse(Response response, int id) throws Exception {
                            String string = response.body().string();
                            return new Gson().fromJson(string, LoginTokenBean.class);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(LoginTokenBean response, int id) {
                            // Both tokens are checked here because requestDsToken puts them into a
                            // ConcurrentHashMap, which would throw on null.
                            if (response.error == null && response.access_token != null && response.refresh_token != null) {
                                // createDate marks when these tokens were issued and is stored
                                // together with expiresIn.
                                loginBean.createDate = new Date();
                                loginBean.accessToken = response.access_token;
                                loginBean.refreshToken = response.refresh_token;
                                loginBean.expiresIn = response.expires_in;
                                Hawk.put("USER_LOGIN", loginBean);
                                requestDsToken(loginBean);
                            }
                        }
                    });
        }
    }

    /**
     * Sends the username as "tel" along with both tokens; onResponse ignores the DsDataBean here,
     * and failures only show a long toast.
     */
    private void requestDsToken(LoginBean loginBean) {
        Map<String, String> param = new ConcurrentHashMap<>();
        param.put("tel", loginBean.username);
        param.put("access_token", loginBean.accessToken);
        param.put("refresh_token", loginBean.refreshToken);
        OkHttpUtils.post()
                .url("http://api.appserver.example/api/appapi/ap_common/get_ds_token")
                .params(param)
                .build()
                .execute(new UpAccessTokenCallBack() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong("DsToken:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(DsDataBean response, int id) {

                    }
                });
    }


    /**
     * True only when a bean exists and all eight fields that requestLogin puts into its map are
     * non-null.
     */
    private boolean isUserLogin(LoginBean loginBean) {
        return loginBean != null
                && loginBean.phoneType != null && loginBean.deviceTokens != null
                && loginBean.appId != null && loginBean.username != null
                && loginBean.password != null && loginBean.clientId != null
                && loginBean.clientSecret != null
                && loginBean.grantType != null;
    }

    /**
     * Every automatic route to MainActivity goes through this one timer, so onFinish is the single
     * place that builds the launch intent.
     */
    private void delayToMain() {
        countDownTimer.start();
    }

    private void initImg() {
        tvJump = (TextView) findViewById(R.id.jump);
        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first keeps the timer's onFinish from starting a second MainActivity
                // after the manual skip.
                countDownTimer.cancel();
                Intent intent;
                if (isSecondOpen) {
                    intent = new Intent(LaunchActivity.this, MainActivity.class);

                } else {

                    intent = new Intent(LaunchActivity.this, MainActivity.class);
                }
                intent.putExtra("launchBundle", getIntent().getBundleExtra("launchBundle"));
                startActivity(intent);
                finish();
            }

        });
        img = (SimpleDraweeView) findViewById(R.id.ImageView);
        Uri uri = Uri.parse("res://" + CommonUtils.getAppProcessName(this) + "/" + R.drawable.bg_loading);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(UIUtils.getScreenWidth(), UIUtils.getScreenHeight()))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(img.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .setImageRequest(request)
                .build();

        img.setController(controller);

        launchBottom = (View) findViewById(R.id.launch_bottom);
        launchBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path also tags the intent with "from" = "LaunchActivity".
                Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                intent.putExtra("from", "LaunchActivity");
                intent.putExtra("launchBundle", getIntent().getBundleExtra("launchBundle"));
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * On API 19 and above the status bar becomes translucent so the splash image draws beneath it;
     * older versions keep the default bar.
     */
    private void setHead() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }


    /**
     * Hands an ImageUrlRequest built with 4 to the inherited sendRequest, naming ImagUrlResponse
     * as the class to parse the reply into.
     */
    private void postAsynHttp() {
        sendRequest(new ImageUrlRequest(4), ImagUrlResponse.class);
    }

    /**
     * GET request whose successful result string is saved in SPUtils as "img_version"; failures
     * only toast.
     */
    private void checkImgVersion() {
        OkHttpUtils//
                .get()//
                .url("http://api.appserver.example/api/appapi/ap_common/get_version_image")//
                .build()
                .execute(new Callback<ImgVersionResponse>() {
                    @Override
                    public ImgVersionResponse parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        return new Gson().fromJson(string, ImgVersionResponse.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong("检查版本 e:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(ImgVersionResponse response, int id) {
                        if (response.getError_flag() == 0) {

                            String version = response.getData().getResult();
                            SPUtils.put(LaunchActivity.this, "img_version", version);
                        } else {
                            ToastUtils.showLong("检查版本:" + response.getResult_msg());

                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts before the session resume call; onPause ends the page before
        // pausing the session, keeping the pair in order.
        MobclickAgent.onPageStart("LaunchActivity"); //统计页面("LaunchActivity"为页面名称，可自定义)
        MobclickAgent.onResume(this);
        // app返回前台时（首次 onResume 紧随 onCreate，onCreate 已经请求过）
        if (!firstResume && AppUtils.isAppForeground()) {
            // 网络
            if (NetworkUtils.isConnected()) {
                initData();
            } else {
                new MaterialDialog.Builder(this)
                        .title("帮助")
                        .content("暂无网络,请你检查网络设置")
                        .positiveText("设置")
                        .cancelable(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        })
                        .show();

            }

        }
        // Cleared after the check, so only the very first resume is skipped and every later
        // foreground resume reruns startup.
        firstResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LaunchActivity"); // 保证 onPageEnd 在onPause 之前调用
        //友盟統計
        MobclickAgent.onPause(this);
    }

    /**
     * Builds a new dialog only when none exists or the last one is hidden, so a repeated menu
     * response does not stack dialogs; e.g. with is_update "1", Cancel starts the timer and
     * MainActivity opens 3 seconds later.
     */
    private void showUpdateDialog(final MenuDataBean.DataBean dataBean) {
        if (dialog == null || !dialog.isVisible()) {

            dialog = new UpdateCenterDialog(new UpdateCenterDialog.UpdateDialogClickListener() {
                @Override
                public void onDialogClick(View view) {
                    switch (view.getId()) {
                        case R.id.cancel_btn:
                            // "2" treats cancelling as refusing a forced update and ends the
                            // process; values other than "1" or "2" make Cancel do nothing.
                            if ("2".equals(dataBean.getResult().getIs_update())) {
                                closeAllApp();

                            } else if ("1".equals(dataBean.getResult().getIs_update())) {
                                delayToMain();
                            }
                            break;
                        case R.id.confirm_btn:
                            if ("2".equals(dataBean.getResult().getIs_update())) {
                                // A forced update downloads the APK in-app instead of opening the
                                // store.
                                startDownloadApk(dataBean.getResult().getUrl());
                            } else if ("1".equals(dataBean.getResult().getIs_update())) {

                                CommonUtils.launchAppDetail(CommonUtils.getAppProcessName(getApplicationContext()), getApplicationContext());
                                delayToMain();
                            } else {
                                delayToMain();
                            }

                            break;

                    }
                }
            });
            // The dialog needs a fragment manager to attach to, so it is shown only when one is
            // available.
            if (getSupportFragmentManager() != null) {
                dialog.show(getSupportFragmentManager());
            }
        }
    }


    /**
     * 下载文件并安装提示
     */
    private void startDownloadApk(String apkDownloadUrl) {
        // Assigned before the download starts so the listener callbacks, installer intent and
        // cleanup all read the same path.
        filePath = Environment.getExternalStorageDirectory() + APK_FILE_PATH_END;
        // Determinate progress out of 100 that cannot be cancelled or dismissed by touch, so the
        // user waits for the download to end.
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("应用更新")
                .content("正在下载...")
                .contentGravity(GravityEnum.CENTER)
                .progress(false, 100, true)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
        UpdateManager.getInstance().startDownload(apkDownloadUrl, filePath, new UpdateDownloadListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgressChanged(int progress, String downloadUrl) {
                dialog.setProgress(progress);
            }

            @Override
            public void onPrepared(long contentLength, String downloadUrl) {

            }

            @Override
            public void onPaused(int progress, int completeSize, String downloadUrl) {
                // A pause is treated like a failure: the partial file is removed and the process
                // exits.
                dialog.dismiss();
                deleteApkFile();
                closeAllApp();
            }

            @Override
            public void onFinished(int completeSize, String downloadUrl) {
                dialog.dismiss();
                // The installer is started before the process exits; FLAG_ACTIVITY_NEW_TASK from
                // getInstallApkIntent lets it run in its own task.
                startActivity(getInstallApkIntent());
                closeAllApp();
            }

            @Override
            public void onFailure() {
                dialog.dismiss();
                deleteApkFile();
                closeAllApp();
            }
        });
    }

    private Intent getInstallApkIntent() {
        File apkfile = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        return intent;
    }


    /**
     * 删除Apk文件
     */
    private boolean deleteApkFile() {
        File apkFile = new File(filePath);
        if (apkFile.exists() && apkFile.isFile()) {
            return apkFile.delete();
        } else {
            return false;
        }
    }

    /**
     * 关闭所有的App
     */
    private void closeAllApp() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * For failed MenuListRequest or MenuTypeRequest sends, it retries both menu requests while
     * count is at most 5; at count 5 it also records NOT_CONNECT in Hawk and starts the timer, so
     * failures 1-4 only retry, the fifth retries and gives up, and a sixth or later does nothing.
     */
    @Override
    public void onError(BaseRequest request, Exception e) {
        super.onError(request, e);

        if (request instanceof MenuListRequest || request instanceof MenuTypeRequest) {
            count++;
            if (count <=5){
                initMenuByChannel();
                initMenuType();
            }
            if (count ==5){
                Hawk.put("NOT_CONNECT",true);
                delayToMain();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from starting MainActivity after this screen is already gone,
        // e.g. when the user backs out during the countdown.
        countDownTimer.cancel();
    }
}
