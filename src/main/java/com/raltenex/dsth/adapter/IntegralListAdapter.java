/*
 * Shows a plain RecyclerView list of records from IntegralListBean, each with its content text, a
 * month-day date and a signed, colored amount. The caller replaces or appends to the list; with no
 * list set it shows nothing.
 */
package com.raltenex.dsth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.IntegralListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class IntegralListAdapter extends RecyclerView.Adapter<IntegralListAdapter.ListVh> {

    private List<IntegralListBean.DataBean.ResultBean> resultBeans;
    private Context mContext;

    /**
     * Keeps the caller's list by reference and redraws everything; null gives an empty list view.
     */
    public void setResultBeans(List<IntegralListBean.DataBean.ResultBean> resultBeans) {
        this.resultBeans = resultBeans;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, creating one first if none was set; a list passed to
     * setResultBeans earlier is itself extended here.
     */
    public void addResultBeans(List<IntegralListBean.DataBean.ResultBean> resultBeans) {
        if (this.resultBeans == null) {
            this.resultBeans = new ArrayList<>();
        }
        this.resultBeans.addAll(resultBeans);
        notifyDataSetChanged();
    }

    public IntegralListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ListVh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IntegralListAdapter.ListVh(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_integrallist, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(IntegralListAdapter.ListVh holder, int position) {
        IntegralListBean.DataBean.ResultBean resultBean = resultBeans.get(position);
        holder.mTitleTv.setText(resultBean.getContent());

        // inputtime is in seconds; multiplying by 1000L works in long arithmetic, so a value near
        // 1,600,000,000 does not overflow int. The pattern keeps only month and day, formatted in
        // the default time zone.
        String data = TimeUtils.millis2String(resultBean.getInputtime() * 1000L,
                new SimpleDateFormat("MM-dd"));
        holder.mDateTv.setText(data);

        // Paytype 0 is shown as a gain with a plus sign in the up color; every other value, not
        // only 1, is shown as a deduction with a minus sign in the down color.
        if (resultBean.getPaytype() == 0) {
            holder.mIntegralTv.setTextColor(mContext.getResources().getColor(R.color.up_red));
            holder.mIntegralTv.setText("+ " + resultBean.getIntegral());
        } else  {
            holder.mIntegralTv.setTextColor(mContext.getResources().getColor(R.color.down_green));
            holder.mIntegralTv.setText("- " + resultBean.getIntegral());
        }
    }

    @Override
    public int getItemCount() {
        // A list never set counts as empty rather than failing.
        return resultBeans != null ? resultBeans.size() : 0;
    }

    class ListVh extends RecyclerView.ViewHolder {

        TextView mTitleTv;
        TextView mDateTv;
        TextView mIntegralTv;

        ListVh(View itemView) {
            super(itemView);

            mTitleTv = itemView.findViewById(R.id.title);
            mDateTv = itemView.findViewById(R.id.date);
            mIntegralTv = itemView.findViewById(R.id.integral);

        }

    }

}
