// Stand-in for the Xiaohongshu share SDK settings (com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig); a plain stand-in.
package com.xingin.xhssharesdk.model.config;

public class XhsShareGlobalConfig {
    public boolean enableLog;
    public boolean clearCacheWhenShareComplete;
    public String fileProviderAuthority;

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public void setClearCacheWhenShareComplete(boolean clear) {
        this.clearCacheWhenShareComplete = clear;
    }

    public void setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
    }
}
