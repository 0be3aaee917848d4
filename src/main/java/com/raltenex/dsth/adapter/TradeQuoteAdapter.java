/*
 * Shows a list of quote rows in a RecyclerView. Each row has a contract name, a flag image, a
 * currency, a last price and a change arrow. The caller passes in a whole QuoteDataBean through
 * setDataBean, which rebinds every row. Each bind paints the row with the bean's contrast
 * background, then posts a 500 ms reset to white, so every refresh briefly flashes the visible
 * rows. Row taps go to the optional TradeQuoteListener with the bound position and bean.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;

public class TradeQuoteAdapter extends RecyclerView.Adapter<TradeQuoteAdapter.TradeQuoteViewHolder> {

    private Context mContext;

    /**
     * Null until the first setDataBean call; getItemCount treats that as zero rows.
     */
    private QuoteDataBean dataBean;

    /**
     * Replaces the snapshot wholesale and calls notifyDataSetChanged, so every visible row is
     * rebound and flashes again, not only rows whose quote changed.
     */
    public void setDataBean(QuoteDataBean dataBean) {
        this.dataBean = dataBean;
        notifyDataSetChanged();
    }

    public TradeQuoteAdapter(Context context, TradeQuoteListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public TradeQuoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TradeQuoteViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_trade_head, parent, false));
    }

    @Override
    public void onBindViewHolder(final TradeQuoteViewHolder holder, final int position) {
        // Relies on getItemCount having seen a non-null list, so position is always inside the
        // range it reported.
        final QuoteBean bean = dataBean.getBeanList().get(position);
        holder.symbolTv.setText(bean.getProductContract());
        holder.flagView.setImageURI(Uri.parse(bean.getRoundFlag()));
        holder.currencyTv.setText(bean.getCurrencyName());
        // getDisparityTextColor and getContrastBackgroundColor are used as color resource ids and
        // resolved through ContextCompat, not as raw color values.
        holder.profitTv.setTextColor(ContextCompat.getColor(mContext,bean.getDisparityTextColor()));
        holder.arrowView.setImageURI(Uri.parse(bean.getContrastArrow()));
        holder.layout.setBackgroundColor(ContextCompat.getColor(mContext,bean.getContrastBackgroundColor()));

        holder.profitTv.setText(bean.getLastPriceFormat());

        // Reset the highlight back to white after a short flash
        Handler handler = new Handler();
        // onBindViewHolder runs on the main thread, so this Handler posts there. Each bind posts
        // its own reset, so if the holder is rebound within 500 ms the earlier reset still fires
        // and turns the row white.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                holder.layout.setBackgroundColor(Color.WHITE);
            }
        }, 500);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBean != null && dataBean.getBeanList() != null ? dataBean.getBeanList().size() : 0;
    }

    static class TradeQuoteViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        SimpleDraweeView flagView;
        SimpleDraweeView arrowView;
        TextView symbolTv;
        TextView currencyTv;
        TextView profitTv;
        ImageView vernier;

        public TradeQuoteViewHolder(View itemView) {
            super(itemView);
            flagView = (SimpleDraweeView) itemView.findViewById(R.id.trade_flag);
            arrowView = (SimpleDraweeView) itemView.findViewById(R.id.trade_profit_arrow);
            symbolTv = (TextView) itemView.findViewById(R.id.trade_symbol);
            currencyTv = (TextView) itemView.findViewById(R.id.trade_currency);
            profitTv = (TextView) itemView.findViewById(R.id.trade_profit);
            vernier = (ImageView) itemView.findViewById(R.id.trade_vernier);
            layout = (LinearLayout) itemView.findViewById(R.id.item_layout);
        }
    }

    /**
     * Optional; the click handler checks it for null before calling.
     */
    private TradeQuoteListener listener;

    public interface TradeQuoteListener {
        void onItemClick(int position, QuoteBean bean);
    }

}
