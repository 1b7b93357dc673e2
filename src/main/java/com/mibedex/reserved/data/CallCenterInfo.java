/*
 * Holds a name and phone number; address is public but the constructor leaves it null.
 */
package com.mibedex.reserved.data;

public class CallCenterInfo {
    public String name;
    public String phone;
    public String address;

    public CallCenterInfo( String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
