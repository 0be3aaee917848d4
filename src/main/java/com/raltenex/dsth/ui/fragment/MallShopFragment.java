/*
 * Shows the mall H5 page in a WebView under a title bar whose left button goes back and whose
 * right button opens ShoppingInfoActivity. The WebView gets the same setup as ShopFragment through
 * ShopFragment.setupWebView. The page is the SHOP_NEW_URL argument when one is set, otherwise
 * MALL_HOME.
 */
package com.raltenex.dsth.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseFragment;
import com.raltenex.dsth.ui.activity.ShoppingInfoActivity;

/**
 * 商城主页: 商城 H5 页面, 右上角进入购物信息(购物车, 订单, 地址).
 * 参数 SHOP_NEW_URL 优先 (BottomNavigationActivity 的第 4 个 tab), 否则打开商城首页 (newInstance(0)).
 */
public class MallShopFragment extends BaseFragment {
    private static final String MALL_HOME = "https://h5.mall.example/#/tab/home";

    /**
     * No arguments are set here, so an instance made this way always loads MALL_HOME; the index
     * does not change the result.
     */
    public static MallShopFragment newInstance(int index) {
        return new MallShopFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mallshop, container, false);
        ((TextView) view.findViewById(R.id.nav_title)).setText("商城");
        view.findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is handed to the host activity, which decides whether to pop this page or
                // leave.
                _mActivity.onBackPressed();
            }
        });
        view.findViewById(R.id.nav_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(_mActivity, ShoppingInfoActivity.class));
            }
        });

        WebView webView = view.findViewById(R.id.WebView);
        // This shared setup keeps link clicks inside this WebView and hides the progress bar when
        // loading reaches 100.
        ShopFragment.setupWebView(webView, (ProgressBar) view.findViewById(R.id.web_progressBar));
        // This is null both when there are no arguments and when the key is missing, and either
        // case falls back to MALL_HOME.
        String url = getArguments() != null ? getArguments().getString(ShopFragment.SHOP_NEW_URL) : null;
        webView.loadUrl(url != null ? url : MALL_HOME);
        return view;
    }
}
