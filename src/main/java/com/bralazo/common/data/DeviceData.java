package com.bralazo.common.data;

/**
 * 设备信息
 */
public class DeviceData {
    public String deviceId;

    public String oaid;

    public String brand;

    public String model;

    public String osVersion;
}
