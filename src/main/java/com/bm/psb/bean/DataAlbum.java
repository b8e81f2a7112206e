/*
 * Carries a short album summary of six package-private strings, set together through one
 * constructor and changeable afterwards through setters. There is no no-argument constructor. Code
 * that creates an instance with new must supply all six values, though any of them may be null.
 */
package com.bm.psb.bean;

import java.io.Serializable;

public class DataAlbum implements Serializable{
     /**
      * Package-private, so classes in this package can read or overwrite these fields without the
      * accessors.
      */
     String AlbumId;
     String Album_Title;
     String SingName;
     String AlbumPhoto;
     String background;
     String word_color;

    /**
     * Assigns the six arguments in order. Because they are all Strings, passing title and singer
     * in swapped positions compiles and stores them in the wrong fields.
     */
    public DataAlbum(String albumId, String album_Title, String singName,
                     String albumPhoto, String background, String word_color) {
        super();
        AlbumId = albumId;
        Album_Title = album_Title;
        SingName = singName;
        AlbumPhoto = albumPhoto;
        this.background = background;
        this.word_color = word_color;
    }

    public String getAlbumId() {
        return AlbumId;
    }
    public void setAlbumId(String albumId) {
        AlbumId = albumId;
    }
    public String getAlbum_Title() {
        return Album_Title;
    }
    public void setAlbum_Title(String album_Title) {
        Album_Title = album_Title;
    }
    public String getSingName() {
        return SingName;
    }
    public void setSingName(String singName) {
        SingName = singName;
    }
    public String getAlbumPhoto() {
        return AlbumPhoto;
    }
    public void setAlbumPhoto(String albumPhoto) {
        AlbumPhoto = albumPhoto;
    }
    public String getBackground() {
        return background;
    }
    public void setBackground(String background) {
        this.background = background;
    }
    public String getWord_color() {
        return word_color;
    }
    public void setWord_color(String word_color) {
        this.word_color = word_color;
    }

}
