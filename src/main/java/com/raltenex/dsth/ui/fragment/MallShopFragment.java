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
 * 参数 SHOP_NEW_URL 优先, 否则按 newInstance 的页面序号打开商城的 tab 页.
 */
public class MallShopFragment extends BaseFragment {
    private static final String[] MALL_PAGES = {"https://h5.mall.example/#/tab/home",
            "https://h5.mall.example/#/tab/reservationList",
            "https://h5.mall.example/#/tab/batchorder",
            "https://h5.mall.example/#/tab/personalcenterHom"};

    public static MallShopFragment newInstance(int index) {
        MallShopFragment fragment = new MallShopFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mallshop, container, false);
        ((TextView) view.findViewById(R.id.nav_title)).setText("商城");
        view.findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        ShopFragment.setupWebView(webView, (ProgressBar) view.findViewById(R.id.web_progressBar));
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String url = args.getString(ShopFragment.SHOP_NEW_URL);
        webView.loadUrl(url != null ? url : MALL_PAGES[args.getInt("index") % MALL_PAGES.length]);
        return view;
    }
}
