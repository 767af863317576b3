/*
 * Reports whether the SDK channel id contains the lowercase literal at 467, matching
 * case-insensitively because the id is lowercased first; a null id gives false.
 */
package com.bralazo.entities.initializer;

import android.app.Activity;

import com.bralazo.common.data.BooleanData;
import com.bralazo.common.funcInterface.ITapTapProvider;
import com.bralazo.sdk.LMDSDK;

/**
 * lmd sdk 内的函数提供者，用作扩展sdk内部功能
 */
public class TapTapProvider implements ITapTapProvider {

    @Override
    public BooleanData IsTapTapChannel(Activity activity) {
        String channelId = LMDSDK.GetChannelId();
        return new BooleanData(channelId != null && channelId.toLowerCase().contains("taptap"));
    }
}
