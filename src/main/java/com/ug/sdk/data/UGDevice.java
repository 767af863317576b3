/*
 * Plain value class: five private fields, each returned unchanged by its getter, with the int
 * deviceOS apart from the four strings.
 */
package com.ug.sdk.data;

/**
 * Device description sent with the init request. Nothing sets it: every field stays null (deviceOS 0).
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
}
