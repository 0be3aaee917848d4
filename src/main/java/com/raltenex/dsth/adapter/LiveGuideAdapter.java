/*
 * Shows a time-ordered feed of entries in a RecyclerView. Each row has a time, a flag picked by
 * title, the title, and HTML content. A date header appears on a row only when its calendar day
 * differs from the previous row's day. setResultBeans replaces the list and addResultBeans appends
 * a page to it. onBindViewHolder compares day-truncated timestamps of the current and previous
 * entries, and uses the firstTimestamp field, set when position 0 is bound, to keep the first
 * row's day from getting a second header. Entry times are in seconds and are multiplied by 1000
 * before formatting.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.LiveGuideBean;
import com.ruffian.library.RTextView;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LiveGuideAdapter extends RecyclerView.Adapter<LiveGuideAdapter.LiveGuideVh> {
    private Context mContext;
    private List<LiveGuideBean.ResultBean> mResultBeans;

    public void setResultBeans(List<LiveGuideBean.ResultBean> results) {
        this.mResultBeans = results;
        notifyDataSetChanged();
    }

    /**
     * Appends into the same list object that setResultBeans stored, so the caller's list grows
     * too. A null temp makes addAll throw.
     */
    public void addResultBeans(List<LiveGuideBean.ResultBean> temp) {
        if(mResultBeans == null) {
            mResultBeans = new ArrayList<>();
        }
        mResultBeans.addAll(temp);
        notifyDataSetChanged();
    }

    public LiveGuideAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public LiveGuideVh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LiveGuideVh(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_liveguide, parent, false));
    }

    @Override
    public void onBindViewHolder(LiveGuideVh holder, int position) {
        // The row above this one; -1 for the first row, which takes the else branch and always
        // shows a header.
        int lastPosition = position -1;

        LiveGuideBean.ResultBean bean = mResultBeans.get(position);

        DateFormat format0 = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        if(lastPosition >= 0 && mResultBeans.size() > lastPosition) {
            LiveGuideBean.ResultBean lastBean = mResultBeans.get(lastPosition);
            // Hidden up front so a recycled holder never keeps a header from its previous row,
            // even if parsing below fails.
            holder.mDateLayout.setVisibility(View.GONE);
            if (lastBean != null){
                // Formatting to yyyy-MM-dd and parsing back cuts each time down to local midnight,
                // so equal getTime values mean the same day. For example, 08:15 and 21:40 on one
                // day both become that day's 00:00, and the header stays hidden.
                String dateStr1 = TimeUtils.millis2String(bean.getInputtime() * 1000L, format1);
                String dateStr = TimeUtils.millis2String(lastBean.getInputtime() * 1000L, format1);
                try {
                    Date date1 = format1.parse(dateStr1);
                    Date date = format1.parse(dateStr);
                    // The second test also hides the header for any row on the same day as the
                    // first row, since that row already shows the header.
                    if (date.getTime() == date1.getTime() || date1.getTime() == firstTimestamp){
                        holder.mDateLayout.setVisibility(View.GONE);
                    }else {
                        holder.mDateLayout.setVisibility(View.VISIBLE);
                        holder.mDateTv.setText(TimeUtils.millis2String(bean.getInputtime() * 1000L, format0));/*MM月dd日*/
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }
            }else {
                holder.mDateLayout.setVisibility(View.GONE);
            }
        }else {
            // firstTimestamp changes only here, when position 0 is bound. The comparisons for
            // later rows depend on that bind having happened first.
            holder.mDateLayout.setVisibility(View.VISIBLE);
            holder.mDateTv.setText(TimeUtils.millis2String(bean.getInputtime() * 1000L, format0));/*MM月dd日*/

            String dateStr1 = TimeUtils.millis2String(bean.getInputtime() * 1000L, format1);
            try {
                Date date1 = format1.parse(dateStr1);
                firstTimestamp = date1.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
        DateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        holder.mTimeTv.setText(TimeUtils.millis2String(bean.getInputtime() * 1000L, format)/*HH:mm*/);
        // Switching on a String throws if getTitle returns null. The default branch clears the
        // flag so a reused holder does not keep another row's image.
        switch (bean.getTitle()) {
            case "欧洲":
                holder.mFlagIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_eu));
                break;
            case "英国":
                holder.mFlagIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_en));
                break;
            case "澳洲":
                holder.mFlagIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_eu));
                break;
            case "新西兰":
                holder.mFlagIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_nz));
                break;
            case "加拿大":
                holder.mFlagIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_ca));
                break;
            case "日本":
                holder.mFlagIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_jp));
                break;
            default:
                holder.mFlagIv.setImageDrawable(null);
                break;
        }
        holder.mTitleTv.setText(bean.getTitle());
        // Stripping the paragraph tags stops Html.fromHtml from adding paragraph breaks around the
        // text. Other tags still render.
        String replaceAll = bean.getContent().replaceAll("<p>", "");
        replaceAll = replaceAll.replaceAll("</p>", "");
        holder.mContentTv.setText(Html.fromHtml(replaceAll));
    }
    /**
     * The first row's day at local midnight in milliseconds; shared by all later binds.
     */
    private long firstTimestamp;

    @Override
    public int getItemCount() {
        return mResultBeans != null ? mResultBeans.size() : 0;
    }

    class LiveGuideVh extends RecyclerView.ViewHolder {
        LinearLayout mDateLayout;
        RTextView mDateTv;
        TextView mTimeTv, mTitleTv, mContentTv;
        ImageView mFlagIv;
        LiveGuideVh(View itemView) {
            super(itemView);
            mDateLayout = (LinearLayout) itemView.findViewById(R.id.date_layout);
            mDateTv = (RTextView) itemView.findViewById(R.id.date_tv);
            mTimeTv = (TextView) itemView.findViewById(R.id.live_time);
            mFlagIv = (ImageView) itemView.findViewById(R.id.live_flag);
            mTitleTv = (TextView) itemView.findViewById(R.id.live_title);
            mContentTv = (TextView) itemView.findViewById(R.id.live_content);
        }
    }
}
