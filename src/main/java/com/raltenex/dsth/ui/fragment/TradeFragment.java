/*
 * Shows a fixed six-column quote grid above a vertical paging list, and seeds both from the
 * QuoteDataBean cached in ACache under QUOTE. Tapping a grid cell moves the pager and the page
 * indicator, tapping a list item opens KLineActivity, and a buy or sell button passes fast-click,
 * trading-hours, login and exchange-rate checks before presell products are requested. The
 * indicator row is kept in step with the current page both on swipes and on grid taps.
 */
package com.raltenex.dsth.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.TradeListAdapter;
import com.raltenex.dsth.adapter.TradeQuoteAdapter;
import com.raltenex.dsth.base.BaseFragment;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.ParitiesBean;
import com.raltenex.dsth.bean.ProductsBaseBean;
import com.raltenex.dsth.bean.callback.ProductsCallback;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.ui.activity.KLineActivity;
import com.raltenex.dsth.ui.activity.LoginActivity;
import com.raltenex.dsth.util.ACache;
import com.raltenex.dsth.util.CommonUtils;
import com.raltenex.dsth.util.SystemUtils;
import com.raltenex.dsth.util.UIUtils;
import com.raltenex.dsth.views.dialog.LoadDialog;
import com.raltenex.dsth.views.dialog.TradeClosedDialog;
import com.github.ikidou.fragmentBackHandler.BackHandlerHelper;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class TradeFragment extends BaseFragment implements View.OnClickListener, TradeListAdapter.TradeOnItemClickListener, TradeQuoteAdapter.TradeQuoteListener {

    private TradeQuoteAdapter quoteAdapter;
    private RecyclerView quoteRecyclerView;
    private RecyclerViewPager mRecyclerView;
    private TradeListAdapter mAdapter;
    private LinearLayout indicatorLayout;
    private int index;          // 当前点击预售保证金
    private boolean hadData;    // 是否已有数据

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trade, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subscription starts in onActivityCreated and ends in onDestroy, so it outlives the
        // view, which is torn down earlier.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
    }

    private void bindViews(View view) {
        indicatorLayout = (LinearLayout) view.findViewById(R.id.indicator_layout);

        quoteRecyclerView = (RecyclerView) view.findViewById(R.id.trade_quote_recyclerView);
        // Scrolling is disabled in both directions so the quote grid stays fixed as six cells per
        // row inside the screen.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        quoteRecyclerView.setLayoutManager(gridLayoutManager);
        quoteAdapter = new TradeQuoteAdapter(getActivity(), this);
        quoteRecyclerView.setAdapter(quoteAdapter);

        mRecyclerView = (RecyclerViewPager) view.findViewById(R.id.recyclerViewPager);
        mRecyclerView.setTriggerOffset(0.25f);//拖动距离
        mRecyclerView.setFlingFactor(0.25f);//滑动的速度,越大越快
        LinearLayoutManager layout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layout);
        // The list adapter receives the pager itself and this fragment as its click listener for
        // item and button taps.
        mAdapter = new TradeListAdapter(getActivity(), mRecyclerView, this);
        mRecyclerView.setAdapter(mAdapter);

        initRecyclerViewPager();

        // 使用缓存信息
        QuoteDataBean dataBean = (QuoteDataBean) ACache.get(getActivity()).getAsObject("QUOTE");
        // Cached quotes fill the grid and the pager at once; with no cache, both adapters keep
        // whatever they were built with.
        if (dataBean != null) {
            quoteAdapter.setDataBean(dataBean);
            mAdapter.setDataBean(dataBean);
        }
    }

    private void initRecyclerViewPager() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        mRecyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // Each child of the indicator row is cast to ImageView, one per page, and only the
                // one at newPosition is visible; the rest are INVISIBLE, so they keep their space
                // and the row does not shift.
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    ImageView imageview = (ImageView) indicatorLayout.getChildAt(i);
                    if (i == newPosition) {
                        imageview.setVisibility(View.VISIBLE);
                    } else {
                        imageview.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onButtonClick(boolean isDrop, QuoteBean bean) {
        if (!SystemUtils.isNotFastClick()) {        // 屏蔽多次点击
            return;
        }

        if (bean.isTradingTime())       // 交易中
        {
            LoginBean loginBean = (LoginBean) Hawk.get("USER_LOGIN");
            if (loginBean == null)      // 未登录跳转登录界面
            {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                return;
            }

            // The stored rates link a product contract to the exchange-rate id the products
            // request needs; with no stored rates or no matching abbreviation, nothing happens and
            // no dialog appears.
            ParitiesBean rateBean = (ParitiesBean) Hawk.get("EXCHANGE_RATE");
            if (rateBean != null) {
                for (ParitiesBean.DataBean dataBean : rateBean.data) {
                    if (dataBean.abbreviate.equals(bean.getProductContract())) {
                        // The loading dialog is only shown when a request is actually sent, and
                        // both callbacks of that request dismiss it.
                        LoadDialog.show(getActivity());
                        requestProducts(bean, dataBean.id, isDrop);
                        break;
                    }
                }
            }
        } else                          // 已经关盘
        {
            TradeClosedDialog dialog = new TradeClosedDialog(getActivity());
            dialog.show();
        }
    }

    @Override
    public void onListItemClick(int position, QuoteBean bean) {
        Intent intent = new Intent(getActivity(), KLineActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("QuoteBean", bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onGridSelected(int position, int[] selectedId) {
        // index keeps the entry of selectedId at the tapped grid position, so position must be
        // within the array's length.
        index = selectedId[position];
    }

    @Override
    public void onItemClick(int position, QuoteBean bean) {
        // This is the same indicator update as on a page change, so a grid tap and a swipe to the
        // same page leave the same indicator showing.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView imageview = (ImageView) indicatorLayout.getChildAt(i);
            if (i == position) {
                imageview.setVisibility(View.VISIBLE);
            } else {
                imageview.setVisibility(View.INVISIBLE);
            }
        }

        // The bottom padding of the pager depends on the bean's currency name: the first named
        // value gets 110 dp, the second 155 dp, and any other 160 dp.
        if (bean.getCurrencyName().equals("日元"))
            mRecyclerView.setPadding(0, 0, 0, UIUtils.dip2Px(110));
        else if (bean.getCurrencyName().equals("加元"))
            mRecyclerView.setPadding(0, 0, 0, UIUtils.dip2Px(155));
        else
            mRecyclerView.setPadding(0, 0, 0, UIUtils.dip2Px(160));

        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * 请求商品，按保证金排列
     *
     * @param paritiesId
     */
    private void requestProducts(final QuoteBean bean, String paritiesId, final boolean isDrop) {
        // Asks for the first page of at most three presell products for the given exchange-rate
        // id.
        String url = "https://opensdk.example/api/products?pageno=1&pagesize=3&exchangeRateId=" + paritiesId + "&sellMode=presell";

        OkHttpUtils.get().url(url).build().execute(new ProductsCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.showToast(getActivity(), "商品获取错误");
                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onResponse(ProductsBaseBean response, int id) {
                LoadDialog.dismiss(getActivity());
                // Only states 200 and 500 are handled; any other state ends with just the dialog
                // dismissed.
                if (response.state == 200) {
                    // 处理返回数据
                    List<ProductsBaseBean.ProductsBean> productsBeanList = new ArrayList<>();
                    // The copy is filled in response order so that set(0..2) has slots to
                    // overwrite. A slot beyond the number of returned products is skipped.
                    productsBeanList.addAll(response.data.products);
                    for (ProductsBaseBean.ProductsBean product : response.data.products) {
                        // Each product is placed by the deposit of its first sku, and any other
                        // deposit leaves its slot as it is; for a response [A(300), B(20)] the
                        // copy starts as [A, B], A is written to slot 1 and B to slot 0, giving
                        // [B, A].
                        switch (product.skus.get(0).securityDeposit) {
                            case 20:            // 预售保证金20
                                productsBeanList.set(0, product);
                                break;
                            case 300:           // 预售保证金300
                                if (productsBeanList.size() > 1)
                                    productsBeanList.set(1, product);
                                break;
                            case 1000:          // 预售保证金1000
                                if (productsBeanList.size() > 2)
                                    productsBeanList.set(2, product);
                                break;
                        }
                    }
                } else if (response.state == 500) {
                    CommonUtils.showToast(getContext(), "服务器发生异常");
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Returns whether BackHandlerHelper consumed the back press for this fragment.
        return BackHandlerHelper.handleBackPress(this);
    }

}
