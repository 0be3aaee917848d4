package com.raltenex.dsth.event;

/**
 * description :  快速定购: name 为产品合约代码, type 为 "up" / "down"
 */
public class NeedPostTimeEvent {

    private String name;
    private String type;

    public NeedPostTimeEvent(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
