/*
 * Reads the body as text, runs it through AESUtils.decrypt and has Gson map the resulting JSON
 * onto an UpTokenBean. Anything decrypt throws propagates before parsing begins.
 */
package com.raltenex.dsth.bean.callback;

import com.raltenex.dsth.bean.UpTokenBean;
import com.raltenex.dsth.util.AESUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class UpTokenCallback extends Callback<UpTokenBean> {
    @Override
    public UpTokenBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = AESUtils.decrypt(response.body().string());

        Gson gson = new Gson();
        UpTokenBean bean = gson.fromJson(string, UpTokenBean.class);
        return bean;
    }
}
