// Stand-in for the 2D map SDK's marker (com.amap.api.maps2d.model): a dot on the stand-in MapView.
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.MapView;

public class Marker {
	private final MapView view;
	private final LatLng position;
	private final String snippet;
	private String title;
	private Object object;

	public Marker(MapView view, MarkerOptions options) {
		this.view = view;
		position = options.getPosition();
		title = options.getTitle();
		snippet = options.getSnippet();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	/** The stand-in map draws every marker as a dot. */
	public void setIcon(BitmapDescriptor icon) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void showInfoWindow() {
		view.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		view.hideInfoWindow(this);
	}
}
