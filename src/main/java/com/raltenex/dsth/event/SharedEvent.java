/*
 * Holds an error code and a result string as public fields, both set by the constructor.
 */
package com.raltenex.dsth.event;

/**
 * description :  分享完成事件
 *
 */

public class SharedEvent {

    public int errorCode;
    public String result;

    public SharedEvent(int errorCode, String result) {
        this.errorCode = errorCode;
        this.result = result;
    }
}
