/*
 * Shows a grid of quotes. Each cell gets a region name for known currency codes, the latest price,
 * and red or green text from comparing that price with the opening price. setData swaps in a new
 * list together with the code of the contract that just updated and redraws every cell; the
 * matching cell flashes a light red or green background for half a second.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.TradeGetListBean;

import java.util.List;

/**
 * 商品报价格子(5列): 名称和最新价, 收到推送的那一格按涨跌闪一下背景
 */
public class OrderFormAdapter extends RecyclerView.Adapter<OrderFormAdapter.OrderFormViewHolder> {

    private Context mContext;
    private List<TradeGetListBean.DataBean> dataList;
    /**
     * Both start empty, so no cell flashes before the first setData call.
     */
    private String jumpName = "";
    private String jumpColor = "";

    public OrderFormAdapter(Context context, List<TradeGetListBean.DataBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    /**
     * jumpName 为刚更新的合约, jumpColor 为 "up" 或 "down"
     */
    public void setData(List<TradeGetListBean.DataBean> dataList, String jumpName, String jumpColor) {
        this.dataList = dataList;
        this.jumpName = jumpName;
        this.jumpColor = jumpColor;
        // Rebinds all visible cells at once; only the cell whose contract code equals jumpName
        // gets the flash.
        notifyDataSetChanged();
    }

    @Override
    public OrderFormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderFormViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final OrderFormViewHolder holder, int position) {
        TradeGetListBean.DataBean bean = dataList.get(position);
        // Five codes get region names; any other code is shown as received.
        switch (bean.getProductContract()) {
            case "JPY":
                holder.nameTv.setText("日本");
                break;
            case "EUR":
                holder.nameTv.setText("欧洲");
                break;
            case "GBP":
                holder.nameTv.setText("英国");
                break;
            case "AUD":
                holder.nameTv.setText("澳洲");
                break;
            case "NZD":
                holder.nameTv.setText("新西兰");
                break;
            default:
                holder.nameTv.setText(bean.getProductContract());
                break;
        }
        holder.priceTv.setText(bean.getLatestPrice());
        // Equal prices count as up: a latest price of "1.10" against an opening price of "1.10"
        // gives red text. Both strings must parse as numbers, or parseDouble throws
        // NumberFormatException.
        boolean up = Double.parseDouble(bean.getLatestPrice()) >= Double.parseDouble(bean.getPriceAtBeginning());
        holder.priceTv.setTextColor(Color.parseColor(up ? "#f85b5f" : "#49c86d"));

        if (bean.getProductContract().equals(jumpName)) {
            // Any jumpColor other than "up" gives the green flash.
            holder.itemView.setBackgroundColor(Color.parseColor("up".equals(jumpColor) ? "#FA8D90" : "#A4FCBD"));
            // The Handler is tied to the looper of the thread doing the binding, the main thread.
            // After 500 ms it sets the background back to transparent, which ends the flash.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                }
            }, 500);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Looks up the name and price views once per inflated cell, so binding does not repeat the
     * lookups.
     */
    static class OrderFormViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView priceTv;

        OrderFormViewHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.order_grid_name);
            priceTv = view.findViewById(R.id.order_grid_price);
        }
    }
}
