package com.raltenex.dsth.listener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * description : 接收消息的监听器
 */

public class DSReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

    /**
     * 接收消息的监听器。
     *
     * @return 是否处理消息，如果App处理了此消息，return true,未处理 return false。
     */
    @Override
    public boolean onReceived(Message message, int left) {
        // This always returns false, so the app handles none of the received messages here.
        return false;
    }
}
