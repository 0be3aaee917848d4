package com.raltenex.dsth.ui.activity;

import static org.junit.Assert.assertTrue;

import com.raltenex.dsth.standin.Backend;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Shared steps of the points, coupons, mall and beginner school tests. */
final class PointsTests {
    private PointsTests() {
    }

    /** The daily sign-in of the account page, as it posts it. */
    static void signIn(Backend.User u) throws Exception {
        FormBody form = new FormBody.Builder().add("uid", u.id).add("token_id", "YOUR_TOKEN_ID").add("token", "YOUR_TOKEN").build();
        Request request = new Request.Builder().url("http://api.broker.example/api/appapi/ap_security/sign_in").post(form).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.isSuccessful());
        }
    }

    /** The page a web view was given, as the stand-in serves it. */
    static String fetch(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(url + " answered " + response.code(), response.isSuccessful());
            return response.body().string();
        }
    }
}
