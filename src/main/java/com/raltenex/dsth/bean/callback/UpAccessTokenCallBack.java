/*
 * Maps the response body text onto a DsDataBean with a default Gson. The whole body is buffered in
 * memory before parsing starts.
 */
package com.raltenex.dsth.bean.callback;

import com.raltenex.dsth.bean.DsDataBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class UpAccessTokenCallBack extends Callback<DsDataBean>{

    @Override
    public DsDataBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();

        Gson gson = new Gson();
        return gson.fromJson(string, DsDataBean.class);
    }

}
