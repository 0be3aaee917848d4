/*
 * Switches between two child pages, the order quotes (Trade3Fragment) and the positions
 * (OrderFormFragment), under a two-tab CommonTabLayout. Both children are added once and tagged
 * with their tab titles, and a switch shows one and hides the other rather than replacing them, so
 * each keeps its state. The first tab comes from the OrderTabIndex argument, and later a
 * NotificationEvent can switch tabs. The EventBus subscription lasts from onCreateView until
 * onDestroyView.
 */
package com.raltenex.dsth.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseFragment;
import com.raltenex.dsth.bean.TabEntity;
import com.raltenex.dsth.event.NotificationEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 定购 tab: 商品报价(Trade3Fragment) 和 持仓(OrderFormFragment) 两个子页, 参数 OrderTabIndex 为初始子页
 */
public class OrderFragment extends BaseFragment {

    /**
     * The tab labels double as the child fragment tags; index 0 and 1 match the slots of
     * mFragments.
     */
    private static final String[] TITLES = {"定购", "持仓"};

    private CommonTabLayout tabLayout;
    /**
     * Slot 0 holds the quote page and slot 1 the positions page; showTab relies on there being
     * exactly two slots, since it hides slot 1 - index.
     */
    private final Fragment[] mFragments = new Fragment[2];
    /**
     * Index of the visible child, or -1 before the first showTab, so that the first call is never
     * dropped as a repeat.
     */
    private int current = -1;

    public static OrderFragment newInstance(int orderTabIndex) {
        Bundle args = new Bundle();
        args.putInt("OrderTabIndex", orderTabIndex);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // After re-creation the child manager has restored the children, and finding them by tag
        // keeps a second copy from being added.
        FragmentManager fm = getChildFragmentManager();
        mFragments[0] = fm.findFragmentByTag(TITLES[0]);
        mFragments[1] = fm.findFragmentByTag(TITLES[1]);
        // Both children are added in one transaction, so checking slot 0 alone tells whether they
        // already exist.
        if (mFragments[0] == null) {
            mFragments[0] = Trade3Fragment.newInstance();
            mFragments[1] = OrderFormFragment.newInstance();
            // Both children start hidden and showTab reveals one of them; commitAllowingStateLoss
            // does not throw if the state has already been saved.
            fm.beginTransaction()
                    .add(R.id.order_container, mFragments[0], TITLES[0])
                    .add(R.id.order_container, mFragments[1], TITLES[1])
                    .hide(mFragments[0])
                    .hide(mFragments[1])
                    .commitAllowingStateLoss();
        }

        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        for (String title : TITLES) {
            tabs.add(new TabEntity(title, 0, 0));
        }
        tabLayout = view.findViewById(R.id.order_tab);
        tabLayout.setTabData(tabs);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showTab(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // When there are no arguments or no OrderTabIndex, the quote tab, 0, is shown first.
        showTab(getArguments() != null ? getArguments().getInt("OrderTabIndex", 0) : 0);
    }

    /**
     * Out-of-range indexes and the tab already shown are ignored. For index 1 the strip moves to
     * tab 1, child 1 is shown and child 1 - 1 = 0 is hidden.
     */
    private void showTab(int index) {
        if (index < 0 || index >= mFragments.length || index == current) {
            return;
        }
        // This keeps the tab strip in step when a switch comes from an event rather than a tap.
        tabLayout.setCurrentTab(index);
        getChildFragmentManager().beginTransaction()
                .show(mFragments[index])
                .hide(mFragments[1 - index])
                .commitAllowingStateLoss();
        current = index;
    }

    /**
     * 下单成功或K线页"去定购"时切到指定子页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationEvent event) {
        // The event's index goes through the same range and repeat checks, so a bad index or the
        // current tab changes nothing.
        showTab(event.getOrderTabSelIdx());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the register in onCreateView, so each new view subscribes afresh and no
        // events arrive while there is no view.
        EventBus.getDefault().unregister(this);
    }
}
