/*
 * Extends the Rong IM message list adapter so that, after the library binds each row, the sender's
 * name view is redrawn from a JSON extra carried by the message. The extra is read from whichever
 * supported content type the message has and parsed with Gson into MessageExtra. Its markUser and
 * level then decide the name text and a left-hand badge drawable. joinNickname is a separate
 * static helper that builds a name string in two text sizes.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.MessageExtra;
import com.raltenex.dsth.bean.extens.message.ContactMessage;
import com.raltenex.dsth.bean.extens.message.ShowOrderMessage;
import com.google.gson.Gson;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class ChatListAdapter extends MessageListAdapter {

    private Context context;

    public ChatListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void bindView(View v, int position, UIMessage data) {
        // The library binds the row first; the holder is then taken from the view's tag, and its
        // nameView is restyled below.
        super.bindView(v, position, data);
        ViewHolder holder = (ViewHolder) v.getTag();

        // A null user sends the row to the branch that shows the raw sender id instead of a name.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
        MessageContent content = data.getMessage().getContent();
        // Only these eight content types expose an extra here; any other type leaves extra null,
        // so the name view only loses its badge.
        String extra = null;
        if (content instanceof TextMessage) {
            extra = ((TextMessage) content).getExtra();
        } else if (content instanceof ImageMessage) {
            extra = ((ImageMessage) content).getExtra();
        } else if (content instanceof VoiceMessage) {
            extra = ((VoiceMessage) content).getExtra();
        } else if (content instanceof FileMessage) {
            extra = ((FileMessage) content).getExtra();
        } else if (content instanceof LocationMessage) {
            extra = ((LocationMessage) content).getExtra();
        } else if (content instanceof RichContentMessage) {
            extra = ((RichContentMessage) content).getExtra();
        } else if (content instanceof ContactMessage) {
            extra = ((ContactMessage) content).getExtra();
        } else if (content instanceof ShowOrderMessage) {
            extra = ((ShowOrderMessage) content).getExtra();
        }
        // Rows are recycled, so a badge left by a previous message is cleared before a new one is
        // chosen.
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // With no extra, neither the text nor the visibility of the name view is changed here,
        // leaving whatever the superclass set.
        if (extra != null && !extra.isEmpty()) {
            MessageExtra messageExtra = null;
            // Malformed JSON is only printed; messageExtra stays null and the row falls back to
            // the sender id.
            try {
                Gson gson = new Gson();
                messageExtra = gson.fromJson(extra, MessageExtra.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (userInfo != null && messageExtra != null) {
                String nickname = userInfo.getName();
                // markUser may arrive as a code or as a label: "0" and "普通用户" are both handled as
                // an ordinary user, whose badge then depends on level.
                if ("0".equals(messageExtra.getMarkUser()) || "普通用户".equals(messageExtra.getMarkUser())) {
                    // Level "0" or "V0" gets no badge; any other value, including null, goes on to
                    // the switch.
                    if ("0".equals(messageExtra.getLevel()) || "V0".equals(messageExtra.getLevel())) {
                        nickname = userInfo.getName();
                        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    } else {
                        nickname = userInfo.getName();
                        Drawable levelDrawable = null;
                        Resources resources = context.getResources();
                        // A null level becomes "" because switching on a null String throws
                        // NullPointerException; an unmatched value such as "V11" leaves
                        // levelDrawable null, which removes the badge.
                        switch (messageExtra.getLevel() == null ? "" : messageExtra.getLevel()) {
                            case "V1":
                                levelDrawable = resources.getDrawable(R.drawable.new_vip1);
                                break;
                            case "V2":
                                levelDrawable = resources.getDrawable(R.drawable.new_vip2);
                                break;
                            case "V3":
                                levelDrawable = resources.getDrawable(R.drawable.new_vip3);
                                break;
                            case "V4":
                                levelDrawable = resources.getDrawable(R.drawable.new_vip4);
                                break;
                            case "V5":
                                levelDrawable = resources.getDrawable(R.drawable.new_vip5);
                                break;
                            case "V6":
                                levelDrawable = resources.getDrawable(R.drawable.new_vip6);
                                break;
                            case "V7":
                                levelDrawable = resources.getDrawable(R.drawable.new_vip7);
                                break;
                            case "V8":
                                levelDrawable = resources.getDrawable(R.drawable.new_vip8);
                                break;
                            case "V9":
                                levelDrawable = resources.getDrawable(R.drawable.new_vip9);
                                break;
                            case "V10":
                                levelDrawable = resources.getDrawable(R.drawable.new_vip10);
                                break;
                        }
                        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(levelDrawable, null, null, null);
                    }
                } else if ("管理员".equals(messageExtra.getMarkUser())) {
                    // The appended font element encloses no text, so after Html.fromHtml only the
                    // plain name shows; this role gets no badge.
                    nickname = userInfo.getName()+"<font color=\"#F24257\"></font>";
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else if ("分析师".equals(messageExtra.getMarkUser())) {
                    nickname = userInfo.getName()+"<font color=\"#5397E2\"></font>";
                    Drawable drawable = context.getResources().getDrawable(R.drawable.fenxishi);
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if ("客服".equals(messageExtra.getMarkUser())) {
                    nickname = userInfo.getName() + "<font color=\"#F5A8BF\"></font>";
                    Drawable drawable = context.getResources().getDrawable(R.drawable.new_kefu);
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
                // A markUser matching none of the branches keeps the plain name and the badge
                // cleared earlier.
                holder.nameView.setText(Html.fromHtml(nickname));
            } else {
                holder.nameView.setText(data.getSenderUserId());
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // Visibility is forced on only when an extra exists, whether or not it parsed.
            holder.nameView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns null when compare is empty, and a null compare throws. Example: nickname "Tom" and
     * compare "x3" give "Tomx3", with characters 0–3 at 24dp and 3–5 at 20dp; the true flag makes
     * the sizes density-independent.
     */
    public static SpannableString joinNickname(String nickname, String compare) {
        SpannableString spanString = null;
        if(compare.length() > 0){
            String orderCount = nickname + compare;
            spanString = new SpannableString(orderCount);
            spanString.setSpan(new AbsoluteSizeSpan(24, true), 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new AbsoluteSizeSpan(20, true), nickname.length(), orderCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }


}
