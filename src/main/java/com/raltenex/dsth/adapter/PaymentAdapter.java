/*
 * Shows account transactions in a RecyclerView. Each row has a type message, a creation time, a
 * signed amount coloured by direction, and the balance after the transaction. setListBeans
 * replaces the list and addListBeans appends to it; onBindViewHolder fills the four text views
 * from the record at each position.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.PaymentDetailBean;
import com.raltenex.dsth.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder> {
    private Context mContext;
    private List<PaymentDetailBean.ListBean> listBeans;

    public void setListBeans(List<PaymentDetailBean.ListBean> listBeans) {
        this.listBeans = listBeans;
        notifyDataSetChanged();
    }

    public void addListBeans(List<PaymentDetailBean.ListBean> temp) {
        // Appends into the list that setListBeans stored, so the caller's list is changed as well.
        if(listBeans == null) {
            listBeans = new ArrayList<>();
        }
        listBeans.addAll(temp);
        notifyDataSetChanged();
    }

    public PaymentAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_paymentdetails, parent, false));
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        PaymentDetailBean.ListBean bean = listBeans.get(position);
        holder.textView0.setText(bean.getTypeMsg());
        holder.textView1.setText(DateUtils.getStrTime(bean.getCreateTime()));
        //pay 消费，income收入
        holder.textView2.setText("");
        if(bean.getIncome() == null && bean.getPay() != null) {
            // Outgoing amounts get a minus prefix and the down_green colour; for example, pay 20
            // shows "- ¥ 20".
            holder.textView2.setText("- ¥ " + bean.getPay());
            //更改字体颜色
            holder.textView2.setTextColor(ContextCompat.getColor(mContext, R.color.down_green));
        }
        // This branch runs only when pay is null and income is set. If both values are null or
        // both are set, neither branch runs and textView2 stays empty.
        if(bean.getPay() == null && bean.getIncome() != null) {
            holder.textView2.setText("+ ¥ " + bean.getIncome());
            //更改字体颜色
            holder.textView2.setTextColor(ContextCompat.getColor(mContext, R.color.up_red));
        }
        // Printed as returned, with no number formatting, unlike the amount fields in other
        // adapters.
        holder.textView3.setText("结余 : ¥ " + bean.getBalanceAfter());
    }

    @Override
    public int getItemCount() {
        return listBeans != null ? listBeans.size() : 0;
    }

    static class PaymentViewHolder extends RecyclerView.ViewHolder {
        TextView textView0, textView1, textView2, textView3;
        PaymentViewHolder(View itemView) {
            super(itemView);
            textView0 = (TextView) itemView.findViewById(R.id.payment_text0);
            textView1 = (TextView) itemView.findViewById(R.id.payment_text1);
            textView2 = (TextView) itemView.findViewById(R.id.payment_text2);
            textView3 = (TextView) itemView.findViewById(R.id.payment_text3);
        }
    }
}
