// Stand-in for the map SDK's location fix (com.amap.api.location): an Android Location with an error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final AMapLocException exception;

	public AMapLocation(Location location) {
		super(location);
		// Always error code 0 here, so every fix reads as good; the SDK's fix carries a non-zero
		// code when locating failed.
		exception = new AMapLocException(0);
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
