/*
 * Builds the single header row of the page: a welcome line with the member level and the balance
 * from getIntegral, a seven-cell Monday-first week strip, and a grid of coupon products, each grid
 * fed by its own nested BaseAdapter. The caller sets the three beans independently, and each
 * setter triggers a full rebind. The nested adapters are recreated on every bind and read the
 * outer fields when they draw, so they show whatever beans are current. Coupon taps and the two
 * detail buttons are forwarded to the OnHeaderDelegate, which may be null.
 */
package com.raltenex.dsth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.blankj.utilcode.util.TimeUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.IntegralBean;
import com.raltenex.dsth.bean.WeekBean;
import com.ruffian.library.RTextView;

import java.util.Date;

public class IntegralHeadAdapter extends DelegateAdapter.Adapter<IntegralHeadAdapter.HeaderVh> {

    /**
     * Any of these beans may still be null when a bind runs; binding and the nested adapters check
     * them before use and fall back to placeholder counts.
     */
    private IntegralBean.DataBean.ResultBean mIntegralBean;
    private WeekBean.DataBean mWeekBeans;
    private IntegralProBean.DataBean mCouponsBeans;
    private Context mContext;

    public void setIntegralBean(IntegralBean.DataBean.ResultBean resultBean) {
        this.mIntegralBean = resultBean;
        notifyDataSetChanged();
    }

    public void setWeekBean(WeekBean.DataBean resultBean) {
        this.mWeekBeans = resultBean;
        notifyDataSetChanged();
    }

    public void setCouponsBean(IntegralProBean.DataBean resultBean) {
        this.mCouponsBeans = resultBean;
        notifyDataSetChanged();
    }

    public IntegralHeadAdapter(Context context, OnHeaderDelegate delegate) {
        mDelegate = delegate;
        mContext = context;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Lays out the one header row as a plain linear item above the other sections.
        return new LinearLayoutHelper();
    }

