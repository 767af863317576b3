/*
 * Role reporting call. It turns one UGRoleData into a single request, attaches the logged-in
 * user's token when there is one, and relays ApiRequest's outcome to the IApiListener without
 * parsing it. It keeps no state, so every call is an independent request.
 */
package com.ug.sdk.api.impl;

import android.app.Activity;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.IResponseCallback;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;

import org.json.JSONObject;

public class RoleApi {

    /**
     * 角色数据上报
     *
     * Sends the role with the field names /account/app/roleList answers with (name, level,
     * zoneId, zoneName, createTime), plus uid, roleId and the report type (1 create role,
     * 2 enter game, 3 level up). The logged-in user's decoded token goes through setToken, as in
     * the cancellation calls. Empty fields are dropped by the Builder. The raw reply goes to the
     * listener.
     */
    public static void upload(int postType, Activity activity, UGRoleData role, final IApiListener listener) {
        // Keys follow the server's field names, not the getters: getRoleName goes out as name,
        // getServerID as zoneId and getServerName as zoneName.
        ApiRequest.Builder builder = new ApiRequest.Builder("/account/app/uploadRole")
                .addParam("uid", role.getUid())
                .addParam("type", role.getType())
                .addParam("roleId", role.getRoleID())
                .addParam("name", role.getRoleName())
                .addParam("level", role.getRoleLevel())
                .addParam("zoneId", role.getServerID())
                .addParam("zoneName", role.getServerName())
                .addParam("createTime", role.getCreateTime());
        // With no logged-in user, setToken is skipped and the request still goes out without a
        // token.
        UGUser user = SDKManager.getInstance().getLoginedUser();
        if (user != null) {
            // Only the first element of decodeTokenJson's result is sent as the token.
            builder.setToken(SDKManager.getInstance().decodeTokenJson(user.getToken())[0]);
        }
        // postType and activity go straight to _execute. Each callback method forwards its
        // arguments unchanged to the matching listener method.
        builder.build()._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onSuccess(json);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }
}
