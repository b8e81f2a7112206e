/*
 * Serializable wrapper around one DatatImg list, stored and returned by reference, null until set.
 */
package com.bm.psb.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class MagazineList implements Serializable {
	private List<DatatImg> datatImg;

	public List<DatatImg> getDatatImg() {
		return datatImg;
	}

	public void setDatatImg(List<DatatImg> datatImg) {
		this.datatImg = datatImg;
	}

}
