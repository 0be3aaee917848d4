/*
 * Shopping-info menu with a three-cell grid and three row entries. Each item opens WebViewActivity
 * with a "WEB_URL" extra and a "TITLE" extra. The URL is a shop page path followed by the access
 * token of the LoginBean stored in Hawk under "USER_LOGIN". The login is read fresh at each tap
 * rather than cached. Grid cells silently ignore a tap when no login is stored, while the rows
 * call onLoginAction.
 */
package com.raltenex.dsth.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.util.UIUtils;
import com.hitomi.cslibrary.CrazyShadow;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class ShoppingInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in bindViews before initGridView sets its adapter, so that order must be kept.
     */
    private GridView mGridView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppinginfo);
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.nav_left).setOnClickListener(this);
        TextView tv = findViewById(R.id.nav_title);
        tv.setText("购物信息");
        mGridView = findViewById(R.id.shopping_gridView);
        findViewById(R.id.shopping_myOrder_layout).setOnClickListener(this);
        findViewById(R.id.shopping_realName_layout).setOnClickListener(this);
        findViewById(R.id.shopping_receiver_layout).setOnClickListener(this);
        initGridView();
    }

    private void initGridView() {
        // The list position is the index used by both switches in getView: 0 is the cart cell, 1
        // the followed-goods cell, 2 the coupon cell. Label, icon and click target are matched
        // only by position, so reordering this list means changing both switches as well.
        final List<String> datas = new ArrayList<String>();
        datas.add("购物车");
        datas.add("关注商品");
        datas.add("提货券");

        mGridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public String getItem(int position) {
                return datas.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every item reports id 0, and nothing here reads item ids.
                return 0;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                // A recycled view is reused and inflated only when none is given. The label, click
                // listener and icon are set again on every call, so a reused cell always reflects
                // its current position.
                if (view == null) {
                    view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_shoppinggrideview, viewGroup, false);
                }
                ImageView iv = view.findViewById(R.id.shopping_icon);
                TextView tv = view.findViewById(R.id.shopping_btn);
                tv.setText(getItem(i));

                RelativeLayout layout = view.findViewById(R.id.item_layout);
                // A new listener is attached on every bind and captures the final position i,
                // which selects the destination when the cell is tapped.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a stored login the tap is ignored with no prompt, unlike the row
                        // entries handled in onClick.
                        LoginBean loginBean = Hawk.get("USER_LOGIN");
                        if (loginBean == null) {
                            return;
                        }
                        // Each case appends loginBean.accessToken to a shop page path. For
                        // example, a token "abc" produces a URL ending in "/abc", which is passed
                        // with its title to WebViewActivity.
                        switch (i) {
                            case 0:
                                Intent intent_shoppingCart = new Intent(ShoppingInfoActivity.this, WebViewActivity.class);
                                String cart_url = "https://shop.example/#/shopCart/" + loginBean.accessToken;
                                intent_shoppingCart.putExtra("WEB_URL", cart_url);
                                intent_shoppingCart.putExtra("TITLE", "购物车");
                                startActivity(intent_shoppingCart);
                                break;
                            case 1:
                                Intent intent_concern = new Intent(ShoppingInfoActivity.this, WebViewActivity.class);
                                String concern_url = "https://shop.example/#/myConcernIndex/" + loginBean.accessToken;
                                intent_concern.putExtra("WEB_URL", concern_url);
                                intent_concern.putExtra("TITLE", "关注商品");
                                startActivity(intent_concern);
                                break;
                            case 2:
                                Intent my_coupon = new Intent(ShoppingInfoActivity.this, WebViewActivity.class);
                                String url = "https://shop.example/#/myConcernIndex/" + loginBean.accessToken;
                                my_coupon.putExtra("WEB_URL", url);
                                my_coupon.putExtra("TITLE", "提货券");
                                startActivity(my_coupon);
                                break;
                        }
                    }
                });

                // Uses the same position index as the click switch, so cell 0 gets icon_cart, cell
                // 1 icon_focus and cell 2 icon_coupons.
                switch (i) {
                    case 0:
                        iv.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.mipmap.icon_cart));
                        break;
                    case 1:
                        iv.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.mipmap.icon_focus));
                        break;
                    case 2:
                        iv.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.mipmap.icon_coupons));
                        break;
                }
                // The shadow is applied to item_layout on every getView call, including calls for
                // recycled views. Radius and corner are given in dp and converted by
                // UIUtils.dip2Px, and the background is white.
                new CrazyShadow.Builder()
                        .setContext(getApplicationContext())
                        .setDirection(4096)
                        .setShadowRadius(UIUtils.dip2Px(5))
                        .setCorner(UIUtils.dip2Px(4))
                        .setBackground(Color.parseColor("#ffffff"))
                        .setImpl("drawer")
                        .action(view.findViewById(R.id.item_layout));
                return view;
            }

        });
    }

    @Override
    public void onClick(View view) {
        // Read once per tap before the switch; the nav_left case finishes without needing it.
        LoginBean loginBean = Hawk.get("USER_LOGIN");
        switch (view.getId()) {
            case R.id.nav_left:
                finish();
                break;
            case R.id.shopping_myOrder_layout:
                // A row tap with no stored login starts onLoginAction and returns before any
                // Intent is built.
                if (loginBean == null) {
                    onLoginAction();
                    return;
                }
                Intent intent = new Intent(this, WebViewActivity.class);
                // The page path plus the access token forms the URL; the same pattern is used for
                // the real-name and address rows below.
                String url = "https://shop.example/#/myOrderIndex/" + loginBean.accessToken;
                intent.putExtra("WEB_URL", url);
                intent.putExtra("TITLE", "我的订单");
                startActivity(intent);
                break;
            case R.id.shopping_realName_layout:
                if (loginBean == null) {
                    onLoginAction();
                    return;
                }
                Intent intent1 = new Intent(this, WebViewActivity.class);
                String url1 = "https://shop.example/#/realnameauthentication/" + loginBean.accessToken;
                intent1.putExtra("WEB_URL", url1);
                intent1.putExtra("TITLE", "实名认证");
                startActivity(intent1);
                break;
            case R.id.shopping_receiver_layout:
                if (loginBean == null) {
                    onLoginAction();
                    return;
                }
                Intent intent2 = new Intent(this, WebViewActivity.class);
                String url2 = "https://shop.example/#/receivingaddress/" + loginBean.accessToken;
                intent2.putExtra("WEB_URL", url2);
                intent2.putExtra("TITLE", "收货地址");
                startActivity(intent2);
                break;
        }
    }
}
