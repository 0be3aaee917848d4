/*
 * Lists quotes from a QuoteDataBean as header items, each showing its product contract, a flag and
 * the currency name, and reports taps to a TradeQuoteListener. Both binding and counting go
 * through getBeanListWithoutCAD, so a position indexes that filtered list; setDataBean replaces
 * the data and redraws all items.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.net.Uri;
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

public class Trade2QuoteAdapter extends RecyclerView.Adapter<Trade2QuoteAdapter.TradeQuoteViewHolder>
{

    private QuoteDataBean dataBean;
    private Context mContext;
    private TradeQuoteListener listener;

    public void setDataBean(QuoteDataBean dataBean)
    {
        this.dataBean = dataBean;
        notifyDataSetChanged();
    }

    public Trade2QuoteAdapter(Context context, TradeQuoteListener listener)
    {
        mContext = context;
        this.listener = listener;
    }

    @Override
    public TradeQuoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new TradeQuoteViewHolder(LayoutInflater
                .from(mContext).inflate(R.layout.item_trade2_head, parent, false));
    }

    @Override
    public void onBindViewHolder(TradeQuoteViewHolder holder, final int position)
    {
        // position indexes the list from getBeanListWithoutCAD, the same list getItemCount sizes,
        // so the two calls must keep returning matching lists.
        final QuoteBean bean = dataBean.getBeanListWithoutCAD().get(position);
        holder.symbolTv.setText(bean.getProductContract());
        holder.flagView.setImageURI(Uri.parse(bean.getRoundFlag()));
        holder.currencyTv.setText(bean.getCurrencyName());
        // A tap reports this item's position in the filtered list together with its quote, and
        // does nothing when the listener is null.
        holder.layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listener!=null){
                    listener.onItemClick(position,bean);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // Zero until a data bean with a non-null bean list is set; after that it is the size of
        // the filtered list, which onBindViewHolder indexes.
        return (dataBean == null||dataBean.getBeanList()==null) ? 0 : dataBean.getBeanListWithoutCAD().size();
    }

    /**
     * Holds the flag, symbol, currency and click-area views of one item_trade2_head layout, looked
     * up once per inflated item.
     */
    static class TradeQuoteViewHolder extends RecyclerView.ViewHolder
    {

        SimpleDraweeView flagView;
        TextView symbolTv, currencyTv;
        ImageView vernier;
        LinearLayout layout;

        TradeQuoteViewHolder(View itemView)
        {
            super(itemView);
            flagView = (SimpleDraweeView) itemView.findViewById(R.id.trade_flag);
            symbolTv = (TextView) itemView.findViewById(R.id.trade_symbol);
            currencyTv = (TextView) itemView.findViewById(R.id.trade_currency);
            vernier=(ImageView)itemView.findViewById(R.id.trade_vernier);
            layout=(LinearLayout)itemView.findViewById(R.id.item_layout);
        }
    }

    public interface TradeQuoteListener
    {
        void onItemClick(int position,QuoteBean bean);
    }

}
