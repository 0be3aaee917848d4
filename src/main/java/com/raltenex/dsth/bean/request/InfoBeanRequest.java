/*
 * Posts a page request for the news list, sending the page number and type as form fields with an
 * empty page size.
 */
package com.raltenex.dsth.bean.request;

import com.raltenex.dsth.net.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class InfoBeanRequest extends BaseRequest {

    private int cur_page;
    private String ac_type;

    public InfoBeanRequest(int cur_page, String ac_type) {
        this.cur_page = cur_page;
        this.ac_type = ac_type;
    }

    @Override
    public String getUrl() {
        return "http://app-api.example/api/appapi/ap_common/get_news_list";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> formValues = new HashMap<>();
        // String concatenation turns the int into text, e.g. 3 becomes "3"; on the next lines a
        // null ac_type becomes the text "null" rather than being left out.
        formValues.put("cur_page",cur_page+"");
        formValues.put("cur_size","");
        formValues.put("ac_type", ac_type+"");
        return formValues;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
