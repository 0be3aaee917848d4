/*
 * Describes a POST to the feedback endpoint whose form fields are exactly the map given to the
 * constructor, with no extra headers.
 */
package com.raltenex.dsth.bean.request;

import com.raltenex.dsth.net.BaseRequest;

import java.util.Map;

public class FeedbackRequest extends BaseRequest {

    private Map<String, String> param;

    /**
     * The map is stored as given, so changes the caller makes to it later show up in getParams.
     */
    public FeedbackRequest(Map<String, String> param) {
        this.param = param;
    }

    @Override
    public String getUrl() {
        return "http://app-api.example/api/appapi/ap_common/feedback";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, String> getParams() {
        return param;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }


}
