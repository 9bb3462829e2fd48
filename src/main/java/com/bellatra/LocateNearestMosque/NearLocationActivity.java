/*
 * Finds and lists mosques near the device. onCreate wires the list, map button and reload link,
 * then calls searchNearPlaces. That method checks the network and the location, then starts
 * LoadPlaces. LoadPlaces fetches in the background into the shared nearPlaces field, and on the UI
 * thread turns its status into list rows or an alert. The gps and nearPlaces fields are shared
 * between a search and the map button, which reads whatever the last search left.
 */
package com.bellatra.LocateNearestMosque;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import talritec.ideas.mosquelocator.locationmanager.GooglePlaceManager;
import talritec.ideas.mosquelocator.locationmanager.LocationGenerator;
import talritec.ideas.mosquelocator.locationmanager.MosquePlaces;
import talritec.ideas.mosquelocator.locationmanager.MosquePlacesList;
import talritec.ideas.mosquelocator.utils.AlertDialogManager;
import talritec.ideas.mosquelocator.utils.ConnectionDetector;

/**
 * Lists the mosques near the device's location from the Places web service. A row opens that
 * mosque's details, "show map" puts them all on a map, and reload searches again.
 */
public class NearLocationActivity extends Activity {

	// search radius in metres
	private static final double RADIUS = 5000;

	// row keys: the place's reference (hidden) and its name
	private static final String KEY_REFERENCE = SinglePlaceMapActivity.KEY_REFERENCE;
	private static final String KEY_NAME = "name";

	ConnectionDetector connectionDetector;
	AlertDialogManager alert = new AlertDialogManager();
	GooglePlaceManager googlePlaces;
	/**
	 * Written on the background thread and read on the UI thread after onPostExecute. It stays
	 * null until a search returns, and becomes null again when a search throws.
	 */
	MosquePlacesList nearPlaces;
	/**
	 * Replaced on every searchNearPlaces call, so the map button sends the location that the most
	 * recent search read.
	 */
	LocationGenerator gps;
	ProgressDialog pDialog;

	ListView lv;
	Button btnShowOnMap;
	TextView tvReload;

