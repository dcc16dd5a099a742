// Stand-in for the 2D map SDK's map view (com.amap.api.maps2d): markers drawn as dots projected around the camera.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

public class MapView extends FrameLayout implements LocationSource.OnLocationChangedListener {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private final float dot;
	Marker infoMarker;
	private View infoView;
	private boolean locationActive;
	private Location myLocation;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		dot = 7 * density;
		setWillNotDraw(false);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("map_zoom")) {
			map.target = new LatLng(savedInstanceState.getDouble("map_lat"), savedInstanceState.getDouble("map_lng"));
			map.zoom = savedInstanceState.getFloat("map_zoom");
			map.targetMoved = true;
		}
	}

	public void onResume() {
		activateLocation();
	}

	public void onPause() {
		deactivateLocation();
	}

	public void onDestroy() {
		deactivateLocation();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putDouble("map_lat", map.target.latitude);
		outState.putDouble("map_lng", map.target.longitude);
		outState.putFloat("map_zoom", map.zoom);
	}

	void activateLocation() {
		if (map.myLocationEnabled && map.locationSource != null && !locationActive) {
			locationActive = true;
			map.locationSource.activate(this);
		}
	}

	void deactivateLocation() {
		if (locationActive) {
			locationActive = false;
			map.locationSource.deactivate();
		}
	}

	/** A fix for the location layer: drawn as a blue dot; the first one centres a map nobody has moved. */
	@Override
	public void onLocationChanged(Location location) {
		myLocation = location;
		if (!map.targetMoved) {
			map.target = new LatLng(location.getLatitude(), location.getLongitude());
			map.targetMoved = true;
			map.cameraChanged();
		}
		invalidate();
	}

	/** Web Mercator: the world is 256dp wide at zoom 0 and doubles with each zoom level. */
	private double worldSize() {
		return 256 * density * Math.pow(2, map.zoom);
	}

	private static double mercatorX(double longitude) {
		return (longitude + 180) / 360;
	}

	private static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	float[] toScreen(LatLng latLng) {
		double size = worldSize();
		return new float[] {
				(float) (getWidth() / 2.0 + (mercatorX(latLng.longitude) - mercatorX(map.target.longitude)) * size),
				(float) (getHeight() / 2.0 + (mercatorY(latLng.latitude) - mercatorY(map.target.latitude)) * size) };
	}

	LatLng fromScreen(float x, float y) {
		double size = worldSize();
		double mx = mercatorX(map.target.longitude) + (x - getWidth() / 2.0) / size;
		double my = mercatorY(map.target.latitude) + (y - getHeight() / 2.0) / size;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), mx * 360 - 180);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only a plain background and the dots are drawn, with no map tiles; the SDK's view draws
		// the base map under its markers.
		canvas.drawColor(0xFFEDE9E0);
		for (Marker marker : map.markers) {
			float[] p = toScreen(marker.getPosition());
			paint.setColor(marker == infoMarker ? 0xFFB71C1C : 0xFFE53935);
			canvas.drawCircle(p[0], p[1], dot, paint);
		}
		if (myLocation != null) {
			float[] p = toScreen(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
			paint.setColor(Color.WHITE);
			canvas.drawCircle(p[0], p[1], dot, paint);
			paint.setColor(0xFF1E88E5);
			canvas.drawCircle(p[0], p[1], dot - 2 * density, paint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoView != null) {// the info window stands above its dot
			float[] p = toScreen(infoMarker.getPosition());
			int w = infoView.getMeasuredWidth();
			int h = infoView.getMeasuredHeight();
			int x = (int) p[0] - w / 2;
			int y = (int) (p[1] - dot) - h;
			infoView.layout(x, y, x + w, y + h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a finished tap is handled here: there is no dragging to pan and no pinching to
		// zoom, both of which the SDK's view supports.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			tap(event.getX(), event.getY());
		}
		return true;
	}

	private void tap(float x, float y) {
		Marker hit = null;
		float best = Math.max(2 * dot, 16 * density);
		for (Marker marker : map.markers) {
			float[] p = toScreen(marker.getPosition());
			float d = (float) Math.hypot(p[0] - x, p[1] - y);
			if (d <= best) {
				best = d;
				hit = marker;
			}
		}
		if (hit != null) {
			if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(hit)) {
				hit.showInfoWindow();
			}
		} else if (map.mapClickListener != null) {
			map.mapClickListener.onMapClick(fromScreen(x, y));
		}
	}

	/** Used by Marker.showInfoWindow: the adapter's view (or the title and snippet) as a child above the dot. */
	public void showInfoWindow(final Marker marker) {
		hideInfoWindow(infoMarker);
		View view = null;
		if (map.infoWindowAdapter != null) {
			view = map.infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = map.infoWindowAdapter.getInfoContents(marker);
				if (view != null) {
					view = framed(view);
				}
			}
		}
		if (view == null) {
			TextView text = new TextView(getContext());
			text.setTextColor(Color.BLACK);
			text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
			view = framed(text);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map.infoWindowClickListener != null) {
					map.infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		infoMarker = marker;
		infoView = view;
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		invalidate();
	}

	/** Used by Marker.hideInfoWindow. */
	public void hideInfoWindow(Marker marker) {
		if (marker != null && marker == infoMarker) {
			removeView(infoView);
			infoView = null;
			infoMarker = null;
			invalidate();
		}
	}

	private View framed(View content) {
		FrameLayout frame = new FrameLayout(getContext());
		frame.setBackgroundColor(Color.WHITE);
		int padding = (int) (8 * density);
		frame.setPadding(padding, padding, padding, padding);
		frame.addView(content);
		return frame;
	}
}
