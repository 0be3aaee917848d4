/*
 * Generic reply that holds data as a single String, together with desc, state and an error text.
 * The sample above shows data as an array of index quotes with amount, productName, orderNo,
 * exchangeCode, id and productId.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.net.BaseResponse;

import java.io.Serializable;

/**
 * -----------------------------------
 * 文件描述的是：指数bean
 * -----------------------------------
 */

public class DataBean extends BaseResponse implements Serializable {
  /*  {"desc":"Login-Success","data":[{"amount":16.22,"productName":"希腊50","orderNo":"S18012917162134","exchangeCode":"ATHEX","id":"96692ad4d2bc4dada3fd11d1f212a8e5","productId":"ATHEX_GGD50"},{"amount":15.53,"productName":"意大利30","orderNo":"S18012917162135","exchangeCode":"MIL","id":"d9469fccbadf41fd8698d02a3cdb1883","productId":"MIL_ITA30"},{"amount":11.42,"productName":"德国30","orderNo":"S18012917162136","exchangeCode":"EUREX","id":"d578fca10ab84624b631cb740ad99ff4","productId":"EUREX_GDAX30"},{"amount":11.62,"productName":"香港恒生指数","orderNo":"S18012917162137","exchangeCode":"HSI","id":"7869a45e5b234acfb9a25a1469eec0cd","productId":"HSI_HSI"},{"amount":10.84,"productName":"恒生国企指数","orderNo":"S18012917162138","exchangeCode":"HSCEI","id":"a9382b238f2b4a939226a6757305afad","productId":"HSCEI_HHSCEI"},{"amount":9.45,"productName":"富时指数","orderNo":"S18012917162139","exchangeCode":"NKD","id":"0b7f30bd132c4541aee5eeb656ac7757","productId":"NKD_NIKKEI225"}],"state":1}*/

    public String error;
    /**
     * Typed as a String, so any structure inside it has to be parsed by the caller.
     */
    public String data;
    public String desc;
    public int state;
}
