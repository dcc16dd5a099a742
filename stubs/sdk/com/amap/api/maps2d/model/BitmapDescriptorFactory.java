// Stand-in for the 2D map SDK's icon factory (com.amap.api.maps2d.model).
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		// resId is ignored and the descriptor holds no image; the SDK's factory loads the bitmap
		// from that resource.
		return new BitmapDescriptor();
	}
}
