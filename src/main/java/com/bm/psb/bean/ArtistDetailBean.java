/*
 * Holds four string fields about one singer, each with a plain getter and setter. Nothing is
 * validated or derived, so nulls pass through unchanged.
 */
package com.bm.psb.bean;

import java.io.Serializable;

public class ArtistDetailBean implements Serializable {
    private String SingId; // 歌手id
    private String SingPhoto; // 歌手大图
    /**
     * Stored as one string; any structure inside it, such as several news items, is left to the
     * caller to split.
     */
    private String LatestNews; // 最新动态
    private String SingContent; // 介绍

    public String getSingId() {
        return SingId;
    }

    public void setSingId(String singId) {
        SingId = singId;
    }

    public String getSingPhoto() {
        return SingPhoto;
    }

    public void setSingPhoto(String singPhoto) {
        SingPhoto = singPhoto;
    }

    public String getLatestNews() {
        return LatestNews;
    }

    public void setLatestNews(String latestNews) {
        LatestNews = latestNews;
    }

    public String getSingContent() {
        return SingContent;
    }

    public void setSingContent(String singContent) {
        SingContent = singContent;
    }
}
