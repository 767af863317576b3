/*
 * Capability queries for the layer above the UG channel, answered by a lazily created singleton.
 * API availability comes from reflection over UGPlatform and plugin availability from a fixed
 * list. Answers therefore change only when UGPlatform or PLUGINS does.
 */
package com.ug.sdk.channel;

import com.ug.sdk.UGPlatform;
import com.ug.sdk.common.log.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Answers what this channel (the UG SDK itself) offers to the layer above: which UGPlatform
 * calls exist and which plugins are built in.
 */
public class ChannelController {
    /**
     * The plugins under com.ug.sdk.plugin.
     */
    private static final String[] PLUGINS = {"analytics"};

    private static ChannelController instance;

    public static ChannelController getInstance() {
        // Created on first use without locking. It has no fields, so any instance answers the
        // same.
        if (instance == null) {
            instance = new ChannelController();
        }
        return instance;
    }

    /**
     * True when UGPlatform has a public method of that name, e.g. "login" or "share".
     */
    public boolean apiAvailable(String apiName) {
        if (apiName == null) {
            return false;
        }
        // getDeclaredMethods sees only methods UGPlatform declares itself, not inherited ones.
        // Overloads share a name, so a single public overload is enough for true.
        for (Method method : UGPlatform.class.getDeclaredMethods()) {
            if (Modifier.isPublic(method.getModifiers()) && method.getName().equals(apiName)) {
                return true;
            }
        }
        return false;
    }

    public boolean pluginAvailable(String pluginName) {
        for (String plugin : PLUGINS) {
            // Case-insensitive, so "Analytics" matches. A null name matches nothing, since
            // equalsIgnoreCase(null) is false.
            if (plugin.equalsIgnoreCase(pluginName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Channel-specific calls. The UG channel defines none, so the call is only logged.
     */
    public void channelExtend(String data, String param) {
        Log.w("UGSDK", "channelExtend not supported by this channel. data:" + data + ";param:" + param);
    }
}
