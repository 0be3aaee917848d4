/*
 * Lists group members' integral records, each row showing avatar, user name and integral value.
 * ButterKnife binds the row views in MyViewHolder. onBindViewHolder fills them from the record at
 * that position and shows the ivBest marker only on rows whose uid equals the vipId given to the
 * constructor.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.GroupIntegralShowBean;

import java.util.List;

public class RedDetailRecyclerViewAdapter extends RecyclerView.Adapter<RedDetailRecyclerViewAdapter.MyViewHolder> {
    Context context;
    /**
     * Must be non-null in the constructor and in setData, since getItemCount calls size() on it
     * directly.
     */
    List<GroupIntegralShowBean.DataBean.ResultBean> dataList;
    /**
     * Compared with each record's uid through vipId.equals, so it must be non-null.
     */
    String vipId;

    public RedDetailRecyclerViewAdapter(Context context, List<GroupIntegralShowBean.DataBean.ResultBean> dataList, String vipId) {
        this.context = context;
        this.dataList = dataList;
        this.vipId = vipId;
    }

    public void setData(List<GroupIntegralShowBean.DataBean.ResultBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_red_detail, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A null photo skips setImageURI, leaving whatever image ivHead already holds.
        if (dataList.get(position).getUserPhoto() != null) {
            holder.ivHead.setImageURI(Uri.parse(dataList.get(position).getUserPhoto().toString()));
        }
        holder.tvName.setText(dataList.get(position).getUser_name());
        holder.tvSum.setText(dataList.get(position).getIntegral());
        if (vipId.equals(dataList.get(position).getUid())) {
            holder.ivBest.setVisibility(View.VISIBLE);
        } else {
            // Set to GONE explicitly because rows are recycled and may still be VISIBLE from
            // another record.
            holder.ivBest.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivHead)
        SimpleDraweeView ivHead;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvSum)
        TextView tvSum;
        @BindView(R.id.ivBest)
        ImageView ivBest;

        private MyViewHolder(View view) {
            super(view);
            // Fills the @BindView fields from view through ButterKnife's binding class for
            // MyViewHolder.
            ButterKnife.bind(this, view);
        }
    }
}
