/*
 * Reads the whole body as text and maps its JSON onto a FormListBean. Gson matches keys to field
 * names exactly, and a syntax error in the body is thrown to the caller.
 */
package com.raltenex.dsth.bean.callback;

import com.raltenex.dsth.bean.FormListBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 获取表单
 */

public abstract class FormListCallback extends Callback<FormListBean> {
    @Override
    public FormListBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Gson gson = new Gson();
        FormListBean signRecord = gson.fromJson(string, FormListBean.class);
        return signRecord;
    }
}
