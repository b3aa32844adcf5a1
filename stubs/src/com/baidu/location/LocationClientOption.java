package com.baidu.location;

/** Stand-in for Baidu location's LocationClientOption: keeps the options; LocationClient reads none of them. */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	public LocationMode mode;
	public String coorType;
	public int scanSpan;
	public boolean isNeedAddress, openGps, locationNotify, isNeedLocationDescribe, isNeedLocationPoiList,
			ignoreKillProcess, ignoreCacheException, enableSimulateGps;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean value) {
		isNeedAddress = value;
	}

	public void setOpenGps(boolean value) {
		openGps = value;
	}

	public void setLocationNotify(boolean value) {
		locationNotify = value;
	}

	public void setIsNeedLocationDescribe(boolean value) {
		isNeedLocationDescribe = value;
	}

	public void setIsNeedLocationPoiList(boolean value) {
		isNeedLocationPoiList = value;
	}

	public void setIgnoreKillProcess(boolean value) {
		ignoreKillProcess = value;
	}

	public void SetIgnoreCacheException(boolean value) {
		ignoreCacheException = value;
	}

	public void setEnableSimulateGps(boolean value) {
		enableSimulateGps = value;
	}
}
