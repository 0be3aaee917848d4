/*
 * Reads the sign-in response body as a string and has a default Gson turn it into a UserSignBean,
 * including its nested record in DataBean.
 */
package com.raltenex.dsth.bean.callback;

import com.raltenex.dsth.bean.UserSignBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class UserSignCallback extends Callback<UserSignBean>{

    @Override
    public UserSignBean parseNetworkResponse(Response response, int id) throws Exception {

        String string = response.body().string();

        Gson gson = new Gson();
        UserSignBean userSignBean = gson.fromJson(string, UserSignBean.class);
        return userSignBean;

    }

}
