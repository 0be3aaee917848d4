/*
 * Parses the liquidation-check response by reading the body as text and mapping its JSON onto
 * CheckLiquidateAllBean.
 */
package com.raltenex.dsth.bean.callback;

import com.raltenex.dsth.bean.CheckLiquidateAllBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 平仓 检查是否可以平仓
 */

public abstract class CheckLiquidateAllCallback extends Callback<CheckLiquidateAllBean> {
    @Override
    public CheckLiquidateAllBean parseNetworkResponse(Response response, int id) throws Exception {
        // string() reads the whole body into memory and closes it, so the body can be consumed
        // only once per response.
        String string = response.body().string();

        Gson gson = new Gson();
        return gson.fromJson(string, CheckLiquidateAllBean.class);
    }
}
