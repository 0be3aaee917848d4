/*
 * Replaces the message list adapter of the io.rong.imkit ConversationFragment with the app's
 * ChatListAdapter, built from the given context; everything else is inherited unchanged.
 */
package com.raltenex.dsth.ui.fragment;

import android.content.Context;

import com.raltenex.dsth.adapter.ChatListAdapter;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class ChatFragment extends ConversationFragment {

    public ChatFragment() {
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        ChatListAdapter chatListAdapter = new ChatListAdapter(context);
        return chatListAdapter;
    }
}
