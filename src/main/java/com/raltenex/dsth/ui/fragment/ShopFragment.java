/*
 * Shows one bottom-tab H5 page in a WebView and lets other parts of the app swap the page while it
 * is open. The starting address is the SHOP_NEW_URL argument. While the view exists, a local
 * broadcast with action intent_broad_changeweburl and a SHOP_NEW_URL extra loads a new address
 * into the same WebView. setupWebView is shared with MallShopFragment: it turns on JavaScript, DOM
 * storage and wide-viewport layout, keeps link clicks inside the view and drives the progress bar.
 */
package com.raltenex.dsth.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseFragment;

/**
 * 底部 tab 的 H5 页面: 参数 SHOP_NEW_URL 为页面地址; 广播 intent_broad_changeweburl 换成另一个 tab 的地址.
 */
public class ShopFragment extends BaseFragment {
    /**
     * The same key names both the fragment argument and the broadcast extra carrying the new
     * address.
     */
    public static final String SHOP_NEW_URL = "SHOP_NEW_URL";
    /**
     * Set in onCreateView; the receiver checks it for null because a broadcast can arrive when no
     * view has been made.
     */
    private WebView mWebView;

    public static ShopFragment newInstance(String url) {
        ShopFragment fragment = new ShopFragment();
        Bundle args = new Bundle();
        args.putString(SHOP_NEW_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 调用者自己设置参数 SHOP_NEW_URL
     */
    public static ShopFragment getInstance() {
        // When the caller sets no SHOP_NEW_URL, onCreateView loads nothing and the page stays
        // blank until a change broadcast arrives.
        return new ShopFragment();
    }

    /**
     * Broadcasts without a url extra are ignored, as are those that come when there is no WebView.
     */
    private BroadcastReceiver changeUrlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra(SHOP_NEW_URL);
            if (mWebView != null && url != null) {
                mWebView.loadUrl(url);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        mWebView = view.findViewById(R.id.WebView);
        setupWebView(mWebView, (ProgressBar) view.findViewById(R.id.web_progressBar));
        String url = getArguments() != null ? getArguments().getString(SHOP_NEW_URL) : null;
        // Without an address the WebView is left empty rather than showing a default page.
        if (url != null) {
            mWebView.loadUrl(url);
        }
        // The receiver is registered per view and removed in onDestroyView, so a re-created view
        // registers the same receiver object again.
        LocalBroadcastManager.getInstance(_mActivity).registerReceiver(changeUrlReceiver, new IntentFilter("intent_broad_changeweburl"));
        return view;
    }

    /**
     * 页面内跳转留在本 WebView, 进度条加载完隐藏
     */
    static void setupWebView(WebView webView, final ProgressBar progressBar) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode lays pages out at their own width and scales
        // them to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // At 45 the bar shows 45 and stays visible; at 100 it is removed from layout, and
                // the next load's progress brings it back.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super keeps broadcasts from reaching a WebView whose view is being
        // torn down.
        LocalBroadcastManager.getInstance(_mActivity).unregisterReceiver(changeUrlReceiver);
        super.onDestroyView();
    }
}
