/*
 * Shows one row per trade product from a list of TradeGetListBean.DataBean. Each product contract
 * is mapped to fixed labels and a picture, and the row shows the latest price with its change from
 * the opening price. One chosen row briefly flashes a highlight. setData swaps in a new list
 * together with the contract to highlight and its up or down direction, then rebinds everything.
 * Taps never change adapter state: the row body posts a JumpKLineEvent, and each buy area posts a
 * NeedPostTimeEvent on the default EventBus for subscribers to handle.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.TradeGetListBean;
import com.raltenex.dsth.event.JumpKLineEvent;
import com.raltenex.dsth.event.NeedPostTimeEvent;
import com.raltenex.dsth.util.NumberUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TradeNewAdapter extends RecyclerView.Adapter<TradeNewAdapter.MyViewHolder> {
    /**
     * The list may be null, which getItemCount treats as empty; it is held by reference, not
     * copied.
     */
    Context context;
    List<TradeGetListBean.DataBean> dataList;
    /**
     * Empty by default, which turns the highlight off. jumpColor is only read when jumpName is set
     * and matches a row.
     */
    private String jumpName = "";
    private String jumpColor = "";
    public TradeNewAdapter(Context context, List<TradeGetListBean.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * The highlight values stay in place after this call, so every later bind repeats the flash
     * until setData is called again with an empty name.
     */
    public void setData(List<TradeGetListBean.DataBean> dataList, String jumpName, String jumpColor){
        this.dataList = dataList;
        this.jumpName = jumpName;
        this.jumpColor = jumpColor;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder's views are bound by ButterKnife inside the MyViewHolder constructor.
        MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_trade, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // The contract is looked up from dataList at tap time, so the list must still hold this
        // position then.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new JumpKLineEvent(dataList.get(position).getProductContract()));
            }
        });

        //报价颜色
        if(!jumpName.equals("")){
            // Only the row whose contract equals jumpName is tinted: light red for up, light green
            // for down. Any other jumpColor leaves the background unchanged.
            if(dataList.get(position).getProductContract().equals(jumpName)){
                if(jumpColor.equals("up")){
                    holder.tvNum.setBackgroundColor(Color.parseColor("#FA8D90"));
                }else if(jumpColor.equals("down")){
                    holder.tvNum.setBackgroundColor(Color.parseColor("#A4FCBD"));
                }
            }
            // Runs for every row while jumpName is set, not just the matching one. It resets the
            // price background to transparent 500 ms later, on the thread that bound the row.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.tvNum.setBackgroundColor(Color.parseColor("#00000000"));
                }
            },500);

        }

        //根据名字设置名称、类型、图片
        switch (dataList.get(position).getProductContract()){
            // Five contracts are mapped; any other contract sets none of the name, type or picture
            // views here.
            case "JPY":
                holder.tvName.setText("日本");
                holder.tvName2.setText("美/日");
                holder.tvType.setText("威士忌");
                //加载图片
                holder.ivGoods.setImageResource(R.drawable.riben);
                break;
            case "EUR":
                holder.tvName.setText("欧洲");
                holder.tvName2.setText("欧/美");
                holder.tvType.setText("葡萄酒");
                //加载图片
                holder.ivGoods.setImageResource(R.drawable.ouzhou);
                break;
            case "GBP":
                holder.tvName.setText("英国");
                holder.tvName2.setText("英/美");
                holder.tvType.setText("威士忌");
                holder.ivGoods.setImageResource(R.drawable.yingguo);
                break;
            case "AUD":
                holder.tvName.setText("澳洲");
                holder.tvName2.setText("澳/美");
                holder.tvType.setText("葡萄酒");
                holder.ivGoods.setImageResource(R.drawable.aozhou);
                break;
            case "NZD":
                holder.tvName.setText("新西兰");
                holder.tvName2.setText("纽/美");
                holder.tvType.setText("葡萄酒");
                holder.ivGoods.setImageResource(R.drawable.xinxilan);
                break;
        }

        //计算报价涨跌
        int i = (int) Math.round(Double.parseDouble(NumberUtil.roundByScale(Double.parseDouble(dataList.get(position).getLatestPrice()), 4)) * 10000);
        // Both prices are parsed, passed through NumberUtil.roundByScale with scale 4, parsed
        // again, scaled by 10000 and rounded, giving whole units of 0.0001. i comes from the
        // latest price and j from the opening price. For example, 1.1234 against 1.1200 gives i
        // 11234 and j 11200, a difference of 34. A null or non-numeric price makes parseDouble
        // throw, and values above about 214748 no longer fit the int cast.
        int j = (int) Math.round(Double.parseDouble(NumberUtil.roundByScale(Double.parseDouble(dataList.get(position).getPriceAtBeginning()), 4)) * 10000);
        // A zero change counts as a rise, so equal prices show +0 in the rise colour.
        if (i - j >= 0) {
            holder.tvNum.setTextColor(Color.parseColor("#f85b5f"));
            holder.ivNum.setImageResource(R.drawable.color_up);
            holder.tvDifference.setTextColor(Color.parseColor("#f85b5f"));
            // For JPY the difference is divided by 10 with integer division: 110.25 against 110.10
            // gives 1500 and shows +150. The fall branch subtracts in the opposite order, so the
            // division always sees a non-negative value and the sign is added as text.
            if (dataList.get(position).getProductContract().equals("JPY")){
                holder.tvDifference.setText("+" + (i - j)/10);
            }else {
                holder.tvDifference.setText("+" + (i - j)) ;
            }
        } else {
            holder.tvNum.setTextColor(Color.parseColor("#49c86d"));
            holder.ivNum.setImageResource(R.drawable.color_down);
            holder.tvDifference.setTextColor(Color.parseColor("#49c86d"));
            if (dataList.get(position).getProductContract().equals("JPY")){
                holder.tvDifference.setText("-" + (j - i)/10);
            }else {
                holder.tvDifference.setText("-" + (j - i));
            }
        }

        // The price is shown as received, not as the rounded value used above.
        holder.tvNum.setText(dataList.get(position).getLatestPrice());

        //设置点击事件
        holder.llBuy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // llBuy1 and rlBuy1 both post the contract with down, and llBuy2 and rlBuy2 with
                // up, giving two tap areas per direction.
                EventBus.getDefault().post(new NeedPostTimeEvent(dataList.get(position).getProductContract(),"down"));
            }});

        holder.llBuy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new NeedPostTimeEvent(dataList.get(position).getProductContract(),"up"));
            }});

        holder.rlBuy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new NeedPostTimeEvent(dataList.get(position).getProductContract(),"down"));
            }});

        holder.rlBuy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new NeedPostTimeEvent(dataList.get(position).getProductContract(),"up"));
            }});


    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvType)
        TextView tvType;
        @BindView(R.id.tvNum)
        TextView tvNum;
        @BindView(R.id.ivNum)
        ImageView ivNum;
        @BindView(R.id.ivGoods)
        ImageView ivGoods;
        @BindView(R.id.tvName2)
        TextView tvName2;
        @BindView(R.id.tvDifference)
        TextView tvDifference;
        @BindView(R.id.llBuy1)
        LinearLayout llBuy1;
        @BindView(R.id.llBuy2)
        LinearLayout llBuy2;
        @BindView(R.id.llItem)
        LinearLayout llItem;
        @BindView(R.id.rlBuy1)
        RelativeLayout rlBuy1;
        @BindView(R.id.rlBuy2)
        RelativeLayout rlBuy2;

        /**
         * ButterKnife.bind fills the annotated fields through the generated binding, which throws
         * if any id is missing from the view. The Unbinder it returns is not kept.
         */
        private MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
