/*
 * Marker event that carries no data; receivers can act only on its type.
 */
package com.raltenex.dsth.event;

/**
 * description :  关闭聊天事件
 *
 */

public class ChatFinishEvent {

    public ChatFinishEvent() {

    }

}
