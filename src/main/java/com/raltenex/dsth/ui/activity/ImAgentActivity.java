/*
 * Shows an agent dashboard: on creation it reads the cached login and user records from Hawk, then
 * sends two asynchronous GET requests whose callbacks fill the invite-code, client-count and
 * balance views. Taps on the bound views open other screens, load the first agent tutorial article
 * into a detail screen, or start the sharing flow. Sharing first asks for storage and camera
 * permissions, and once they are granted it opens a share board built once at startup, whose click
 * handler builds a registration link from the invite code held in infoBean. The invite-code
 * request also writes the code back into infoBean and the cache, so the share and QR-code actions
 * depend on it having succeeded; until then they warn and request the code again.
 */
package com.raltenex.dsth.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.andsync.xpermission.XPermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SnackbarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.DsApplication;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.InfoBean;
import com.raltenex.dsth.bean.InviteCodeBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.UserClientBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.util.DialogUtil;
import com.raltenex.dsth.util.SystemUtils;
import com.raltenex.dsth.views.dialog.LoadDialog;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import io.rong.message.utils.BitmapUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class ImAgentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Looked up in bindView before initData runs, because the network callbacks write straight
     * into these views.
     */
    private TextView mInvitationCode, mClientNum, mBalanceTv;

    /**
     * Read from the cache under "USER_LOGIN"; its accessToken is appended to both GET URLs, so
     * those requests assume a login record is stored.
     */
    private LoginBean loginBean;
    /**
     * May be null; the share and QR paths check it, and its invite code is set only by a
     * successful requestCode.
     */
    private UserInfoBean infoBean;

    /**
     * A single listener instance reused as the callback for every share started from the board.
     */
    private UMShareListener mShareListener;
    /**
     * Built once in initShareMenu and used only as the selection board opened by openShare; each
     * actual share runs on a new ShareAction.
     */
    private ShareAction mShareAction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagent);

        // Configures the inherited immersion bar with top_layout as the title bar before the views
        // are bound.
        mImmersionBar.titleBar(R.id.top_layout).init();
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

    /**
     * Registers this activity as the click handler for eight views and caches the three value
     * views, then starts loading data and builds the share board.
     */
    private void bindView() {
        findViewById(R.id.nav_left).setOnClickListener(this);
        findViewById(R.id.nav_right).setOnClickListener(this);
        findViewById(R.id.my_client_layout).setOnClickListener(this);
        findViewById(R.id.my_balance_layout).setOnClickListener(this);
        findViewById(R.id.agent_qr_code).setOnClickListener(this);
        findViewById(R.id.agent_client_build).setOnClickListener(this);
        findViewById(R.id.agent_client_liquidate).setOnClickListener(this);
        findViewById(R.id.agent_shared).setOnClickListener(this);

        mInvitationCode = (TextView) findViewById(R.id.invitation_code);
        mClientNum = (TextView) findViewById(R.id.client_num);
        mBalanceTv = (TextView) findViewById(R.id.balance_num);

        initData();
        initShareMenu();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; ids not listed fall through to default and are ignored.
        switch (view.getId()) {
            case R.id.nav_left:
                finish();
                break;
            case R.id.nav_right:
                // Only this action is filtered by SystemUtils.isNotFastClick; the other entries
                // start their screens on every tap.
                if (SystemUtils.isNotFastClick()) {
                    requestAgentCourse();
                }
                break;
            case R.id.my_client_layout:
                startActivity(new Intent(ImAgentActivity.this, MyClientActivity.class));
                break;
            case R.id.my_balance_layout:
                startActivity(new Intent(ImAgentActivity.this, AgentBalanceActivity.class));
                break;
            case R.id.agent_qr_code:
                go2QrCode();
                break;
            case R.id.agent_client_build:
                startActivity(new Intent(ImAgentActivity.this, ClientBuildActivity.class));
                break;
            case R.id.agent_client_liquidate:
                startActivity(new Intent(ImAgentActivity.this, ClientLiquidateActivity.class));
                break;
            case R.id.agent_shared:
                // Sharing goes through the permission request, and the share board opens only from
                // onPermissionGranted.
                initPermission();
                break;
            default:
                break;
        }
    }

    /**
     * 读取本地登录与用户信息，并请求邀请码和客户数据
     */
    private void initData() {
        // Both records come from the cache, and requestCode later writes the user record back
        // under the same "USER_INFO_KEY" key.
        loginBean = Hawk.get("USER_LOGIN");
        infoBean = Hawk.get("USER_INFO_KEY");
        // The two requests run concurrently, so the views can be filled in either order.
        requestCode();
        requestClient();
    }

    /**
     * Loads the customer count, today's new users and the balance; a network failure shows the
     * exception message, and a non-200 state shows the server's desc text.
     */
    private void requestClient() {
        OkHttpUtils.get().url("https://open.shop.example/api/broker/main-view/detail?access_token=" + loginBean.accessToken)
                .build().execute(new Callback<UserClientBean>() {
            @Override
            public UserClientBean parseNetworkResponse(Response response, int id) throws Exception {
                return new Gson().fromJson(response.body().string(), UserClientBean.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onResponse(UserClientBean response, int id) {
                if (response.state == 200) {
                    String client = String.valueOf(response.getData().getCustomerCount());
                    // For customerCount 12 and todayNewAddUser 3 this gives "12 (今日3)", which is 8
                    // characters long, while client is 2 characters long.
                    String subClient = client + " (今日" + response.getData().getTodayNewAddUser() + ")";
                    SpannableString spannableString = new SpannableString(subClient);
                    // Shrinks only the bracketed suffix to 14dp (true means the size is in dip);
                    // with the example above the span covers indexes 2 to 8.
                    spannableString.setSpan(new AbsoluteSizeSpan(14, true), client.length(), subClient.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mClientNum.setText(spannableString);

                    DecimalFormat df = new DecimalFormat("0.00");
                    // Divides by 100 as a float and keeps two decimals, so 12345 shows "123.45"
                    // and 5 shows "0.05".
                    mBalanceTv.setText(df.format(response.getData().getBalance() / 100f));
                } else {
                    ToastUtils.showShort(response.desc);
                }
            }
        });
    }

    /**
     * Fetches the invite code; on success it shows the code and stores it in the cached user
     * record, and otherwise it shows desc or the exception message.
     */
    private void requestCode() {
        OkHttpUtils.get().url("https://open.shop.example/api/inviteCode/findInviteCode?access_token=" + loginBean.accessToken)
                .build().execute(new Callback<InviteCodeBean>() {
            @Override
            public InviteCodeBean parseNetworkResponse(Response response, int id) throws Exception {
                return new Gson().fromJson(response.body().string(), InviteCodeBean.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onResponse(InviteCodeBean response, int id) {
                if (response.state == 200) {
                    mInvitationCode.setText(response.getData());
                    // When infoBean is null only the view is updated, so the share and QR actions
                    // keep asking the user to retry.
                    if (infoBean != null) {
                        infoBean.setInviteCode(response.getData());
                        // Persisting the record means later reads of "USER_INFO_KEY" already carry
                        // the code.
                        Hawk.put("USER_INFO_KEY", infoBean);
                    }
                } else {
                    ToastUtils.showShort(response.desc);
                }
            }
        });
    }

    /**
     * Posts a form asking for page 1 of the agent tutorial list, and on success opens the first
     * entry in InfoDetailActivity.
     */
    private void requestAgentCourse() {
        // ConcurrentHashMap rejects null keys and values, so every parameter here is a non-null
        // string, possibly empty.
        Map<String, String> params = new ConcurrentHashMap<>(3);
        params.put("cur_page", "1");
        params.put("cur_size", "");
        params.put("ac_type", "经纪人教程");

        ((PostFormBuilder) OkHttpUtils.post().url("http://app.trade.example/api/appapi/ap_common/get_news_list")).params(params)
                .build().execute(new Callback<InfoBean>() {
            @Override
            public InfoBean parseNetworkResponse(Response response, int id) throws Exception {
                String result = response.body().string();
                return new Gson().fromJson(result, InfoBean.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onResponse(InfoBean response, int id) {
                // error_flag 0 means success; an empty or missing result list then does nothing
                // and shows no message.
                if (response.getError_flag() == 0) {
                    if (response.getData() != null && response.getData().getResult() != null
                            && response.getData().getResult().size() > 0) {

                        // Only the first entry is used; any other entries are ignored.
                        InfoBean.DataBean.ResultBean resultBean = response.getData().getResult().get(0);
                        Intent intent = new Intent(ImAgentActivity.this, InfoDetailActivity.class);
                        intent.putExtra("Type", 1);
                        intent.putExtra("from", "info_have_id");
                        intent.putExtra("htmlString", resultBean.getContent());
                        intent.putExtra("titleString", resultBean.getTitle());
                        intent.putExtra("timeString", resultBean.getUpdatetime());
                        // Besides the extras, the article id and info type are also published
                        // through static fields on DsApplication before the detail screen starts.
                        DsApplication.news_id = String.valueOf(resultBean.getId());
                        DsApplication.infoType = "1";
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showLong(response.getResult_msg());
                }
            }
        });
    }

    /**
     * Static nested class holding the activity weakly, so a pending share callback does not keep
     * the activity alive. It maps each platform to a label for its toast, and a platform outside
     * the five listed gets an empty label.
     */
    private static class ShareListener implements UMShareListener {

        private WeakReference<ImAgentActivity> mActivity;

        private ShareListener(ImAgentActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The favorite target gets its own wording because it saves the content instead of
            // sharing it.
            if (platform == SHARE_MEDIA.WEIXIN_FAVORITE) {
                Toast.makeText(mActivity.get(), "微信 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                String title = "";
                if (platform == SHARE_MEDIA.WEIXIN) {
                    title = "微信";
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    title = "朋友圈";
                } else if (platform == SHARE_MEDIA.QQ) {
                    title = "QQ";
                } else if (platform == SHARE_MEDIA.QZONE) {
                    title = "QQ空间";
                } else if (platform == SHARE_MEDIA.SINA) {
                    title = "微博";
                }
                Toast.makeText(mActivity.get(), title + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform == SHARE_MEDIA.WEIXIN_FAVORITE) {
                Toast.makeText(mActivity.get(), "微信 收藏失败", Toast.LENGTH_SHORT).show();
            } else {
                String title = "";
                if (platform == SHARE_MEDIA.WEIXIN) {
                    title = "微信";
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    title = "朋友圈";
                } else if (platform == SHARE_MEDIA.QQ) {
                    title = "QQ";
                } else if (platform == SHARE_MEDIA.QZONE) {
                    title = "QQ空间";
                } else if (platform == SHARE_MEDIA.SINA) {
                    title = "微博";
                }
                Toast.makeText(mActivity.get(), title + " 分享失败", Toast.LENGTH_SHORT).show();
                // After the short toast, a second, longer toast shows the throwable's message.
                ToastUtils.showLong(t.getMessage());
            }

        }

        /**
         * Unlike onResult and onError, the favorite target is not handled separately here, so it
         * falls through with an empty label.
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            String title = "";
            if (platform == SHARE_MEDIA.WEIXIN) {
                title = "微信";
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                title = "朋友圈";
            } else if (platform == SHARE_MEDIA.QQ) {
                title = "QQ";
            } else if (platform == SHARE_MEDIA.QZONE) {
                title = "QQ空间";
            } else if (platform == SHARE_MEDIA.SINA) {
                title = "微博";
            }
            Toast.makeText(mActivity.get(), title + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * The display list sets which targets appear on the board and in what order; the click
     * callback below runs once the user picks one.
     */
    private void initShareMenu() {
        mShareListener = new ShareListener(this);
        mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.SINA,
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                        // Without a loaded invite code no link can be built, so it warns on the
                        // invitation view and requests the code again instead of sharing.
                        if (infoBean == null || infoBean.getInviteCode() == null || infoBean.getInviteCode().isEmpty()) {
                            SnackbarUtils.with(mInvitationCode).setMessage("请重试").showWarning();
                            requestCode();
                            return;
                        }
                        // The same registration link is built in go2QrCode.
                        String url = "http://app.trade.example/web/publics/code_reg?vcode=" + infoBean.getInviteCode();
                        // The SINA target shares an image with the message text and the link
                        // appended, while the other targets share a web link card with a
                        // thumbnail.
                        if (share_media == SHARE_MEDIA.SINA) {
                            UMImage thumbA = new UMImage(ImAgentActivity.this, R.drawable.weibo_share);
                            new ShareAction(ImAgentActivity.this).withMedia(thumbA)
                                    .setPlatform(share_media).setCallback(mShareListener).withText("我用零花钱做投资,赚钱了!\n送你一个红包 , 跟我一起赚吧!  " + url).share();
                        } else {
                            // For WEIXIN_CIRCLE the full message goes in the title with an empty
                            // description; the remaining web targets get a short title and the
                            // message as the description.
                            if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                UMImage upImage = new UMImage(ImAgentActivity.this, R.drawable.share_bao);
                                UMWeb web = new UMWeb(url);
                                web.setThumb(upImage);
                                web.setDescription("");
                                web.setTitle("我用零花钱做投资,赚钱了!\n送你一个红包 , 跟我一起赚吧!");
                                new ShareAction(ImAgentActivity.this).withMedia(web)
                                        .setPlatform(share_media).setCallback(mShareListener).share();
                            } else {
                                UMImage upImage = new UMImage(ImAgentActivity.this, R.drawable.share_bao);
                                UMWeb web = new UMWeb(url);
                                web.setThumb(upImage);
                                web.setDescription("我用零花钱做投资,赚钱了!\n送你一个红包 , 跟我一起赚吧!");
                                web.setTitle("零花钱就能做投资");
                                new ShareAction(ImAgentActivity.this).withMedia(web)
                                        .setPlatform(share_media).setCallback(mShareListener).share();
                            }
                        }
                    }
                });
    }

    /**
     * Asks for storage and camera together under request code 100, and the retry below reuses the
     * same code.
     */
    private void initPermission() {
        XPermissionUtils.requestPermissions(ImAgentActivity.this, 100, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        openShare();
                    }

                    @Override
                    public void onPermissionDenied(final String[] deniedPermissions, final boolean alwaysDenied) {
                        Toast.makeText(getApplication(), "获取选取照片权限失败", Toast.LENGTH_SHORT).show();
                        // When the user has chosen to always deny, it hands off to DialogUtil's
                        // permission-manager dialog; otherwise it explains the need and offers a
                        // retry.
                        if (alwaysDenied) {
                            DialogUtil.showPermissionManagerDialog(ImAgentActivity.this, "选取照片");
                        } else {
                            new AlertDialog.Builder(ImAgentActivity.this)
                                    .setTitle("温馨提示")
                                    .setMessage("我们需要相机权限才能正常使用该功能")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("验证权限", new DialogInterface.OnClickListener() {
                                        // Runtime permission requests exist only from API 23,
                                        // hence the M requirement on this handler.
                                        @RequiresApi(api = Build.VERSION_CODES.M)
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Requests only the permissions that were denied, not
                                            // the full original list.
                                            XPermissionUtils.requestPermissionsAgain(ImAgentActivity.this, deniedPermissions, 100);
                                        }
                                    }).show();
                        }
                    }
                });
    }

    /**
     * Sets the board to appear at the bottom with circular item backgrounds, a visible title and
     * no indicator, then opens the prebuilt mShareAction, so picks go to the callback set in
     * initShareMenu.
     */
    private void openShare() {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setTitleVisibility(true);
        config.setIndicatorVisibility(false);
        mShareAction.open(config);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every activity result to UMShareAPI, which uses it to finish shares whose
        // targets return through onActivityResult.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    String qrCode;

    private static class qRCodeThread extends Thread {
        WeakReference<ImAgentActivity> mThreadActivityRef;
        WeakReference<String> weakUrl;

        qRCodeThread(ImAgentActivity activity, String url) {
            mThreadActivityRef = new WeakReference<ImAgentActivity>(activity);
            weakUrl = new WeakReference<>(url);
        }

        @Override
        public void run() {
            super.run();
            if (mThreadActivityRef == null || mThreadActivityRef.get() == null) {
                return;
            }
            mThreadActivityRef.get().doSomething(weakUrl.get());
        }
    }

    /**
     * Passes the full registration URL, not the bare code, to QRCodeActivity under the
     * "InviteCode" extra, with the same guard and retry as the share board.
     */
    private void go2QrCode() {
        if (infoBean != null && infoBean.getInviteCode() != null && !infoBean.getInviteCode().isEmpty()) {
            String url = "http://app.trade.example/web/publics/code_reg?vcode=" + infoBean.getInviteCode();
            Intent intent = new Intent(this, QRCodeActivity.class);
            intent.putExtra("InviteCode", url);
            startActivity(intent);
        } else {
            // Invite code not loaded yet: warn and fetch it again
            SnackbarUtils.with(mInvitationCode).setMessage("请重试").showWarning();
            requestCode();
        }
    }

    private void doSomething(String url) {
        float qSize = (float) (ScreenUtils.getScreenWidth() * 0.5);
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Bitmap qBitmap = QRCodeEncoder.syncEncodeQRCode(url, SizeUtils.dp2px(qSize), Color.BLACK, logo);
        qrCode = BitmapUtil.getBase64FromBitmap(qBitmap);
        if (qBitmap != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadDialog.dismiss(ImAgentActivity.this);
                    Intent intent = new Intent(ImAgentActivity.this, QRCodeActivity.class);
                    intent.putExtra("InviteCode", url);
                    startActivity(intent);
                }
            });
        }
    }
}
