/*
 * Feeds a RecyclerView with one header row followed by one row per trade record. setResultBeans
 * and addResultBeans fill the row list, and setChatGroupBeans fills the header. getItemViewType
 * makes position 0 the header, so onBindViewHolder shifts every later position down by one to
 * index resultBeans. The header shows the first two chat groups with relative dates from
 * formatDate. It sends taps on those groups, and on its image button, to the OnInteractListener
 * given to the constructor. No rows appear until resultBeans is set, whatever chatGroupBeans
 * holds.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.DsChatGroupBean;
import com.raltenex.dsth.bean.DsInteractBean;
import com.raltenex.dsth.util.SystemUtils;
import com.raltenex.dsth.views.DragPointView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Interact2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for the single header row at position 0; CELL_VIEW marks every row after it.
     */
    public static final int HEAD_VIEW = 0;
    public static final int CELL_VIEW = 1;

    private Context mContext;
    /**
     * Trade records for rows 1..n; while it is null the adapter reports no rows at all, header
     * included.
     */
    private List<DsInteractBean.DataBean.ResultBean> resultBeans;
    /**
     * Chat groups for the header; package-private so HeaderVh reads it directly, and only the
     * first two entries are ever shown.
     */
    List<DsChatGroupBean.DataBean.ResultBean> chatGroupBeans;

    /**
     * Receives header-group and banner taps; may be null, and every click handler checks before
     * calling it.
     */
    private OnInteractListener mInteractListener;

    public void setResultBeans(List<DsInteractBean.DataBean.ResultBean> resultBeans) {
        // The list is held by reference, so a later addResultBeans appends into the caller's own
        // list.
        this.resultBeans = resultBeans;
        notifyDataSetChanged();
    }

    public void addResultBeans(List<DsInteractBean.DataBean.ResultBean> addResultBeans) {
        // Appending before any set starts a fresh list, so addResultBeans can be the first call.
        if (resultBeans == null) {
            resultBeans = new ArrayList<>();
        }
        resultBeans.addAll(addResultBeans);
        // Refreshes every row, not just the appended range.
        notifyDataSetChanged();
    }

    /**
     * Only position 0 is notified, since getItemCount does not depend on this list.
     */
    public void setChatGroupBeans(List<DsChatGroupBean.DataBean.ResultBean> chatGroupBeans) {
        this.chatGroupBeans = chatGroupBeans;
        notifyItemChanged(0);
    }

    public Interact2Adapter(Context context, OnInteractListener listener) {
        mContext = context;
        mInteractListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // HEAD_VIEW inflates the two-slot header layout; every other type gets the trade row
        // layout.
        if (viewType == HEAD_VIEW) {
            return new HeaderVh(LayoutInflater.from(mContext).inflate(R.layout.item_interact_head, parent, false));
        }
        return new InteractVh(LayoutInflater.from(mContext).inflate(R.layout.item_interact_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InteractVh) {
            // Positions are offset by the header: position 1 reads index 0, and position 11 reads
            // index 10.
            DsInteractBean.DataBean.ResultBean resultBean = resultBeans.get(position - 1);
            ((InteractVh) holder).bindView(resultBean);
        }
        if (holder instanceof HeaderVh) {
            ((HeaderVh) holder).bindView();
        }
    }

    @Override
    public int getItemCount() {
        // Nothing is shown until resultBeans is set, even if chat groups are present. The header
        // always adds a row: 10 results give 11 rows.
        return resultBeans != null ? resultBeans.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; getItemCount makes sure that row exists whenever trade
        // rows do.
        return position == 0 ? HEAD_VIEW : CELL_VIEW;
    }

    /**
     * Turns a millisecond timestamp into a short label relative to the current clock. Times now or
     * later give HH:mm, and earlier times from today also give HH:mm. Times in the 24 hours before
     * today's midnight give "昨天", and anything older gives yyyy/MM/dd. With the clock at 10:00,
     * 08:30 today gives "08:30", 23:00 the previous evening gives "昨天", and two days back gives a
     * full date.
     */
    private String formatDate(long time) {
        String result = null;
        long nowtime = System.currentTimeMillis();
        long during = nowtime - time;
        // A zero or negative gap means the time is not in the past, so the clock time is shown
        // without checking the day.
        if (during <= 0) {
            SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
            result = TimeUtils.millis2String(time, sf);
        } else {
            long wee = Interact2Adapter.getWeeOfToday();
            if (time >= wee) {
                SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
                result = TimeUtils.millis2String(time, sf);
            } else {
                // 24L * 3600000L is 86,400,000 ms, one day; the L suffixes keep the arithmetic in
                // long.
                if (time >= (wee - 24L * 3600000L)) {
                    result = "昨天";
                } else {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd");
                    result = TimeUtils.millis2String(time, sf);
                    // A time that formats to 1970/01/01 in the local zone, as 0 does at or east of
                    // UTC, gets an empty label instead of a date.
                    if ("1970/01/01".equals(result)) {
                        result = "";
                    }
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
     * Header holder with two fixed chat-group slots. Fields without a suffix belong to the first
     * group and fields ending in 1 to the second. Views are looked up once here and reused on each
     * bind.
     */
    class HeaderVh extends RecyclerView.ViewHolder {
        LinearLayout layout;
        SimpleDraweeView avatarImage;
        DragPointView numView;
        TextView titleTv;
        TextView dateTv;
        TextView subtitleTv;
        TextView amountTv;

        LinearLayout layout1;
        SimpleDraweeView avatarImage1;
        DragPointView numView1;
        TextView titleTv1;
        TextView dateTv1;
        TextView subtitleTv1;
        TextView amountTv1;

        ImageView imageBtn;

        HeaderVh(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            avatarImage = itemView.findViewById(R.id.avatar_image);
            numView = itemView.findViewById(R.id.seal_num);
            titleTv = itemView.findViewById(R.id.title_tv);
            dateTv = itemView.findViewById(R.id.date_tv);
            subtitleTv = itemView.findViewById(R.id.subtitle_tv);
            amountTv = itemView.findViewById(R.id.amount_tv);

            layout1 = itemView.findViewById(R.id.layout1);
            avatarImage1 = itemView.findViewById(R.id.avatar_image1);
            numView1 = itemView.findViewById(R.id.seal_num1);
            titleTv1 = itemView.findViewById(R.id.title_tv1);
            dateTv1 = itemView.findViewById(R.id.date_tv1);
            subtitleTv1 = itemView.findViewById(R.id.subtitle_tv1);
            amountTv1 = itemView.findViewById(R.id.amount_tv1);

            // The image button is wired once at creation because it needs no per-bind data. Taps
            // reach onBannerClick only when SystemUtils.isNotFastClick returns true and a listener
            // exists.
            itemView.findViewById(R.id.image_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtils.isNotFastClick()) {
                        if (null != mInteractListener) {
                            mInteractListener.onBannerClick();
                        }
                    }
                }
            });
        }

        void bindView() {
            // With fewer than two chat groups nothing is bound, so the slots keep whatever the
            // layout or an earlier bind left in them, click listeners included.
            if (chatGroupBeans != null && chatGroupBeans.size() >= 2) {
                DsChatGroupBean.DataBean.ResultBean oneBean = chatGroupBeans.get(0);
                DsChatGroupBean.DataBean.ResultBean twoBean = chatGroupBeans.get(1);

                avatarImage.setImageURI(Uri.parse(oneBean.getUrl()));
                titleTv.setText(oneBean.getName());
                subtitleTv.setText(oneBean.getDetail());
                // The member count is wrapped as "共" + count + "人", so 12 gives "共12人".
                amountTv.setText("共" + oneBean.getGroup_count() + "人");
                dateTv.setText(formatDate(oneBean.getLastTime()));
                // INVISIBLE keeps the badge's space in the layout, so the row does not shift when
                // the count drops to 0.
                if (oneBean.getUnReadNum() == 0) {
                    numView.setVisibility(View.INVISIBLE);
                } else {
                    numView.setVisibility(View.VISIBLE);
                    numView.setText(String.valueOf(oneBean.getUnReadNum()));
                }

                avatarImage1.setImageURI(Uri.parse(twoBean.getUrl()));
                titleTv1.setText(twoBean.getName());
                subtitleTv1.setText(twoBean.getDetail());
                amountTv1.setText("共" + twoBean.getGroup_count() + "人");
                dateTv1.setText(formatDate(twoBean.getLastTime()));
                if (twoBean.getUnReadNum() == 0) {
                    numView1.setVisibility(View.INVISIBLE);
                } else {
                    numView1.setVisibility(View.VISIBLE);
                    numView1.setText(String.valueOf(twoBean.getUnReadNum()));
                }

                // Listeners are replaced on every bind and capture the beans bound now. A tap
                // therefore reports the groups from the last bind, with 0 for the first slot and 1
                // for the second.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemUtils.isNotFastClick()) {
                            if (null != mInteractListener) {
                                mInteractListener.onHeaderItemClick(0, oneBean);
                            }
                        }
                    }
                });
                layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemUtils.isNotFastClick()) {
                            if (null != mInteractListener) {
                                mInteractListener.onHeaderItemClick(1, twoBean);
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Trade row holder; its views are looked up once and refilled by bindView with
     * resultBeans.get(position - 1).
     */
    class InteractVh extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarImage;
        SimpleDraweeView goodsImage;
        TextView nickName;
        TextView dateTv;
        TextView textView1;
        TextView textView2;
        TextView textView4;
        TextView textView5;
        TextView textView6;
        TextView textView7;

        InteractVh(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.avatar_image);
            goodsImage = itemView.findViewById(R.id.goods_image);
            nickName = itemView.findViewById(R.id.nick_name);
            dateTv = itemView.findViewById(R.id.date_tv);
            textView1 = itemView.findViewById(R.id.text1);
            textView2 = itemView.findViewById(R.id.text2);
            textView4 = itemView.findViewById(R.id.text4);
            textView5 = itemView.findViewById(R.id.text5);
            textView6 = itemView.findViewById(R.id.text6);
            textView7 = itemView.findViewById(R.id.text7);
        }

        void bindView(DsInteractBean.DataBean.ResultBean resultBean) {
            avatarImage.setImageURI(Uri.parse(resultBean.getUser_img()));
            goodsImage.setImageURI(Uri.parse(resultBean.getPro_img()));
            nickName.setText(resultBean.getNickname());
            // levelImg is used as a drawable resource id, with 0 meaning no badge. The else branch
            // clears the end drawable so a recycled row does not keep the previous user's badge.
            if (resultBean.getLevelImg() != 0) {
                nickName.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(resultBean.getLevelImg()), null);
            } else {
                nickName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // inputtime is multiplied by 1000, so it is taken as seconds: 60 becomes 60000 ms.
            // liquidatePositionTime below is passed without scaling, so it is taken as
            // milliseconds.
            dateTv.setText(TimeUtils.millis2String(resultBean.getInputtime() * 1000L));
            textView1.setText(resultBean.getTotalTradeDeposit());
            textView2.setText(resultBean.getMoney());
            // Only tradeType 1 gets the red "现价定购" label; every other value, 0 or any unknown
            // code, gets the green "结算价定购". Both branches set text and colour, so a recycled row
            // is fully overwritten.
            if (resultBean.getTradeType() == 1) {
                textView4.setText("现价定购");
                textView4.setTextColor(mContext.getResources().getColor(R.color.light_red));
            } else {
                textView4.setText("结算价定购");
                textView4.setTextColor(mContext.getResources().getColor(R.color.down_green));
            }
            // Builds one summary line: rateName, two spaces, unit deposit with "元", five spaces,
            // amount with "件", five spaces, then the product name. For "A", 10, 2 and "P" this
            // gives "A  10元     2件     P".
            String content5 = resultBean.getRateName() + "  " + resultBean.getUnitTradeDeposit() + "元     " +
                    resultBean.getAmount() + "件     " + resultBean.getProductName();
            textView5.setText(content5);
            textView6.setText(resultBean.getTotalTradeDeposit());
            textView7.setText(TimeUtils.millis2String(resultBean.getLiquidatePositionTime()));
        }

    }

    /**
     * Header callbacks: onHeaderItemClick gets slot 0 or 1 with its chat group, and onBannerClick
     * fires from the image button.
     */
    public interface OnInteractListener {
        void onHeaderItemClick(int pos, DsChatGroupBean.DataBean.ResultBean headerBean);

        void onBannerClick();
    }
}
