/*
 * Shows the mall home screen by loading MallShopFragment.newInstance(0) as the root fragment into
 * R.id.container.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.ui.fragment.MallShopFragment;

/**
 * ==============================================
 * 描    述：商城主页
 * ===============================================
 */
public class ShopMallActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopmall);
        bindViews();
    }

    private void bindViews() {
        // Loads the fragment only when none of that class is already present, so a recreated
        // activity with restored fragments does not add a second copy.
        if (findFragment(MallShopFragment.class) == null){
            loadRootFragment(R.id.container, MallShopFragment.newInstance(0));
        }
    }
}
