// Stand-in for the map SDK's location proxy (com.amap.api.location): hands requests on to Android's LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private static LocationManagerProxy instance;

	private final Context app;
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Request> requests = new HashMap<AMapLocationListener, Request>();
	private boolean gpsEnabled = true;

	private LocationManagerProxy(Context context) {
		app = context.getApplicationContext();
		manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null || instance.app != context.getApplicationContext()) {// one proxy per application
			instance = new LocationManagerProxy(context);
		}
		return instance;
	}

	/** "lbs" is the network provider (plus GPS while enabled); a negative minTime asks for one fix only. */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		// "lbs" is passed to Android's own network provider here, where the SDK locates through
		// its own network location service.
		final Request request = new Request(listener, "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider,
				minTime, minDistance);
		requests.put(listener, request);
		register(request);
		final Location last = lastKnown(request.provider);
		if (last != null) {// the newest fix Android already has arrives first
			handler.post(new Runnable() {
				public void run() {
					if (requests.get(listener) == request) {
						request.onLocationChanged(last);
					}
				}
			});
		}
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		requestLocationData(provider, minTime, minDistance, listener);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnabled = enable;
		for (Request request : requests.values()) {
			manager.removeUpdates(request);
			register(request);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		Request request = requests.remove(listener);
		if (request != null) {
			manager.removeUpdates(request);
		}
	}

	public void destroy() {
		for (Request request : requests.values()) {
			manager.removeUpdates(request);
		}
		requests.clear();
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	/** The spelling CebMainActivity calls. */
	public void destory() {
		destroy();
	}

	private void register(Request request) {
		try {
			long time = Math.max(0, request.minTime);
			manager.requestLocationUpdates(request.provider, time, request.minDistance, request, Looper.getMainLooper());
			if (gpsEnabled && !LocationManager.GPS_PROVIDER.equals(request.provider)) {
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, time, request.minDistance, request,
						Looper.getMainLooper());
			}
		} catch (SecurityException e) {// no location permission: no fix
		} catch (IllegalArgumentException e) {// no such provider on this device: no fix
		}
	}

	private Location lastKnown(String provider) {
		Location best = null;
		try {
			best = manager.getLastKnownLocation(provider);
			Location gps = gpsEnabled ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
			if (gps != null && (best == null || gps.getTime() > best.getTime())) {
				best = gps;
			}
		} catch (SecurityException e) {
		} catch (IllegalArgumentException e) {
		}
		return best;
	}

	private class Request implements LocationListener {
		final AMapLocationListener listener;
		final String provider;
		final long minTime;
		final float minDistance;

		Request(AMapLocationListener listener, String provider, long minTime, float minDistance) {
			this.listener = listener;
			this.provider = provider;
			this.minTime = minTime;
			this.minDistance = minDistance;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (minTime < 0) {
				removeUpdates(listener);
			}
			listener.onLocationChanged(new AMapLocation(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			listener.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			listener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			listener.onProviderDisabled(provider);
		}
	}
}
