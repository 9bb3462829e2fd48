/*
 * Turns a latitude and longitude into a readable address off the main thread, so a slow geocoder
 * lookup cannot block the screen. Each call starts a new thread that asks the platform Geocoder
 * for one address, joins its lines into one string and posts it to the caller's handler. The
 * handler then receives the message on its own thread, usually the UI thread.
 */
package com.bellatra.LocateNearestMosque;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes a point on a background thread and hands the address to a handler as
 * message 1 with the text under "address".
 */
public class LocationAddress {

	public void getAddressFromLocation(final double latitude, final double longitude,
			final Context context, final Handler handler) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				String result = null;
				try {
					List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
					if (addressList != null && addressList.size() > 0) {
						Address address = addressList.get(0);
						StringBuilder sb = new StringBuilder();
						// getMaxAddressLineIndex is inclusive, hence the <=. Lines are appended
						// with no separator between them.
						for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
							sb.append(address.getAddressLine(i));
						result = sb.toString();
					}
				} catch (IOException e) {
					Log.e("LocationAddress", "Unable to connect to Geocoder", e);
				}
				// Reached both when the lookup throws and when it returns no address, so the
				// handler always gets some text.
				if (result == null)
					result = "Latitude: " + latitude + " Longitude: " + longitude
							+ "\nUnable to get address for this location.";

				// Message.obtain reuses a pooled message, and sendToTarget queues it on the
				// handler set just above.
				Message message = Message.obtain();
				message.setTarget(handler);
				message.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("address", result);
				message.setData(bundle);
				message.sendToTarget();
			}
		};
		thread.start();
	}
}
