/*
 * Opens the membership level page in WebViewActivity, adding the user id as a query parameter when
 * cached user info exists.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.raltenex.dsth.bean.UserInfoBean;
import com.orhanobut.hawk.Hawk;

/**
 * 会员等级: 各等级的条件与权益(H5), 登录后页面标出自己的等级.
 */
public class VipInfoActivity extends WebViewActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        UserInfoBean infoBean = Hawk.get("USER_INFO_KEY");
        String url = "https://h5.mall.example/vip.html";
        if (infoBean != null) {
            // Without cached user info the page loads without a uid parameter.
            url += "?uid=" + infoBean.getUserId();
        }
        getIntent().putExtra("TITLE", "会员等级");
        getIntent().putExtra("WEB_URL", url);
        // Extras are set first because the parent's onCreate reads them.
        super.onCreate(savedInstanceState);
    }
}
