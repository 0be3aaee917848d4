/*
 * Adapts a list of QuoteBean into rows showing flag, currency name, last price, price change,
 * percentage change and a direction arrow. setQuoteBeanList replaces the list and rebinds every
 * row. On each bind the row background takes the quote's contrast color, and a delayed Runnable
 * restores white after 300 ms, giving a brief flash per update. Taps reach the
 * OnQuoteGridListener, which may be set after construction, only when SystemUtils.isNotFastClick()
 * also returns true.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.util.SystemUtils;

import java.util.List;

/**
 * 行情列表适配器
 */
public class QuoteGridAdapter extends RecyclerView.Adapter<QuoteGridAdapter.QuoteGridVh> {
    private Context mContext;
    /**
     * Held by reference as given; null until setQuoteBeanList is called, and getItemCount returns
     * 0 in that case.
     */
    private List<QuoteBean> mQuoteBeanList;
    private OnQuoteGridListener mOnQuoteGridListener;

    public void setOnQuoteGridListener(OnQuoteGridListener onQuoteGridListener) {
        mOnQuoteGridListener = onQuoteGridListener;
        // Triggers a full rebind, which also replays the background flash on every visible row.
        this.notifyDataSetChanged();
    }

    public interface OnQuoteGridListener {
        void onQuoteGridItemClick(QuoteBean quoteBean);
    }

    public void setQuoteBeanList(List<QuoteBean> quoteBeanList) {
        mQuoteBeanList = quoteBeanList;
        this.notifyDataSetChanged();
    }

    public QuoteGridAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public QuoteGridVh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuoteGridVh(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quote, parent, false));
    }

    @Override
    public void onBindViewHolder(final QuoteGridVh holder, int position) {
        // position must lie within the list currently held, so any change to that list has to be
        // followed by a notify call before the next bind.
        final QuoteBean bean = mQuoteBeanList.get(position);
        holder.currencyTv.setText(bean.getCurrencyName());
        holder.flagView.setImageURI(Uri.parse(bean.getNationalFlag()));
        holder.profitTv.setText(bean.getLastPriceFormat());
        holder.rangeTv.setText(bean.getDisparityFormat());
        // One disparity color resource tints the change, the percentage and the price texts, so
        // all three share one color per quote.
        holder.rangeTv.setTextColor(mContext.getResources().getColor(bean.getDisparityTextColor()));
        holder.percentTv.setText(bean.getPercentageSpreadFormat());
        holder.percentTv.setTextColor(mContext.getResources().getColor(bean.getDisparityTextColor()));
        holder.profitTv.setTextColor(mContext.getResources().getColor(bean.getDisparityTextColor()));
        holder.arrow.setImageURI(Uri.parse(bean.getContrastArrow()));
        // getContrastBackgroundColor returns a color resource id; the Runnable below resets the
        // row to Color.WHITE, not to any quote value.
        holder.layout.setBackgroundColor(mContext.getResources().getColor(bean.getContrastBackgroundColor()));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                holder.layout.setBackgroundColor(Color.WHITE);
            }
        }, 300);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after binding still
                // receives taps; isNotFastClick is evaluated first, even when no listener is set.
                if (SystemUtils.isNotFastClick() && mOnQuoteGridListener != null) {
                    mOnQuoteGridListener.onQuoteGridItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mQuoteBeanList != null ? mQuoteBeanList.size() : 0;
    }

    class QuoteGridVh extends RecyclerView.ViewHolder {

        SimpleDraweeView flagView;
        TextView currencyTv, profitTv, rangeTv, percentTv;
        RelativeLayout layout;
        SimpleDraweeView arrow;

        QuoteGridVh(View view) {
            super(view);
            flagView = (SimpleDraweeView) view.findViewById(R.id.market_flag);
            currencyTv = (TextView) view.findViewById(R.id.market_currency);
            profitTv = (TextView) view.findViewById(R.id.market_profit);
            rangeTv = (TextView) view.findViewById(R.id.market_text1);
            percentTv = (TextView) view.findViewById(R.id.market_text2);
            arrow = (SimpleDraweeView) view.findViewById(R.id.market_arrow);
            layout = (RelativeLayout) view.findViewById(R.id.item_layout);
        }
    }
}
