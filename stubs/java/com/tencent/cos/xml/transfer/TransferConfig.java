// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos.xml.transfer.TransferConfig), which is not served here.
package com.tencent.cos.xml.transfer;

/**
 * Upload settings: a file is sent in parts of sliceSizeForUpload bytes.
 */
public class TransferConfig {
    final long sliceSizeForUpload;

    private TransferConfig(Builder builder) {
        this.sliceSizeForUpload = builder.sliceSizeForUpload;
    }

    public static class Builder {
        private long sliceSizeForUpload = 1024 * 1024;

        public TransferConfig build() {
            return new TransferConfig(this);
        }
    }
}
