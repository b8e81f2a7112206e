/*
 * Describes one collocation linked to an album by AlbumID, with five string fields and plain
 * accessors. The count is kept as text, not a number. toString lists every field for logging.
 */
package com.bm.psb.bean;

import java.io.Serializable;

public class CollocationBean implements Serializable {
    private String Collocation_id;
    /**
     * Holds the album's identifier as given; nothing here checks that a matching album exists.
     */
    private String AlbumID;
    private String Collocation_Name;
    private String Collocation_ImgUrl;
    /**
     * A string, so numeric comparison or arithmetic needs parsing and handling of null or
     * non-digit text.
     */
    private String Collocation_Count;

    public String getCollocation_id() {
        return Collocation_id;
    }

    public void setCollocation_id(String collocation_id) {
        Collocation_id = collocation_id;
    }

    public String getAlbumID() {
        return AlbumID;
    }

    public void setAlbumID(String albumID) {
        AlbumID = albumID;
    }

    public String getCollocation_Name() {
        return Collocation_Name;
    }

    public void setCollocation_Name(String collocation_Name) {
        Collocation_Name = collocation_Name;
    }

    public String getCollocation_ImgUrl() {
        return Collocation_ImgUrl;
    }

    public void setCollocation_ImgUrl(String collocation_ImgUrl) {
        Collocation_ImgUrl = collocation_ImgUrl;
    }

    public String getCollocation_Count() {
        return Collocation_Count;
    }

    public void setCollocation_Count(String collocation_Count) {
        Collocation_Count = collocation_Count;
    }

    @Override
    public String toString() {
        // Joins the five fields in declaration order; null values print as null.
        return "CollocationBean [Collocation_id=" + Collocation_id
                + ", AlbumID=" + AlbumID + ", Collocation_Name="
                + Collocation_Name + ", Collocation_ImgUrl="
                + Collocation_ImgUrl + ", Collocation_Count="
                + Collocation_Count + "]";
    }
}
