/*
 * Request body that Gson serialises under the keys brand, local and type; the constructor always
 * sets type to "1".
 */
package com.mibedex.reserved.data;

import com.google.gson.annotations.SerializedName;

public class VersionBody {
    @SerializedName("brand")
    public String brand;
    @SerializedName("local")
    public String local;
    @SerializedName("type")
    public String type;

    public VersionBody(String brand, String local) {
        this.brand = brand;
        this.local = local;
        this.type = "1";
    }
}
