// Stand-in for the 2D map SDK's marker options (com.amap.api.maps2d.model): chained setters.
package com.amap.api.maps2d.model;

public class MarkerOptions {
	private LatLng position;
	private String title;
	private String snippet;

	/** The stand-in draws its dots centred on the position. */
	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/** The stand-in draws every marker as a dot. */
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	/** The stand-in's markers are not dragged. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	/** The stand-in's icons are not animated. */
	public MarkerOptions period(int period) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
