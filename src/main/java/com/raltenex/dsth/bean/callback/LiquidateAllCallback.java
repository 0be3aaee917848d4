/*
 * Turns the response body into a LiquidateAllBean by reading it as text and letting Gson fill the
 * bean's fields from its JSON keys.
 */
package com.raltenex.dsth.bean.callback;

import com.raltenex.dsth.bean.LiquidateAllBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class LiquidateAllCallback extends Callback<LiquidateAllBean> {
    @Override
    public LiquidateAllBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();

        Gson gson = new Gson();
        return gson.fromJson(string, LiquidateAllBean.class);
    }

}
