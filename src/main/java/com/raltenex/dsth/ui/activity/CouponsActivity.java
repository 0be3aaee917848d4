/*
 * Shows the user's coupons as a paged list split into three states, chosen by the tabs at the top.
 * Pull-to-refresh and tab changes reset curPage to 1. Load-more raises curPage by one. Each of
 * these then calls requestCoupons, which builds a GET query from curPage and type and adds the
 * access token of the login stored in Hawk. The callback replaces the adapter's list for page 1
 * and appends to it for later pages. It also switches between the list and the empty layout, and
 * enables load-more only while the server says more pages remain. A failed request rolls curPage
 * back, so a retry asks for the same page again.
 */
package com.raltenex.dsth.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.CouponsAdapter;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.CouponsBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.TabEntity;
import com.raltenex.dsth.bean.callback.CouponsCallback;
import com.raltenex.dsth.util.CommonUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

public class CouponsActivity extends BaseActivity implements View.OnClickListener {

    private CommonTabLayout tabLayout;
    /**
     * Tab order fixes the state sent to the server: position 0, 1, 2 becomes type 1, 2, 3 in
     * onTabSelect.
     */
    private static final String[] menus = {"未使用", "已使用", "已过期"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecyclerView;
    private CouponsAdapter mAdapter;
    private RelativeLayout emptyLayout;

    /**
     * One-based page number. It goes back to 1 on refresh and on tab change, rises before a
     * load-more request, and drops again if that request fails.
     */
    private int curPage = 1;
    /**
     * Sent as the state query parameter. It starts at 1, which matches the first tab, and is
     * rewritten as position + 1 when a tab is selected.
     */
    private int type = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);

        bindViews();
    }

    private void bindViews() {
        ((TextView) findViewById(R.id.nav_title)).setText("优惠券");

        findViewById(R.id.nav_left).setOnClickListener(this);

        TextView navRightBtn = (TextView) findViewById(R.id.nav_right);
        navRightBtn.setOnClickListener(this);
        navRightBtn.setVisibility(View.VISIBLE);
        navRightBtn.setText("规则");

        for (String menu : menus) {
            mTabEntities.add(new TabEntity(menu, 0, 0));
        }

        tabLayout = (CommonTabLayout) findViewById(R.id.magic_indicator);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
        smartRefreshLayout.autoRefresh();
        // Load-more stays off until a successful response reports that the page returned is not
        // the last one.
        smartRefreshLayout.setEnableLoadmore(false);
        mRecyclerView = (RecyclerView) findViewById(R.id.coupons_recyclerView);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        emptyLayout.setOnClickListener(this);


        // initMagicIndicator needs mTabEntities to be filled by the loop above. initView must
        // create mAdapter before any response can reach the callback.
        initMagicIndicator();
        initView();
        initListener();
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CouponsAdapter(CouponsActivity.this);
        mRecyclerView.setAdapter(mAdapter);
    }


    private void initListener() {
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at page 1 makes the response replace the list instead of adding to
                // it.
                curPage = 1;
                requestCoupons();
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request is sent. onError and a non-200 state lower
                // it again.
                curPage++;
                requestCoupons();
            }
        });
    }


    private void initMagicIndicator() {
        tabLayout.setTabData(mTabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Example: tapping the second tab (position 1) gives type 2, so the query carries
                // state=2. Resetting the page to 1 sends the response down the replace path.
                type = position + 1;
                curPage = 1;
                requestCoupons();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left:
                finish();
                break;
            case R.id.nav_right:
                startActivity(new Intent(CouponsActivity.this, RegularActivity.class).putExtra("RegularFrom", 1));
                break;
            case R.id.empty_layout:
                // The empty layout is only shown after a page-1 response, so this retry asks again
                // for page 1 of the current state.
                requestCoupons();
                break;
        }
    }


    /**
     * 优惠券
     */
    private void requestCoupons() {
        // A null login means nobody is signed in, so no request is made and onLoginAction runs
        // instead.
        LoginBean loginBean = Hawk.get("USER_LOGIN");
        if (loginBean != null) {
            // Page size is fixed at 20. state carries the tab-derived type, and the token comes
            // from the stored login.
            String url = "https://opensdk.shop.example/api/winnerTicket?pageno=" + curPage + "&pagesize=20&state=" + type + "&access_token=" + loginBean.accessToken;
            OkHttpUtils.get().url(url).build().execute(new CouponsCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    CommonUtils.showToast(CouponsActivity.this, "网络错误");
                    // Rolling back keeps the next load-more on the page that failed. Page 1 is
                    // never lowered below 1.
                    if (curPage > 1) curPage--;
                    // Both indicators are finished because this callback does not know whether a
                    // refresh or a load-more started the request.
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                }

                @Override
                public void onResponse(CouponsBean response, int id) {

                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();

                    if (response.state == 200) {
                        // Example: a response whose page is marked last turns load-more off, so
                        // the user cannot scroll for page curPage + 1.
                        smartRefreshLayout.setEnableLoadmore(!response.data.page.lastpage);
                        if (curPage != 1) {
                            mAdapter.addTicketsBeans(response.data.tickets);
                        } else {
                            // Only page-1 results decide whether the empty view shows. If a tab
                            // has zero tickets, the refresh layout is hidden, and the only way to
                            // retry is to tap the empty layout.
                            mAdapter.setTicketsBeans(response.data.tickets);
                            if (response.data.tickets.size() == 0) {
                                smartRefreshLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                smartRefreshLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        CommonUtils.showToast(CouponsActivity.this, "服务器发生异常");
                        // Unlike onError, this branch leaves the refresh indicators finished but
                        // does not change load-more or visibility.
                        if (curPage > 1) curPage--;
                    }

                }


            });
        } else {
            onLoginAction();
        }
    }


}
