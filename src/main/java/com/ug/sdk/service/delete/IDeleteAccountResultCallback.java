/*
 * Two callbacks for two deletion steps: one returns the account's roles, the other the outcome of
 * the delete; roleList is a raw list, so its items need a cast.
 */
package com.ug.sdk.service.delete;

import java.util.ArrayList;

/**
 * Results of the account deletion flow. code 0 is success; roleList holds UGRoleData and may be
 * null on failure.
 */
public interface IDeleteAccountResultCallback {

    void onGetRoleInfoCallBack(int code, ArrayList roleList);

    void OnDeleteAccountCallBack(int code, String msg);
}
