/*
 * Carries the product list as unparsed JSON text, fixed at construction.
 */
package com.raltenex.dsth.event;

/**
 * description :  产品列表 ({"data":[...]})
 */
public class PostTradeEvent {

    private String json;

    public PostTradeEvent(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
