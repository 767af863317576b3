/*
 * Finds a usable local IPv4 address by walking NetworkInterface, retrying while interfaces come
 * up. Each attempt scans every interface in enumeration order. The loop ends at the first match,
 * after tryTimes attempts, or on interrupt.
 */
package com.ug.sdk.common.utils;

import android.content.Context;

import com.ug.sdk.common.log.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IpUtils {

    /**
     * The device's address on its outward network: the first IPv4 address of an active interface
     * that is neither loopback nor link-local. Tries up to tryTimes times, one second apart, while
     * the network comes up; "" when none is found. Blocks, so call it off the main thread.
     */
    public static String getOutNetIP(Context context, int tryTimes) {
        // tryTimes of 0 or less returns "" at once. A value of 3 means up to three scans with two
        // one-second sleeps between them.
        for (int i = 0; i < tryTimes; i++) {
            try {
                // If getNetworkInterfaces returns null, Collections.list throws, and the catch
                // counts it as a failed attempt.
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (!ni.isUp() || ni.isLoopback()) {
                        continue;
                    }
                    for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                        if (address instanceof Inet4Address && !address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                            return address.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("UGSDK", "get ip failed.", e);
            }
            if (i < tryTimes - 1) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops retrying, so the method returns "".
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return "";
    }
}
