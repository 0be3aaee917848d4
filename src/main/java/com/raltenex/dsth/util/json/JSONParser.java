/*
 * Wraps an org.json JSONObject and reads its fields through protected getters that never throw and
 * never return null. Each getter first checks whether the wrapped object is null, which the second
 * constructor allows. If it is null, the getter returns "", a fresh empty JSONObject or JSONArray,
 * 0, or false. Otherwise it calls the matching opt* method and turns the lenient results (text
 * "null", null containers, NaN) into those same defaults.
 */
package com.raltenex.dsth.util.json;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParser {
    /**
     * Starts as an empty object, so a no-argument instance answers every getter with its default
     * value.
     */
    private JSONObject jsonObject = new JSONObject();

    public JSONParser() {
    }

    /**
     * A null argument is accepted; the getters then return their defaults.
     */
    public JSONParser(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    protected String getString(String key) {

        String value;
        if (jsonObject == null) {

            value = "";

        } else {
            value = jsonObject.optString(key);
            // optString gives a JSON null back as the text "null". This check maps that, and any
            // stored string spelled null in any letter case, to "".
            if (value.equalsIgnoreCase("null")) {
                value = "";
            }
        }

        return value;
    }


    protected JSONObject getJSONObject(String key) {
        JSONObject value;
        if (jsonObject == null) {

            value = new JSONObject();
        } else {
            value = jsonObject.optJSONObject(key);

            // optJSONObject yields null when the key is missing or holds a non-object. The fresh
            // empty object returned instead is not attached to the wrapped JSON.
            if (value == null) {
                value = new JSONObject();
            }
        }

        return value;
    }


    protected JSONArray getJSONArray(String key) {
        JSONArray value;
        if (jsonObject == null) {
            value = new JSONArray();
        } else {
            value = jsonObject.optJSONArray(key);
            if (value == null) {
                value = new JSONArray();
            }
        }

        return value;
    }

    protected int getInt(String key) {
        if (jsonObject == null) {
            return 0;
        } else {
            // optInt returns 0 when the key is missing or cannot be converted to a number.
            return jsonObject.optInt(key);
        }
    }


    protected long getLong(String key) {
        if (jsonObject == null) {
            return 0;
        } else {
            return jsonObject.optLong(key);
        }
    }

    protected double getDouble(String key) {
        double value;
        if (jsonObject == null) {
            value = 0;
        } else {
            value = jsonObject.optDouble(key);
            // optDouble signals a missing or unparsable value with NaN, which is mapped to 0 here.
            if (Double.isNaN(value)) {
                value = 0;
            }
        }

        return value;
    }

    protected boolean getBoolean(String key) {
        if (jsonObject == null) {
            return false;
        } else {
            return jsonObject.optBoolean(key);
        }
    }
}
