/*
 * Mutable order record passed through the pay flow. Most fields can only be read from outside.
 * Setters exist for the pay type, the native-pay flag, the server result, the product ID, the role
 * ID, extra and the notify URL.
 */
package com.ug.sdk.data;

/**
 * An order the game asks to pay. payType selects the pay path (8 wechat, 9 alipay, 10/11 the H5
 * ones); orderResult holds what the server answered when the order was created. Fields without a
 * setter stay null (or 0).
 */
public class UGOrder {

    /**
     * Boxed and preset to 0, so getPayType returns null only after setPayType(null); unboxing that
     * null in a comparison would throw NullPointerException.
     */
    private Integer payType = 0;

    private boolean isNativePay;

    /**
     * Null until the server's answer is set; UGAnalytics.onPurchase then reports its out trade
     * number instead of cpOrderID.
     */
    private UGOrderResult orderResult;

    private String cpOrderID;

    private int orderType;

    /**
     * A plain int with no unit handling here; UGAnalytics passes it on unchanged as the price and
     * the revenue.
     */
    private int price;

    private String currency;

    private int productType;

    private String productID;

    private String productName;

    private String productDesc;

    private String roleID;

    private String roleName;

    private String roleLevel;

    private String serverID;

    private String serverName;

    private String vip;

    private String extra;

    private String payNotifyUrl;

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public boolean getIsNativePay() {
        return isNativePay;
    }

    public void setIsNativePay(boolean isNativePay) {
        this.isNativePay = isNativePay;
    }

    public UGOrderResult getOrderResult() {
        return orderResult;
    }

    public void setOrderResult(UGOrderResult orderResult) {
        this.orderResult = orderResult;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public int getProductType() {
        return productType;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVip() {
        return vip;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }
}
