/*
 * Holds one hot-album entry: an id, a name and a cover image reference. All three are plain
 * strings that start null and are stored without checks.
 */
package com.bm.psb.bean;

import java.io.Serializable;

public class SearchHotAblum implements Serializable
{
	String AbluemId;
	String AlbumName;
	String AlbumPhoto;
	public String getAbluemId() {
		return AbluemId;
	}
	public void setAbluemId(String abluemId) {
		AbluemId = abluemId;
	}
	public String getAlbumName() {
		return AlbumName;
	}
	public void setAlbumName(String albumName) {
		AlbumName = albumName;
	}
	public String getAlbumPhoto() {
		return AlbumPhoto;
	}
	public void setAlbumPhoto(String albumPhoto) {
		AlbumPhoto = albumPhoto;
	}
	
}
