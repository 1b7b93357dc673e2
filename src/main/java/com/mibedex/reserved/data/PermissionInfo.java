/*
 * Pairs a permission constant with whether it is granted. The context constructor asks
 * ContextCompat for the grant state and sets the flag. The other two constructors leave the flag
 * false until setAllow is called. The Parcel constructor, reached through CREATOR, reads only the
 * constant as a Serializable, so the flag starts false after unparcelling.
 */
package com.mibedex.reserved.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class PermissionInfo implements Parcelable {
    private PermissionData permissionData;
    private boolean isAllow = false;

    public PermissionInfo(Parcel in) {
        permissionData = (PermissionData)in.readSerializable();
    }

    public PermissionInfo(PermissionData p) {
        this.permissionData = p;
    }

    public boolean isAllow() {
        return isAllow;
    }

    public PermissionData getPermissionData() {
        return permissionData;
    }

    public PermissionInfo(Context context, PermissionData p) {
        this.permissionData = p;
        // Only PERMISSION_GRANTED sets the flag; any other result leaves the default false.
        if (ContextCompat.checkSelfPermission(context, permissionData.getPermission())== PackageManager.PERMISSION_GRANTED){
            setAllow(true);
        }
    }
    public void setAllow(boolean allow) {
        isAllow = allow;
    }

    public void setPermissionData(PermissionData permissionData) {
        this.permissionData = permissionData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {

    }

    public static final Creator<PermissionInfo> CREATOR = new Creator<PermissionInfo>() {
        @Override
        public PermissionInfo createFromParcel(Parcel in) {
            return new PermissionInfo(in);
        }

        @Override
        public PermissionInfo[] newArray(int size) {
            return new PermissionInfo[size];
        }
    };
}
