/*
 * Tests the nearby-mosque flow against the places server run for the tests. NearLocationActivity
 * lists the results for the device's location, opens the details and the map, and reloads; with no
 * results, no location or no network it shows alerts and no map. SinglePlaceMapActivity shows one
 * place beside the user with the distance between them. MosquesMapActivity puts markers for the
 * user, the stored custom mosques and the nearby places. Expected values come from the same server
 * through fetch or GooglePlaceManager.
 */
package com.bellatra.LocateNearestMosque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import talritec.ideas.mosquelocator.database.ManageDatabase;
import talritec.ideas.mosquelocator.locationmanager.GooglePlaceManager;
import talritec.ideas.mosquelocator.locationmanager.MosquePlacesList;

@RunWith(RobolectricTestRunner.class)
public class MosquesTest extends AppTestSupport {

	/**
	 * The nearby-search request the app is expected to send; a "lat,lng" location is appended to
	 * it.
	 */
	static final String NEARBY = "http://maps.googleapis.com/maps/api/place/nearbysearch/json?types=mosque&key=k&radius=5000&location=";

	/**
	 * Builds the screen and waits until the search's progress dialog closes.
	 */
	static NearLocationActivity openNear() throws InterruptedException {
		NearLocationActivity screen = Robolectric.buildActivity(NearLocationActivity.class).setup().get();
		waitForProgress();
		return screen;
	}

	static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Passes the place reference as the KEY_REFERENCE extra, as a click on the list does.
	 */
	static SinglePlaceMapActivity openDetails(String reference) throws InterruptedException {
		Intent intent = new Intent(app(), SinglePlaceMapActivity.class).putExtra(SinglePlaceMapActivity.KEY_REFERENCE, reference);
		SinglePlaceMapActivity screen = Robolectric.buildActivity(SinglePlaceMapActivity.class, intent).setup().get();
		waitForProgress();
		return screen;
	}

	/**
	 * The map behind the fragment with this id; the tests read its markers, camera target and
	 * zoom.
	 */
	static GoogleMap map(android.app.Activity activity, int id) {
		return ((MapFragment) activity.getFragmentManager().findFragmentById(id)).getMap();
	}

