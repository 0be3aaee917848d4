/*
 * Turns the quotes response into a ProductsBaseBean by reading the whole body as a string and
 * letting a fresh Gson fill the bean's fields by name.
 */
package com.raltenex.dsth.bean.callback;

import com.raltenex.dsth.bean.ProductsBaseBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 获取行情
 */

public abstract class ProductsCallback extends Callback<ProductsBaseBean>{
    @Override
    public ProductsBaseBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Gson gson = new Gson();
        ProductsBaseBean productsBaseBean = gson.fromJson(string, ProductsBaseBean.class);
        return productsBaseBean;
    }
}
