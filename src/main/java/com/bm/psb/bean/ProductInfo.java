/*
 * Holds one product's photo, pixel width and height, text, product and collect ids, a collect flag
 * and a list of DataProductData entries. Accessors store and return values unchanged; the list is
 * kept by reference and is null until set.
 */
package com.bm.psb.bean;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class ProductInfo implements Serializable {
	private String productPhoto;
	/**
	 * Width and height are ints and read 0 until set, whereas the String fields read null.
	 */
	private int productWidth;
	private int productHeight;
	private String productContent;

	public String getCollocation_id() {
		return Collocation_id;
	}

	public void setCollocation_id(String collocation_id) {
		Collocation_id = collocation_id;
	}

	public String getCollocation_of_id() {
		return Collocation_of_id;
	}

	public void setCollocation_of_id(String collocation_of_id) {
		Collocation_of_id = collocation_of_id;
	}

	private String Collocation_id; // 产品ID
	private String Collocation_of_id; // 收藏ID
	/**
	 * The collect flag is a raw string; nothing here converts it to a boolean.
	 */
	private String isCollect;

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public ArrayList<DataProductData> getDataProduct() {
		return dataProduct;
	}

	public void setDataProduct(ArrayList<DataProductData> dataProduct) {
		this.dataProduct = dataProduct;
	}

	private ArrayList<DataProductData> dataProduct;

	public String getProductPhoto() {
		return productPhoto;
	}

	public void setProductPhoto(String productPhoto) {
		this.productPhoto = productPhoto;
	}

	public int getProductWidth() {
		return productWidth;
	}

	public void setProductWidth(int productWidth) {
		this.productWidth = productWidth;
	}

	public int getProductHeight() {
		return productHeight;
	}

	public void setProductHeight(int productHeight) {
		this.productHeight = productHeight;
	}

	public String getProductContent() {
		return productContent;
	}

	public void setProductContent(String productContent) {
		this.productContent = productContent;
	}

}
