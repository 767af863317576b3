/*
 * Wraps one JSONObject entry by passing it to LmdJsonObject; adds no fields or behaviour of its
 * own.
 */
package com.bralazo.config;

import com.bralazo.common.data.LmdJsonObject;

import org.json.JSONObject;

/**
 * One entry of the app config's nation_codes list.
 */
public class NationCode extends LmdJsonObject {
    public NationCode(JSONObject jObj) {
        super(jObj);
    }
}
