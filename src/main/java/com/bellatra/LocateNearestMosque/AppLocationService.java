package com.bellatra.LocateNearestMosque;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Gives the last known location of one provider, asking it for updates.
 */
public class AppLocationService implements LocationListener {

	private static final long MIN_TIME_FOR_UPDATE = 1000 * 60 * 2;
	private static final long MIN_DISTANCE_FOR_UPDATE = 10;

	protected LocationManager locationManager;

	public AppLocationService(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * @return the provider's last known location, or null when the provider is off or has none
	 */
	public Location getLocation(String provider) {
		if (locationManager.isProviderEnabled(provider)) {
			locationManager.requestLocationUpdates(provider, MIN_TIME_FOR_UPDATE, MIN_DISTANCE_FOR_UPDATE, this);
			return locationManager.getLastKnownLocation(provider);
		}
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
