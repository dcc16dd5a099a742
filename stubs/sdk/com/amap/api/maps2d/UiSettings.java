// Stand-in for the 2D map SDK's UI settings (com.amap.api.maps2d).
package com.amap.api.maps2d;

public class UiSettings {
	/** The stand-in map draws no location button. */
	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
