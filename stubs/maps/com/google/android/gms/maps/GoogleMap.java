/*
 * Stand-in for the Google Maps client's map object, which cannot be had here. It renders nothing:
 * it keeps the markers added to it and where the camera was moved, so that the screens that use
 * it run and what they put on the map can be read back.
 */
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

	public final List<Marker> markers = new ArrayList<Marker>();
	public LatLng cameraTarget;
	public float cameraZoom;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
		cameraZoom = update.zoom;
	}
}
