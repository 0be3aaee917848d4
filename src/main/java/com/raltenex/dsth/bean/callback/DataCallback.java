/*
 * Parses the response body text into a DataBean with a fresh default Gson. Keys missing from the
 * JSON leave the bean's fields at their Java defaults.
 */
package com.raltenex.dsth.bean.callback;

import com.raltenex.dsth.bean.DataBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class DataCallback extends Callback<DataBean> {
    @Override
    public DataBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();

        Gson gson = new Gson();
        return gson.fromJson(string, DataBean.class);
    }
}
