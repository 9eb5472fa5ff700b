/*
 * Stand-in for the Baidu location SDK (a device's location service), not the real library: written
 * from this app's calls only.
 */
package com.baidu.location;

/**
 * Accepts the options the app sets. The stand-in's answer does not depend on them: it always
 * reads the device's last known location and describes it with an address.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	/**
	 * Every setter here ignores its argument, unlike the Baidu option class, which keeps the
	 * setting for the client.
	 */
	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationNotify(boolean locationNotify) {
	}

	public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
	}

	public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
	}

	public void SetIgnoreCacheException(boolean ignoreCacheException) {
	}

	public void setEnableSimulateGps(boolean enableSimulateGps) {
	}
}
