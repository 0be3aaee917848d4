/*
 * Binds a QuoteDataBean's quote list into dark-themed rows showing currency name, last price and a
 * direction arrow. setDataBean swaps the data and triggers a full rebind. onBindViewHolder tints
 * the price text and briefly sets the row background from the quote; a posted Runnable resets it
 * to black 300 ms later, so each refresh gives a short flash. Row taps go to the FormQuoteListener
 * passed to the constructor, together with the bound position and quote.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;

public class QuoteDarkAdapter extends RecyclerView.Adapter<QuoteDarkAdapter.FormQuoteViewHolder> {
    /**
     * Used both to inflate rows and to resolve the quote's color resource ids.
     */
    private Context mContext;
    /**
     * Null until setDataBean is called; while it or its list is null, getItemCount reports zero
     * rows.
     */
    private QuoteDataBean dataBean;

    public void setDataBean(QuoteDataBean dataBean) {
        this.dataBean = dataBean;
        notifyDataSetChanged();
    }

    private FormQuoteListener listener;

    public interface FormQuoteListener {
        /**
         * Receives the position captured when the row was bound and the quote shown in it.
         */
        void onFormQuoteItemClick(int position, QuoteBean data);
    }

    public QuoteDarkAdapter(Context mContext, FormQuoteListener listener) {
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public FormQuoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FormQuoteViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dark_head, parent, false));
    }

    @Override
    public void onBindViewHolder(final FormQuoteViewHolder holder, final int position) {
        // Elements of getBeanList() are cast to QuoteBean, so the list must hold only QuoteBean
        // instances or binding throws ClassCastException.
        final QuoteBean bean = (QuoteBean) dataBean.getBeanList().get(position);
        holder.currencyTv.setText(bean.getCurrencyName());
        holder.arrowView.setVisibility(View.VISIBLE);
        // getDisparityTextColor and getContrastBackgroundDarkColor return color resource ids,
        // resolved here through ContextCompat.
        holder.profitTv.setTextColor(ContextCompat.getColor(mContext, bean.getDisparityTextColor()));
        holder.arrowView.setImageURI(Uri.parse(bean.getContrastArrow()));
        holder.layout.setBackgroundColor(ContextCompat.getColor(mContext, bean.getContrastBackgroundDarkColor()));
        holder.profitTv.setText(bean.getLastPriceFormat());
        // A no-argument Handler uses the binding thread's looper, the main thread here, so the
        // reset to black runs on the UI thread 300 ms after binding.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                holder.layout.setBackgroundColor(Color.BLACK);
            }
        }, 300);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener a tap does nothing.
                if (listener != null) {
                    listener.onFormQuoteItemClick(position, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBean != null && dataBean.getBeanList() != null ? dataBean.getBeanList().size() : 0;
    }

    class FormQuoteViewHolder extends RecyclerView.ViewHolder {
        TextView currencyTv, profitTv;
        SimpleDraweeView arrowView;
        LinearLayout layout;

        FormQuoteViewHolder(View itemView) {
            super(itemView);
            arrowView = (SimpleDraweeView) itemView.findViewById(R.id.form_profit_arrow);
            currencyTv = (TextView) itemView.findViewById(R.id.form_currency);
            profitTv = (TextView) itemView.findViewById(R.id.form_profit);
            layout = (LinearLayout) itemView.findViewById(R.id.item_layout);
        }
    }
}
