/*
 * Converts the response body into a LimitedBean by reading it fully as a string and parsing it
 * with a newly built default Gson instance.
 */
package com.raltenex.dsth.bean.callback;

import com.raltenex.dsth.bean.LimitedBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class LimitedCallback extends Callback<LimitedBean> {
    @Override
    public LimitedBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();

        Gson gson = new Gson();
        return gson.fromJson(string, LimitedBean.class);
    }

}
