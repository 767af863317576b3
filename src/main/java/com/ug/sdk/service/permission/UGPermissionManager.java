/*
 * Lazily created singleton whose only state is a public field; any caller reads and overwrites it,
 * and the last write wins.
 */
package com.ug.sdk.service.permission;

/**
 * Holds the permission state shared by the SDK: the tip the game gave with its last permission
 * request, to lead the user to the app settings after refusals.
 */
public class UGPermissionManager {

    private static UGPermissionManager instance;

    public static UGPermissionManager getInstance() {
        if (instance == null) {
            instance = new UGPermissionManager();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to reach the shared field.
     */
    private UGPermissionManager() {
    }

    /**
     * Setting tip of the last requestPermission call; "" or null when the game gave none.
     */
    public String savedSettingTip;
}
