/*
 * Shows one mosque on a map next to the device's current position, and fills in its name, address,
 * coordinates and distance. onCreate reads the device position and a reverse-geocoded address
 * through GetLatLong, drops a red marker there and centres the camera. It then starts
 * LoadSinglePlaceDetails with the place reference passed in the launching intent. The task fetches
 * the details off the main thread into the shared mosquePlaceDetails field. Its completion step
 * either fills the text views, adds a blue marker and measures the distance with distance, or
 * shows an alert chosen by the returned status.
 */
package com.bellatra.LocateNearestMosque;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import talritec.ideas.mosquelocator.locationmanager.GooglePlaceManager;
import talritec.ideas.mosquelocator.locationmanager.LocationGenerator;
import talritec.ideas.mosquelocator.locationmanager.MosquePlaceDetails;
import talritec.ideas.mosquelocator.utils.AlertDialogManager;
import talritec.ideas.mosquelocator.utils.ConnectionDetector;

@SuppressLint("NewApi")
public class SinglePlaceMapActivity extends Activity {

	// Progress Dialog
	ProgressDialog pDialog;

	// Google Places
	GooglePlaceManager googlePlaces;
	// flag for Internet connection status
	Boolean isInternetPresent = false;
	// Connection detector class
	ConnectionDetector connectionDetector;
	// Alert Dialog Manager
	AlertDialogManager alert = new AlertDialogManager();
	// GPS location
	LocationGenerator gps;
	/**
	 * Current device position, set once by GetLatLong and read again after the details load to
	 * measure the distance to the mosque.
	 */
	double geoLatitude;
	double geoLongitude;
	Context context = this;

	// Place details
	MosquePlaceDetails mosquePlaceDetails;

	// KEY Strings
	public static String KEY_REFERENCE = "reference"; // id
	/**
	 * Request code passed when the settings screen is opened from the menu.
	 */
	private final int RESULT_SETTINGS = 1;

	/**
	 * Most recently added marker; markers keeps every marker put on the map, the current-location
	 * one first and the mosque one after the load.
	 */
	private Marker m;
	public GoogleMap map;
	private ArrayList<Marker> markers;

