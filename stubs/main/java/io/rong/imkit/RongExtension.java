/*
 * Only typed text and the plugin list are offered here; the library's RongExtension also has voice
 * input and an emoji board.
 */
package io.rong.imkit;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.CustomServiceMode;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Stand-in for RongCloud IMKit (not served): the extension bar under a conversation. An input box,
 * a "+" button that opens the plugins of the registered extension modules, and a send button that
 * sends the text as a TextMessage.
 */
public class RongExtension extends LinearLayout {
    private final EditText mInput;
    private final LinearLayout mPlugins;
    private Fragment mFragment;
    private Conversation.ConversationType mType;
    private String mTargetId;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        mInput = new EditText(context);
        bar.addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button more = new Button(context);
        more.setText("+");
        more.setOnClickListener(v -> togglePlugins());
        bar.addView(more);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        bar.addView(send);
        addView(bar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPlugins = new LinearLayout(context);
        mPlugins.setVisibility(GONE);
        addView(mPlugins, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
        mFragment = fragment;
        mType = type;
        mTargetId = targetId;
    }

    /** The stand-in's bar has one layout in every mode: input, plugins and send. */
    public void setExtensionBarMode(CustomServiceMode mode) {
    }

    /** The stand-in's bar has one layout in every style. */
    public void setInputBarStyle(InputBar.Style style) {
    }

    private void togglePlugins() {
        if (mPlugins.getVisibility() == VISIBLE) {
            mPlugins.setVisibility(GONE);
            return;
        }
        mPlugins.removeAllViews();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(mType)) {
                TextView item = new TextView(getContext());
                item.setText(plugin.obtainTitle(getContext()));
                item.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(getContext()), null, null);
                item.setOnClickListener(v -> plugin.onClick(mFragment, this));
                mPlugins.addView(item);
            }
        }
        mPlugins.setVisibility(VISIBLE);
    }

    private void sendText() {
        String text = mInput.getText().toString();
        if (text.trim().isEmpty()) {
            return;
        }
        RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mType, TextMessage.obtain(text)), null, null, null);
        mInput.setText("");
    }
}
