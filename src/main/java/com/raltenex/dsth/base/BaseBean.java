/*
 * Base bean with a numeric state and a desc text; it is Serializable, so its subclasses serialize
 * too.
 */
package com.raltenex.dsth.base;

import java.io.Serializable;

/**
 * -----------------------------------
 * 文件描述：bean的基类
 * -----------------------------------
 */

public class BaseBean implements Serializable {

    /*"desc": "",
                "state": 1,*/
    public int state;
    public String desc;
}
