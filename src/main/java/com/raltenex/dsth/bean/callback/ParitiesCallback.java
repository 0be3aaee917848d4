/*
 * Parses the response body into a ParitiesBean by reading it fully as a string and mapping the
 * JSON keys onto matching field names.
 */
package com.raltenex.dsth.bean.callback;

import com.raltenex.dsth.bean.ParitiesBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 品种
 */

public abstract class ParitiesCallback extends Callback<ParitiesBean> {
    @Override
    public ParitiesBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();

        Gson gson = new Gson();
        return gson.fromJson(string, ParitiesBean.class);
    }

}
