// Stand-in for the map SDK's location listener (com.amap.api.location), written from its callers.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
