/*
 * Lists trade records in a RecyclerView and turns each TradeBean's raw numbers into display text:
 * a price change scaled by country, a profit with its percentage of the deposit, a unit price, a
 * quantity and a creation time. Rows are set with setTradeBeanList or appended with
 * addTradeBeanList. Both calls also swap in the ShareListBean data that decides whether an order
 * counts as already shared. Profitable trades that meet the share rule get a share button, whose
 * state depends on that shared list and on how long ago the position was closed. Row taps and
 * share-button taps go to the optional TradeRecordListener.
 */
package com.raltenex.dsth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.ShareListBean;
import com.raltenex.dsth.bean.TradeRecordBean;
import com.raltenex.dsth.util.DateUtils;
import com.raltenex.dsth.util.UIUtils;
import com.hitomi.cslibrary.CrazyShadow;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TradeRecordAdapter extends RecyclerView.Adapter<TradeRecordAdapter.TradeRecordViewHolder> {

    private Context mContext;

    /**
     * Holds the same list reference the caller passed to setTradeBeanList, so addTradeBeanList
     * appends into the caller's list. Null until set, which getItemCount reports as zero rows.
     */
    private List<TradeRecordBean.TradeBean> tradeBeanList;

    /**
     * Replaced on every set or add call; while null, no order is treated as already shared.
     */
    private ShareListBean.DataBean mDataBean;

    public void setTradeBeanList(List<TradeRecordBean.TradeBean> tradeBeanList, ShareListBean.DataBean mDataBean) {
        this.tradeBeanList = tradeBeanList;
        this.mDataBean = mDataBean;
        notifyDataSetChanged();
    }


    /**
     * Appends a page of records and creates the list on first use. A null list argument makes
     * addAll throw.
     */
    public void addTradeBeanList(List<TradeRecordBean.TradeBean> list, ShareListBean.DataBean mDataBean) {
        this.mDataBean = mDataBean;
        if (tradeBeanList == null) {
            tradeBeanList = new ArrayList<>();
        }
        tradeBeanList.addAll(list);
        notifyDataSetChanged();
    }


    public TradeRecordAdapter(Context context, TradeRecordListener listener) {
        this.mContext = context;
        this.listener = listener;

        // startMillis becomes today at 06:00:00 and endMillis becomes tomorrow's date at 04:00:00,
        // both built as strings with the yyyy-MM-dd pattern. Built on day D, the window runs from
        // D 06:00:00 to D+1 04:00:00. Both are fixed here and never recomputed.
        DateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date();
        String dateStr = formatter1.format(curDate) + " 06:00:00";
        long dateLong = TimeUtils.string2Millis(dateStr);
        startMillis = dateLong;
        // Adds one day (86400000 ms) to now before formatting, so only tomorrow's date part is
        // kept and the fixed time is appended.
        long nextDateLong = curDate.getTime() + 86400000;
        String nextDateStr1 = TimeUtils.millis2String(nextDateLong, formatter1) + " 04:00:00";
        endMillis = TimeUtils.string2Millis(nextDateStr1);
    }

    private long startMillis;
    private long endMillis;

    @Override
    public TradeRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TradeRecordViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_orderrecord, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(TradeRecordViewHolder holder, final int position) {
        final TradeRecordBean.TradeBean tradeBean = tradeBeanList.get(position);

        holder.goodsImageIv.setImageURI(Uri.parse(tradeBean.url));
        holder.goodsNameTv.setText(tradeBean.productName);
        String prefix;
        // tradeType 1 selects the first prefix label; every other value, including 0, selects the
        // second.
        if (tradeBean.tradeType == 1) {
            prefix = "现价定购";
        } else {
            prefix = "结算价定购";
        }

        holder.prefixTv.setText(prefix);

        //盈利率
        double profitRate = tradeBean.profitOrLoss / tradeBean.totalTradeDeposit * 100;

        //涨跌
        double listQd = tradeBean.liquidateMarketPrice - tradeBean.marketPrice;
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(4);
        DecimalFormat df = new DecimalFormat("0.00");
        // Scales the raw price difference into display units: by 1000 when country equals the
        // literal, otherwise by 10000. A difference of 0.0012 under the 10000 scale becomes 12.0,
        // shown as "+12.00" in red.
        if (tradeBean.country.equals("日本")) {
            listQd = listQd * 1000;
        } else {
            listQd = listQd * 10000;
        }

        String profitRateStr = df.format(profitRate);
        String profitRateDesc = "   (" + profitRateStr + "%)";

        // An exact 0.0 gets its own light colour. Negatives need no prefix because DecimalFormat
        // already emits the minus sign.
        if (listQd > 0) {
            holder.countTv.setText("+" + df.format(listQd));
            holder.countTv.setTextColor(ContextCompat.getColor(mContext,R.color.up_red));
        } else if (listQd == 0.0) {
            holder.countTv.setText(df.format(listQd));
            holder.countTv.setTextColor(ContextCompat.getColor(mContext,R.color.light_red));
        } else {
            holder.countTv.setText("" + df.format(listQd));
            holder.countTv.setTextColor(ContextCompat.getColor(mContext,R.color.down_green));
        }

        // Whole-number profits print without decimals, so 50.0 shows as "50" and 12.5 shows as
        // "12.50". The int cast truncates, so the equality holds only when there is no fractional
        // part.
        int no = (int) tradeBean.profitOrLoss;
        String describe;
        if (tradeBean.profitOrLoss == no) {
            describe = String.valueOf(no);
        } else {
            describe = df.format(tradeBean.profitOrLoss);
        }
        if (tradeBean.profitOrLoss > 0.0) {
            holder.profitTv.setText("+" + describe + profitRateDesc);
            holder.profitTv.setTextColor(ContextCompat.getColor(mContext,R.color.up_red));

            // The share button appears only when there is a profit, ticketType is -1 and the rate
            // is at least 30 percent. Every other path hides both the button and the points label.
            if (tradeBean.ticketType == -1) {
                if (profitRate >= 30) {
                    holder.mShareBtn.setVisibility(View.VISIBLE);
                    holder.integralTv.setVisibility(View.VISIBLE);
                    holder.mShareBtn.setText("晒单");
                    holder.mShareBtn.setEnabled(true);
                    // The points label depends on the per-unit deposit truncated to int: 1000, 300
                    // and 20 map to 250, 75 and 5, a quarter of each. Any other value shows 0.
                    int integr = (int) tradeBean.unitTradeDeposit;
                    switch (integr) {
                        case 1000:
                            holder.integralTv.setText("+ 250大圣币");
                            break;
                        case 300:
                            holder.integralTv.setText("+ 75大圣币");
                            break;
                        case 20:
                            holder.integralTv.setText("+ 5大圣币");
                            break;
                        default:
                            holder.integralTv.setText("+ 0大圣币");
                            break;
                    }

                    //是否过期
                    Date curDate = new Date();
                    // The share offer expires one day (86400000 ms) after liquidatePositionTime.
                    // Once now passes that mark, the button stays visible but disabled with the
                    // expired label, and the points label is hidden.
                    long nextDateLong = tradeBean.liquidatePositionTime + 86400000;
                    long lateTime = curDate.getTime() - nextDateLong;

                    if (lateTime > 0) {
                        holder.mShareBtn.setVisibility(View.VISIBLE);
                        holder.integralTv.setVisibility(View.GONE);
                        holder.mShareBtn.setText("已过期");
                        holder.mShareBtn.setEnabled(false);
                    }

                    //是否已晒单
                    if (mDataBean != null && mDataBean.getResult() != null && mDataBean.getResult().size() > 0) {
                        for (ShareListBean.DataBean.ResultBean resultBean : mDataBean.getResult()) {
                            if (resultBean.getOid().equals(tradeBean.orderNo)) {
                                holder.mShareBtn.setText("已晒单");
                                holder.mShareBtn.setEnabled(false);
                                holder.integralTv.setVisibility(View.GONE);
                                break;
                            }
                        }
                    }
                } else {
                    holder.mShareBtn.setVisibility(View.GONE);
                    holder.integralTv.setVisibility(View.GONE);
                    holder.mShareBtn.setText("晒单");
                    holder.mShareBtn.setEnabled(false);
                }
            } else {
                holder.mShareBtn.setVisibility(View.GONE);
                holder.integralTv.setVisibility(View.GONE);
                holder.mShareBtn.setText("晒单");
                holder.mShareBtn.setEnabled(false);
            }
        } else if (tradeBean.profitOrLoss == 0.0) {
            holder.profitTv.setText(describe + profitRateDesc);
            holder.profitTv.setTextColor(ContextCompat.getColor(mContext,R.color.light_red));

            holder.mShareBtn.setVisibility(View.GONE);
            holder.integralTv.setVisibility(View.GONE);
        } else {
            holder.profitTv.setText("" + describe + profitRateDesc);
            holder.profitTv.setTextColor(ContextCompat.getColor(mContext,R.color.down_green));
            holder.mShareBtn.setVisibility(View.GONE);
            holder.integralTv.setVisibility(View.GONE);
        }

        // Integer division: a total deposit of 1000 over 3 units shows 333 and drops the
        // remainder. amount must be nonzero or this throws.
        int Price = tradeBean.totalTradeDeposit / tradeBean.amount;

        //单价
        holder.depositTv.setText("¥ " + String.valueOf(Price) + " /件");

        //数量
        holder.goodsNumTv.setText("x " + String.valueOf(tradeBean.amount));

        //创建时间
        holder.createDateTv.setText(DateUtils.getStrTime(tradeBean.buildPositionTime));

        // INVISIBLE rather than GONE keeps the coupon icon's space, so rows with and without a
        // coupon keep the same layout.
        if (tradeBean.ticketType == 0) {
            holder.couponsIv.setVisibility(View.VISIBLE);
        } else {
            holder.couponsIv.setVisibility(View.INVISIBLE);
        }

        // Both click listeners capture the position and bean of this bind; each data change calls
        // notifyDataSetChanged, which rebinds them.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, tradeBean);
                }
            }
        });


        holder.mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onShareClick(tradeBean);
                }
            }
        });


        // Applies a shadow behind the row with a 5 dp radius, 4 dp corners and a white background,
        // on every bind including rebinds of recycled holders.
        new CrazyShadow.Builder()
                .setContext(mContext)
                .setDirection(4096)
                .setShadowRadius(UIUtils.dip2Px(5))
                .setCorner(UIUtils.dip2Px(4))
                .setBackground(Color.parseColor("#ffffff"))
                .setImpl("drawer")
                .action(holder.layout);

    }


    @Override
    public int getItemCount() {
        return tradeBeanList != null ? tradeBeanList.size() : 0;
    }


    static class TradeRecordViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        SimpleDraweeView goodsImageIv;
        TextView goodsNameTv;
        TextView profitTv;
        TextView depositTv;
        TextView goodsNumTv;
        TextView countTv;
        TextView createDateTv;
        TextView prefixTv;
        TextView integralTv;
        ImageView couponsIv;
        RadioButton mShareBtn;

        public TradeRecordViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.item_layout);
            goodsImageIv = (SimpleDraweeView) view.findViewById(R.id.trade_goods_iv);
            goodsNameTv = (TextView) view.findViewById(R.id.trade_goodsName_tv);
            profitTv = (TextView) view.findViewById(R.id.trade_profit_tv);
            depositTv = (TextView) view.findViewById(R.id.trade_deposit_tv);
            goodsNumTv = (TextView) view.findViewById(R.id.trade_goodsNum_tv);
            countTv = (TextView) view.findViewById(R.id.trade_count_tv);
            createDateTv = (TextView) view.findViewById(R.id.trade_create_tv);
            prefixTv = (TextView) view.findViewById(R.id.trade_type_prefix);
            integralTv = (TextView) view.findViewById(R.id.integral_tv);
            couponsIv = (ImageView) view.findViewById(R.id.trade_coupons_iv);
            mShareBtn = (RadioButton) view.findViewById(R.id.share_btn);

        }
    }


    /**
     * Optional; both click handlers check it for null before calling.
     */
    private TradeRecordListener listener;

    public interface TradeRecordListener {

        void onItemClick(int position, TradeRecordBean.TradeBean tradeBean);

        void onShareClick(TradeRecordBean.TradeBean tradeBean);
    }

}
