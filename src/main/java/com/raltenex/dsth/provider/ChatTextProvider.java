/*
 * Renders RongIM text messages in the chat list, restyling the text bubble after the stock
 * TextMessageItemProvider has bound it. Each bind first applies 8dp padding and the normal bubble
 * drawable. It then reads the message's extra field as JSON into MessageExtra and picks a
 * background from its markUser value. A missing, empty or unparseable extra leaves the default
 * look in place.
 */
package com.raltenex.dsth.provider;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.raltenex.dsth.DsApplication;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.MessageExtra;
import com.google.gson.Gson;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.message.TextMessage;

/**
 * description : 文本消息的展示，按发送者身份设置气泡背景
 *
 */

@ProviderTag(messageContent = TextMessage.class)

public class ChatTextProvider extends TextMessageItemProvider {

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage data) {

        // The parent bind runs first, so the text1 view already holds the message text before its
        // padding and background are changed.
        super.bindView(v, position, content, data);

        LogUtils.i("provider: " + content.getContent());
        LogUtils.i("provider: " + content.getExtra());
        AutoLinkTextView textView = (AutoLinkTextView) v.findViewById(android.R.id.text1);

        // Padding and background are reset on every bind so a reused row does not keep the styling
        // applied for an earlier message.
        textView.setPadding(SizeUtils.dp2px(8), SizeUtils.dp2px(8),
                SizeUtils.dp2px(8), SizeUtils.dp2px(8));
        textView.setBackground(ContextCompat.getDrawable(DsApplication.getContext(), R.drawable.bg_chat_normal));


        // Only a non-null, non-empty extra is parsed; malformed JSON makes Gson throw, which is
        // logged and leaves extraBean null.
        if (content.getExtra() != null && !content.getExtra().isEmpty()) {
            MessageExtra extraBean =null;
            try {
                extraBean = new Gson().fromJson(content.getExtra(), MessageExtra.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            if (extraBean == null) return;
            // markUser is compared against fixed labels; a value matching none of them keeps the
            // default background set above.
            if ("0".equals(extraBean.getMarkUser()) || "普通用户".equals(extraBean.getMarkUser())) {
                textView.setBackground(ContextCompat.getDrawable(DsApplication.getContext(), R.drawable.bg_chat_normal));
            } else if ("管理员".equals(extraBean.getMarkUser())) {
                textView.setBackground(ContextCompat.getDrawable(DsApplication.getContext(), R.drawable.bg_chat_normal));
            } else if ("分析师".equals(extraBean.getMarkUser())) {
                textView.setBackground(ContextCompat.getDrawable(DsApplication.getContext(), R.drawable.bg_chat_normal));
            } else if ("客服".equals(extraBean.getMarkUser())) {
                textView.setBackground(ContextCompat.getDrawable(DsApplication.getContext(), R.drawable.bg_chat_normal));
            }
        }
    }
}
