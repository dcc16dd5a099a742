// Stand-in for the 2D map SDK's coordinate (com.amap.api.maps2d.model), written from its callers.
package com.amap.api.maps2d.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
