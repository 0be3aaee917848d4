/*
 * Wraps a String-to-String map so that it can travel as a Serializable extra, provided the map
 * instance is itself serializable.
 */
package com.raltenex.dsth.util;

import java.io.Serializable;
import java.util.Map;

/**
 * 跳转传参时 序列化Value值为Map<String,String>的键值对
 */
public class SerializableMap implements Serializable {
    
    private Map<String, String> paramMap;

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public void setMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }
}
