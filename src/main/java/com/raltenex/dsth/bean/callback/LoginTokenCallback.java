/*
 * Parses a login-token response into a LoginTokenBean and supplies default handlers that only log.
 * onResponse writes the bean's toString and onError writes the call's description, both at info
 * level under the tag response. The exception itself is not passed to the log. Subclasses can
 * override either handler.
 */
package com.raltenex.dsth.bean.callback;

import android.util.Log;

import com.raltenex.dsth.bean.LoginTokenBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class LoginTokenCallback extends Callback<LoginTokenBean>{

    @Override
    public void onResponse(LoginTokenBean response, int id) {
        Log.i("response",response.toString());
    }

    @Override
    public LoginTokenBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Gson gson = new Gson();
        LoginTokenBean loginToken = gson.fromJson(string, LoginTokenBean.class);
        return loginToken;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        Log.i("response",call.toString());
    }
}
