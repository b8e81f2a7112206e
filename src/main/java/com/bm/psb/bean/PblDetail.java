/*
 * Field-only serializable record of one item's public strings.
 */
package com.bm.psb.bean;

import java.io.Serializable;

public class PblDetail implements Serializable{
	/**
	 * Only publicNumber gets "0" here; the other six start null.
	 */
	public String publicId,publicimageUrl,publicName,publicArtistName,publicType,publicIssite,publicNumber="0";
	public String publicNum = "0";
}
