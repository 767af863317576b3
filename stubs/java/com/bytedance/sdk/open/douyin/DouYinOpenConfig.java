// Stand-in for the Douyin open SDK config (com.bytedance.sdk.open.douyin.DouYinOpenConfig); a plain stand-in.
package com.bytedance.sdk.open.douyin;

public class DouYinOpenConfig {
    public final String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
