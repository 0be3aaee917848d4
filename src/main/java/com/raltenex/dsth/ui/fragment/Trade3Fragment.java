/*
 * Shows a trade list that is filled from the JSON in a PostTradeEvent and then updated one row at
 * a time from SocketEvent quotes, all delivered through EventBus. A PostTradeEvent must arrive
 * first, because it sets dataList and tradeNewAdapter, which the socket handler then shares. A
 * JumpKLineEvent looks up a cached quote by contract and opens KLineActivity with it.
 */
package com.raltenex.dsth.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.TradeNewAdapter;
import com.raltenex.dsth.base.BaseFragment;
import com.raltenex.dsth.bean.TradeGetListBean;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.event.JumpKLineEvent;
import com.raltenex.dsth.event.PostTradeEvent;
import com.raltenex.dsth.event.SocketEvent;
import com.raltenex.dsth.ui.activity.KLineActivity;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Trade3Fragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    Unbinder unbinder;

    List<TradeGetListBean.DataBean> dataList;
    private TradeNewAdapter tradeNewAdapter;

    /**
     * The arguments bundle is empty, so the fragment takes no parameters.
     */
    public static Trade3Fragment newInstance() {
        Bundle args = new Bundle();
        Trade3Fragment fragment = new Trade3Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade3, null);
        unbinder = ButterKnife.bind(this, view);
        // Registering here pairs with unregistering in onDestroyView, so events are only handled
        // while the bound recyclerView exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Subscribe
    public void onEvent(PostTradeEvent event) {
        TradeGetListBean mBean = new Gson().fromJson(event.getJson(), TradeGetListBean.class);
        dataList = mBean.getData();
        // Only the first entry whose contract is "CAD" is removed, and the break then ends the
        // loop, so no index is visited after the list shifts.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getProductContract().equals("CAD")) {
                dataList.remove(i);
                break;
            }
        }

        // A new layout manager and adapter are set on every PostTradeEvent, so a later payload
        // replaces both the list and the adapter the socket handler updates.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        tradeNewAdapter = new TradeNewAdapter(getContext(), dataList);
        recyclerView.setAdapter(tradeNewAdapter);
    }

    @Subscribe
    public void onEvent(SocketEvent event) {
        // Socket quotes that arrive before the first PostTradeEvent are dropped, which also keeps
        // tradeNewAdapter from being used before it is created.
        if (dataList == null) {
            return;
        }
        TradeGetListBean.DataBean beforeBean = null;
        TradeGetListBean.DataBean bean = new Gson().fromJson(event.getJson(), TradeGetListBean.DataBean.class);
        String name = bean.getProductContract();

        // Finds the row by product contract, swaps in the new bean and keeps the old one so their
        // prices can be compared.
        for (int i = 0; i < dataList.size(); i++) {
            if (name.equals(dataList.get(i).getProductContract())) {
                beforeBean = dataList.get(i);
                dataList.set(i, bean);
                break;
            }
        }

        // Quotes for products not in the list (e.g. the removed CAD) are ignored
        if (beforeBean == null) {
            return;
        }

        // Both prices are parsed from strings, and an unchanged price counts as up: 6.80 after
        // 6.80 passes "up", while 6.79 after 6.80 passes "down".
        if (Double.parseDouble(bean.getLatestPrice()) >= Double.parseDouble(beforeBean.getLatestPrice())) {
            tradeNewAdapter.setData(dataList, bean.getProductContract(), "up");
        } else {
            tradeNewAdapter.setData(dataList, bean.getProductContract(), "down");
        }

    }

    @Subscribe
    public void onEvent(JumpKLineEvent event) {

        QuoteBean bean = null;
        // The quotes come from the Hawk store under QUOTE_DATA, and the list searched is the one
        // without CAD, which matches the trade list above.
        QuoteDataBean quoteData = (QuoteDataBean) Hawk.get("QUOTE_DATA");

        for (int i = 0; i < quoteData.getBeanListWithoutCAD().size(); i++) {
            if (((QuoteBean) quoteData.getBeanListWithoutCAD().get(i)).getProductContract().equals(event.getType())) {
                bean = (QuoteBean) quoteData.getBeanListWithoutCAD().get(i);
                break;
            }
        }

        // The matched bean travels as a Serializable extra under the key QuoteBean, the same key
        // TradeFragment uses for its list clicks.
        Intent intent = new Intent(_mActivity, KLineActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("QuoteBean", bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

}
