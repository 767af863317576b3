/*
 * Saves, restores and deletes the logged-in user's uid, token and refresh token as one encoded
 * JSON string under a single store key. Save and load both pass the string through
 * EncryptUtils.secret with mode 2, so loading depends on that call undoing its own output.
 * getInstance creates the single instance on first use.
 */
package com.ug.sdk.store;

import android.text.TextUtils;

import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.EncryptUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGUser;

import org.json.JSONObject;

public class UserStore {
    private final String KEY = "lmdpass.store.user";
    private static UserStore instance = null;

    private UserStore() {

    }

    public static UserStore getInstance() {
        if (instance == null) {
            instance = new UserStore();
        }

        return instance;
    }

    /**
     * Returns false rather than throwing when anything fails, including a null user, because the
     * whole body sits inside the try.
     */
    public boolean saveLoginedUser(UGUser user) {
        try {
            Log.d("UGSDK", "save user data.");
            JSONObject json = new JSONObject();
            json.put("uid", user.getUid());
            json.put("token", user.getToken());
            json.put("refreshToken", user.getRefreshToken());
            String saveStr = EncryptUtils.secret(json.toString(), 2);
            StoreUtils.putString(ApplicationHolder.getCurrApplication(), KEY, saveStr);

            return true;
        }
        catch (Exception ex) {
            Log.e("UserStore:saveLoginedUser failed with exception:", ex.getMessage(), ex);
            ex.printStackTrace();
            return false;
        }
    }

    public UGUser getLoginedUser() {
        try {
            String saveStr = StoreUtils.getString(ApplicationHolder.getCurrApplication(), KEY);
            // When nothing is saved, the method returns null without calling the decoder.
            if (TextUtils.isEmpty(saveStr)) {
                return null;
            }

            String json = EncryptUtils.secret(saveStr, 2);
            JSONObject jsonObj = new JSONObject(json);
            UGUser user = new UGUser();
            // getString throws if a field is absent, and the catch turns that into a null result,
            // so a partly written record counts as no user.
            user.setUid(jsonObj.getString("uid"));
            user.setToken(jsonObj.getString("token"));
            user.setRefreshToken(jsonObj.getString("refreshToken"));

            return user;
        }
        catch (Exception ex) {
            Log.e("UserStore:getLoginedUser failed with exception:", ex.getMessage(), ex);
            ex.printStackTrace();
            return null;
        }
    }

    public void deleteLoginedUser() {
        StoreUtils.delete(ApplicationHolder.getCurrApplication(), KEY);
    }
}
