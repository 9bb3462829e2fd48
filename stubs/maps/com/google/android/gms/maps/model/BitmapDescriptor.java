/*
 * Stand-in for the Google Maps client's marker image: the drawable resource it comes from.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
