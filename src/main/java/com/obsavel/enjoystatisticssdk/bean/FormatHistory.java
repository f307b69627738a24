package com.obsavel.enjoystatisticssdk.bean;

/** One purchase of the purchase history report (sent as JSON). */
public class FormatHistory {
    public String orderId;
    public String productId;
    public long purchaseTime;
    public String purchaseToken;
}
