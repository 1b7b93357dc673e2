package com.mibedex;

import androidx.core.app.ActivityCompat;

import com.mibedex.reserved.data.PermissionInfo;

import java.util.ArrayList;

/**
 * This is permission interface
 */
public interface Permission extends ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Selects which list permissionList returns: ALL or PART. Each value is passed as is to the
     * implementing class.
     */
    enum Type {
        ALL,
        PART
    };

    /**
     * the permission list
     * @param type permission list Type
     * @return the permission list matching the permission type
     */
    ArrayList<PermissionInfo> permissionList(Permission.Type type);

    /**
     * @param permissionInfoArrayList is permission request list
     */
    void run(ArrayList<PermissionInfo> permissionInfoArrayList);
}
