/*
 * requestPermissionCode tells how the request ended and permission names the one it was for, so
 * one callback can serve several requests.
 */
package com.ug.sdk.service.permission;

/**
 * 0: the permission is granted; 1: the user declined in the declaration dialog; 2: the system
 * request was started, its answer goes to the activity's onRequestPermissionsResult.
 */
public interface IRequestPermissionCallBack {

    void onRequestResult(int requestPermissionCode, String permission);
}
