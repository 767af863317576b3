// Stand-in for the Geetest OneLogin result listener (com.geetest.onelogin.listener.AbstractOneLoginListener); a plain stand-in.
package com.geetest.onelogin.listener;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {
    /**
     * status 200 carries process_id, token and authcode; any other status carries errorCode and msg.
     */
    public abstract void onResult(JSONObject jsonObject);
}
