/*
 * Shows the quotes from the data bean's getBeanListWithoutCAD list, one row per quote with
 * currency name, formatted last price, price color and arrow image. Each bind paints a contrast
 * background chosen by the quote, then posts a reset to plain black or white 300 ms later, so a
 * refreshed row flashes briefly. darkModel, fixed by the constructor, picks the dark or light
 * variant in the holder's initial colors and in every bind. Row taps go to FormQuoteListener with
 * the position and quote.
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

/**
 * 报表报价界面List适配器
 */
public class FormQuoteAdapter extends RecyclerView.Adapter<FormQuoteAdapter.FormQuoteViewHolder> {

    private Context mContext;

    /**
     * Null until setDataBean is called; the item count stays zero while it or its list is null.
     */
    private QuoteDataBean dataBean;
    private FormQuoteListener listener;

    public interface FormQuoteListener {
        void onFormQuoteItemClick(int position, QuoteBean quoteBean);
    }

    /**
     * Set only through the three-argument constructor, so an adapter's theme never changes after
     * creation.
     */
    private boolean darkModel = false; //是否黑色模式

    public FormQuoteAdapter(Context context, FormQuoteListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * Use this form to choose the dark variant; the two-argument form keeps the light one.
     */
    public FormQuoteAdapter(Context context, FormQuoteListener listener, boolean darkModel) {
        this.mContext = context;
        this.listener = listener;
        this.darkModel = darkModel;
    }

    /**
     * 设置数据
     *
     * @param dataBean 数据
     */
    public void setDataBean(QuoteDataBean dataBean) {
        // Replaces the data reference and rebinds every visible row, which restarts each row's
        // flash.
        this.dataBean = dataBean;
        FormQuoteAdapter.this.notifyDataSetChanged();
    }

    @Override
    public FormQuoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FormQuoteViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_form_head, parent, false));
    }

    @Override
    public void onBindViewHolder(final FormQuoteViewHolder holder, final int position) {

        // Each bind reads the list from dataBean again and casts the entry to QuoteBean.
        final QuoteBean bean = (QuoteBean) dataBean.getBeanListWithoutCAD().get(position);
        holder.currencyTv.setText(bean.getCurrencyName());

        holder.arrowView.setVisibility(View.VISIBLE);
        // The quote supplies color resource ids, which are resolved here through the context.
        holder.profitTv.setTextColor(ContextCompat.getColor(mContext, bean.getDisparityTextColor()));
        holder.arrowView.setImageURI(Uri.parse(bean.getContrastArrow()));

        if (darkModel) {
            holder.layout.setBackgroundColor(ContextCompat.getColor(mContext, bean.getContrastBackgroundDarkColor()));
        } else {
            holder.layout.setBackgroundColor(ContextCompat.getColor(mContext, bean.getContrastBackgroundColor()));
        }

        holder.profitTv.setText(bean.getLastPriceFormat());

        /**
         * 更新0.3秒后背景重置为黑色或白色
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Handler() without arguments posts to the looper of the binding thread. This runs
                // there after 300 ms and overwrites the contrast color with the base theme color
                // that the holder constructor also sets.
                if (darkModel) {
                    holder.layout.setBackgroundColor(Color.BLACK);
                } else {
                    holder.layout.setBackgroundColor(Color.WHITE);
                }
            }
        }, 300);

        // Replaced on each bind, so a tap reports the position and quote of the latest binding.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFormQuoteItemClick(position, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the same list as binding does, so count and positions agree as long as that call
        // returns the same content.
        return (dataBean != null && dataBean.getBeanListWithoutCAD() != null) ? dataBean.getBeanListWithoutCAD().size() : 0;
    }

    /**
     * View临时存放类,用于优化RecyclerView
     */
    class FormQuoteViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView arrowView;
        TextView currencyTv;
        TextView profitTv;
        LinearLayout layout;

        /**
         * As an inner class it reads the adapter's darkModel and mContext; these initial colors
         * apply before the first bind.
         */
        FormQuoteViewHolder(View itemView) {
            super(itemView);
            arrowView = itemView.findViewById(R.id.form_profit_arrow);
            currencyTv = itemView.findViewById(R.id.form_currency);
            profitTv = itemView.findViewById(R.id.form_profit);
            layout = itemView.findViewById(R.id.item_layout);

            if (darkModel) {
                //设置背景色
                layout.setBackgroundColor(Color.BLACK);
                //初始文本颜色
                currencyTv.setTextColor(Color.WHITE);
            } else {
                layout.setBackgroundColor(Color.WHITE);
                // Resolves the selected color resource through Resources.getColor.
                currencyTv.setTextColor(mContext.getResources().getColor(R.color.selected));
            }
        }
    }

}
