/*
 * Feeds a list of chat-group records to an AdapterView, one row per record. setChatGroupBeans
 * swaps the whole list and asks the view to redraw. getView either inflates a new row and stores a
 * ViewHolder in its tag, or reuses a recycled row and reads the holder back. initView then copies
 * the record at that position into the holder's views. formatDate turns the record's last-message
 * time into a short label, using local midnight from getWeeOfToday as the boundary between today
 * and earlier days.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.DsChatGroupBean;
import com.raltenex.dsth.views.DragPointView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class InteractGridAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, not a copy, so later changes the caller makes show up on the
     * next redraw.
     */
    List<DsChatGroupBean.DataBean.ResultBean> chatGroupBeans;
    private Context mContext;

    public void setChatGroupBeans(List<DsChatGroupBean.DataBean.ResultBean> chatGroupBeans) {
        this.chatGroupBeans = chatGroupBeans;
        notifyDataSetChanged();
    }

    public InteractGridAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return chatGroupBeans != null ? chatGroupBeans.size() : 0;
    }

    @Override
    public DsChatGroupBean.DataBean.ResultBean getItem(int i) {
        return chatGroupBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows report id 0, so ids cannot be used to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row is free for reuse, so a new one is inflated and its
        // lookups are cached in the tag; reused rows skip the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        initView(viewHolder, i);
        return convertView;
    }

    private void initView(ViewHolder viewHolder, int i) {
        DsChatGroupBean.DataBean.ResultBean chatGroupBean = chatGroupBeans.get(i);
        // The URL string is parsed directly, so a null URL would fail inside Uri.parse.
        viewHolder.avatarImage.setImageURI(Uri.parse(chatGroupBean.getUrl()));
        viewHolder.titleTv.setText(chatGroupBean.getName());
        viewHolder.subtitleTv.setText(chatGroupBean.getDetail());
        viewHolder.amountTv.setText("共" + chatGroupBean.getGroup_count() + "人");
        viewHolder.dateTv.setText(formatDate(chatGroupBean.getLastTime()));
        // INVISIBLE hides the badge but keeps its layout space, so the row does not shift. The
        // else branch must set VISIBLE again because a recycled row may carry a hidden badge.
        if (chatGroupBean.getUnReadNum() == 0) {
            viewHolder.numView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.numView.setVisibility(View.VISIBLE);
            viewHolder.numView.setText(String.valueOf(chatGroupBean.getUnReadNum()));
        }
    }

    private String formatDate(long timestamp) {
        long now = System.currentTimeMillis();
        String result;
        // A time later than now, for example from a clock difference between devices, is shown as
        // a plain HH:mm like a message from today.
        if ((now - timestamp) < 0L) {
            result = TimeUtils.millis2String(timestamp, new SimpleDateFormat("HH:mm"));
        } else {
            long wee = getWeeOfToday();
            // Example with midnight today as wee: 10:30 today is at or after wee and shows
            // "10:30". 23:00 yesterday falls within the 86400000 ms (one day) before wee and shows
            // 昨天. Anything older shows the full yyyy/MM/dd.
            if (timestamp >= wee) {
                result = TimeUtils.millis2String(timestamp, new SimpleDateFormat("HH:mm"));
            } else if (timestamp >= wee - 86400000L) {
                result = "昨天";
            } else {
                result = TimeUtils.millis2String(timestamp, new SimpleDateFormat("yyyy/MM/dd"));
            }
        }
        return result;
    }

    /**
     * 返回当天的00:00
     */
    private static long getWeeOfToday() {
        // Clearing the hour, minute, second and millisecond fields of the current time in the
        // default time zone yields local midnight of today.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    class ViewHolder {
        SimpleDraweeView avatarImage;
        DragPointView numView;
        TextView titleTv, dateTv, subtitleTv, amountTv;
        ViewHolder(View itemView) {
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.avatar_image);
            numView = (DragPointView) itemView.findViewById(R.id.seal_num);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            dateTv = (TextView) itemView.findViewById(R.id.date_tv);
            subtitleTv = (TextView) itemView.findViewById(R.id.subtitle_tv);
            amountTv = (TextView) itemView.findViewById(R.id.amount_tv);
        }
    }
}
