/*
 * Shows a map centred on the user. It places a red marker for the user, a marker for each custom
 * mosque stored through ManageDatabase, and a blue marker for each nearby place passed in the
 * starting intent. onCreate does all the work in order: it reads the user's coordinates and place
 * list from the intent extras, adds the user marker with an address from GetLatLong, then adds the
 * database and place markers. Every marker added is also kept in markerslist.
 */
package com.bellatra.LocateNearestMosque;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Html;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import talritec.ideas.mosquelocator.database.ManageDatabase;
import talritec.ideas.mosquelocator.locationmanager.MosquePlaces;
import talritec.ideas.mosquelocator.locationmanager.MosquePlacesList;

@SuppressLint("NewApi")
public class MosquesMapActivity extends Activity {
	private Marker m;
	private ArrayList<Marker> markerslist;

	/**
	 * latitude and longitude are overwritten by each nearby place in turn, so after onCreate they
	 * hold the last place's values.
	 */
	double latitude, longitude, custom_latitude, custom_longitude;
	double user_lat, user_lon;

	private LatLng nears, custom;
	private List<Address> addresses;
	private Geocoder geocoder;
	private String address;

	public GoogleMap map;

	MosquePlacesList nearPlaces;

	MapView mapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_places);

		ActionBar bar = getActionBar();
		bar.setTitle(Html.fromHtml("<font color=\"#f2cf72\">Show Mosques</font>"));
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#35292d")));

		// ---------Method of Initialize maps------------
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.mapView)).getMap();
		// ----------------------------------------------

		// Getting intent data
		Intent i = getIntent();

		markerslist = new ArrayList<Marker>();
		// Getting user latitude from intent
		String user_latitude = i.getStringExtra("user_latitude");
		// Getting user longitude from intent
		String user_longitude = i.getStringExtra("user_longitude");

		// The extras arrive as strings, and Double.parseDouble throws if either is missing or not
		// a number, so the caller must pass both.
		user_lat = Double.parseDouble(user_latitude);
		user_lon = Double.parseDouble(user_longitude);

		// Getting near places available from intent
		nearPlaces = (MosquePlacesList) i.getSerializableExtra("near_places");

		LatLng userPosition = new LatLng(user_lat, user_lon);
		MarkerOptions op = new MarkerOptions();
		op.position(userPosition).title("That is you!").snippet(GetLatLong())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.mark_red)).draggable(true);
		m = map.addMarker(op);
		markerslist.add(m);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(userPosition, 14));

		ManageDatabase database = new ManageDatabase(this);
		ArrayList<String> arrayList = new ArrayList<String>();
		ArrayList<String> arrayList_latitude = new ArrayList<String>();
		ArrayList<String> arrayList_longitude = new ArrayList<String>();
		database.open();
		database.getData();

		arrayList = database.nameArray();
		arrayList_latitude = database.latitudeArray();
		arrayList_longitude = database.longitudeArray();

		database.close();

		// The loop below indexes all three arrays with the same a and treats them as parallel
		// lists, so Latitude and Longitude must be at least as long as Name.
		String[] New_List = new String[arrayList.size()];
		String[] Name = arrayList.toArray(New_List);

		String[] New_Latitude = new String[arrayList_latitude.size()];
		String[] Latitude = arrayList_latitude.toArray(New_Latitude);

		String[] New_Longitude = new String[arrayList_longitude.size()];
		String[] Longitude = arrayList_longitude.toArray(New_Longitude);

		for (int a = 0; a < Name.length; a++) {
			System.out.println("Name: " + Name[a] + " LATITUDE: " + Latitude[a] + " LONGITUDE: " + Longitude[a]);

			// Coordinates were saved as text, so a stored value that is not a number makes
			// parseDouble throw here.
			custom = new LatLng(Double.parseDouble(Latitude[a]), Double.parseDouble(Longitude[a]));
			MarkerOptions op_custom = new MarkerOptions();
			op_custom.position(custom).title("Custom Mosque").snippet("Your Custom Mosque")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.custom_mosque_marker)).draggable(true);
			m = map.addMarker(op_custom);
			markerslist.add(m);
		}

		// When results is null no nearby markers are added, which leaves only the user and custom
		// markers.
		if (nearPlaces.results != null) {
			for (MosquePlaces p : nearPlaces.results) {
				latitude = p.geometry.location.lat;
				longitude = p.geometry.location.lng;

				nears = new LatLng(latitude, longitude);
				MarkerOptions op_nears = new MarkerOptions();
				op_nears.position(nears).title(p.name).snippet(p.vicinity)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.mark_blue)).draggable(true);
				m = map.addMarker(op_nears);
				markerslist.add(m);
			}
		}
	}

	/**
	 * Reverse-geocodes the user's position and joins the first three address lines with commas,
	 * for use as the user marker's snippet.
	 */
	private String GetLatLong() {
		geocoder = new Geocoder(this, Locale.getDefault());

		try {
			// On an IOException, addresses keeps its previous value, which is null on this first
			// call, so the join below fails and falls back.
			addresses = geocoder.getFromLocation(user_lat, user_lon, 1);
		} catch (IOException e) {
			System.out.println("Errrorrr" + e);
			e.printStackTrace();
		}

		try {
			address = addresses.get(0).getAddressLine(0).toString() + ", " + addresses.get(0).getAddressLine(1).toString() + ", "
					+ addresses.get(0).getAddressLine(2).toString();

		} catch (Exception e) {
			System.out.println(e);
			address = "Your Current Location";
		}

		return address;
	}

}
