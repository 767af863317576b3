/*
 * Drives account deletion in two steps. GetRoleList asks the server for the roles that deletion
 * would affect and turns the returned JSON into UGRoleData entries. LogOff then submits the
 * deletion. Both methods report through the same stored callback field, and each call replaces it,
 * so a reply goes to whichever callback was registered most recently. A result code of 0 means
 * success; other codes come from the server or mark a parse error.
 */
package com.ug.sdk.service.delete;

import android.app.Activity;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGRoleData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteAccount {

    private static DeleteAccount instance = null;
    public static DeleteAccount getIntance()
    {
        if (instance == null)
        {
            instance = new DeleteAccount();
        }
        return instance;
    }

    private IDeleteAccountResultCallback _callback;
    public void  GetRoleList(final Activity activity, IDeleteAccountResultCallback callback){
        _callback = callback;
        UserApi.preCancellation(1,activity, new IApiListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Code 1 reports an unexpected error while handing over the parsed list; a server
                // failure instead forwards the server's own code.
                try {
                    JSONArray roles = jsonObject.optJSONArray("roles");
                    _callback.onGetRoleInfoCallBack(0, roleInfoList(roles));
                }catch (Exception ex){
                    _callback.onGetRoleInfoCallBack(1, null);
                }

            }

            @Override
            public void onFailed(int code, String msg) {
                _callback.onGetRoleInfoCallBack(code, null);
            }
        });
    }


    /**
     * Returns an empty list for a null or empty array, so callers get a list rather than null when
     * the lookup succeeds.
     */
    private ArrayList roleInfoList(JSONArray roles)
    {
        ArrayList<UGRoleData> list = new ArrayList<>();
        if (roles == null || roles.length() == 0) {
            return list;
        }

        JSONObject role;
        try {
            for (int i = 0; i < roles.length(); i++) { // 遍历 jsonarray
                role = roles.getJSONObject(i);
                UGRoleData ugRoleData =new UGRoleData();
                // getString throws if a key is missing; the loop then stops and returns the roles
                // parsed before the bad entry.
                ugRoleData.setRoleName(role.getString("name"));
                ugRoleData.setRoleLevel(role.getString("level"));
                ugRoleData.setServerName(role.getString("server"));
                list.add(ugRoleData);
            }
        } catch (Exception e) {
            Log.d("ugsdk", e.toString());
        }

        return list;
    }


    public void LogOff(final Activity activity, IDeleteAccountResultCallback callback){
        _callback = callback;
        UserApi.newCancellation(1,activity, new IApiListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // On success the whole response is passed back as JSON text with code 0.
                _callback.OnDeleteAccountCallBack(0,jsonObject.toString());
            }

            @Override
            public void onFailed(int code, String msg) {
                _callback.OnDeleteAccountCallBack(code,msg);
            }
        });
    }
}
