/*
 * Binds the user's coupons to a RecyclerView, one item_coupons card per CouponsBean.TicketsBean.
 * setTicketsBeans replaces the list, addTicketsBeans appends a page to it, and both redraw the
 * whole list. Each card's text comes from the ticket type. Its colours, button text, arrow,
 * background and click handling come from the ticket state. Only usable coupons get a click
 * action, which posts a NotificationEvent and closes the hosting Activity.
 */
package com.raltenex.dsth.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.CouponsBean;
import com.raltenex.dsth.event.NotificationEvent;
import com.raltenex.dsth.util.DateUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.CouponsViewHolder> {

    private Context mContext;
    private List<CouponsBean.TicketsBean> ticketsBeans;

    /**
     * The caller's list is stored by reference, so later addTicketsBeans calls append to that same
     * list object.
     */
    public void setTicketsBeans(List<CouponsBean.TicketsBean> ticketsBeans) {
        this.ticketsBeans = ticketsBeans;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on the first append so paging works without a prior set; temp must not be
     * null, since addAll throws on null.
     */
    public void addTicketsBeans(List<CouponsBean.TicketsBean> temp) {
        if(ticketsBeans == null){
            ticketsBeans = new ArrayList<>();
        }
        ticketsBeans.addAll(temp);
        notifyDataSetChanged();
    }

    public CouponsAdapter(Context context) {
        mContext = context;
    }


    @Override
    public CouponsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coupons, parent, false));
    }

    @Override
    public void onBindViewHolder(CouponsViewHolder holder, int position) {
        // ticketsBeans is non-null here because getItemCount reports 0 while it is null.
        CouponsBean.TicketsBean ticketsBean = ticketsBeans.get(position);
        // Type 0 is a cash voucher worth sum; type 1 is a discount, where a sum of 0 shows the
        // all-products wording. Other types set no text, so a recycled card keeps its old values.
        switch (ticketsBean.type){
            case 0:
                holder.couponsTypeTv.setText("代金券");
                holder.couponsValueTv.setText("¥ " + ticketsBean.sum);
                holder.couponsDetailTv.setText(ticketsBean.sum + "元产品可用");
                break;
            case 1:
                holder.couponsTypeTv.setText("折扣券");
                holder.couponsValueTv.setText(ticketsBean.discount + " 折");
                if(ticketsBean.sum.intValue() == 0){
                    holder.couponsDetailTv.setText("全部商品可用");
                }else{
                    holder.couponsDetailTv.setText(ticketsBean.sum + "元产品可用");
                }
                break;
        }

        // Only the start date is formatted through DateUtils; endDate is concatenated as stored.
        holder.couponsInvalidTv.setText("有效期 "+ DateUtils.getFormatTime(ticketsBean.addDate, "yyyy-MM-dd") + "至" + ticketsBean.endDate);
        // State 1 is usable, 2 used and 3 expired; each branch restyles all of the card's views,
        // and any other state leaves the previous card's look.
        switch (ticketsBean.state){
            case 1:
                holder.couponsTypeTv.setTextColor(ContextCompat.getColor(mContext, R.color.up_red));
                holder.couponsValueTv.setTextColor(ContextCompat.getColor(mContext, R.color.up_red));
                holder.couponsInvalidTv.setTextColor(ContextCompat.getColor(mContext, R.color.up_red));
                holder.couponsDetailTv.setTextColor(ContextCompat.getColor(mContext, R.color.up_red));
                holder.couponsUseBtn.setTextColor(ContextCompat.getColor(mContext, R.color.light_blue));
                holder.couponsUseBtn.setText("立即使用");
                holder.couponsArrowIv.setVisibility(View.VISIBLE);
                // Switches the main screen to the order tab (定购) and then finishes this screen.
                // mContext must be an Activity, or the cast throws.
                holder.couponsUseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotificationEvent event = new NotificationEvent();
                        event.setTabSelectIndex(2);
                        EventBus.getDefault().post(event);
                        ((Activity)mContext).finish();
                    }
                });
                holder.couponsBgIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.unused_coupons));
                break;
            case 2:
                holder.couponsTypeTv.setTextColor(ContextCompat.getColor(mContext, R.color.unselected));
                holder.couponsValueTv.setTextColor(ContextCompat.getColor(mContext, R.color.unselected));
                holder.couponsInvalidTv.setTextColor(ContextCompat.getColor(mContext, R.color.unselected));
                holder.couponsDetailTv.setTextColor(ContextCompat.getColor(mContext, R.color.unselected));
                holder.couponsUseBtn.setTextColor(ContextCompat.getColor(mContext, R.color.unselected));
                holder.couponsUseBtn.setText("已使用");
                // a recycled holder may still carry the "use now" listener
                holder.couponsUseBtn.setOnClickListener(null);
                holder.couponsArrowIv.setVisibility(View.GONE);
                holder.couponsBgIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.used_coupons));
                break;
            case 3:
                holder.couponsTypeTv.setTextColor(ContextCompat.getColor(mContext, R.color.unselected));
                holder.couponsValueTv.setTextColor(ContextCompat.getColor(mContext, R.color.unselected));
                holder.couponsInvalidTv.setTextColor(ContextCompat.getColor(mContext, R.color.unselected));
                holder.couponsDetailTv.setTextColor(ContextCompat.getColor(mContext, R.color.unselected));
                holder.couponsUseBtn.setTextColor(ContextCompat.getColor(mContext, R.color.unselected));
                holder.couponsUseBtn.setText("已过期");
                holder.couponsUseBtn.setOnClickListener(null);
                holder.couponsArrowIv.setVisibility(View.GONE);
                holder.couponsBgIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.invalid_coupons));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return ticketsBeans != null?ticketsBeans.size():0;
    }

    /**
     * Looks up the card's seven child views once, when the holder is created, so each bind only
     * sets values.
     */
    static class CouponsViewHolder extends RecyclerView.ViewHolder{

        TextView couponsValueTv;
        TextView couponsTypeTv;
        TextView couponsDetailTv;
        TextView couponsInvalidTv;
        TextView couponsUseBtn;
        ImageView couponsBgIv;
        ImageView couponsArrowIv;

        CouponsViewHolder(View itemView) {
            super(itemView);
            couponsValueTv = (TextView) itemView.findViewById(R.id.coupons_value);
            couponsTypeTv = (TextView) itemView.findViewById(R.id.coupons_type_tv);
            couponsDetailTv = (TextView) itemView.findViewById(R.id.coupons_detail_tv);
            couponsInvalidTv = (TextView) itemView.findViewById(R.id.coupons_invalid_tv);
            couponsUseBtn = (TextView) itemView.findViewById(R.id.coupons_used_tv);
            couponsBgIv = (ImageView) itemView.findViewById(R.id.coupons_bg_iv);
            couponsArrowIv = (ImageView) itemView.findViewById(R.id.coupons_arrow_iv);
        }
    }
}
