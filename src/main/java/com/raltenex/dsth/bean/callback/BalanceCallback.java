/*
 * Turns an HTTP response into a UserBalanceBean by reading the whole body as text and letting a
 * default Gson map its JSON keys onto the bean's fields. Subclasses supply onResponse and onError.
 */
package com.raltenex.dsth.bean.callback;

import com.raltenex.dsth.bean.UserBalanceBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class BalanceCallback extends Callback<UserBalanceBean> {
    @Override
    public UserBalanceBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Gson gson = new Gson();
        UserBalanceBean userBalanceBean = gson.fromJson(string, UserBalanceBean.class);
        return userBalanceBean;
    }
}
