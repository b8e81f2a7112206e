/*
 * Holds a compact magazine entry of six strings. It is created through one all-argument
 * constructor, and setters can change it later. The collect and type flags stay as text.
 */
package com.bm.psb.bean;

import java.io.Serializable;

public class DtSimal implements Serializable {
    private String magazineId;
    private String magazineMainTitle;
    private String magazineSubTitle;
    private String magazinePhoto;
    /**
     * isCollect and isType are strings; comparisons against them are the caller's job, and null is
     * stored as given.
     */
    private String isCollect;
    private String isType;

    /**
     * The only constructor, so every instance needs all six values (null allowed). The arguments
     * are assigned in parameter order.
     */
    public DtSimal(String magazineId, String magazineMainTitle, String magazineSubTitle, String magazinePhoto, String isCollect, String isType) {
        this.magazineId = magazineId;
        this.magazineMainTitle = magazineMainTitle;
        this.magazineSubTitle = magazineSubTitle;
        this.magazinePhoto = magazinePhoto;
        this.isCollect = isCollect;
        this.isType = isType;
    }

    public String getMagazineId() {
        return magazineId;
    }

    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }

    public String getMagazineMainTitle() {
        return magazineMainTitle;
    }

    public void setMagazineMainTitle(String magazineMainTitle) {
        this.magazineMainTitle = magazineMainTitle;
    }

    public String getMagazineSubTitle() {
        return magazineSubTitle;
    }

    public void setMagazineSubTitle(String magazineSubTitle) {
        this.magazineSubTitle = magazineSubTitle;
    }

    public String getMagazinePhoto() {
        return magazinePhoto;
    }

    public void setMagazinePhoto(String magazinePhoto) {
        this.magazinePhoto = magazinePhoto;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getIsType() {
        return isType;
    }

    public void setIsType(String isType) {
        this.isType = isType;
    }
}
