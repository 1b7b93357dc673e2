/*
 * Mutable holder for two code/value string pairs plus a market and a brand name. The constructor
 * takes them in field order, and each field has a plain getter and setter. The fields are
 * package-private, so classes in the same package may also touch them directly.
 */
package com.mibedex.reserved.data;

public class OtherValue {
    String code1;
    String value1;
    String code2;
    String value2;
    String market;
    String brandName;

    /**
     * All six parameters are Strings, so passing two of them in the wrong order compiles silently;
     * keep the declared order.
     */
    public OtherValue(String code1, String value1, String code2,
                      String value2, String market, String brandName) {
        this.code1 = code1;
        this.value1 = value1;
        this.code2 = code2;
        this.value2 = value2;
        this.market = market;
        this.brandName = brandName;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCode1() {
        return code1;
    }

    public String getCode2() {
        return code2;
    }

    public String getMarket() {
        return market;
    }

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCode1(String code1) {
        this.code1 = code1;
    }

    public void setCode2(String code2) {
        this.code2 = code2;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }
}
