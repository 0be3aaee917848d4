/*
 * Carries one code string, set at construction and never changed.
 */
package com.raltenex.dsth.event;

/**
 * description :  跳转K线, type 为产品合约代码
 */
public class JumpKLineEvent {

    private String type;

    public JumpKLineEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
