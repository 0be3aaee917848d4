/*
 * Binds a flat list of trade records to RecyclerView rows with no header, one item_interact_cell
 * row per entry of dataList. The list comes from the constructor or from setData, which replaces
 * it and redraws every row. getItemCount reports 0 while the list is null. MyViewHolder looks up
 * the row's views once, and onBindViewHolder fills them from the entry at the same position.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.DsInteractBean;

import java.util.List;

public class InteractFragmentAdapter extends RecyclerView.Adapter<InteractFragmentAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied; the adapter reads the caller's list directly.
     */
    List<DsInteractBean.DataBean.ResultBean> dataList;
    Context context;

    public InteractFragmentAdapter(Context context, List<DsInteractBean.DataBean.ResultBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setData(List<DsInteractBean.DataBean.ResultBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public InteractFragmentAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_interact_cell, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull InteractFragmentAdapter.MyViewHolder holder, int position) {
        // position indexes dataList directly because there is no header row.
        holder.avatarImage.setImageURI(Uri.parse(dataList.get(position).getUser_img()));
        holder.goodsImage.setImageURI(Uri.parse(dataList.get(position).getPro_img()));
        holder.nickName.setText(dataList.get(position).getNickname());
        // levelImg is a drawable resource id. A value of 0 clears the end drawable, so a reused
        // row drops the previous badge.
        if (dataList.get(position).getLevelImg() != 0) {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(dataList.get(position).getLevelImg()), null);
        } else {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // inputtime is in seconds and scaled by 1000; liquidatePositionTime on the last line is
        // passed as milliseconds.
        holder.dateTv.setText(TimeUtils.millis2String(dataList.get(position).getInputtime() * 1000L));
        holder.textView1.setText(dataList.get(position).getTotalTradeDeposit());
        holder.textView2.setText(dataList.get(position).getMoney());
        // tradeType 1 gives the red "现价定购" label; any other value gives the green "结算价定购".
        if (dataList.get(position).getTradeType() == 1) {
            holder.textView4.setText("现价定购");
            holder.textView4.setTextColor(context.getResources().getColor(R.color.light_red));
        } else {
            holder.textView4.setText("结算价定购");
            holder.textView4.setTextColor(context.getResources().getColor(R.color.down_green));
        }
        // Summary line of rate name, unit deposit with "元", amount with "件" and product name,
        // separated by runs of two or five spaces.
        String content5 = dataList.get(position).getRateName() + "  " + dataList.get(position).getUnitTradeDeposit() + "元     " +
                dataList.get(position).getAmount() + "件     " + dataList.get(position).getProductName();
        holder.textView5.setText(content5);
        holder.textView6.setText(dataList.get(position).getTotalTradeDeposit());
        holder.textView7.setText(TimeUtils.millis2String(dataList.get(position).getLiquidatePositionTime()));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return dataList == null ? 0 : dataList.size();
    }


    /**
     * Caches the row's views so that binding avoids repeated findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarImage;
        SimpleDraweeView goodsImage;
        TextView nickName;
        TextView dateTv;
        TextView textView1;
        TextView textView2;
        TextView textView4;
        TextView textView5;
        TextView textView6;
        TextView textView7;


        private MyViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.avatar_image);
            goodsImage = itemView.findViewById(R.id.goods_image);
            nickName = itemView.findViewById(R.id.nick_name);
            dateTv = itemView.findViewById(R.id.date_tv);
            textView1 = itemView.findViewById(R.id.text1);
            textView2 = itemView.findViewById(R.id.text2);
            textView4 = itemView.findViewById(R.id.text4);
            textView5 = itemView.findViewById(R.id.text5);
            textView6 = itemView.findViewById(R.id.text6);
            textView7 = itemView.findViewById(R.id.text7);
        }
    }
}
