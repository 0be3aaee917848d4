/*
 * Shows a shop web page in a WebView and keeps the page's login in step with the app. onCreate
 * reads the saved LoginBean from Hawk to choose the start URL. initWebView then configures the
 * WebView: links that are not http or https, and one customer service resource, go to other apps,
 * and a bar shows load progress. JsInterface exposes methods that page script calls as "android".
 * Those methods and the LoginOrOutEvent subscriber push tokens into the page through
 * tradePwdSuccess, but only when isAppPage accepts the current URL.
 */
package com.raltenex.dsth.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.event.LoginOrOutEvent;
import com.raltenex.dsth.event.TokenDelegate;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LingShouActivity extends BaseActivity {
    private WebView             mWebView;
    private ProgressBar         mProgressBar;
    private TextView            tvTitle;
    /**
     * Start URL used when no user is logged in. onCreate replaces it with the resale page once a
     * LoginBean exists, and isAppPage compares the current page's host against whichever URL is
     * set.
     */
    String webImgUrl = "https://h5.shop.example/#/tab/listofcommodities";
    String title = "";
    /**
     * Cached login from Hawk key "USER_LOGIN"; null means logged out. It is reloaded on login
     * events and after a successful token refresh, and every token injection reads its
     * accessToken, refreshToken and expiresIn.
     */
    private  LoginBean loginBean;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lingshou);
        //注册EvenBus
        EventBus.getDefault().register(this);
        bindViews();
        loginBean = Hawk.get("USER_LOGIN");
        if(loginBean == null){
            //未登录
            onLoginAction();
        }else {
            //已经登陆的情况下才能添加下面的地址
            webImgUrl = "https://h5.shop.example/index.html?platform=app#/tab/resale";
        }
        // initWebView runs only after webImgUrl is settled, so the first loadUrl opens the page
        // that matches the login state.
        initWebView();
    }

    private void bindViews() {
        mProgressBar = (ProgressBar) findViewById(R.id.web_progressBar);
        mWebView = (WebView) findViewById(R.id.WebView);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private boolean isAppPage() {
        String url = mWebView.getUrl();
        if (url == null || loginBean == null) {
            return false;
        }
        Uri current = Uri.parse(url);
        String appHost = Uri.parse(webImgUrl).getHost();
        return "https".equalsIgnoreCase(current.getScheme())
                && appHost != null && appHost.equalsIgnoreCase(current.getHost());
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);   //设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);  //加载完成后，缩放到合适大小
        webSettings.setSupportZoom(true);   //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存，没有缓存再走网络
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式

        webSettings.setDomStorageEnabled(true);
        mWebView.loadUrl(webImgUrl);
        // Methods marked @JavascriptInterface become callable from page script as window.android.
        mWebView.addJavascriptInterface(new JsInterface(this),"android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any other scheme is handed through ACTION_VIEW to whatever app handles it.
                // Returning true keeps the WebView from loading it, and the link is silently
                // dropped if no app can open it.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // 没有可处理该链接的应用
                    }
                    return true;
                }
                view.loadUrl(url);
                return false;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }
            @Override
            public void onLoadResource(WebView view, String url) {
                //客服入口
                if (url.contains("customerrvice/random?")) {
                    {
                        // Stops the page's current load before the external chat link is opened.
                        view.stopLoading();
                        String qqurl = "mqqwpa://im/chat?chat_type=wpa&uin=10000";
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqurl)));
                        } catch (ActivityNotFoundException e) {
                            // 没有可处理该链接的应用
                        }
                    }
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // After it is hidden at 100, the bar stays gone for later loads because nothing
                // here makes it visible again.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Bridge object for page script. Its methods are called on a WebView background thread, so
     * each call that touches mWebView is posted with runOnUiThread.
     */
    private class JsInterface{
        private Context mContext;
        public JsInterface(Context context) {
            this.mContext = context;
        }
        @JavascriptInterface
        public void didApplicationFinishesLoadingResources(final String message) {    //APP H5 应用程序中设置TOKEN （APP启动时）
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAppPage()) {
                        // Calls the page's tradePwdSuccess with the three token values as quoted
                        // string arguments. isAppPage checks loginBean first, so this line does
                        // not run while no login is cached.
                        String str = "javascript:tradePwdSuccess('"+loginBean.accessToken+"','"+loginBean.refreshToken+"','"+loginBean.expiresIn+"')";
                        mWebView.loadUrl(str);
                    }
                }
            });
        }
        @JavascriptInterface
        public void sendcustomerserviceAPP(final String message) {
            String qqurl = "mqqwpa://im/chat?chat_type=wpa&uin=10000";
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqurl)));
            } catch (ActivityNotFoundException e) {
                // 没有可处理该链接的应用
            }
        }
        @JavascriptInterface
        public void sendGoToOrderMessage(final String message) {
        }
        @JavascriptInterface
        public void needAPPSetToken(final String message) {
            // Asks the TokenDelegate subscriber for a new token. When the listener reports
            // success, the fresh LoginBean is reloaded from Hawk and injected again.
            EventBus.getDefault().post(new TokenDelegate(true, new TokenDelegate.TokenResultListener() {
                @Override
                public void onTokenResult(boolean success) {
                    if (success) {
                        loginBean = Hawk.get("USER_LOGIN");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAppPage()) {
                                    String str = "javascript:tradePwdSuccess('"+loginBean.accessToken+"','"+loginBean.refreshToken+"','"+loginBean.expiresIn+"')";
                                    mWebView.loadUrl(str);
                                }
                            }
                        });
                    }
                }
            }));
            // Whatever the refresh result, the tokens already held are injected right away, so the
            // page may receive tokens twice.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAppPage()) {
                        String str = "javascript:tradePwdSuccess('"+loginBean.accessToken+"','"+loginBean.refreshToken+"','"+loginBean.expiresIn+"')";
                        mWebView.loadUrl(str);
                    }
                }
            });
        }


    }
    //接收登录/退出事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginOrOutEvent event) {
        // Reloads the login so each branch acts on the state saved by whoever posted the event.
        loginBean = Hawk.get("USER_LOGIN");
        if(loginBean!=null){
            //发给H5通知设置Token登陆
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAppPage()) {
                        String str = "javascript:tradePwdSuccess('"+loginBean.accessToken+"','"+loginBean.refreshToken+"','"+loginBean.expiresIn+"')";
                        mWebView.loadUrl(str);
                    }
                }
            });
        }else {
            //通知H5退出登陆
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Logout clears the page's token without the isAppPage check, so it runs on
                    // whatever page is showing.
                    mWebView.loadUrl("javascript:appRemoveToken()");
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