	@Test
	public void listsTheNearbyMosquesAndOpensTheirDetailsAndMap() throws Exception {
		giveLocation(DHAKA_LAT, DHAKA_LNG);
		NearLocationActivity screen = openNear();

		// The same request for Dhaka gives the results that the list must match in count and
		// order.
		JSONArray expected = new JSONObject(fetch(NEARBY + DHAKA_LAT + "," + DHAKA_LNG, "GET")).getJSONArray("results");
		ListView list = (ListView) screen.findViewById(R.id.list);
		ListAdapter adapter = list.getAdapter();
		assertEquals(expected.length(), adapter.getCount());
		for (int i = 0; i < expected.length(); i++)
			assertEquals(expected.getJSONObject(i).getString("name"),
					((TextView) adapter.getView(i, null, list).findViewById(R.id.name)).getText().toString());

		// Clicking row 1 must start the details screen with that result's reference.
		list.performItemClick(adapter.getView(1, null, list), 1, 1);
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(SinglePlaceMapActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(expected.getJSONObject(1).getString("reference"), details.getStringExtra(SinglePlaceMapActivity.KEY_REFERENCE));

		screen.findViewById(R.id.btn_show_map).performClick();
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(MosquesMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(String.valueOf(DHAKA_LAT), map.getStringExtra("user_latitude"));
		// The map screen receives the user's position as strings and the whole result list.
		assertEquals(expected.length(), ((MosquePlacesList) map.getSerializableExtra("near_places")).results.size());

		// Reload shows the progress dialog again before the search finishes.
		screen.findViewById(R.id.tvReload).performClick();
		assertFalse(noProgressShowing());
		waitForProgress();
	}

	@Test
	public void nothingNearMapsYouAndYourMosquesButNoLocationOrNetworkShowsNoMap() throws Exception {
		ManageDatabase database = new ManageDatabase(app()).open();
		// Two custom mosques near London, where the nearby search is expected to find nothing.
		database.createEntry("First Mosque", "51.51", "-0.12");
		database.createEntry("Second Mosque", "51.50", "-0.13");
		database.close();
		giveLocation(DHAKA_LAT, DHAKA_LNG);
		NearLocationActivity screen = openNear();
		// The location changes after the screen has opened, so only the reload searches around
		// London.
		giveLocation(51.5074, -0.1278);
		screen.findViewById(R.id.tvReload).performClick();
		waitForProgress();
		assertEquals("Sorry no place found.", alertMessage());
		assertEquals(0, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
		screen.findViewById(R.id.btn_show_map).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals("51.5074", intent.getStringExtra("user_latitude"));
		MosquesMapActivity mapScreen = Robolectric.buildActivity(MosquesMapActivity.class, intent).setup().get();
		// One marker for the user plus one for each stored custom mosque.
		assertEquals(3, mapScreen.map.markers.size());

		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With both providers disabled, the screen alerts that it has no location and has nothing
		// to map.
		screen = openNear();
		assertEquals("Couldn't get location information. Please enable GPS", alertMessage());
		showsNoMap(screen);

		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The providers are still disabled here, yet the network message is the one expected.
		shadowOf(cm).setActiveNetworkInfo(null);
		screen = openNear();
		assertEquals("Please connect to working Internet connection", alertMessage());
		showsNoMap(screen);
	}

	/**
	 * Clicking the map button starts no activity and shows the no-place alert instead.
	 */
	static void showsNoMap(NearLocationActivity screen) {
		screen.findViewById(R.id.btn_show_map).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("Sorry no place found.", alertMessage());
	}

	@Test
	public void detailsShowTheChosenMosqueBesideYou() throws Exception {
		giveLocation(DHAKA_LAT, DHAKA_LNG);
		JSONObject place = new JSONObject(fetch(NEARBY + DHAKA_LAT + "," + DHAKA_LNG, "GET")).getJSONArray("results").getJSONObject(0);
		// a locale that writes decimals with a comma
		Locale.setDefault(Locale.GERMANY);
		SinglePlaceMapActivity screen = openDetails(place.getString("reference"));

		assertEquals(place.getString("name"), ((TextView) screen.findViewById(R.id.name)).getText().toString());
		JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
		// Appending a double to a string always uses a dot, so the location text must not follow
		// the German locale.
		assertEquals("Latitude: " + location.getDouble("lat") + ", Longitude: " + location.getDouble("lng"),
				((TextView) screen.findViewById(R.id.location)).getText().toString());
		TextView distance = (TextView) screen.findViewById(R.id.tvDistance);
		assertEquals(View.VISIBLE, distance.getVisibility());
		float[] metres = new float[1];
		Location.distanceBetween(DHAKA_LAT, DHAKA_LNG, location.getDouble("lat"), location.getDouble("lng"), metres);
		// The distance must be written with a dot and lie within 0.02 km of
		// Location.distanceBetween from the user to the place.
		Matcher km = Pattern.compile("Distance: (\\d+\\.\\d+) KM away from you").matcher(distance.getText());
		assertTrue(km.matches());
		assertEquals(metres[0] / 1000, Double.parseDouble(km.group(1)), 0.02);
		List<Marker> markers = map(screen, R.id.map).markers;
		assertEquals(2, markers.size());
		// Marker 0, red, is the user; marker 1, blue, is the chosen place.
		assertEquals(R.drawable.mark_red, markers.get(0).icon.resourceId);
		assertEquals(DHAKA_LAT, markers.get(0).position.latitude, 1e-9);
		assertEquals(place.getString("name"), markers.get(1).title);
		assertEquals(R.drawable.mark_blue, markers.get(1).icon.resourceId);
		assertEquals(14, map(screen, R.id.map).cameraZoom, 0);
	}

	@Test
	public void detailsAlertWhenThePlaceIsUnknownOrNotAsked() throws Exception {
		giveLocation(DHAKA_LAT, DHAKA_LNG);
		// An unknown reference and an empty one each give a different alert.
		openDetails("no-such-place");
		assertEquals("Sorry error occured.", alertMessage());
		openDetails("");
		assertEquals("Sorry error occured. Invalid Request", alertMessage());
	}

	@Test
	public void theMapShowsYouYourMosquesAndTheNearbyOnes() throws Exception {
		ManageDatabase database = new ManageDatabase(app()).open();
		database.createEntry("Home Mosque", "23.76", "90.39");
		database.close();
		// Queries the same server directly for the nearby list that the map screen receives.
		MosquePlacesList near = new GooglePlaceManager().search(DHAKA_LAT, DHAKA_LNG, 5000, "mosque");

		Intent intent = new Intent(app(), MosquesMapActivity.class).putExtra("user_latitude", "23.762413")
				.putExtra("user_longitude", "90.388413").putExtra("near_places", near);
		MosquesMapActivity screen = Robolectric.buildActivity(MosquesMapActivity.class, intent).setup().get();

		List<Marker> markers = screen.map.markers;
		// Markers come in order: the user, the one stored custom mosque, then each nearby place
		// with the blue icon.
		assertEquals(2 + near.results.size(), markers.size());
		assertEquals("That is you!", markers.get(0).title);
		assertEquals("Custom Mosque", markers.get(1).title);
		assertEquals(R.drawable.custom_mosque_marker, markers.get(1).icon.resourceId);
		for (int i = 0; i < near.results.size(); i++) {
			assertEquals(near.results.get(i).name, markers.get(2 + i).title);
			assertEquals(R.drawable.mark_blue, markers.get(2 + i).icon.resourceId);
		}
		// The camera is centred on the user's latitude.
		assertEquals(DHAKA_LAT, screen.map.cameraTarget.latitude, 1e-9);
	}
}
