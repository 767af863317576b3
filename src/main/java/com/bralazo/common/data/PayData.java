package com.bralazo.common.data;

/**
 * 游戏发起支付时的订单信息
 */
public class PayData {
    /**
     * 商品id
     */
    public String goods_id;

    /**
     * 商品名称
     */
    public String goods_name;

    /**
     * 价格，单位为分
     */
    public int total_price;

    /**
     * 角色id
     */
    public String role_id;

    /**
     * 透传参数，原样回给游戏服务器
     */
    public String attach;

    /**
     * 游戏服务器的支付结果通知地址
     */
    public String serverNotifyAddr;

    /**
     * 支付所用的sdk，由渠道在 GetChannelParams 中填写
     */
    public String pay_sdk;
}
