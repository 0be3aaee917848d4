/*
 * Shows ShowOrderMessage chat items. newView inflates item_show_message and keeps its three text
 * views and one image view in a ViewHolder set as the view's tag. bindView fills them from the
 * message: direction picks an up or down icon, and product name, capital and income fill the
 * texts. A tap only reads the holder back, and no summary text is given.
 */
package com.raltenex.dsth.bean.extens.message;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.dsth.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 晒单消息布局
 */
@ProviderTag(messageContent = ShowOrderMessage.class, showReadState = true, showProgress = false)
public class ShowOrderMessageItemProvider extends IContainerItemProvider.MessageProvider<ShowOrderMessage> {
    /**
     * Set as the root view's tag in newView so that bindView can fill the fields without looking
     * them up again.
     */
    private static class ViewHolder {
        TextView tvName;

        TextView tvMoney;

        TextView tvIncome;

        ImageView ivType;

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_show_message, null);

        ViewHolder holder = new ViewHolder();
        holder.tvName = (TextView) view.findViewById(R.id.tvName);
        holder.tvMoney = (TextView) view.findViewById(R.id.tvMoney);
        holder.tvIncome = (TextView) view.findViewById(R.id.tvIncome);
        holder.ivType = (ImageView) view.findViewById(R.id.ivType);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, ShowOrderMessage content, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Only the exact string "1" selects show_up; any other value, including an empty one,
        // selects show_down. Because equals is called on it, direction must be non-null.
        if (content.getDirection().equals("1")) {
            holder.ivType.setImageResource(R.drawable.show_up);
        } else {
            holder.ivType.setImageResource(R.drawable.show_down);
        }
        holder.tvName.setText(content.getProductName());
        // The capital value is joined after the fixed prefix "我用"; string concatenation would show
        // a null capital as the text "null".
        holder.tvMoney.setText("我用" + content.getCapital()  );
        holder.tvIncome.setText(content.getIncome());
    }

    @Override
    public Spannable getContentSummary(ShowOrderMessage contactMessage) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, ShowOrderMessage contactMessage, UIMessage uiMessage) {
        ViewHolder holder=(ViewHolder)view.getTag();

    }

}
