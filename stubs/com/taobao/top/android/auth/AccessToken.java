package com.taobao.top.android.auth;

import java.util.Date;
import java.util.Map;

/**
 * Stands in for the Taobao TOP access token: the user's fields and when it was granted.
 */
public class AccessToken {

	private Map<String, String> additionalInformation;
	private Date startDate;

	public AccessToken(Map<String, String> additionalInformation, Date startDate) {
		this.additionalInformation = additionalInformation;
		this.startDate = startDate;
	}

	public Map<String, String> getAdditionalInformation() {
		return additionalInformation;
	}

	public Date getStartDate() {
		return startDate;
	}
}
