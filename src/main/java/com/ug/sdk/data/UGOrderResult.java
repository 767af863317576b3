/*
 * Mutable record of one order's details: order and trade ids, product ids, trade status, order
 * info, payment URLs, an auth code and a sandbox flag. It only stores what the setters give it;
 * outTradeNoStatus starts at 0, and every other field, including the Boolean sandBox, starts as
 * null until set.
 */
package com.ug.sdk.data;

// 订单信息
public class UGOrderResult {


    private String orderID;
    private String outTradeNo;
    private String realProductID;
    private String productID;
    private int outTradeNoStatus;
    private String orderInfo;
    private String codeUrl;
    private String transactionUrl;
    private String authCode;
    private Boolean sandBox;

    public String getOrderID() {
        return orderID;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public int getOutTradeNoStatus() {
        return outTradeNoStatus;
    }

    public String getProductID() {
        return productID;
    }

    public String getRealProductID() {
        return realProductID;
    }

    public String getTransactionUrl() {
        return transactionUrl;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    /**
     * Boxed, so null means the flag was never set, which callers can tell apart from false.
     */
    public Boolean getSandBox() {
        return sandBox;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setOutTradeNoStatus(int outTradeNoStatus) {
        this.outTradeNoStatus = outTradeNoStatus;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setRealProductID(String realProductID) {
        this.realProductID = realProductID;
    }

    public void setTransactionUrl(String transactionUrl) {
        this.transactionUrl = transactionUrl;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setSandBox(Boolean sandBox) {
        this.sandBox = sandBox;
    }
}
