/*
 * Binds a list of open orders to RecyclerView rows, pairing each order with the first quote whose
 * product contract equals the order's exchange code. setData swaps in both lists and refreshes
 * every row. getItemCount reports zero until both lists are non-null, so nothing binds before
 * setData supplies them. Each bind fills the row from the order and, when a quote matches, from
 * the latest price: the point gap between latest and opening price, profit and its share of the
 * deposit, stop levels and the opening price. Taps on the row and on its button go to the
 * FormListListener with the bound position and order.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.OrderDataBean;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.util.UIUtils;
import com.hitomi.cslibrary.CrazyShadow;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 平仓自己冲单列表
 */
public class FormListAdapter extends RecyclerView.Adapter<FormListAdapter.FormListViewHolder> {

    /**
     * Used for inflation and for resolving color resources while binding.
     */
    private Context mContext;
    private List<OrderDataBean> orderDataBeanList;
    /**
     * Searched in order on every bind; only the first entry with a matching contract is used.
     */
    private List<QuoteBean> quoteBeanList;

    /**
     * May be null; both click handlers check it before calling.
     */
    private FormListListener listener;

    /**
     * Keeps the given list references rather than copies, so later changes the caller makes to
     * these lists appear at the next bind. notifyDataSetChanged rebinds every visible row.
     */
    public void setData(List<OrderDataBean> orderDataBeanList, List<QuoteBean> quoteBeanList) {
        this.orderDataBeanList = orderDataBeanList;
        this.quoteBeanList = quoteBeanList;
        notifyDataSetChanged();
    }

    /**
     * Both callbacks receive the position captured when the row was bound and the order bound to
     * that row.
     */
    public interface FormListListener {
        void onReturnButtonClick(int position, OrderDataBean orderDataBean);

        void onFormListItemClick(int position, OrderDataBean orderDataBean);
    }

