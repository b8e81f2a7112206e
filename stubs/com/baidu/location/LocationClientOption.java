package com.baidu.location;

/**
 * Stands in for the Baidu location SDK's options. Only the scan span is used.
 */
public class LocationClientOption {

	int scanSpan;

	public void setCoorType(String coorType) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setAddrType(String addrType) {
	}

	/** 定位间隔 (ms); under 1000 means one fix per request */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void disableCache(boolean disable) {
	}
}
