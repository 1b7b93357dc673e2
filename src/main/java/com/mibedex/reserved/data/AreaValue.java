/*
 * Mutable holder for two code/value string pairs plus an lcode string; the constructor takes them
 * in field order and each one has a plain getter and setter. The fields are package-private, so
 * classes in the same package can also read and write them directly, bypassing the accessors.
 */
package com.mibedex.reserved.data;

public class AreaValue {
    String code1;
    String value1;
    String code2;
    String value2;
    String lcode;
    public AreaValue(String code1, String value1, String code2, String value2, String lcode) {
        this.code1 = code1;
        this.value1 = value1;
        this.code2 = code2;
        this.value2 = value2;
        this.lcode = lcode;

    }

    public String getCode1() {
        return code1;
    }

    public String getCode2() {
        return code2;
    }

    public String getLcode() {
        return lcode;
    }

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setCode1(String code1) {
        this.code1 = code1;
    }

    public void setCode2(String code2) {
        this.code2 = code2;
    }

    public void setLcode(String lcode) {
        this.lcode = lcode;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }
}
