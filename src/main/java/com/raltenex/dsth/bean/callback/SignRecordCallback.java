/*
 * Reads the sign-record response body as text and parses it into a SignRecordBean. The body is
 * consumed here, so it cannot be read again elsewhere for the same response.
 */
package com.raltenex.dsth.bean.callback;

import com.raltenex.dsth.bean.SignRecordBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 签到记录
 */

public abstract class SignRecordCallback extends Callback<SignRecordBean> {
    @Override
    public SignRecordBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Gson gson = new Gson();
        SignRecordBean signRecord = gson.fromJson(string, SignRecordBean.class);
        return signRecord;
    }
}
