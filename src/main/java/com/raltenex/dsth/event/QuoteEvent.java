/*
 * Carries quote data to subscribers. The three-argument constructor fills a
 * HangQingListBean.DataBean list, a CheckXiuShiBean and a QuoteDataBean. The single-argument one,
 * which LoopService uses when it posts fresh quotes, sets only the QuoteDataBean, so the other two
 * getters then return null. Receivers must null-check before using them.
 */
package com.raltenex.dsth.event;

import com.raltenex.dsth.bean.CheckXiuShiBean;
import com.raltenex.dsth.bean.HangQingListBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;

import java.util.List;

/**
 * description :  行情
 *
 */

public class QuoteEvent {

    private List<HangQingListBean.DataBean> dataBeanList;
    private CheckXiuShiBean xiuShiBean;
    private QuoteDataBean dataBean;

    public QuoteEvent(List<HangQingListBean.DataBean> dataBeanList, CheckXiuShiBean xiuShiBean, QuoteDataBean dataBean) {
        this.dataBeanList = dataBeanList;
        this.xiuShiBean = xiuShiBean;
        this.dataBean = dataBean;
    }

    public QuoteEvent(QuoteDataBean dataBean) {
        this.dataBean = dataBean;
    }

    public List<HangQingListBean.DataBean> getDataBeanList() {
        return dataBeanList;
    }

    public CheckXiuShiBean getXiuShiBean() {
        return xiuShiBean;
    }

    public QuoteDataBean getDataBean() {
        return dataBean;
    }
}
