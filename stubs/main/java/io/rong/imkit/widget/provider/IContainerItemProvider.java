package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

/** Stand-in for RongCloud IMKit (not served): the templates that show messages in the list. */
public interface IContainerItemProvider {

    /**
     * Shows one message type (named by the subclass's ProviderTag) once registered with
     * RongIM.registerMessageTemplate: newView makes the bubble, bindView fills it for each row.
     */
    abstract class MessageProvider<T extends MessageContent> {
        public abstract View newView(Context context, ViewGroup group);

        public abstract void bindView(View v, int position, T content, UIMessage message);

        public abstract Spannable getContentSummary(T content);

        public abstract void onItemClick(View view, int position, T content, UIMessage message);
    }
}
