/*
 * Converts the order-placement response into a ProductBuyBean by reading the body as text and
 * parsing it with a default Gson. Unknown JSON keys are ignored and missing ones keep their
 * defaults.
 */
package com.raltenex.dsth.bean.callback;

import com.raltenex.dsth.bean.ProductBuyBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 下单
 */

public abstract class ProductBuyCallback extends Callback<ProductBuyBean>{
    @Override
    public ProductBuyBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Gson gson = new Gson();
        ProductBuyBean productsBaseBean = gson.fromJson(string, ProductBuyBean.class);
        return productsBaseBean;
    }
}
