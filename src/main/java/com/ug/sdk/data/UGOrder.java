package com.ug.sdk.data;

/**
 * An order the game asks to pay. payType selects the pay path (8 wechat, 9 alipay, 10/11 the H5
 * ones); orderResult holds what the server answered when the order was created. Reference fields
 * stay null until set.
 */
public class UGOrder {

    private Integer payType = 0;

    private boolean isNativePay;

    private UGOrderResult orderResult;

    private String cpOrderID;

    private int orderType;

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

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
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

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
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

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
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
