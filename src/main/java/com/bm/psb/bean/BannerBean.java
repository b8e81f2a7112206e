/*
 * Pairs an image address with a web address for one banner, both plain strings with getters and
 * setters.
 */
package com.bm.psb.bean;

import java.io.Serializable;

public class BannerBean implements Serializable {
    private String imgUrl;
    private String wapUrl;
    public String getImgUrl() {
        return imgUrl;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    public String getWapUrl() {
        return wapUrl;
    }
    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

}