	List<Address> addresses;
	Geocoder geocoder;
	/**
	 * Snippet text for the current-location marker: three geocoded address lines joined by commas,
	 * or a fixed fallback text.
	 */
	private String address;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_place);

		ActionBar actionBar = getActionBar();
        actionBar.setTitle(Html.fromHtml("<font color=\"#f2cf72\">Mosque Details</font>"));
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#35292d")));

       map = ((MapFragment) getFragmentManager().findFragmentById(
				R.id.map)).getMap();

		Intent i = getIntent();

		// Place reference id
		String reference = i.getStringExtra(KEY_REFERENCE);

		// Get latitude and longitude of the current location
		GetLatLong();
		// GetLatLong must have run before this point, because the marker position and snippet come
		// from the fields it sets.
		markers = new ArrayList<>();
		LatLng coordinate = new LatLng(geoLatitude, geoLongitude);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(coordinate).title("Your Location")
				.snippet(address)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.mark_red))
				.draggable(true);
		m = map.addMarker(markerOptions);

		markers.add(m);
		// Centres on the device position at zoom 14. The details task is started only after the
		// map and markers list exist, because its completion step adds to both.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 14F));
		
		// calling background Async task to load Google Details
		new LoadSinglePlaceDetails().execute(reference);
	}

	/**
	 * Takes the position from LocationGenerator, then asks a Geocoder in the default locale for at
	 * most one address at that point.
	 */
	private void GetLatLong() {
		gps = new LocationGenerator(SinglePlaceMapActivity.this);

		geoLatitude = gps.getLatitude();
		geoLongitude = gps.getLongitude();

		Log.v("LAT:", "" + geoLatitude);
		Log.v("LAT:", "" + geoLongitude);

		geocoder = new Geocoder(SinglePlaceMapActivity.this, Locale.getDefault());

		// An IOException here leaves addresses unassigned, so the next block relies on its own
		// catch to recover.
		try {
			addresses = geocoder.getFromLocation(geoLatitude, geoLongitude, 1);

		} catch (IOException e) {
			System.out.println("Errrorrr" + e);
			e.printStackTrace();
		}

		// Any failure while building the string ends in the catch and switches to the fixed text.
		// Examples are a null or empty address list, or a missing address line whose toString call
		// throws.
		try {
			address = addresses.get(0).getAddressLine(0).toString() + ", "
					+ addresses.get(0).getAddressLine(1).toString() + ", "
					+ addresses.get(0).getAddressLine(2).toString();

		} catch (Exception ex) {
			System.out.println(ex);
			address = "Your Current Location";
		}

	}

	/**
	 * Great-circle distance in kilometres, found with the spherical law of cosines on angles
	 * converted to radians.
	 */
	private double distance(double lat1, double lon1, double lat2, double lon2) {
		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
				* Math.cos(deg2rad(theta));
		// acos gives the central angle. In degrees it is multiplied by 60 nautical miles per
		// degree, 1.1515 statute miles per nautical mile and 1.609344 km per mile. Example: two
		// points one degree of latitude apart on the same meridian give 1 degree, 69.09 miles,
		// about 111.2 km.
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		dist = dist * 60 * 1.1515;
		dist = dist * 1.609344;

		return (dist);
	}

	private double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	private double rad2deg(double rad) {
		return (rad * 180 / Math.PI);
	}
	/**
	 * Inflates the settings menu; returning true makes it show.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.settings, menu);
	    return true;
}
	/**
	 * Only the settings item is handled, by opening UserSettingActivity. True is returned for
	 * every item, so any selection counts as consumed.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case R.id.menu_settings:
	        Intent i = new Intent(this, UserSettingActivity.class);
	        startActivityForResult(i, RESULT_SETTINGS);
	        break;
	 
	    }
	 
	    return true;
	}
	/**
	 * Background Async Task to Load Google Place Details
	 * */
	class LoadSinglePlaceDetails extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			// A non-cancelable dialog is shown on the UI thread and stays until onPostExecute
			// dismisses it.
			super.onPreExecute();
			pDialog = new ProgressDialog(SinglePlaceMapActivity.this);
			pDialog.setMessage("Loading ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Fetching the place details for the given reference
		 * */
		protected String doInBackground(String... args) {
			// Only the first argument is used: the place reference taken from the launching
			// intent.
			String reference = args[0];

			// creating Places class object
			googlePlaces = new GooglePlaceManager();

			// The result goes into the activity field so the UI step can read it. If the call
			// throws, the field keeps its earlier value, which is null on the first load, and the
			// user sees the generic error.
			try {
				mosquePlaceDetails = googlePlaces.getPlaceDetails(reference);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog and show
		 * the data in UI
		 * **/
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after getting the place details
			pDialog.dismiss();
			// updating UI
			runOnUiThread(new Runnable() {
				// onPostExecute already runs on the UI thread, so runOnUiThread runs this body at
				// once.
				public void run() {
					/**
					 * Updating parsed Place details to TextView
					 * */
					if (mosquePlaceDetails != null) {
						String status = mosquePlaceDetails.status;

						// check place details status
						// Check for all possible status
						if (status.equals("OK")) {
							if (mosquePlaceDetails.result != null) {
								String name = mosquePlaceDetails.result.name;
								String address = mosquePlaceDetails.result.formatted_address;
								String latitude = Double
										.toString(mosquePlaceDetails.result.geometry.location.lat);
								String longitude = Double
										.toString(mosquePlaceDetails.result.geometry.location.lng);

								Log.d("Place ", name + address + latitude
										+ longitude);
								System.out.println("Latitude: " + latitude
										+ " Longitude: " + longitude);

								// Displaying all the details in the view
								// single_place.xml
								TextView txtName = (TextView) findViewById(R.id.name);
								TextView txtAddress = (TextView) findViewById(R.id.address);
								TextView txtLocation = (TextView) findViewById(R.id.location);
								TextView tvDistance = (TextView) findViewById(R.id.tvDistance);
								tvDistance.setVisibility(View.VISIBLE);
								// Check for null data from google
								// Sometimes place detils fields are empty
								if (name == null) {
									name = "Not present";
								}
								if (address == null) {
									address = "Not present";
								}
								if (latitude == null) {
									latitude = "Not present";
								}
								if (longitude == null) {
									longitude = "Not present";
								}

								txtName.setText(name);
								txtAddress.setText(address);
								txtLocation.setText(Html
										.fromHtml("<b>Latitude:</b> "
												+ latitude + ", <b>Longitude:</b> "
												+ longitude));
								// The raw doubles are read again here for the distance and the
								// marker position.
								double clat = mosquePlaceDetails.result.geometry.location.lat;
								double clon = mosquePlaceDetails.result.geometry.location.lng;

								double dis = distance(geoLatitude,geoLongitude, clat, clon);
								// Rounds to at most three decimals, with a point in every locale,
								// before display; for example 2.34567 km is shown as 2.346.
								String dis1=new DecimalFormat("##.###", new DecimalFormatSymbols(Locale.US)).format(dis);
								dis = Double.parseDouble(dis1);
								tvDistance.setText("Distance: "+dis+" KM away from you");
								LatLng smarker = new LatLng(clat, clon);
								MarkerOptions markerOptions = new MarkerOptions();
								markerOptions.position(smarker)
										.title(name)
										.snippet(address)
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.mark_blue))
										.draggable(true);

								 // The mosque marker is added beside the current-location marker,
								 // so both stay on the map.
								 m = map.addMarker(markerOptions);
                                 markers.add(m);
							}
						} else if (status.equals("ZERO_RESULTS")) {
							alert.showAlertDialog(SinglePlaceMapActivity.this,
									"Near Places", "Sorry no place found.",
									false);
						} else if (status.equals("UNKNOWN_ERROR")) {
							alert.showAlertDialog(SinglePlaceMapActivity.this,
									"Places Error",
									"Sorry unknown error occured.", false);
						} else if (status.equals("OVER_QUERY_LIMIT")) {
							alert.showAlertDialog(
									SinglePlaceMapActivity.this,
									"Places Error",
									"Sorry query limit to google places is reached",
									false);
						} else if (status.equals("REQUEST_DENIED")) {
							alert.showAlertDialog(SinglePlaceMapActivity.this,
									"Places Error",
									"Sorry error occured. Request is denied",
									false);
						} else if (status.equals("INVALID_REQUEST")) {
							alert.showAlertDialog(SinglePlaceMapActivity.this,
									"Places Error",
									"Sorry error occured. Invalid Request",
									false);
						} else {
							alert.showAlertDialog(SinglePlaceMapActivity.this,
									"Places Error", "Sorry error occured.",
									false);
						}
					} else {
						// Reached when there is no details object, for example after the fetch
						// threw on the first load.
						alert.showAlertDialog(SinglePlaceMapActivity.this,
								"Places Error", "Sorry error occured.", false);
					}
				}
			});

		}

	}

}
