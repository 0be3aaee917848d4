/*
 * Shows a web page in a WebView, taking its address and title from the intent extras. For FROM 20
 * or 24 with no address it builds one itself, adding login data when both cached login and user
 * info exist. For FROM 1, 11 and 20 it sets result code 10031. Links open inside the same view, a
 * progress bar follows page loading, and both the nav-left button and the system back press step
 * back through the page history before closing.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.UserInfoBean;

/**
 * 网页：extras WEB_URL（地址）、TITLE（标题）、FROM（来源页面：1 退款，11 充值，20 亏损保险，22 用户协议，24 福利广场）
 */
public class WebViewActivity extends BaseActivity {
    private ProgressBar mProgressBar;
    private WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.web_progressBar);
        mWebView = (WebView) findViewById(R.id.WebView);
        TextView tvTitle = (TextView) findViewById(R.id.nav_title);
        findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the page history first, and closes only when there is no page
                // left to return to.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        String url = getIntent().getStringExtra("WEB_URL");
        String title = getIntent().getStringExtra("TITLE");
        int from = getIntent().getIntExtra("FROM", 0);
        LoginBean loginBean = Hawk.get("USER_LOGIN");
        UserInfoBean infoBean = Hawk.get("USER_INFO_KEY");
        // An address passed in the extras is always used as is; for FROM 20 or 24 a token is added
        // only when both login and user info are cached.
        if (url == null && (from == 20 || from == 24)) {
            // 亏损保险、福利广场：未带地址时拼出页面，已登录时带上登录信息
            url = (from == 20 ? "http://insurance.example" : "http://welfare.example")
                    + (loginBean != null && infoBean != null ? "?token=" + loginBean.accessToken + "&id=" + infoBean.getUserId() : "");
        }
        // setResult only records the code, and the caller sees it whenever this activity finishes,
        // whether by back press or by the nav button.
        if (from == 1 || from == 11 || from == 20) {
            // 退款、充值、保险：返回后账户页刷新余额
            setResult(10031);
        }
        // A missing TITLE extra shows an empty title instead of the text "null".
        tvTitle.setText(title == null ? "" : title);

        WebSettings settings = mWebView.getSettings();
        // Pages are given JavaScript and DOM storage, which they may need to render.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // The bar is hidden only once loading reaches 100, and shown again when a new page
                // starts.
                mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        // With no address at all, the view stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressedSupport() {
        // The system back press follows the same history rule as the nav-left button.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView's resources once the activity is gone.
        mWebView.destroy();
    }
}
