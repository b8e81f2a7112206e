/*
 * Serializable holder of a single collect id string, read and written through its accessors.
 */
package com.bm.psb.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ProductCollect implements Serializable {
	String Collocation_of_id;

	public String getCollocation_of_id() {
		return Collocation_of_id;
	}

	public void setCollocation_of_id(String collocation_of_id) {
		Collocation_of_id = collocation_of_id;
	}
}
