/*
 * Mutable record of a sequence number, an open flag and a set of strings: title, poi, address, poi
 * option, destination, destination address, destination option, two custom position pairs, and a
 * detail. The constructor fills every field except the detail. Getters and setters read and
 * replace single fields with no checks or conversion.
 */
package com.mibedex.reserved.adapter;

public class FavHis {
    private int seq;
    private boolean open;
    private String strTitle;
    private String strPoi;
    private String strAddr;
    private String strPoiOption;
    private String strDest;
    private String strDestAddr;
    private String strDestOption;
    /**
     * Positions are kept as text exactly as given; no numeric format or range is enforced anywhere
     * in this class.
     */
    private String strCustomXPos;
    private String strCustomYPos;
    private String strCustomDestXPos;
    private String strCustomDestYPos;
    /**
     * Not a constructor parameter, so it stays null until setStrDetail is called.
     */
    private String strDetail; /* 상세주소 */
    /**
     * All eleven string parameters share one type, so swapping two of them still compiles; callers
     * must follow the declared order, with seq first and open last.
     */
    public FavHis(int seq, String strTitle, String strPoi, String strAddr, String strPoiOption, String strDest, String strDestAddr, String strDestOption, String strCustomXPos, String strCustomYPos, String strCustomDestXPos, String strCustomDestYPos, boolean open) {
        this.seq = seq;

        this.strTitle = strTitle;
        this.strPoi = strPoi;
        this.strAddr = strAddr;
        this.strPoiOption = strPoiOption;
        this.strDest = strDest;
        this.strDestAddr = strDestAddr;
        this.strDestOption = strDestOption;
        this.strCustomXPos = strCustomXPos;
        this.strCustomYPos = strCustomYPos;
        this.strCustomDestXPos = strCustomDestXPos;
        this.strCustomDestYPos = strCustomDestYPos;
        this.open = open;

    }
    public int getSeq() {
        return seq;
    }

    public String getStrAddr() {
        return strAddr;
    }

    /**
     * The destination coordinates have getters but no setters, so they can only be supplied
     * through the constructor.
     */
    public String getStrCustomDestXPos() {
        return strCustomDestXPos;
    }

    public String getStrCustomDestYPos() {
        return strCustomDestYPos;
    }

    public String getStrCustomXPos() {
        return strCustomXPos;
    }

    public String getStrCustomYPos() {
        return strCustomYPos;
    }

    public String getStrDest() {
        return strDest;
    }

    public String getStrDestAddr() {
        return strDestAddr;
    }

    public String getStrDestOption() {
        return strDestOption;
    }

    public String getStrDetail() {
        return strDetail;
    }

    public String getStrPoi() {
        return strPoi;
    }

    /**
     * Reads strPoiOption; the matching setter is spelled setStrPoiOption, so search for both names
     * when renaming either one.
     */
    public String getStrPoiOptoin() {
        return strPoiOption;
    }

    public String getStrTitle() {
        return strTitle;
    }
    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setStrAddr(String strAddr) {
        this.strAddr = strAddr;
    }

    public void setStrCustomXPos(String strCustomXPos) {
        this.strCustomXPos = strCustomXPos;
    }

    public void setStrCustomYPos(String strCustomYPos) {
        this.strCustomYPos = strCustomYPos;
    }

    public void setStrDest(String strDest) {
        this.strDest = strDest;
    }

    public void setStrDestAddr(String strDestAddr) {
        this.strDestAddr = strDestAddr;
    }

    public void setStrDestOption(String strDestOption) {
        this.strDestOption = strDestOption;
    }

    public void setStrDetail(String strDetail) {
        this.strDetail = strDetail;
    }

    public void setStrPoi(String strPoi) {
        this.strPoi = strPoi;
    }

    public void setStrPoiOption(String strPoiOption) {
        this.strPoiOption = strPoiOption;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }
}
