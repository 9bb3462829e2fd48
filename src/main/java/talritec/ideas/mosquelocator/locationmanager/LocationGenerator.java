/*
 * Reads the device position once on construction and keeps it current through the LocationListener
 * callbacks. The network provider is tried before GPS. Each enabled provider is registered for
 * updates until one returns a last known fix, whose coordinates are stored. Latitude and longitude
 * are plain fields that callers read through getters, and canGetLocation tells whether they hold a
 * real fix.
 */
package talritec.ideas.mosquelocator.locationmanager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Finds the device's location: the last known fix of the network or the GPS provider, asking
 * the enabled ones for updates. Latitude and longitude stay 0 when there is none.
 */
public class LocationGenerator implements LocationListener {

	private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
	private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

	private final Context mContext;
	private boolean canGetLocation = false;
	private double latitude;
	private double longitude;

	public LocationGenerator(Context context) {
		this.mContext = context;
		getLocation();
	}

	private void getLocation() {
		try {
			LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			Location location = null;
			// For example, an enabled network provider with a fix ends the search and GPS is never
			// asked. An enabled network provider with no fix still leaves it registered and goes
			// on to GPS.
			for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
				if (location == null && locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES,
							MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					location = locationManager.getLastKnownLocation(provider);
				}
			}
			if (location != null) {
				canGetLocation = true;
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		} catch (Exception e) {
			Log.e("LocationGenerator", e.toString());
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		// A later update makes the location usable and replaces the coordinates, even on an
		// instance whose first read found nothing.
		canGetLocation = true;
		latitude = location.getLatitude();
		longitude = location.getLongitude();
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
