// Stand-in for the map SDK's location error (com.amap.api.location): 0 means a good fix.
package com.amap.api.location;

public class AMapLocException {
	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
