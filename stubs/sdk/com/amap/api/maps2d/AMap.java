// Stand-in for the 2D map SDK's map (com.amap.api.maps2d): markers, camera and listeners of the stand-in MapView.
package com.amap.api.maps2d;

import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	final MapView view;
	final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	OnMapClickListener mapClickListener;
	OnMarkerClickListener markerClickListener;
	OnInfoWindowClickListener infoWindowClickListener;
	OnCameraChangeListener cameraChangeListener;
	InfoWindowAdapter infoWindowAdapter;
	LocationSource locationSource;
	boolean myLocationEnabled;
	LatLng target = new LatLng(39.90923, 116.397428);// Beijing until moved or located
	float zoom = 10f;
	boolean targetMoved;

	AMap(MapView view) {
		this.view = view;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setLocationSource(LocationSource source) {
		view.deactivateLocation();
		locationSource = source;
		view.activateLocation();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Shows the location layer: the map activates its LocationSource and draws the fixes it is handed. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			view.activateLocation();
		} else {
			view.deactivateLocation();
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(view, options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
			targetMoved = true;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		cameraChanged();
	}

	/** The markers whose dots lie inside the view (all of them before it has a size). */
	public List<Marker> getMapScreenMarkers() {
		List<Marker> list = new ArrayList<Marker>();
		for (Marker marker : markers) {
			float[] p = view.toScreen(marker.getPosition());
			if (view.getWidth() == 0 || (p[0] >= 0 && p[0] <= view.getWidth() && p[1] >= 0 && p[1] <= view.getHeight())) {
				list.add(marker);
			}
		}
		return list;
	}

	public void clear() {
		view.hideInfoWindow(view.infoMarker);
		markers.clear();
		view.invalidate();
	}

	public void invalidate() {
		view.invalidate();
	}

	void cameraChanged() {
		CameraPosition position = new CameraPosition(target, zoom);
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(position);
			cameraChangeListener.onCameraChangeFinish(position);
		}
		view.requestLayout();
		view.invalidate();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		/** true when handled; false lets the map show the marker's info window. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface InfoWindowAdapter {
		/** The whole window; null to use getInfoContents. */
		View getInfoWindow(Marker marker);

		/** The content inside the default frame; null for the default title and snippet. */
		View getInfoContents(Marker marker);
	}
}
