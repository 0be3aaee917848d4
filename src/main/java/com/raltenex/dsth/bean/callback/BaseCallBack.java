/*
 * Gives every subclass an empty onError, so failures are ignored unless it is overridden.
 */
package com.raltenex.dsth.bean.callback;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;

public abstract class BaseCallBack<T> extends Callback<T> {
    @Override
    public void onError(Call call, Exception e, int id) {
    }

}
