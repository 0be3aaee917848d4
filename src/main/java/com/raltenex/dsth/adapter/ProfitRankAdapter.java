/*
 * Renders a profit ranking in a RecyclerView, in list order. The first three positions show medal
 * images and the rest show a 1-based rank number. Each row also shows the nickname, profit to two
 * decimals, points, and a VIP level badge.
 */
package com.raltenex.dsth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.RankBean;
import com.ruffian.library.RTextView;

import java.text.DecimalFormat;
import java.util.List;

public class ProfitRankAdapter extends RecyclerView.Adapter<ProfitRankAdapter.RankVh> {
    private Context mContext;
    private List<RankBean.DataBean.ResultBean> resultBeans;

    public void setResultBeans(List<RankBean.DataBean.ResultBean> resultBeans) {
        this.resultBeans = resultBeans;
        notifyDataSetChanged();
    }

    public ProfitRankAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RankVh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankVh(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_profitrank, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RankVh holder, int position) {
        RankBean.DataBean.ResultBean bean = resultBeans.get(position);
        // Positions 0, 1 and 2 map to rank_1, rank_2 and rank_3. Any later position shows
        // position+1 as text, so position 3 shows "4".
        if(position <= 2) {//前三为奖牌
            Drawable drawable = null;
            if(position == 0) {
                drawable = mContext.getResources().getDrawable(R.drawable.rank_1);
            } else if(position == 1) {
                drawable = mContext.getResources().getDrawable(R.drawable.rank_2);
            } else if(position == 2) {
                drawable = mContext.getResources().getDrawable(R.drawable.rank_3);
            }
            // Both views are toggled on every bind because holders are reused between medal rows
            // and numbered rows.
            holder.mImageView.setVisibility(View.VISIBLE);
            holder.mIndexTv.setVisibility(View.GONE);
            holder.mImageView.setImageDrawable(drawable);
        }else {//后文为数字
            holder.mImageView.setVisibility(View.GONE);
            holder.mIndexTv.setVisibility(View.VISIBLE);
            holder.mIndexTv.setText(String.valueOf(position+1));
        }
        holder.mUserName.setText(bean.getNickname());
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        // The money value arrives as a string and is parsed. A non-numeric value throws
        // NumberFormatException, and "12.5" is shown as "12.50".
        double money = Double.valueOf(bean.getMoney());
        String moneyStr = decimalFormat.format(money);//format 返回的是字符串
        holder.mProfitTv.setText(moneyStr);
        holder.mIntegralTv.setText(bean.getIntegral() + "大圣币");

        // vip1 stays as the badge for any level outside 1–10, including 0 or negative values,
        // because the default case leaves it unchanged.
        Drawable drawableLevel = mContext.getResources().getDrawable(R.drawable.vip1);//应该设个默认值
        switch (bean.getLevel()){
            case 1:
                drawableLevel = mContext.getResources().getDrawable(R.drawable.vip1);
                break;
            case 2:
                drawableLevel = mContext.getResources().getDrawable(R.drawable.vip2);
                break;
            case 3:
                drawableLevel = mContext.getResources().getDrawable(R.drawable.vip3);
                break;
            case 4:
                drawableLevel = mContext.getResources().getDrawable(R.drawable.vip4);
                break;
            case 5:
                drawableLevel = mContext.getResources().getDrawable(R.drawable.vip5);
                break;
            case 6:
                drawableLevel = mContext.getResources().getDrawable(R.drawable.vip6);
                break;
            case 7:
                drawableLevel = mContext.getResources().getDrawable(R.drawable.vip7);
                break;
            case 8:
                drawableLevel = mContext.getResources().getDrawable(R.drawable.vip8);
                break;
            case 9:
                drawableLevel = mContext.getResources().getDrawable(R.drawable.vip9);
                break;
            case 10:
                drawableLevel = mContext.getResources().getDrawable(R.drawable.vip10);
                break;
            default:
                break;
        }
        holder.mLevelImg.setImageDrawable(drawableLevel);
    }

    @Override
    public int getItemCount() {
        return resultBeans != null ? resultBeans.size() : 0;
    }

    class RankVh extends RecyclerView.ViewHolder {
        ImageView mImageView;
        RTextView mIndexTv;
        TextView mUserName;
        TextView mProfitTv;
        TextView mIntegralTv;
        ImageView mLevelImg;
        RankVh(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.image);
            mLevelImg = (ImageView) itemView.findViewById(R.id.level_img);
            mIndexTv = (RTextView) itemView.findViewById(R.id.index);
            mUserName = (TextView) itemView.findViewById(R.id.user_name);
            mProfitTv = (TextView) itemView.findViewById(R.id.profit);
            mIntegralTv = (TextView) itemView.findViewById(R.id.integral);
        }
    }
}
