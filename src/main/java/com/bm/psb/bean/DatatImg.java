/*
 * Describes one magazine entry: pixel-style width and height as ints, plus title, subtitle, image,
 * id, location and type as strings. Each field has a plain getter and setter, and none is derived
 * from another. Width and height default to 0 when never set.
 */
package com.bm.psb.bean;

import java.io.Serializable;

public class DatatImg implements Serializable {
    /**
     * Both ints start at 0. A caller that divides by one of them, for example to get an aspect
     * ratio, must guard against zero.
     */
    private int magazineWidth;
    private int magazineHeight;
    private String magazineMainTitle; // 杂志标题
    private String magazineSubTitle; // 副标题
    private String magazinePhoto; // 图片
    private String magazineId;    //杂志id
    /**
     * magazineLocation and magazineType are kept as free text; no value set is enforced here.
     */
    private String magazineLocation;
    private String magazineType;

    public String getMagazineLocation() {
        return magazineLocation;
    }

    public void setMagazineLocation(String magazineLocation) {
        this.magazineLocation = magazineLocation;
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

    public int getMagazineWidth() {
        return magazineWidth;
    }

    public void setMagazineWidth(int magazineWidth) {
        this.magazineWidth = magazineWidth;
    }

    public int getMagazineHeight() {
        return magazineHeight;
    }

    public void setMagazineHeight(int magazineHeight) {
        this.magazineHeight = magazineHeight;
    }

    public String getMagazineType() {
        return magazineType;
    }

    public void setMagazineType(String magazineType) {
        this.magazineType = magazineType;
    }
}