    public FormListAdapter(Context context, FormListListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public FormListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the item layout's layout params apply.
        return new FormListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_form_list_new, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(FormListViewHolder holder, final int position) {

        final OrderDataBean orderDataBean = orderDataBeanList.get(position);
        QuoteBean byContract = null;

        // A linear scan on each bind, so its cost grows with the number of quotes. equals is
        // called on getProductContract, so that value must not be null.
        for (QuoteBean beans : quoteBeanList) {
            if (beans.getProductContract().equals(orderDataBean.exchangeCode)) {
                byContract = beans;
                break;
            }
        }
        final QuoteBean quoteBean = byContract;
        // When no quote matches, the quote views are cleared and the rest of the row is still
        // bound to this order.
        if(quoteBean == null) {
            holder.flagImageIv.setImageURI((Uri) null);
            holder.currencyTv.setText("");
            holder.currencyTv2.setText("");
            holder.floatCountTv.setText("");
        } else {

            holder.flagImageIv.setImageURI(Uri.parse(quoteBean.getRoundFlag()));
            holder.currencyTv.setText(quoteBean.getCurrencyName());

            // Maps the currency name to the second label. A name not listed leaves the label
            // untouched, so it keeps the text from the holder's previous binding.
            switch (quoteBean.getCurrencyName()) {
                case "新西兰":
                    holder.currencyTv2.setText("葡萄酒");
                    break;
                case "日本":
                    holder.currencyTv2.setText("威士忌");
                    break;
                case "澳洲":
                    holder.currencyTv2.setText("葡萄酒");
                    break;
                case "英国":
                    holder.currencyTv2.setText("威士忌");
                    break;
                case "欧洲":
                    holder.currencyTv2.setText("葡萄酒");
                    break;
                default:
                    break;
            }
        }


            // Concatenates the deposit, 元, the amount and 件, then strips every space; with integer
            // fields, a deposit of 10 and an amount of 2 give 10元2件.
            String formCount = (orderDataBean.unitTradeDeposit + "元" + orderDataBean.amount + "件").replaceAll(" ", "");
            holder.formCountTv.setText(formCount);

            // Only tradeType 1 counts as rising; every other value takes the falling label and the
            // unselected state.
            if (orderDataBean.tradeType == 1) {
                holder.riseDropTv.setText("买涨");
                holder.riseDropTv.setSelected(true);
            } else {
                holder.riseDropTv.setText("买跌");
                holder.riseDropTv.setSelected(false);
            }

            // ticketType 0 shows the coupon icon. INVISIBLE still reserves the icon's space, so
            // the row does not shift between the two cases.
            if (orderDataBean.ticketType == 0) {
                holder.couponsIv.setVisibility(View.VISIBLE);
            } else {
                holder.couponsIv.setVisibility(View.INVISIBLE);
            }

            // Formats with exactly two decimals; reused below for the percentage.
            DecimalFormat df1 = new DecimalFormat("0.00");
            if (quoteBean != null) {
            // The gap between latest and opening price, scaled to points: factor 1000 for JPY and
            // 10000 otherwise. Example: latest 1.2345 against 1.2340 gives 0.0005 × 10000 = 5.00,
            // shown as +5.00; for JPY, 110.25 against 110.20 gives 0.05 × 1000 = 50.00.
            double floatCount = quoteBean.getLatestPrice() - orderDataBean.marketPrice;

            if (orderDataBean.exchangeCode.equals("JPY")) {
                floatCount = floatCount * 1000;
            } else {
                floatCount = floatCount * 10000;
            }


            // Positive values get an explicit plus sign, while negative ones already carry
            // DecimalFormat's minus sign. Zero gets its own color.
            if (floatCount > 0) {
                holder.floatCountTv.setText("+" + df1.format(floatCount));
                holder.floatCountTv.setTextColor(ContextCompat.getColor(mContext, R.color.up_red));
            } else if (floatCount == 0) {
                holder.floatCountTv.setText(df1.format(floatCount));
                holder.floatCountTv.setTextColor(ContextCompat.getColor(mContext, R.color.light_red));
            } else {
                holder.floatCountTv.setText("" + df1.format(floatCount));
                holder.floatCountTv.setTextColor(ContextCompat.getColor(mContext, R.color.down_green));
            }
            }


            // Same sign and color rule as the point gap, but the profit keeps its default string
            // form with no rounding.
            String str = orderDataBean.currentProfit + "";
            if (orderDataBean.currentProfit > 0) {
                holder.profitLossTv.setText("+" + str);
                holder.profitLossTv.setTextColor(ContextCompat.getColor(mContext, R.color.up_red));
            } else if (orderDataBean.currentProfit == 0) {
                holder.profitLossTv.setText(str);
                holder.profitLossTv.setTextColor(ContextCompat.getColor(mContext, R.color.light_red));
            } else {
                holder.profitLossTv.setText("" + str);
                holder.profitLossTv.setTextColor(ContextCompat.getColor(mContext, R.color.down_green));
            }

            //计算百分比  盈亏/(单位保证金*件数) * 100
            double different = orderDataBean.currentProfit / (orderDataBean.unitTradeDeposit * orderDataBean.amount) * 100;
            // The percentage is profit over total deposit (unit deposit times amount) times 100.
            // Zero and losses both take the else branch, where Math.abs drops the minus sign, so
            // only the green color marks a loss. Example with floating-point fields: profit -5 on
            // a deposit of 10 × 2 gives -25, shown as 25.00% in green.
            if (different > 0) {
                String differentStr = df1.format(different);
                differentStr = differentStr + "%";
                holder.differentTv.setText(differentStr);
                holder.differentTv.setTextColor(ContextCompat.getColor(mContext, R.color.light_red));
            } else {
                different = Math.abs(different);
                String diffStr = df1.format(different);
                diffStr = diffStr + "%";
                holder.differentTv.setText(diffStr);
                holder.differentTv.setTextColor(ContextCompat.getColor(mContext, R.color.down_green));
            }

            // Pattern 0 rounds to a whole number, so a stored fraction of 0.5 shows as 50%. With
            // the flag off, the level reads 不限 in the unselected color.
            DecimalFormat df = new DecimalFormat("0");
            if (orderDataBean.profitIs) {
                float profit = orderDataBean.targetProfit * 100;
                holder.stopProfitTv.setText(df.format(profit) + "%");
                holder.stopProfitTv.setTextColor(ContextCompat.getColor(mContext, R.color.selected));
            } else {
                holder.stopProfitTv.setText("不限");
                holder.stopProfitTv.setTextColor(ContextCompat.getColor(mContext, R.color.unselected));
            }

            // Stop loss follows the same fraction-to-percent rule as the stop profit.
            if (orderDataBean.stopLossIs) {
                float stopLoss = orderDataBean.stopLoss * 100;
                holder.stopLossTv.setText(df.format(stopLoss) + "%");
                holder.stopLossTv.setTextColor(ContextCompat.getColor(mContext, R.color.selected));
            } else {
                holder.stopLossTv.setText("不限");
                holder.stopLossTv.setTextColor(ContextCompat.getColor(mContext, R.color.unselected));
            }


            // Shows the opening price without formatting.
            holder.buildPointTv.setText(String.valueOf(orderDataBean.marketPrice));


            //设置阴影
            CrazyShadow.Builder builder = new CrazyShadow.Builder();
            // A fresh builder is configured and applied to the row layout on every bind, including
            // for recycled holders.
            builder.setContext(mContext)
                    .setDirection(4096)
                    .setShadowRadius(UIUtils.dip2Px(5))  //阴影大小
                    .setCorner(UIUtils.dip2Px(4))
                    .setBackground(Color.parseColor("#ffffff"))
                    .setImpl("drawer")
                    .action(holder.itemLayout);

            holder.riseDropTv.setText("");


            // Both listeners are replaced on each bind, so a recycled holder reports the order it
            // currently shows, with the position from this bind.
            holder.returnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReturnButtonClick(position, orderDataBean);
                    }
                }
            });

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFormListItemClick(position, orderDataBean);
                    }
                }
            });
    }

    @Override
    public int getItemCount() {
        // Counts orders only, but also requires the quote list, since every bind scans it.
        return (orderDataBeanList != null && quoteBeanList != null) ? orderDataBeanList.size() : 0;
    }

    /**
     * Looks up each child view once per inflated row so that binding can set them directly.
     */
    static class FormListViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView flagImageIv;
        TextView currencyTv;    //货币名
        TextView currencyTv2;    //货币名2
        TextView formCountTv;   //建仓件数
        TextView riseDropTv;    //买涨买跌
        ImageView couponsIv;     //入场券
        TextView floatCountTv;  //浮动点数
        TextView profitLossTv;  //盈亏
        TextView differentTv;   //差值
        TextView stopProfitTv;  //止盈
        TextView stopLossTv;    //止损
        RadioButton returnBtn;      //平仓
        RelativeLayout itemLayout;  //整个item布局
        TextView buildPointTv; //建仓点

        FormListViewHolder(View view) {
            super(view);

            flagImageIv = view.findViewById(R.id.grid_flag);
            currencyTv = view.findViewById(R.id.form_currency_tv);
            currencyTv2 = view.findViewById(R.id.form_currency_tv2);
            formCountTv = view.findViewById(R.id.form_count_tv);
            riseDropTv = view.findViewById(R.id.form_rise_drop_tv);
            couponsIv = view.findViewById(R.id.form_coupons_iv);
            floatCountTv = view.findViewById(R.id.form_float_count_tv);
            profitLossTv = view.findViewById(R.id.form_profit_loss_tv);
            differentTv = view.findViewById(R.id.form_different_tv);
            stopProfitTv = view.findViewById(R.id.form_stop_profit_tv);
            stopLossTv = view.findViewById(R.id.form_stop_loss_tv);
            returnBtn = view.findViewById(R.id.form_return_btn);
            // After super, itemView is the same view the constructor received.
            itemLayout = itemView.findViewById(R.id.form_item_layout);
            buildPointTv = view.findViewById(R.id.form_buildPoint);
        }
    }
}
