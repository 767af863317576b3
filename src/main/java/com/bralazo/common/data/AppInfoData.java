/*
 * Argument of LMDSDK.SetServerInfo; ExampleHost fills appId and serverUrl.
 */
package com.bralazo.common.data;

/**
 * 中心 appid 与中心服务器地址
 */
public class AppInfoData {
    public String appId;

    public String serverUrl;
}
