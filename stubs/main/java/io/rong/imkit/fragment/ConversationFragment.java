package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * Stand-in for RongCloud IMKit (not served): one conversation's messages over its extension bar.
 * The conversation comes from setUri or else from the activity's data, the URI RongIM starts
 * (rong://<package>/conversation/<type>?targetId=..). The bar is the activity's RongExtension with
 * id rc_extension when its layout has one, else one made here under that id.
 */
public class ConversationFragment extends Fragment {
    private Uri mUri;
    private MessageListAdapter mAdapter;
    private ListView mList;
    private Conversation.ConversationType mType;
    private String mTargetId;
    private final Runnable mRefresh = () -> {
        mAdapter.setMessages(RongIM.getInstance().getMessages(mType, mTargetId));
        mList.setSelection(mAdapter.getCount() - 1);
    };

    public void setUri(Uri uri) {
        mUri = uri;
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    public MessageListAdapter getMessageAdapter() {
        return mAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = mUri != null ? mUri : getActivity().getIntent().getData();
        mType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        mTargetId = uri.getQueryParameter("targetId");
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mList = new ListView(context);
        mAdapter = onResolveAdapter(context);
        mList.setAdapter(mAdapter);
        root.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        int id = getResources().getIdentifier("rc_extension", "id", context.getPackageName());
        View found = getActivity().findViewById(id);
        RongExtension extension = found instanceof RongExtension ? (RongExtension) found : new RongExtension(context);
        if (extension != found) {
            extension.setId(id);
            root.addView(extension, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        extension.setConversation(this, mType, mTargetId);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().watchConversation(mType, mTargetId, mRefresh);
        mRefresh.run();
    }

    @Override
    public void onPause() {
        RongIM.getInstance().unwatchConversation(mRefresh);
        super.onPause();
    }
}
