package com.mibedex.reserved.data;

/**
 * A car type offered in the request screen. The code goes to the server and comes back as
 * define.reqCarType; the name is what TaxiTypeSpinnerAdapter shows.
 */
public class TaxiType {
    private final int typeCode;
    private final String typeName;

    public TaxiType(int typeCode, String typeName) {
        this.typeCode = typeCode;
        this.typeName = typeName;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }
}
