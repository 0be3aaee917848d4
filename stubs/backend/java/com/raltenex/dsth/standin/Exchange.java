/* Stand-in for the app's servers: one request as an endpoint reads it, and the answers it gives. */
package com.raltenex.dsth.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class Exchange {
    private static final Gson GSON = new Gson();
    public final String method;
    public final String host;
    public final String path;
    public final boolean tls;
    public final Backend backend;
    private final RecordedRequest request;
    private final Map<String, String> query;
    private final Map<String, String> form;
    private final byte[] bytes;
    private final String body;
    private JsonObject json;

    Exchange(RecordedRequest request, boolean tls, Backend backend) {
        this.request = request;
        this.tls = tls;
        this.backend = backend;
        method = request.getMethod();
        // Through the plain proxy the request line holds the whole URL, through the tunnel only the path.
        URI target = URI.create(request.getRequestLine().split(" ")[1]);
        path = target.getRawPath();
        host = request.getHeader("Host");
        query = decode(target.getRawQuery());
        bytes = request.getBody().readByteArray();
        body = new String(bytes, StandardCharsets.UTF_8);
        String type = request.getHeader("Content-Type");
        form = type != null && type.startsWith("application/x-www-form-urlencoded") ? decode(body) : new LinkedHashMap<String, String>();
    }

    /** A parameter from the query, else the form, else the top level of a JSON body; null if none. */
    public String param(String name) {
        if (query.containsKey(name)) return query.get(name);
        if (form.containsKey(name)) return form.get(name);
        JsonObject o = json();
        JsonElement e = o != null ? o.get(name) : null;
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public String param(String name, String otherwise) {
        String v = param(name);
        return v == null || v.isEmpty() ? otherwise : v;
    }

    public int intParam(String name, int otherwise) {
        try {
            return Integer.parseInt(param(name, String.valueOf(otherwise)));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    public String header(String name) {
        return request.getHeader(name);
    }

    public String body() {
        return body;
    }

    /** The body's bytes as sent (an uploaded file's). */
    public byte[] bytes() {
        return bytes;
    }

    /** The body as a JSON object, or null when it is not one. */
    public JsonObject json() {
        if (json == null && body.trim().startsWith("{")) json = new JsonParser().parse(body).getAsJsonObject();
        return json;
    }

    /** The user whose access token the request carries (query, form or "Authorization: Bearer"); null if none. */
    public Backend.User user() {
        String token = param("access_token");
        String auth = header("Authorization");
        if (token == null && auth != null && auth.startsWith("Bearer ")) token = auth.substring(7);
        return backend.userByToken(token);
    }

    public static MockResponse json(Object answer) {
        return json(200, answer);
    }

    public static MockResponse json(int code, Object answer) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody(answer instanceof String ? (String) answer : GSON.toJson(answer));
    }

    /** JSON encrypted as the app's AESUtils reads it: AES/CBC/PKCS5Padding, Base64 without line breaks. */
    public static MockResponse aes(Object answer) {
        return new MockResponse().setHeader("Content-Type", "text/plain;charset=UTF-8").setBody(encrypt(GSON.toJson(answer)));
    }

    public static String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("DSTH_AES_KEY_128".getBytes(StandardCharsets.US_ASCII), "AES"),
                    new IvParameterSpec("DSTH_AES_IV_0128".getBytes(StandardCharsets.US_ASCII)));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An OAuth error body, as the token endpoints send it. */
    public static MockResponse oauthError(int code, String error, String description) {
        return json(code, obj("error", error, "error_description", description));
    }

    /** A JSON object from name, value pairs (kept in order). */
    public static Map<String, Object> obj(Object... nameValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) m.put((String) nameValues[i], nameValues[i + 1]);
        return m;
    }

    /** The app server's envelope: {"error_flag":0,"result_code":"0","result_msg":"success","data":{"result":...}}. */
    public static Map<String, Object> ds(Object result) {
        return obj("error_flag", 0, "result_code", "0", "result_msg", "success", "data", obj("result", result));
    }

    /** What a user reads (result_msg, shown as a toast) for each refusal code; a code not listed is its own message. */
    private static final Map<String, Object> MESSAGES = obj("ac_type_invalid", "栏目不存在", "news_not_exist", "资讯不存在",
            "image_not_exist", "图片不存在", "user_not_exist", "用户不存在", "user_not_found", "用户不存在",
            "already_rewarded", "已经领取过分享奖励", "order_not_found", "订单不存在", "order_not_closed", "订单尚未平仓",
            "profit_too_low", "盈利未达到晒单要求", "share_expired", "已超过晒单时间", "already_shared", "该订单已经晒过单了",
            "date_invalid", "日期有误", "token_invalid", "登录已失效，请重新登录", "user_id_empty", "用户ID为空");

    /** The app server's failure envelope for a refusal code, with its readable message. */
    public static Map<String, Object> dsError(String code) {
        return dsError(code, (String) MESSAGES.getOrDefault(code, code));
    }

    /** The app server's failure envelope: error_flag 1, the code, and the message the app shows. */
    public static Map<String, Object> dsError(String code, String message) {
        return obj("error_flag", 1, "result_code", code, "result_msg", message, "data", null);
    }

    /** The trading platform's envelope: {"state":200,"desc":"success","data":...}. */
    public static Map<String, Object> state(Object data) {
        return obj("state", 200, "desc", "success", "data", data);
    }

    private static Map<String, String> decode(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                m.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return m;
    }
}
