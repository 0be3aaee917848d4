/*
 * Reads the full response body as text and has a default Gson map it onto a CouponsBean. Malformed
 * JSON makes fromJson throw, which leaves the method through its throws clause.
 */
package com.raltenex.dsth.bean.callback;

import com.raltenex.dsth.bean.CouponsBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 优惠券
 */

public abstract class CouponsCallback extends Callback<CouponsBean> {
    @Override
    public CouponsBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Gson gson = new Gson();
        CouponsBean couponsBean = gson.fromJson(string, CouponsBean.class);
        return couponsBean;
    }
}
