/*
 * Parses the "data" array of a quote response into QuoteBean objects, one per element in array
 * order, and passes the same TradeTimeBean and context to each. Callers get rotated copies of the
 * list. Each QuoteBean compares itself with the QuoteDataBean stored in Hawk, so a stored instance
 * serves as the previous snapshot for the next parse.
 */
package com.raltenex.dsth.bean.quote;

import android.content.Context;

import com.raltenex.dsth.util.json.JSONParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuoteDataBean extends JSONParser implements Serializable {
    private List<QuoteBean> beanList = new ArrayList<>();

    public QuoteDataBean(JSONObject json,TradeTimeBean bean,Context context) {
        super(json);

        JSONArray array = getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {

            JSONObject object = null;
            // A JSONException is only printed, which leaves object null, and that null is then
            // passed to QuoteBean.
            try {
                object = (JSONObject) array.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            beanList.add(new QuoteBean(object,bean,context));

        }
    }


    /**
     * 排除加拿大的数据，并轮转 4 位
     */
    public List<QuoteBean> getBeanListWithoutCAD() {
        List<QuoteBean> list = new ArrayList<>();
        for (QuoteBean quoteBean : beanList) {
            if (!"CAD".equals(quoteBean.getProductContract())) {
                list.add(quoteBean);
            }
        }
        // rotate moves the element at index i to (i + 4) % size; for example, [A,B,C,D,E] becomes
        // [B,C,D,E,A].
        Collections.rotate(list,4);
        return list;
    }


    /**
     * 全部数据的副本，并轮转 5 位
     */
    public List<QuoteBean> getBeanList() {
        // A new list is built so that rotating it leaves the stored order unchanged; the QuoteBean
        // objects themselves are shared, not copied.
        List<QuoteBean> list = new ArrayList<>();
        for (QuoteBean quoteBean : beanList) {
            list.add(quoteBean);
        }
        // With six items, [A..F] becomes [B,C,D,E,F,A]; with exactly five items, a rotation of 5
        // leaves the order unchanged.
        Collections.rotate(list,5);
        return list;
    }




    @Override
    public String toString() {
        // Prints the stored, unrotated list.
        return "QuoteListBean{" +
                "beanList=" + beanList +
                '}';
    }
}
