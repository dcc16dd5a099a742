// Stand-in for the 2D map SDK's location source (com.amap.api.maps2d): the map activates it for its location layer.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
