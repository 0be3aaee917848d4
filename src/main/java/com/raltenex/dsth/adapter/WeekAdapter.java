/*
 * Fills a seven-day strip, Monday to Sunday, colouring each day cell as past, today or future and
 * showing the points earned on that day. setWeekBeans swaps in the data and refreshes. Before
 * that, the adapter still reports seven cells, showing only labels and colours. getView works out
 * today's position on every call and reads the matching result entry by position.
 */
package com.raltenex.dsth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.WeekBean;
import com.ruffian.library.RTextView;

import java.util.Date;

public class WeekAdapter extends BaseAdapter {


    private Context mContext;

    private WeekBean.DataBean mWeekBeans;

    public void setWeekBeans(WeekBean.DataBean mWeekBeans) {
        this.mWeekBeans = mWeekBeans;
        notifyDataSetChanged();
    }

    public WeekAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // Falls back to 7 cells when there is no data. With data, the count follows the result
        // size, and positions above 6 match no case below and keep their old label.
        return mWeekBeans != null && mWeekBeans.getResult() != null ? mWeekBeans.getResult().size() : 7;
    }

    @Override
    public Object getItem(int i) {
        // No item or id is exposed; each cell's content depends only on its position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses convertView but looks up the child views again on each call, since no holder is
        // kept.
        if (convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_week, parent, false);
        }
        TextView integral = (TextView) convertView.findViewById(R.id.integral);
        RTextView weekView = (RTextView) convertView.findViewById(R.id.week_view);
        TextView weekName = (TextView) convertView.findViewById(R.id.week);
        switch (position) {
            case 0:
                weekName.setText("周一");
                break;
            case 1:
                weekName.setText("周二");
                break;
            case 2:
                weekName.setText("周三");
                break;
            case 3:
                weekName.setText("周四");
                break;
            case 4:
                weekName.setText("周五");
                break;
            case 5:
                weekName.setText("周六");
                break;
            case 6:
                weekName.setText("周日");
                break;
        }
        // Convert the Sunday-first week index to a Monday-first position
        Date date = new Date();
        // TimeUtils.getWeekIndex counts Sunday as 1. For a Wednesday it returns 4; minus one gives
        // 3, and the else branch gives 2, Wednesday's position. Sunday drops to 0 and is mapped to
        // 6.
        int week = TimeUtils.getWeekIndex(date) - 1;
        if (week == 0) {
            week = 6;
        } else {
            week = week - 1;
        }
        // Every branch sets the border width, because a recycled cell may still carry the width 1
        // border from a future day. Only future days set the border colour.
        if (week == position){
            weekView.setBackgroundColorNormal(mContext.getResources().getColor(R.color.current_day_color));
            weekView.setBorderWidthNormal(0);
        }else if (week > position){
            weekView.setBackgroundColorNormal(mContext.getResources().getColor(R.color.last_day_color));
            weekView.setBorderWidthNormal(0);
        }else{
            weekView.setBackgroundColorNormal(mContext.getResources().getColor(R.color.next_day_color));
            weekView.setBorderColorNormal(mContext.getResources().getColor(R.color.white));
            weekView.setBorderWidthNormal(1);
        }
        // When the data is missing or shorter than position, the integral view keeps whatever
        // state the recycled cell had. Zero uses INVISIBLE, so the cell keeps its height.
        if (mWeekBeans != null && mWeekBeans.getResult() != null) {
            if (mWeekBeans.getResult().size() >= position + 1) {
                WeekBean.DataBean.ResultBean resultBean = mWeekBeans.getResult().get(position);
                if (resultBean.getIntegrals() == 0) {
                    integral.setVisibility(View.INVISIBLE);
                } else {
                    integral.setVisibility(View.VISIBLE);
                    integral.setText("+ " + String.valueOf(resultBean.getIntegrals()));
                }
            }
        }
        return convertView;
    }

}
