package com.ug.sdk.data;

/**
 * Device description sent with the init request. Every field stays null (deviceOS 0) until set.
 */
public class UGDevice {

    private String deviceID;

    private String mac;

    private String deviceType;

    // 设备系统类型
    private int deviceOS;

    private String deviceDpi;

    public String getDeviceID() {
        return deviceID;
    }

    public String getMac() {
        return mac;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getDeviceOS() {
        return deviceOS;
    }

    public String getDeviceDpi() {
        return deviceDpi;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceOS(int deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setDeviceDpi(String deviceDpi) {
        this.deviceDpi = deviceDpi;
    }
}