	/**
	 * Backs the list adapter. It is cleared and refilled after every search, so rows from an
	 * earlier search never mix in.
	 */
	ArrayList<HashMap<String, String>> placesListItems = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_location_activity);

		ActionBar bar = getActionBar();
		if (bar != null) {
			bar.setTitle(Html.fromHtml("<font color=\"#f2cf72\">Nearest Mosques</font>"));
			bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#35292d")));
		}

		connectionDetector = new ConnectionDetector(getApplicationContext());
		lv = (ListView) findViewById(R.id.list);
		btnShowOnMap = (Button) findViewById(R.id.btn_show_map);
		tvReload = (TextView) findViewById(R.id.tvReload);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Takes the reference from the row's hidden reference view, which SimpleAdapter
				// filled from KEY_REFERENCE, rather than looking it up in placesListItems by
				// position.
				String reference = ((TextView) view.findViewById(R.id.reference)).getText().toString();
				Intent in = new Intent(getApplicationContext(), SinglePlaceMapActivity.class);
				in.putExtra(SinglePlaceMapActivity.KEY_REFERENCE, reference);
				startActivity(in);
			}
		});

		btnShowOnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// no search has answered yet: nothing to put on the map
				if (nearPlaces == null) {
					alert.showAlertDialog(NearLocationActivity.this, "Near Places", "Sorry no place found.", false);
					return;
				}
				Intent i = new Intent(getApplicationContext(), MosquesMapActivity.class);
				// Coordinates travel as strings, so the receiving screen has to parse them back
				// into numbers.
				i.putExtra("user_latitude", Double.toString(gps.getLatitude()));
				i.putExtra("user_longitude", Double.toString(gps.getLongitude()));
				// MosquePlacesList, its places and their nested geometry are all Serializable,
				// which lets the whole answer ride in the intent.
				i.putExtra("near_places", nearPlaces);
				startActivity(i);
			}
		});

		tvReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reload runs the same checks as the first search and starts a new LoadPlaces.
				searchNearPlaces();
			}
		});

		searchNearPlaces();
	}

	/**
	 * Checks the connection and the location, then loads the places in the background.
	 */
	private void searchNearPlaces() {
		// Stops before reading the location when there is no connected network, so no task starts.
		if (!connectionDetector.isConnectingToInternet()) {
			alert.showAlertDialog(NearLocationActivity.this, "Internet Connection Error",
					"Please connect to working Internet connection", false);
			return;
		}

		// The constructor reads the last known fix at once. canGetLocation is false when no
		// enabled provider had one.
		gps = new LocationGenerator(this);
		if (!gps.canGetLocation()) {
			alert.showAlertDialog(NearLocationActivity.this, "GPS Status",
					"Couldn't get location information. Please enable GPS", false);
			return;
		}
		Log.d("Your Location", "latitude:" + gps.getLatitude() + ", longitude: " + gps.getLongitude());

		// AsyncTask runs doInBackground off the UI thread, then onPostExecute back on it.
		new LoadPlaces().execute();
	}

	/**
	 * Background Async Task to load the nearby places
	 */
	class LoadPlaces extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
			pDialog = new ProgressDialog(NearLocationActivity.this);
			pDialog.setMessage(Html.fromHtml("<b>Search</b><br/>Loading Places..."));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		protected String doInBackground(String... args) {
			googlePlaces = new GooglePlaceManager();
			try {
				// search blocks on the network. Any failure, whether network, JSON or anything
				// else, ends in the catch below.
				nearPlaces = googlePlaces.search(gps.getLatitude(), gps.getLongitude(), RADIUS, "mosque");
			} catch (Exception e) {
				nearPlaces = null;
				e.printStackTrace();
			}
			// The return value is unused. Results reach onPostExecute through the nearPlaces
			// field.
			return null;
		}

		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			// A failed or missing answer becomes an empty status. It matches no case and falls
			// through to the generic error alert.
			String status = nearPlaces == null ? "" : nearPlaces.status;

			// a search that finds nothing leaves no rows of the one before
			placesListItems.clear();
			// Only OK fills rows. Every other status shows an alert and leaves the list empty.
			if (status.equals("OK")) {
				for (MosquePlaces p : nearPlaces.results) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(KEY_REFERENCE, p.reference);
					map.put(KEY_NAME, p.name);
					placesListItems.add(map);
				}
			} else if (status.equals("ZERO_RESULTS")) {
				alert.showAlertDialog(NearLocationActivity.this, "Near Places", "Sorry no place found.", false);
			} else if (status.equals("UNKNOWN_ERROR")) {
				alert.showAlertDialog(NearLocationActivity.this, "Places Error", "Sorry unknown error occured.", false);
			} else if (status.equals("OVER_QUERY_LIMIT")) {
				alert.showAlertDialog(NearLocationActivity.this, "Places Error",
						"Sorry query limit to google places is reached", false);
			} else if (status.equals("REQUEST_DENIED")) {
				alert.showAlertDialog(NearLocationActivity.this, "Places Error",
						"Sorry error occured. Request is denied", false);
			} else if (status.equals("INVALID_REQUEST")) {
				alert.showAlertDialog(NearLocationActivity.this, "Places Error",
						"Sorry error occured. Invalid Request", false);
			} else {
				alert.showAlertDialog(NearLocationActivity.this, "Places Error", "Sorry error occured.", false);
			}
			// A new adapter on each search rebinds the list to the refilled rows. The from keys
			// map in order onto the view ids: the reference goes to the hidden view and the name
			// to the visible one.
			ListAdapter adapter = new SimpleAdapter(NearLocationActivity.this, placesListItems,
					R.layout.list_item_custom_mosque, new String[] { KEY_REFERENCE, KEY_NAME },
					new int[] { R.id.reference, R.id.name });
			lv.setAdapter(adapter);
		}
	}
}
