package com.raltenex.dsth.net;

/**
 * 基础的请求回调接口
 *
 */

public interface Callback<Res> {

    /**
     * 请求成功回调
     *
     * @param request  请求实体
     * @param response 请求回调实体
     */
    void onSuccess(BaseRequest request, Res response);

    /**
     * 请求失败回调
     *
     * @param request 请求实体
     * @param e       请求异常
     */
    void onError(BaseRequest request, Exception e);
}
