/*
 * Opens the guess page in WebViewActivity with the signed-in user's access token; without a login
 * it calls onLoginAction and closes.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.raltenex.dsth.bean.LoginBean;
import com.orhanobut.hawk.Hawk;

/**
 * 竞猜: 用大圣币参与的 H5 竞猜页, 需要登录.
 */
public class GuessWebActivity extends WebViewActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LoginBean loginBean = Hawk.get("USER_LOGIN");
        if (loginBean != null) {
            // The extras must be put before super.onCreate, because WebViewActivity reads them
            // there.
            getIntent().putExtra("TITLE", "竞猜");
            getIntent().putExtra("WEB_URL", "https://h5.mall.example/guess.html?access_token=" + loginBean.accessToken);
        }
        super.onCreate(savedInstanceState);
        // The parent screen still builds its views first; with no WEB_URL extra it loads nothing
        // before finishing.
        if (loginBean == null) {
            onLoginAction();
            finish();
        }
    }
}
