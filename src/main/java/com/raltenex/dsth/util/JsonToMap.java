/*
 * Turns a JSON object text into an insertion-ordered map, and turns a map back into JSON text,
 * using Gson. toMap keeps each top-level value as a Gson element rather than a Java string or
 * number, so callers must convert the values themselves.
 */
package com.raltenex.dsth.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * json 与 Map 互转
 */
public class JsonToMap {

    /**
     * 值是 Gson 的 JsonElement，toString() 得到它的 json 写法（字符串带引号，如 "\"1\""）
     */
    public static Map<String, Object> toMap(String json) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Null, empty or whitespace-only input gives an empty map instead of a parse error.
        if (json == null || json.trim().isEmpty()) {
            return map;
        }
        // A top-level array or primitive makes getAsJsonObject throw.
        JsonObject object = new JsonParser().parse(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }

    public static String mapToJson(Map<String, Object> map) {
        return new Gson().toJson(map);
    }
}
