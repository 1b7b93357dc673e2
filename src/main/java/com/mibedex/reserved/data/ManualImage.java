/*
 * Plain holder for one image record: an int id, a class name, an image path and a viewyn string.
 * The constructor sets all four, and each has a getter and a setter that replace it. No validation
 * is done, so any of the strings may be null.
 */
package com.mibedex.reserved.data;

public class ManualImage {
    int manualId;
    String className;
    String imgpath;
    String viewyn;

    public ManualImage(int manualId, String className, String imgpath, String viewyn) {
        this.manualId = manualId;
        this.className = className;
        this.imgpath = imgpath;
        this.viewyn = viewyn;
    }

    public String getClassName() {
        return className;
    }

    public String getImgpath() {
        return imgpath;
    }

    public int getManualId() {
        return manualId;
    }

    public String getViewyn() {
        return viewyn;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public void setManualId(int manualId) {
        this.manualId = manualId;
    }

    public void setViewyn(String viewyn) {
        this.viewyn = viewyn;
    }
}
