// Stand-in for the 2D map SDK's marker icon (com.amap.api.maps2d.model); the stand-in map draws dots.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
}
