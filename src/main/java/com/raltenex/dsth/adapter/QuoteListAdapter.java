/*
 * Adapts a list of QuoteBean into text-only rows of name, opening price, price change and latest
 * price. During trading time the latest price is shown in the quote's disparity color; otherwise a
 * fixed gray label replaces it. In both cases the change text and its background come from the
 * quote. Each bind gives the price cell the quote's contrast background and resets it to the
 * shape_white_full drawable 300 ms later. Taps reach the constructor's listener only when
 * SystemUtils.isNotFastClick() returns true.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.util.SystemUtils;

import java.util.List;

public class QuoteListAdapter extends RecyclerView.Adapter<QuoteListAdapter.QuoteListVh> {
    private Context mContext;
    /**
     * Null until setQuoteBeanList is called; getItemCount then reports 0 rows.
     */
    private List<QuoteBean> mQuoteBeanList;

    private OnQuoteListListener mOnQuoteListListener;

    public interface OnQuoteListListener {
        void onQuoteListItemClick(QuoteBean quoteBean);
    }

    public void setQuoteBeanList(List<QuoteBean> quoteBeanList) {
        mQuoteBeanList = quoteBeanList;
        this.notifyDataSetChanged();
    }

    public QuoteListAdapter(Context mContext, OnQuoteListListener onQuoteListListener) {
        this.mContext = mContext;
        this.mOnQuoteListListener = onQuoteListListener;
    }

    @Override
    public QuoteListVh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuoteListVh(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hangqing, parent, false));
    }

    @Override
    public void onBindViewHolder(final QuoteListVh holder, int position) {
        final QuoteBean bean = mQuoteBeanList.get(position);
        holder.tv_name.setText(bean.getCurrencyName());
        holder.tv_beginning.setText(bean.getPriceAtBeginningFormat());
        // isTradingTime picks between the live price in the quote's color and the fixed gray label
        // shown instead of a price.
        if (bean.isTradingTime()) {
            holder.tv_newprice.setTextColor(ContextCompat.getColor(mContext, bean.getDisparityTextColor()));
            holder.tv_chajia.setBackgroundResource(bean.getDisparityResource());
            holder.tv_chajia.setText(bean.getDisparityFormat());
            holder.tv_newprice.setText(bean.getLastPriceFormat());
        } else {
            holder.tv_chajia.setBackgroundResource(bean.getDisparityResource());
            holder.tv_chajia.setText(bean.getDisparityFormat());
            holder.tv_newprice.setText("休市中");
            holder.tv_newprice.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
        // Set after both branches, so the flash also happens outside trading time.
        holder.tv_newprice.setBackgroundResource(bean.getContrastBackgroundResource());
        // Restores the shape_white_full drawable rather than clearing the background.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                holder.tv_newprice.setBackgroundResource(R.drawable.shape_white_full);
            }
        }, 300);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener turns taps into no-ops.
                if (SystemUtils.isNotFastClick() && mOnQuoteListListener != null) {
                    mOnQuoteListListener.onQuoteListItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mQuoteBeanList != null ? mQuoteBeanList.size() : 0;
    }

    class QuoteListVh extends RecyclerView.ViewHolder {

        TextView tv_chajia;
        TextView tv_newprice;
        TextView tv_name;
        TextView tv_beginning;

        QuoteListVh(View view) {
            super(view);
            tv_chajia = (TextView) view.findViewById(R.id.item_hq_chajia);
            tv_newprice = (TextView) view.findViewById(R.id.item_hq_newprice);
            tv_name = (TextView) view.findViewById(R.id.item_hq_name);
            tv_beginning = (TextView) view.findViewById(R.id.item_hq_openprice);
        }
    }
}
