/*
 * Serializable record of one collected product: collect id, album id, product name and image link,
 * all strings with plain accessors.
 */
package com.bm.psb.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ProductCollectBean implements Serializable {
	// "Collocation_of_id" => "收藏Id",
	// "AlbumID" => "专辑ID",
	// "Collocation_Name" => "产品名字",
	// "Collocation_ImgUrl" => "产品头像"
	String Collocation_of_id;
	/**
	 * Package-private fields, so code in the same package may bypass the accessors; none are
	 * checked or parsed.
	 */
	String AlbumID;
	String Collocation_Name;
	String Collocation_ImgUrl;

	public String getCollocation_of_id() {
		return Collocation_of_id;
	}

	public void setCollocation_of_id(String collocation_of_id) {
		Collocation_of_id = collocation_of_id;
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

}
