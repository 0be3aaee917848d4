/*
 * Parses the trade-history response into a TradeRecordBean, whose nested page, total and trade
 * list Gson builds from the matching JSON objects and arrays.
 */
package com.raltenex.dsth.bean.callback;

import com.raltenex.dsth.bean.TradeRecordBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 交易记录
 */

public abstract class TradeRecordCallback extends Callback<TradeRecordBean> {
    @Override
    public TradeRecordBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();

        Gson gson = new Gson();
        return gson.fromJson(string, TradeRecordBean.class);
    }

}
