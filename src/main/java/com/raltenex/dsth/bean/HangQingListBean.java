package com.raltenex.dsth.bean;

/**
 * 行情列表 (only its item type is named, by QuoteEvent)
 */
public class HangQingListBean {
    public static class DataBean {
    }
}
