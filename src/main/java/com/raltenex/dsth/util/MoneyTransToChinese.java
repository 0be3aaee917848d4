/*
 * Maps five currency codes to Chinese currency-pair labels and returns an empty string for any
 * other code or empty input.
 */
package com.raltenex.dsth.util;

import android.text.TextUtils;

public class MoneyTransToChinese {

    /**
     * 货币转换
     */
    public static String trans(String currenyCode){
        if (TextUtils.isEmpty(currenyCode))
            return "";
       if ("JPY".equals(currenyCode)){
            return "美元兑日元";
        }else if ("EUR".equals(currenyCode)){
            return "欧元兑美元";
        }else if ("GBP".equals(currenyCode)){
            return "英镑兑美元";
        }else if ("AUD".equals(currenyCode)){
            return "澳元兑美元";
        }else if ("NZD".equals(currenyCode)){
            return "纽元兑美元";
        }
        return "";
    }
}
