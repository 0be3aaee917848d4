/*
 * Shows trade records under a single header through GroupedRecyclerViewAdapter. It is set up as
 * one group with a header, no footer and one child per entry of resultBeans. setResultBeans and
 * addResultBeans refresh the children of group 0, and setChatGroupBeans refreshes its header. Each
 * header bind puts a fresh GridViewAdapter into the header's grid, which reads chatGroupBeans when
 * cells are drawn to show up to two chat groups with times from formatDate. Taps on a grid cell go
 * to the OnInteractListener with the cell position and its chat group.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.DsChatGroupBean;
import com.raltenex.dsth.bean.DsInteractBean;
import com.raltenex.dsth.util.SystemUtils;
import com.raltenex.dsth.views.DragPointView;
import com.raltenex.dsth.widget.NestedGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InteractAdapter extends GroupedRecyclerViewAdapter {
    private List<DsInteractBean.DataBean.ResultBean> resultBeans;
    /**
     * Read by GridViewAdapter and the header click handler; only its first two entries can appear.
     */
    List<DsChatGroupBean.DataBean.ResultBean> chatGroupBeans;

    /**
     * May be null; the grid click handler checks before calling it.
     */
    private OnInteractListener mInteractListener;

    public void setResultBeans(List<DsInteractBean.DataBean.ResultBean> resultBeans) {
        // Held by reference; addResultBeans later appends into this same list.
        this.resultBeans = resultBeans;
        // Group 0 is the only group, so this refreshes all trade rows.
        notifyChildrenChanged(0);
    }

    public void addResultBeans(List<DsInteractBean.DataBean.ResultBean> addResultBeans) {
        if (resultBeans == null) {
            resultBeans = new ArrayList<>();
        }
        resultBeans.addAll(addResultBeans);
        notifyChildrenChanged(0);
    }

    public void setChatGroupBeans(List<DsChatGroupBean.DataBean.ResultBean> chatGroupBeans) {
        this.chatGroupBeans = chatGroupBeans;
        // Refreshes the header of group 0, whose rebind installs a new grid adapter that reads the
        // new list.
        notifyHeaderChanged(0);
    }

    public InteractAdapter(Context context, OnInteractListener listener) {
        super(context);
        mInteractListener = listener;
    }

    @Override
    public int getGroupCount() {
        // Exactly one group: the header and every trade row belong to group 0.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list gives zero children.
        return resultBeans != null ? resultBeans.size() : 0;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_interact_head;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_interact_cell;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        // Marking the holder not recyclable keeps this header view and its grid out of
        // RecyclerView's reuse pool.
        holder.setIsRecyclable(false);
        NestedGridView gridView = holder.get(R.id.gridView);
        // A new adapter per bind makes the grid re-read chatGroupBeans each time the header is
        // rebound.
        GridViewAdapter adapter = new GridViewAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (SystemUtils.isNotFastClick()) {
                    if (null != mInteractListener) {
                        // position is a grid cell index, 0 or 1 under getCount's cap. It indexes
                        // chatGroupBeans as the list stands at tap time, not at bind time.
                        mInteractListener.onHeaderItemClick(position, chatGroupBeans.get(position));
                    }
                }
            }
        });
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // The grouped base class keeps the header apart from children, so childPosition indexes
        // resultBeans directly with no offset.
        DsInteractBean.DataBean.ResultBean resultBean = resultBeans.get(childPosition);
        SimpleDraweeView avatarImage = holder.get(R.id.avatar_image);
        SimpleDraweeView goodsImage = holder.get(R.id.goods_image);
        TextView nickName = holder.get(R.id.nick_name);
        TextView dateTv = holder.get(R.id.date_tv);
        TextView textView1 = holder.get(R.id.text1);
        TextView textView2 = holder.get(R.id.text2);
        TextView textView3 = holder.get(R.id.text3);
        TextView textView4 = holder.get(R.id.text4);
        TextView textView5 = holder.get(R.id.text5);
        TextView textView6 = holder.get(R.id.text6);
        TextView textView7 = holder.get(R.id.text7);

        avatarImage.setImageURI(Uri.parse(resultBean.getUser_img()));
        goodsImage.setImageURI(Uri.parse(resultBean.getPro_img()));
        nickName.setText(resultBean.getNickname());
        // levelImg is a drawable resource id, with 0 meaning none. Clearing in the else branch
        // stops a reused row from keeping an old badge.
        if (resultBean.getLevelImg() != 0) {
            nickName.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(resultBean.getLevelImg()), null);
        } else {
            nickName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // inputtime is treated as seconds and scaled to ms; liquidatePositionTime below is used as
        // ms unchanged.
        dateTv.setText(TimeUtils.millis2String(resultBean.getInputtime() * 1000L));
        textView1.setText(resultBean.getUnitTradeDeposit());
        textView2.setText(resultBean.getMoney());
        // The rate is scaled to a percent as a double, so 0.25 gives "(25.0%)".
        String rateStr = "(" + (resultBean.getRate() * 100.0) + "%)";
        textView3.setText(rateStr);
        // Only tradeType 1 gives the red label; any other value gives the green one.
        if (resultBean.getTradeType() == 1) {
            textView4.setText("现价定购");
            textView4.setTextColor(mContext.getResources().getColor(R.color.light_red));
        } else {
            textView4.setText("结算价定购");
            textView4.setTextColor(mContext.getResources().getColor(R.color.down_green));
        }
        String content5 = resultBean.getRateName() + "  " + resultBean.getUnitTradeDeposit() + "元     " +
                resultBean.getAmount() + "件     " + resultBean.getProductName();
        textView5.setText(content5);
        textView6.setText(resultBean.getTotalTradeDeposit());
        textView7.setText(TimeUtils.millis2String(resultBean.getLiquidatePositionTime()));
    }

    /**
     * Reports at most two cells, one per loaded entry of chatGroupBeans, and none before they are
     * set. getView reads chatGroupBeans.get(position) with no size or null check.
     */
    class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Caps the grid at two cells: 5 groups show 2, 1 group shows 1, and null shows 0.
            return chatGroupBeans == null ? 0 : Math.min(2, chatGroupBeans.size());
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call; convertView is not reused.
            View layoutView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_list, parent, false);
            SimpleDraweeView avatarImage = layoutView.findViewById(R.id.avatar_image);
            DragPointView numView = layoutView.findViewById(R.id.seal_num);
            TextView titleTv = layoutView.findViewById(R.id.title_tv);
            TextView dateTv = layoutView.findViewById(R.id.date_tv);
            TextView subtitleTv = layoutView.findViewById(R.id.subtitle_tv);
            TextView amountTv = layoutView.findViewById(R.id.amount_tv);

            // getCount bounds position, so it stays below both 2 and the list size.
            DsChatGroupBean.DataBean.ResultBean chatGroupBean = chatGroupBeans.get(position);
            avatarImage.setImageURI(Uri.parse(chatGroupBean.getUrl()));
            titleTv.setText(chatGroupBean.getName());
            subtitleTv.setText(chatGroupBean.getDetail());
            amountTv.setText("共" + chatGroupBean.getGroup_count() + "人");
            dateTv.setText(formatDate(chatGroupBean.getLastTime()));
            if (chatGroupBean.getUnReadNum() == 0) {
                numView.setVisibility(View.INVISIBLE);
            } else {
                numView.setVisibility(View.VISIBLE);
                numView.setText(String.valueOf(chatGroupBean.getUnReadNum()));
            }
            return layoutView;
        }
    }

    /**
     * Produces the same relative labels: future and same-day times give HH:mm, the 24 hours before
     * midnight give "昨天", and older times give yyyy/MM/dd. A zero gap falls to the else branch and
     * still gives HH:mm, because now is after midnight. A time that formats to 1970/01/01 is shown
     * as that date.
     */
    private String formatDate(long time) {
        String result = null;
        long nowtime = System.currentTimeMillis();
        long during = nowtime - time;
        if (during < 0) {
            SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
            result = TimeUtils.millis2String(time, sf);
        } else {
            long wee = InteractAdapter.getWeeOfToday();
            if (time >= wee) {
                SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
                result = TimeUtils.millis2String(time, sf);
            } else {
                if (time >= (wee - 24L * 3600000L)) {
                    result = "昨天";
                } else {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd");
                    result = TimeUtils.millis2String(time, sf);
                }
            }
        }
        return result;
    }

    // Midnight of the current day, in milliseconds
    private static long getWeeOfToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Only group taps are reported; this header has no banner callback.
     */
    public interface OnInteractListener {
        void onHeaderItemClick(int pos, DsChatGroupBean.DataBean.ResultBean headerBean);
    }
}
