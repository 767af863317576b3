package com.bralazo.common.data;

/**
 * 设备信息
 */
public class DeviceData {
}
