package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RongCloud IMKit (not served): the conversation's message list. Each row is the
 * sender's name over the bubble made by the template registered for the message's type.
 */
public class MessageListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIMessage> messages = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<Message> list) {
        messages.clear();
        for (Message message : list) {
            messages.add(UIMessage.obtain(message));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessage().getMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : newView(context, position, parent);
        bindView(v, position, getItem(position));
        return v;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        ViewHolder holder = new ViewHolder();
        holder.nameView = new TextView(context);
        holder.contentView = new FrameLayout(context);
        row.addView(holder.nameView);
        row.addView(holder.contentView);
        row.setTag(holder);
        return row;
    }

    @SuppressWarnings("unchecked")
    protected void bindView(View v, final int position, final UIMessage data) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
        holder.nameView.setText(userInfo != null ? userInfo.getName() : data.getSenderUserId());
        final MessageContent content = data.getMessage().getContent();
        final IContainerItemProvider.MessageProvider provider = RongIM.getInstance().getMessageTemplate(content.getClass());
        if (provider != holder.provider) {
            holder.contentView.removeAllViews();
            holder.itemView = provider == null ? null : provider.newView(context, holder.contentView);
            if (holder.itemView != null) {
                holder.contentView.addView(holder.itemView);
            }
            holder.provider = provider;
        }
        if (provider != null) {
            provider.bindView(holder.itemView, position, content, data);
            holder.itemView.setOnClickListener(view -> provider.onItemClick(holder.itemView, position, content, data));
        }
    }

    protected static class ViewHolder {
        public TextView nameView;
        public FrameLayout contentView;
        View itemView;
        IContainerItemProvider.MessageProvider provider;
    }
}
