/*
 * Shows a five-column grid of trading products parsed from the JSON text held in
 * MainActivity.goodsJson, with the first "CAD" entry taken out, and keeps it current from socket
 * pushes delivered through EventBus. getList builds dataList and the adapter once; onEvent then
 * overwrites matching entries in that same list and tells the adapter which product moved and
 * whether its price went up or down. The activity is registered with EventBus in onCreate and
 * unregistered in onDestroy, so events are only received between those two calls. bindViews sets
 * the title bar and loads OrderFormFragment only when one is not already attached.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.OrderFormAdapter;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.TradeGetListBean;
import com.raltenex.dsth.event.SocketEvent;
import com.raltenex.dsth.ui.fragment.OrderFormFragment;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rvOrderList)
    RecyclerView rvOrderList;

    private OrderFormAdapter orderFormAdapter;
    /**
     * Shared between getList, which fills it, and onEvent, which replaces entries in place; the
     * adapter is given this same list object.
     */
    List<TradeGetListBean.DataBean> dataList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; with no threadMode given, EventBus calls
        // onEvent on whichever thread posts the SocketEvent.
        EventBus.getDefault().register(this);
        bindViews();
        getList();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取数据
     */
    private void getList(){
        // The whole list comes from JSON text already held in MainActivity rather than from a
        // request made here.
        TradeGetListBean bean = new Gson().fromJson(MainActivity.goodsJson, TradeGetListBean.class);
        dataList = bean.getData();
        // The break stops after the first match, so at most one "CAD" entry is removed; stopping
        // right after remove also avoids reading indexes that shifted down by one.
        for (int i = 0; i < dataList.size(); i++) {
            if(dataList.get(i).getProductContract().equals("CAD")){
                dataList.remove(i);
                break;
            }
        }
        // Five columns per row, so, for example, 12 products fill two full rows and two cells of a
        // third.
        rvOrderList.setLayoutManager(new GridLayoutManager(this,5));
        orderFormAdapter = new OrderFormAdapter(this,dataList);
        rvOrderList.setAdapter(orderFormAdapter);
    }

    @Subscribe
    public void onEvent(final SocketEvent msg) {

        /**
         * json转解析bean
         */
        final TradeGetListBean.DataBean bean = new Gson().fromJson(msg.getJson(), TradeGetListBean.DataBean.class);
        String symble = bean.getProductContract();
        TradeGetListBean.DataBean beforeBean = null;
        // Looks up the entry with the same product code and swaps in the new bean, keeping the old
        // one so its price can be compared below.
        for (int i = 0; i < dataList.size(); i++) {
            if(symble.equals(dataList.get(i).getProductContract())){
                beforeBean = dataList.get(i);
                dataList.set(i,bean);
                break;
            }
        }
        // 不在列表中的品种（如已移除的CAD）不处理
        if (beforeBean == null) {
            return;
        }
        // Both prices are numeric strings; for example before "3.10" and now "3.10" gives "up",
        // since ties count as up, while now "3.09" gives "down".
        double now = Double.parseDouble(bean.getLatestPrice());
        double before = Double.parseDouble(beforeBean.getLatestPrice());
        if(now>=before){
            orderFormAdapter.setData(dataList,bean.getProductContract(),"up");
        }else{
            orderFormAdapter.setData(dataList,bean.getProductContract(),"down");
        }
    }

    private void bindViews() {
        ((TextView) findViewById(R.id.nav_title)).setText("订单列表");

        findViewById(R.id.nav_left).setOnClickListener(this);

        // Skips loading a second root fragment when one is already present in the container.
        OrderFormFragment main = findFragment(OrderFormFragment.class);

        if (main == null) {
            loadRootFragment(R.id.fragment_container, OrderFormFragment.newInstance());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left:
                finish();
                break;
        }
    }
}
