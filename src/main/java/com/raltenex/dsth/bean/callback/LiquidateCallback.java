/*
 * Parses the liquidation response by reading the whole body as a string and mapping that JSON onto
 * a LiquidateBean with a default Gson.
 */
package com.raltenex.dsth.bean.callback;

import com.raltenex.dsth.bean.LiquidateBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 平仓
 */

public abstract class LiquidateCallback extends Callback<LiquidateBean> {
    @Override
    public LiquidateBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();

        Gson gson = new Gson();
        return gson.fromJson(string, LiquidateBean.class);
    }

}
