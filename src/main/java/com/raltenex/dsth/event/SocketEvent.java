/*
 * Carries one pushed quote as unparsed JSON text, fixed at construction.
 */
package com.raltenex.dsth.event;

/**
 * description :  WebSocket 推送的单个产品行情
 */
public class SocketEvent {

    private String json;

    public SocketEvent(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
