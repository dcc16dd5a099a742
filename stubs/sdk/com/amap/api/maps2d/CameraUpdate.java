// Stand-in for the 2D map SDK's camera move (com.amap.api.maps2d): a new centre and/or zoom.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CameraUpdate {
	final LatLng target;// null: centre unchanged
	final float zoom;// NaN: zoom unchanged

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
