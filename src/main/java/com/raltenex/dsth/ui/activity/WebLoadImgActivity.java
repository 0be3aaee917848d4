/*
 * Shows a full-screen WebView page chosen by the int extra "webloadimgactivity_type". Type 2 shows
 * inline HTML from a serialized issue, types 3, 9 and 10 show bundled assets, and every other type
 * fetches an image URL through sendRequest and gets it back in onSuccess. initDatas picks the
 * title and the source, then sets up the WebView at once through initWebView or loadWxImg, or else
 * waits for the network reply, which calls initWebView later. On the type 10 page, script can call
 * JsInterface to start a share, and a successful share sends a SharedRequest whose reply opens a
 * SharedDialog.
 */
package com.raltenex.dsth.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.ImagUrlResponse;
import com.raltenex.dsth.bean.InfoBean;
import com.raltenex.dsth.bean.SharedBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.bean.request.ImageUrlRequest;
import com.raltenex.dsth.bean.request.SharedRequest;
import com.raltenex.dsth.net.BaseRequest;
import com.raltenex.dsth.net.BaseResponse;
import com.raltenex.dsth.util.CommonUtils;
import com.raltenex.dsth.views.dialog.SharedDialog;
import com.orhanobut.hawk.Hawk;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class WebLoadImgActivity extends BaseActivity {
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private TextView tvTitle;
    /**
     * Screen mode read from the intent. It selects the title, the content source and which WebView
     * setup runs, and initWebView and onSuccess read it again later.
     */
    private int img_type;
    /**
     * For type 2 this holds raw HTML that goes to loadDataWithBaseURL; for every other type it is
     * a URL that goes to loadUrl.
     */
    String webImgUrl = "";//网页地址或 HTML 内容
    String title = "";
    /**
     * Set only for type 10, from the Hawk key "USER_INFO_KEY"; requestSharedResultReturn reads its
     * user id after a share.
     */
    private UserInfoBean infoBean;
    /**
     * Touch-down and touch-up times, compared in loadWxImg to tell a short tap from a long press.
     */
    private long time_down;
    private long time_up;
    private static final int WX_COPY = 3;
    /**
     * Created with no explicit looper, so it handles messages on the thread that built the
     * activity, the main thread. Touch code posts WX_COPY here to show the "copied" toast.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == WX_COPY) {
                CommonUtils.showCenterToast(WebLoadImgActivity.this, "客服微信已复制！");
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears web storage data for all origins across the app before this view is destroyed.
        WebStorage.getInstance().deleteAllData();
        if (mWebView != null) {
            mWebView.destroy();

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webloadimg);
        bindViews();
        initDatas();

    }

    private void initDatas() {
        // Falls back to 6 when the extra is absent, so a bare launch shows the type 6 title and
        // asks the server for an image.
        img_type = getIntent().getIntExtra("webloadimgactivity_type", 6);

        // For type 2 the page comes from the "ISSUE" serializable extra; if that extra is missing,
        // nothing is loaded and the title stays empty.
        if (img_type == 2) {
            if(getIntent() != null) {
                if(getIntent().getExtras() != null) {

                    InfoBean.DataBean.ResultBean resultBean = (InfoBean.DataBean.ResultBean) getIntent().getExtras().getSerializable("ISSUE");

                    if(resultBean != null) {
                        title = resultBean.getTitle();
                        webImgUrl = resultBean.getContent();
                        initWebView();
                    }

                }
            }
        } else if (img_type == 9){
            title = "用户须知";
            webImgUrl = "file:///android_asset/help4.png";
            initWebView();
        }else if (img_type == 10){
            // Cached now because the share callback later needs this user's id for the reward
            // request.
            infoBean = Hawk.get("USER_INFO_KEY");
            title = "有奖分享";
            webImgUrl = "file:///android_asset/shared.html";
            initWebView();
        }else {
            if (img_type == 7) {
                title = "正规安全";
            }
            if (img_type == 6) {
                title = "新手任务";
            }
            if (img_type == 3) {
                title = "客服微信";
            }
            if (img_type == 8) {
                title = "规则详解";
            }
            if (img_type == 3) {
                loadWxImg();
            } else {
                sendRequest(new ImageUrlRequest(img_type), ImagUrlResponse.class);
            }
        }

        // Concatenating with an empty string means a null title becomes the text "null" rather
        // than passing null to setText.
        tvTitle.setText(""+title);

    }

    /**
     * Shows the bundled customer-service image and turns a short tap on it into a clipboard copy.
     * The progress bar is hidden at once because no progress callback is installed on this path.
     */
    private void loadWxImg() {
        mProgressBar.setVisibility(View.GONE);
        WebSettings settings = mWebView.getSettings();
        // A wide viewport plus overview mode scale the image to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        mWebView.loadUrl("file:///android_asset/help3.png");

        // Returning true after loading the URL here keeps link navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // DOWN records a start time and UP compares against it. A gap of at most 500
                // counts as a tap: down at 1200 and up at 1600 (gap 400) copies the ID, while 1200
                // to 1800 (gap 600) does nothing.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        time_down = SystemClock.currentThreadTimeMillis();

                        break;

                    case MotionEvent.ACTION_UP:
                        time_up = SystemClock.currentThreadTimeMillis();

                        // 短按时复制客服微信号
                        if (time_up-time_down <= 500) {
                            mHandler.sendEmptyMessage(WX_COPY);
                            // The toast message is only queued at this point and is handled after
                            // onTouch returns on the main thread, so the clipboard text is set
                            // before the toast appears.
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText("wx_service_demo");
                        }

                        break;
                }
                // Leaving the event unconsumed lets the WebView still scroll and zoom.
                return false;
            }
        });
    }

    /**
     * Configures and loads the WebView for types 2, 9 and 10 and for server images. Because it can
     * run after a network reply, it reads img_type and webImgUrl from the fields.
     */
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // JavaScript is turned on for every page loaded here; the type 10 share page needs it to
        // call the bridge.
        settings.setJavaScriptEnabled(true);
        if (img_type == 2) {
            // Type 2 content is an HTML string, not a URL, so it is rendered from the string
            // itself with no base URL for relative links.
            mWebView.loadDataWithBaseURL(null, webImgUrl, "text/html", "utf-8", null);
        } else {
            mWebView.loadUrl(webImgUrl);
        }

        if (img_type == 10) {
            // Exposes JsInterface to page scripts under the name "android", and only for type 10,
            // so only the share page can reach wxShared.
            mWebView.addJavascriptInterface(new JsInterface(this), "android");
        }

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Mirrors load progress in the bar and hides the bar once progress reaches 100.
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Looks up views from activity_webloadimg. It must run before initDatas, which uses mWebView,
     * mProgressBar and tvTitle.
     */
    private void bindViews() {
        mProgressBar = (ProgressBar) findViewById(R.id.web_progressBar);
        mWebView = (WebView) findViewById(R.id.WebView);

        tvTitle = (TextView) findViewById(R.id.nav_title);

        findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so it can deliver the share outcome to the
        // listener set in wxShared.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 供网页中的 JS 通过 "android" 调用
     */
    private class JsInterface {

        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        // 点击跳转微信分享
        @JavascriptInterface
        public void sharedFunction() {
            // JavascriptInterface methods are called on a WebView background thread, so the share
            // is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wxShared();
                }
            });
        }

    }


    /**
     * Builds a web-link share card with a title, a description and the launcher icon as its
     * thumbnail, and shares it straight to the WEIXIN_CIRCLE platform. The listener reports each
     * outcome with a toast.
     */
    private void wxShared() {
        String title = "你穷你炒股，我富我玩汇，零花钱盈利了200%，比吃鸡还爽快，不信？你试试...";
        String description = "大圣淘汇";
        String url = "http://share.app.example";


        UMImage thumb = new UMImage(this, R.drawable.ic_launcher);

        UMWeb umWeb = new UMWeb(url);
        umWeb.setThumb(thumb);
        umWeb.setDescription(description);
        umWeb.setTitle(title);

        new ShareAction(this)
                .withMedia(umWeb)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(new UMShareListener() {
                                         @Override
                                         public void onStart(SHARE_MEDIA share_media) {
                                         }

                                         @Override
                                         public void onResult(SHARE_MEDIA share_media) {
                                             ToastUtils.showLong("分享成功啦");
                                             // Only a successful share reports back to the server;
                                             // error and cancel only show a toast.
                                             requestSharedResultReturn();
                                         }

                                         @Override
                                         public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                             ToastUtils.showLong("分享失败");
                                             LogUtils.e(throwable.getMessage());
                                         }

                                         @Override
                                         public void onCancel(SHARE_MEDIA share_media) {
                                             ToastUtils.showLong("分享取消了");
                                         }
                                     }

                        ).share();
    }

    /**
     * Reports the share for the user cached in initDatas; infoBean is loaded for type 10, the only
     * type that exposes the share bridge.
     */
    private void requestSharedResultReturn() {
        sendRequest(new SharedRequest(infoBean.getUserId()), SharedBean.class);
    }

    /**
     * Handles the replies to both requests this screen sends, telling them apart by request class.
     */
    @Override
    public void onSuccess(BaseRequest request, BaseResponse response) {
        if (request instanceof ImageUrlRequest) {
            ImagUrlResponse imagUrlResponse = (ImagUrlResponse) response;
            // When error_flag is 0, the returned URL replaces webImgUrl and is loaded through
            // initWebView. Otherwise the server's message is shown in a toast.
            if (imagUrlResponse.getError_flag() == 0) {

                webImgUrl = imagUrlResponse.getData().getImageUrl();

                initWebView();
            } else {
                Toast.makeText(this, ""+imagUrlResponse.getResult_msg(), Toast.LENGTH_SHORT).show();
            }
        }

        if (request instanceof SharedRequest) {
            SharedBean sharedBean = (SharedBean) response;

            // Result code 10031 is set for every share reply, before the dialog opens, whatever
            // the flag says.
            setResult(10031);

            // Dialog type 0 is shown when error_flag is 0, and type 1 for any other flag.
            if (sharedBean.error_flag == 0) {
                SharedDialog dialog = new SharedDialog(this);
                dialog.setType(0);
                dialog.show();

            } else {
                SharedDialog dialog = new SharedDialog(this);
                dialog.setType(1);
                dialog.show();
            }

        }
    }
}
