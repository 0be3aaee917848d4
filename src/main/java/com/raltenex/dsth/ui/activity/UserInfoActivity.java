/*
 * Shows and edits the signed-in user's profile: avatar, nickname, password, bank card and logout.
 * The profile and login token come from the Hawk cache. An avatar change runs through the
 * permission request, the picture picker, a token request, a background Qiniu upload and finally a
 * JSON PUT of the new URL. A nickname change skips straight to that PUT. Network callbacks post to
 * mHandler, which returns the result to the main thread and sets result 10031 so the launching
 * screen knows the profile changed.
 */
package com.raltenex.dsth.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andsync.xpermission.XPermissionUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.BankAccountBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.UpTokenBean;
import com.raltenex.dsth.bean.UserBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.bean.callback.UpTokenCallback;
import com.raltenex.dsth.bean.request.BankAccountRequest;
import com.raltenex.dsth.bean.request.UserRequest;
import com.raltenex.dsth.event.LoginOrOutEvent;
import com.raltenex.dsth.event.TokenDelegate;
import com.raltenex.dsth.net.BaseRequest;
import com.raltenex.dsth.net.BaseResponse;
import com.raltenex.dsth.util.CommonUtils;
import com.raltenex.dsth.util.DialogUtil;
import com.raltenex.dsth.views.dialog.LoadDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.hawk.Hawk;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zhy.http.okhttp.OkHttpUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as the click listener for every row bound in bindViews. onSuccess and onError tell apart
 * the requests handed to sendRequest by their request class.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView avatarImageView;
    private TextView nickNameTv;

    /**
     * Profile read once from the Hawk cache in setupData. It is null when nothing is stored, and
     * uploadImage then builds an upload key with no phone prefix.
     */
    private UserInfoBean infoBean;

    /**
     * Local file path of the compressed image returned by the picker. It is written in
     * onActivityResult before requestQiNiuToken runs, and read later on the upload thread.
     */
    private String avatarUrl; //头像路径
    /**
     * Taken from the cache in setupData only when non-empty, otherwise null. It is overwritten
     * with the uploaded URL in uploadImage's completion, before update(true) sends it.
     */
    private String photoUrl; //后台请求到的头像路径 可能为空 需与其他信息一起更新
    /**
     * Sent in every update body next to photoUrl. It is replaced by the trimmed dialog input
     * before a nickname update.
     */
    private String nickName;

    /**
     * Built without a Looper, so it binds to the thread that creates the activity, which is the
     * main thread. That is why OkHttp callbacks on worker threads send messages here instead of
     * touching views. update sends what 1 for an avatar, 2 for a nickname and 0 for any failure.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Closes the loading dialog opened by requestQiNiuToken. On the nickname path no
            // dialog was shown, so the call has nothing to close.
            LoadDialog.dismiss(UserInfoActivity.this);
            if (msg.what == 1) {
                CommonUtils.showCenterToast(UserInfoActivity.this, "头像已修改");
                avatarImageView.setImageURI(Uri.parse(photoUrl));
                // Re-reads the cache only for the user id and name. The image comes from the new
                // photoUrl; the cached bean itself is not rewritten here.
                UserInfoBean bean = Hawk.get("USER_INFO_KEY");
                if (bean != null) {
                    UserInfo userInfo = new io.rong.imlib.model.UserInfo(bean.getUserId(),
                            bean.getUserName(), Uri.parse(photoUrl));
                    RongIM.getInstance().setCurrentUserInfo(userInfo);
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                    // Pushes the refreshed profile into RongIM's current user and its cache, so
                    // chat views pick up the new avatar.
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }
                // Every success path sets the same result code: here, on nickname success, and
                // when the bank screen returns 10051.
                setResult(10031); //更新
            } else if (msg.what == 2) {
                CommonUtils.showCenterToast(UserInfoActivity.this, "昵称已修改");
                setResult(10031);
            } else {
                CommonUtils.showCenterToast(UserInfoActivity.this, "修改失败");
            }
            // Returning false lets Handler.handleMessage run as well; it is not overridden here,
            // so that call does nothing.
            return false;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // setupData writes into the views, so it must run after bindViews. initQNConfig has to
        // build uploadManager before any picker result can start an upload.
        bindViews();
        setupData();
        initQNConfig();
    }

    private void bindViews() {
        TextView title = (TextView) findViewById(R.id.nav_title);
        title.setText("个人信息");
        findViewById(R.id.nav_left).setOnClickListener(this);
        findViewById(R.id.avatar_layout).setOnClickListener(this);
        findViewById(R.id.nick_layout).setOnClickListener(this);
        findViewById(R.id.modify_pwd_layout).setOnClickListener(this);
        findViewById(R.id.bank_account_layout).setOnClickListener(this);
        findViewById(R.id.logout_btn).setOnClickListener(this);

        avatarImageView = (SimpleDraweeView) findViewById(R.id.avatar_image);
        nickNameTv = (TextView) findViewById(R.id.nick_text);
    }

    private void setupData() {

        infoBean = Hawk.get("USER_INFO_KEY");
        if (infoBean != null) {
            // A null or empty cached image leaves photoUrl null and sets no URI. An update sent
            // later then carries the text "null" as the photo.
            if (infoBean.getUserImage() != null && !infoBean.getUserImage().isEmpty()) {
                photoUrl = infoBean.getUserImage();
                avatarImageView.setImageURI(Uri.parse(infoBean.getUserImage()));
            }
        } else {
            // With no cached profile, a bundled resource URI is used as the default avatar.
            avatarImageView.setImageURI(Uri.parse("res://com.raltenex.dsth/2130903040"));
        }

        // Without a cached profile, nickName stays null until the user types one.
        if (infoBean != null) {
            nickName = infoBean.getUserName();
            nickNameTv.setText(nickName);
        }
    }

    private void initQNConfig() {
        // Under this config, data over 1 MiB (1048576 bytes) goes in chunks of 524288 bytes. A 3
        // MiB image would therefore go up as 6 chunks, while a 900 KiB one goes in a single put.
        Configuration config = new com.qiniu.android.storage.Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时（秒）
                .responseTimeout(60)          // 服务器响应超时（秒）
                .zone(Zone.zone0)            // 设置区域
                .build();
        // Stored in a field so uploadImage can reuse it on its worker thread.
        uploadManager = new UploadManager(config);
    }

    private void requestBank() {
        final LoginBean loginBean = Hawk.get("USER_LOGIN");
        // With no cached login there is no token to send, so the user is handed to onLoginAction.
        if (loginBean == null) {
            onLoginAction();
        } else {
            // This dialog is closed either in onSuccess's bank branch or in onError.
            LoadDialog.show(this);
            final String url = "https://opensdk.example/api/usercard/findCardByUserid?access_token=" + loginBean.accessToken;
            BaseRequest request = new BankAccountRequest(url);
            sendRequest(request, BankAccountBean.class);
        }
    }

    @Override
    public void onSuccess(BaseRequest request, BaseResponse result) {
        super.onSuccess(request, result);
        if (request instanceof BankAccountRequest) {
            LoadDialog.dismiss(this);
            BankAccountBean bean = (BankAccountBean) result;
            // State 200 means a card exists. The whole bean is passed as an extra, and request
            // code 1005 is matched in onActivityResult.
            if (bean.state == 200) {
                //有银行卡
                Intent intent = new Intent(this, BankAccountActivity.class);
                intent.putExtra("BankBean", bean);
                startActivityForResult(intent, 1005);
            } else {
                // Only these two desc values produce feedback; any other non-200 reply closes the
                // dialog silently.
                switch (bean.desc) {
                    case "cannot find card":
                        // 弹窗给提示
                        new MaterialDialog.Builder(this)
                                .title("提现成功后,自动绑定银行卡")
                                .positiveText("确定")
                                .show();
                        break;
                    case "internal error":
                        CommonUtils.showCenterToast(this, " 服务器异常，请稍后再试");
                        break;
                }
            }
        }
    }

    /**
     * Shows no loading dialog. onSuccess has no branch for UserRequest, so its result only reaches
     * super.onSuccess.
     */
    private void requestUserData() {
        LoginBean loginBean = Hawk.get("USER_LOGIN");
        if (loginBean == null) {
            onLoginAction();
        } else {
            BaseRequest request = new UserRequest(loginBean.accessToken);
            sendRequest(request, UserBean.class);
        }
    }

    @Override
    public void onError(final BaseRequest request, Exception exception) {
        super.onError(request, exception);
        LoadDialog.dismiss(this);
        // A 401 is detected by searching the exception's text. Any other error, including a
        // network failure, goes to onLoginAction.
        if (exception.toString().contains("401")) {
            // The listener reports whether a token was obtained. The retried methods read
            // USER_LOGIN again, so they use whatever token is stored at that moment. If hasToken
            // is false, nothing is retried.
            EventBus.getDefault().post(new TokenDelegate(true, new TokenDelegate.TokenResultListener() {
                @Override
                public void onTokenResult(boolean hasToken) {
                    if (hasToken) {
                        if (request instanceof BankAccountRequest) {
                            requestBank();
                        }
                        if (request instanceof UserRequest) {
                            requestUserData();
                        }
                    }
                }
            }));
        } else {
            onLoginAction();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left:
                finish();
                break;
            case R.id.avatar_layout:
                doSelectedPhoto();
                break;
            case R.id.nick_layout:
                // Opens a nickname dialog prefilled with the current label. inputRange(1, -1)
                // requires at least one character and sets no maximum, and the false argument
                // rejects empty input.
                new MaterialDialog.Builder(this)
                        .title("昵称")
                        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                        .inputRange(1, -1)
                        .positiveText("确定")
                        .negativeText("取消")
                        .input("请输入昵称", nickNameTv.getText().toString().trim(), false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                // The label and field change before the server answers. A failed
                                // PUT only shows the failure toast and leaves the typed name on
                                // screen.
                                UserInfoActivity.this.nickName = input.toString().trim();
                                nickNameTv.setText(nickName);

                                // 上传昵称
                                update(false);
                            }
                        }).show();
                break;
            case R.id.modify_pwd_layout:
                // If the password screen returns 10041, onActivityResult clears the login and
                // closes this screen.
                startActivityForResult(new Intent(this, UpdatePwdActivity.class).putExtra("From", 0), 1004);
                break;
            case R.id.bank_account_layout:
                requestBank();
                break;
            case R.id.logout_btn:
                new MaterialDialog.Builder(this)
                        .title("提示")
                        .content("确认退出当前登录")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                //退出登录
                                Hawk.delete("QUOTE_DATA");
                                // Together with QUOTE_DATA, removing these keys makes later
                                // Hawk.get calls return null. The event carries false here, while
                                // the password-change path posts true.
                                Hawk.delete("USER_INFO_KEY");
                                Hawk.delete("USER_LOGIN");
                                EventBus.getDefault().post(new LoginOrOutEvent(false));
                                finish();
                            }
                        })
                        .show();
                break;
        }
    }

    // 上传头像
    private UploadManager uploadManager;

    /**
     * 开源图片选择器
     */
    private void initPhoto() {
        // Single selection with both bounds at 1 guarantees exactly one item on success. Because
        // of crop and compress, onActivityResult reads getCompressPath. Files under 100 KB skip
        // compression, and request code 188 ties the result back to onActivityResult.
        PictureSelector.create(UserInfoActivity.this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)// 主题样式设置 具体参考 values/styles
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .isGif(true)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(true)// 是否开启点击声音
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188);
    }

    private void doSelectedPhoto() {
        // The picker is opened only once both storage and camera permissions are granted. Code 100
        // is reused when the user chooses to ask again.
        XPermissionUtils.requestPermissions(UserInfoActivity.this, 100,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        initPhoto();
                    }

                    @Override
                    public void onPermissionDenied(
                            final String[] deniedPermissions, boolean alwaysDenied) {
                        Toast.makeText(getApplication(), "获取选取照片权限失败", Toast.LENGTH_SHORT)
                                .show();

                        // For a permanent denial the user is sent to a permission-manager dialog.
                        // Otherwise a rationale dialog re-requests just the denied permissions.
                        if (alwaysDenied) {
                            DialogUtil.showPermissionManagerDialog(
                                    UserInfoActivity.this,
                                    "选取照片");
                        } else {
                            new AlertDialog.Builder(UserInfoActivity.this)
                                    .setTitle("温馨提示")
                                    .setMessage("我们需要相机权限才能正常使用该功能")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton(
                                            "验证权限",
                                            new DialogInterface.OnClickListener() {

                                                @RequiresApi(api = Build.VERSION_CODES.M)
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {

                                                    XPermissionUtils
                                                            .requestPermissionsAgain(
                                                                    UserInfoActivity.this,
                                                                    deniedPermissions,
                                                                    100);
                                                }
                                            }).show();
                        }
                    }
                });
    }

    // 更新昵称时或更新头像时
    private void update(final boolean isAvatar) {
        // Serves both edits. The body always carries both fields, so a nickname change resends the
        // current photoUrl and an avatar change resends the current nickname.
        final LoginBean loginBean = Hawk.get("USER_LOGIN");
        if (loginBean == null) {
            onLoginAction();
        } else {
            // JSONObject.quote escapes quotes and backslashes. String.valueOf turns a null field
            // into the four-letter text null before quoting, giving for example
            // {"userPhoto":"null","nickName":"Ann"}.
            String bodyString = "{\"userPhoto\":" + JSONObject.quote(String.valueOf(photoUrl))
                    + ",\"nickName\":" + JSONObject.quote(String.valueOf(nickName)) + "}";
            String url = "https://opensdk.example/api/vpanuser/updateUserInfo?access_token=" + loginBean.accessToken;
            // A fresh client is created for each update, and the PUT runs asynchronously on
            // OkHttp's threads.
            OkHttpClient mOkHttpClient = new OkHttpClient();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(mediaType, bodyString);
            Request request = new Request.Builder().put(body).url(url).build();//创建Request 对象
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once, for logging only. Success is judged by the HTTP
                    // status alone, not by the body's content.
                    String result = response.body().string();
                    Log.i("修改信息", result);
                    if (!response.isSuccessful()) {
                        mHandler.sendEmptyMessage(0);
                        return;
                    }
                    // isAvatar selects the message: 1 refreshes the avatar and RongIM profile, 2
                    // only toasts.
                    if (isAvatar) {
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }
            });
        }
    }

    // 上传头像时 先获取七牛服务的token
    private void requestQiNiuToken() {

        // The dialog stays open through the token request, the upload and the final PUT. It is
        // closed on each failure branch, or by mHandler at the end.
        LoadDialog.show(this);

        OkHttpUtils.post()//
                .url("http://api.example/api/appapi/ap_security/get_qiniu_token")
                .build()//
                .execute(new UpTokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadDialog.dismiss(UserInfoActivity.this);
                        CommonUtils.showToast(UserInfoActivity.this, "头像上传失败");
                    }

                    @Override
                    public void onResponse(UpTokenBean response, int id) {
                        if (response.error_flag == 0) {

                            // A zero error_flag alone is not enough: a missing or empty getResule
                            // token is treated as a failure too.
                            if (response.getData() == null || response.getData().getResule() == null || response.getData().getResule().isEmpty()) {
                                LoadDialog.dismiss(UserInfoActivity.this);
                                CommonUtils.showToast(UserInfoActivity.this, "头像上传失败");
                                return;
                            }
                            final String token = response.getData().getResule();

                            // uploadImage decodes and re-encodes the whole image synchronously, so
                            // it runs on its own thread rather than in this callback.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadImage(token);
                                }
                            }).start();


                        } else {
                            LoadDialog.dismiss(UserInfoActivity.this);
                            CommonUtils.showToast(UserInfoActivity.this, "头像上传失败");
                        }
                    }
                });
    }

    // 七牛上传图片接口
    private void uploadImage(final String upToken) {
        // The key takes the form <phone>_<millis>.png, or _<millis>.png without a cached profile.
        // The timestamp keeps repeated uploads by the same user from sharing a key.
        String key = (infoBean != null ? infoBean.getUserPhone() : "") + "_" + System.currentTimeMillis() + ".png";
        FileInputStream f = null;
        try {
            f = new FileInputStream(avatarUrl);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the entire file into memory; the stream is closed once decoding is done.
        Bitmap bm = BitmapFactory.decodeStream(new BufferedInputStream(f), null, options);
        if (f != null) {
            try {
                f.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. The bytes are always PNG,
        // matching the .png key.
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        uploadManager.put(out.toByteArray(), key, upToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                if (info.isOK()) {
                    Log.i("qiniu", "Upload Success");
                    // The public URL is the image host prefix plus the key. It must be set before
                    // update(true), which sends photoUrl.
                    photoUrl = ("http://image.example/") + key; //拼接

                    // From here control continues to the PUT in update, whose result reaches
                    // mHandler.
                    update(true);
                } else {
                    Log.i("qiniu", "Upload Fail");
                    // On a failed upload photoUrl keeps its old value, and only this toast reports
                    // the failure.
                    LoadDialog.dismiss(UserInfoActivity.this);
                    CommonUtils.showToast(UserInfoActivity.this, "头像上传失败");
                }
                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
            }
        }, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10041 from the password screen clears the login and quote cache, though not
        // USER_INFO_KEY. It posts true, unlike the logout button, and then leaves this screen.
        if (requestCode == 1004 && resultCode == 10041) {
            Hawk.delete("USER_LOGIN");
            EventBus.getDefault().post(new LoginOrOutEvent(true));
            Hawk.delete("QUOTE_DATA");

            onLoginAction();
            finish();
        }

        // 图片选择
        if (requestCode == 188
                && resultCode == RESULT_OK) {
            // Under the single-selection config the list holds exactly one item.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            LocalMedia media = selectList.get(0);

            // getCompressPath is the file uploadImage reads. Storing it before requestQiNiuToken
            // makes sure the upload thread sees this selection.
            avatarUrl = media.getCompressPath();
            requestQiNiuToken();
        }

        // 更新用户信息
        if (requestCode == 1005 && resultCode == 10051) {
            // Passes on a change reported by the bank account screen, using the same code as
            // avatar and nickname updates.
            setResult(10031);
        }
    }


}
