/*
 * Requests one page of account money records with a GET. The type and page number are path
 * segments, while the access token and an optional date go in the query.
 */
package com.raltenex.dsth.bean.request;

import com.raltenex.dsth.net.BaseRequest;

import java.util.Map;

public class PaymentDetailRequest extends BaseRequest {



    private int type;
    private int pageno;
    private String accessToken;
    private String date;

    public PaymentDetailRequest(int type,int pageno, String accessToken,String date) {
        this.type = type;
        this.pageno = pageno;
        this.accessToken = accessToken;
        this.date=date;
    }


    @Override
    public String getUrl() {
        String url="https://trade-api.example/api/trade/record/findAcctMoneyLog/" +type
                +"/"+pageno+"?access_token=" + accessToken;
        // The date parameter is appended only when date is non-null; for example, type 1 and page
        // 2 give path segments 1/2, followed by access_token and then date when one is set.
        if (date != null) {
            url= "https://trade-api.example/api/trade/record/findAcctMoneyLog/" +type
                    +"/"+pageno+"?access_token=" + accessToken+"&date="+date;
        }
        return url;
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
