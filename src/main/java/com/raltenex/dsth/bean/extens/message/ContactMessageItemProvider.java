/*
 * Shows ContactMessage chat items as a red-packet bubble whose label comes from a claim record
 * saved on the device, and turns taps into GetRedPkgEvent posts on the default EventBus. newView
 * inflates the layout and keeps the label view in a ViewHolder set as the view's tag. bindView
 * reads the "redPkg" JSON string through SPUtils and looks up this message's id in it. onItemClick
 * reads back the label that bindView set to decide the event's claimed flag, so bindView must run
 * on a view before a click on it means anything.
 */
package com.raltenex.dsth.bean.extens.message;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.event.GetRedPkgEvent;
import com.raltenex.dsth.util.JsonToMap;
import com.raltenex.dsth.util.SPUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 红包消息布局
 */
@ProviderTag(messageContent = ContactMessage.class, showReadState = true, showProgress = false)
public class ContactMessageItemProvider extends IContainerItemProvider.MessageProvider<ContactMessage> {
    /**
     * Stored as the view's tag so that bindView and onItemClick reach the label without calling
     * findViewById again.
     */
    private static class ViewHolder {
        TextView tvType;

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflating with a null parent means the root's layout_ attributes in the XML are not
        // applied against group.
        View view = LayoutInflater.from(context).inflate(R.layout.item_red_message, null);

        ViewHolder holder = new ViewHolder();
        holder.tvType = (TextView) view.findViewById(R.id.tvType);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, ContactMessage content, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) v.getTag();
        String red = SPUtils.getString(v.getContext(), "redPkg");

        // The default label is set first, so a reused view that last showed "已领取" for another
        // message is reset when no record matches.
        holder.tvType.setText("领取红包");
        // 根据本地保存的领取记录显示红包状态
        if (!red.equals("")) {
            Map<String, Object> redMap = JsonToMap.toMap(red);
            for (Map.Entry<String, Object> entry : redMap.entrySet()) {
                // Keys are message ids written as decimal text; for example, message id 57 matches
                // only the key "57".
                if (entry.getKey().equals("" + uiMessage.getMessage().getMessageId())) {
                    // This matches only when the value's string form is 1 wrapped in double-quote
                    // characters. A bare 1 or a numeric 1 leaves the label as unclaimed.
                    if (entry.getValue().toString().equals("\"1\"")){
                        holder.tvType.setText("已领取");

                    }else{
                        holder.tvType.setText("领取红包");

                    }

                }
            }
        }
    }

    @Override
    public Spannable getContentSummary(ContactMessage contactMessage) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, ContactMessage contactMessage, UIMessage uiMessage) {
        // The claimed flag in the event comes from the label on screen, not from a fresh read of
        // the stored record.
        ViewHolder holder=(ViewHolder)view.getTag();
        if (holder.tvType.getText().toString().equals("已领取")){
            EventBus.getDefault().post(new GetRedPkgEvent(contactMessage.getRedbagId(),""+uiMessage.getMessage().getMessageId(),true));

        }else {
            EventBus.getDefault().post(new GetRedPkgEvent(contactMessage.getRedbagId(),""+uiMessage.getMessage().getMessageId(),false));

        }

    }

}
