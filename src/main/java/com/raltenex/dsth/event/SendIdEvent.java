/*
 * Carries one sent red packet id, fixed at construction.
 */
package com.raltenex.dsth.event;

/**
 * description :  发出的红包 id
 */
public class SendIdEvent {

    private String id;

    public SendIdEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