    @Override
    public IntegralHeadAdapter.HeaderVh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IntegralHeadAdapter.HeaderVh(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_integral_header, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(IntegralHeadAdapter.HeaderVh holder, int position) {

        // Fresh adapters on every bind hold no copies of the data, so after any setter's
        // notifyDataSetChanged both grids redraw from the current fields.
        holder.mGridView.setAdapter(new WeekAdapter());
        holder.mCouponsGrid.setAdapter(new CouponsAdapter());

        holder.mCouponsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The size check makes sure position is a valid index; while the grid shows its
                // three placeholder cells without coupon data, taps are ignored.
                if (mCouponsBeans != null && mCouponsBeans.getResult() != null
                        && mCouponsBeans.getResult().size() >= position + 1) {
                    if (mDelegate != null) {
                        mDelegate.onCouponsClick(mCouponsBeans.getResult().get(position));
                    }
                }
            }
        });

        holder.mDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDelegate != null) {
                    // The two buttons differ only by the number passed, 1 or 2, which is all the
                    // delegate receives to tell them apart.
                    mDelegate.onHeadBottomClick(1);
                }
            }
        });

        holder.mDetailsBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDelegate != null) {
                    mDelegate.onHeadBottomClick(2);
                }
            }
        });

        // Until the integral bean arrives, the title and balance keep their inflated text; the
        // explanation lines need both this bean and the coupon bean.
        if (mIntegralBean != null) {
            // Level 0 gets a plain welcome; any other level is appended to the VIP text, so level
            // 3 shows "欢迎VIP3".
            if (mIntegralBean.getLevel() == 0) {
                holder.mTitleTv.setText("欢迎用户");
            } else {
                holder.mTitleTv.setText("欢迎VIP" + mIntegralBean.getLevel());
            }
            holder.mIntegralTv.setText(mIntegralBean.getIntegral());
            if (mCouponsBeans != null) {
                holder.mExplain1Tv.setText(mCouponsBeans.getCon_text());
                holder.mExplain2Tv.setText(mCouponsBeans.getShop_text());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Both branches give 1, so the header row is present even before any bean is set.
        return mWeekBeans != null
                && mIntegralBean != null ? 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Single fixed view type for the one header layout.
        return 1;
    }

    private OnHeaderDelegate mDelegate;

    /**
     * Receives coupon taps with the tapped bean, and detail button taps as 1 or 2.
     */
    public interface OnHeaderDelegate {
        void onCouponsClick(IntegralProBean.DataBean.ResultBean resultBean);

        void onHeadBottomClick(int data);
    }

    class HeaderVh extends RecyclerView.ViewHolder {

        GridView mGridView;
        GridView mCouponsGrid;

        TextView mTitleTv;
        TextView mIntegralTv;

        TextView mDetailsBtn;
        TextView mDetailsBtn2;

        TextView mExplain1Tv;
        TextView mExplain2Tv;

        HeaderVh(View itemView) {
            super(itemView);

            mTitleTv = itemView.findViewById(R.id.title_tv);
            mIntegralTv = itemView.findViewById(R.id.integral_tv);

            mGridView = itemView.findViewById(R.id.gridView);
            mCouponsGrid = itemView.findViewById(R.id.coupons_grid);

            mDetailsBtn = itemView.findViewById(R.id.detail_btn);
            mDetailsBtn2 = itemView.findViewById(R.id.detail_btn2);

            mExplain1Tv = itemView.findViewById(R.id.explain1_tv);
            mExplain2Tv = itemView.findViewById(R.id.explain2_tv);

        }

    }

    public class WeekAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Without week data the strip still shows 7 placeholder cells; with data the count
            // follows the size of the result list.
            return mWeekBeans != null && mWeekBeans.getResult() != null ? mWeekBeans.getResult().size() : 7;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the cell the GridView offers and inflates only when there is none.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_week, parent, false);
            }

            TextView integralTv = convertView.findViewById(R.id.integral);
            RTextView weekView = convertView.findViewById(R.id.week_view);
            TextView weekTv = convertView.findViewById(R.id.week);

            // Positions 0 to 6 get the Monday to Sunday labels in order.
            switch (position) {
                case 0:
                    weekTv.setText("周一");
                    break;
                case 1:
                    weekTv.setText("周二");
                    break;
                case 2:
                    weekTv.setText("周三");
                    break;
                case 3:
                    weekTv.setText("周四");
                    break;
                case 4:
                    weekTv.setText("周五");
                    break;
                case 5:
                    weekTv.setText("周六");
                    break;
                case 6:
                    weekTv.setText("周日");
                    break;
            }

            // Week index starts with Sunday; map today to a Monday-first cell (Sunday is the last cell)
            String currentData = TimeUtils.getWeekIndex(new Date()) - 1 == 0 ? "6"
                    : TimeUtils.getWeekIndex(new Date()) - 2 + "";

            // Trace: the week index is 1 on Sunday, giving "6", the last cell; Monday's 2 gives 0
            // and Saturday's 7 gives 5. Today's cell takes the current-day color, earlier cells
            // the past-day color, and later cells the next-day color with a white border of width
            // 1; the other branches set the width back to 0 because the cell may be recycled.
            if (Integer.valueOf(currentData) == position) {
                weekView.setBackgroundColorNormal(mContext.getResources().getColor(R.color.current_day_color));
                weekView.setBorderWidthNormal(0);
            } else if (Integer.valueOf(currentData) > position) {
                weekView.setBackgroundColorNormal(mContext.getResources().getColor(R.color.last_day_color));
                weekView.setBorderWidthNormal(0);
            } else {
                weekView.setBackgroundColorNormal(mContext.getResources().getColor(R.color.next_day_color));
                weekView.setBorderColorNormal(mContext.getResources().getColor(R.color.white));
                weekView.setBorderWidthNormal(1);
            }

            // Only cells with a matching entry get their amount updated; a zero amount hides the
            // text with INVISIBLE rather than GONE, so the cell keeps its space.
            if (mWeekBeans != null && mWeekBeans.getResult() != null
                    && mWeekBeans.getResult().size() >= position + 1) {
                WeekBean.DataBean.ResultBean resultBean = mWeekBeans.getResult().get(position);
                if (resultBean.getIntegrals() == 0) {
                    integralTv.setVisibility(View.INVISIBLE);
                } else {
                    integralTv.setVisibility(View.VISIBLE);
                    integralTv.setText("+ " + String.valueOf(resultBean.getIntegrals()));
                }
            }
            return convertView;
        }
    }

    public class CouponsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Three placeholder cells show while no coupon data is set, one for each fixed title
            // below.
            return mCouponsBeans != null
                    && mCouponsBeans.getResult() != null ? mCouponsBeans.getResult().size() : 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate
                        (R.layout.item_integralcoupons, parent, false);
            }

            TextView title = convertView.findViewById(R.id.title);
            TextView price = convertView.findViewById(R.id.price);

            // Titles of the first three cells are fixed strings, not taken from the beans.
            switch (position) {
                case 0:
                    title.setText("20");
                    break;
                case 1:
                    title.setText("300");
                    break;
                case 2:
                    title.setText("1000");
                    break;
            }

            // The price uses the same whole-number rule as the product grid, so 300.0 shows as
            // "300" and 2.5 stays "2.5"; cells with no matching bean are not given a price.
            if (mCouponsBeans != null && mCouponsBeans.getResult() != null
                    && mCouponsBeans.getResult().size() > 0) {
                if (mCouponsBeans.getResult().size() >= position + 1) {
                    IntegralProBean.DataBean.ResultBean resultBean = mCouponsBeans.getResult().get(position);
                    int integer = (int) resultBean.getNowprice();
                    String value;
                    if (integer == resultBean.getNowprice()) {
                        value = String.valueOf(integer);
                    } else {
                        value = String.valueOf(resultBean.getNowprice());
                    }
                    price.setText(value + "大圣币");
                }
            }

            return convertView;
        }
    }

}
