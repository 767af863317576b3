/*
 * Holds a list of Android permission names.
 */
package com.bralazo.common.data;

public class PermissionData {
    public String[] permissions;
}
