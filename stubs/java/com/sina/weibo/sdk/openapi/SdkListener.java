// Stand-in for the Weibo SDK registration listener (com.sina.weibo.sdk.openapi.SdkListener); a plain stand-in.
package com.sina.weibo.sdk.openapi;

public interface SdkListener {
    void onInitSuccess();

    void onInitFailure(Exception e);
}
