package com.raltenex.dsth;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.function.Predicate;

/** What the chat tests share: a signed-in user connected to the IM, and finding what the chat screens show. */
public final class ChatTestSupport {
    private ChatTestSupport() {
    }

    /** Signs the user in as the app keeps him (Hawk USER_INFO_KEY) and connects the IM with his token, as MainActivity does. */
    public static Backend.User signIn(Backend.User user) {
        UserInfoBean info = new UserInfoBean();
        info.setUserId(user.id);
        info.setUserName(user.nickname);
        info.setUserPhone(user.phone);
        info.setLevel(user.level);
        Hawk.put("USER_INFO_KEY", info);
        RongIM.connect("im-" + user.id, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(user.id, user.nickname, Uri.parse(user.photo)));
        idle();
        return user;
    }

    public static Backend.User demoUser() {
        return StandIn.backend().userByPhone(Backend.DEMO_PHONE);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the type under the root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, view -> true);
    }

    /** The first TextView (or button) under the root that shows the text, or null. */
    public static TextView withText(View root, String text) {
        return find(root, TextView.class, view -> text.equals(view.getText().toString()));
    }

    private static <T extends View> T find(View root, Class<T> type, Predicate<T> which) {
        if (type.isInstance(root) && which.test(type.cast(root))) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, which);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Row i of the conversation's message list, as the list shows it. */
    public static View messageRow(View root, int i) {
        ListView list = find(root, ListView.class);
        return list.getAdapter().getView(i, null, list);
    }
}
