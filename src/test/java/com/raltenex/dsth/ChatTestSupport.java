package com.raltenex.dsth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Binder;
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

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** What the chat tests share: a signed-in user connected to the IM, and waiting for the stand-in's answers. */
public final class ChatTestSupport {
    private ChatTestSupport() {
    }

    /**
     * Signs the user in as the app keeps him (Hawk USER_INFO_KEY) and connects the IM with his token, as
     * MainActivity does. Umeng push binds its service on every screen: the binding gets a component, as on a phone.
     */
    public static Backend.User signIn(Backend.User user) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, "com.taobao.accs.ChannelService"), new Binder());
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

    /** Runs the main looper until the condition holds (the answers arrive from OkHttp's threads). */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }

    /** The first view of the type under the root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first TextView (or button) under the root that shows the text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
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
