/*
 * Talks to the Places web service over HTTP for nearby searches and single-place details, and maps
 * the JSON into MosquePlacesList and MosquePlaceDetails. Both public methods use get for the
 * blocking request and toPlace for each place, so callers must run them off the UI thread. A
 * network failure reaches the caller as IOException. A body that is not JSON, or that lacks status
 * or a place's geometry, reaches the caller as JSONException.
 */
package talritec.ideas.mosquelocator.locationmanager;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the Places web service for mosques near a point and for one place's details.
 */
public class GooglePlaceManager {

	private static final String API_KEY = "mosque-locator-places-key";

	private static final String PLACES_SEARCH_URL = "http://maps.googleapis.com/maps/api/place/nearbysearch/json?";
	private static final String PLACES_DETAILS_URL = "http://maps.googleapis.com/maps/api/place/details/json?";

	/**
	 * @param radius in metres
	 * @param types place types, e.g. "mosque"
	 */
	public MosquePlacesList search(double latitude, double longitude, double radius, String types)
			throws IOException, JSONException {
		// Coordinates use Java's default double text, e.g. 12.5,-3.25. Math.round turns a radius
		// of 5000.0 into 5000, and types is URL-encoded.
		String url = PLACES_SEARCH_URL + "key=" + API_KEY + "&location=" + latitude + "," + longitude
				+ "&radius=" + Math.round(radius) + "&sensor=false&types=" + Uri.encode(types);
		JSONObject json = get(url);

		MosquePlacesList list = new MosquePlacesList();
		// status is required and getString throws if it is missing. results is optional, so an
		// answer without it yields an empty list, not null.
		list.status = json.getString("status");
		list.results = new ArrayList<MosquePlaces>();
		JSONArray results = json.optJSONArray("results");
		for (int i = 0; results != null && i < results.length(); i++)
			list.results.add(toPlace(results.getJSONObject(i)));
		return list;
	}

	public MosquePlaceDetails getPlaceDetails(String reference) throws IOException, JSONException {
		String url = PLACES_DETAILS_URL + "key=" + API_KEY + "&reference=" + Uri.encode(reference)
				+ "&sensor=false";
		JSONObject json = get(url);

		MosquePlaceDetails details = new MosquePlaceDetails();
		details.status = json.getString("status");
		// With no result object, details.result stays null, so callers need to check status before
		// using it.
		JSONObject result = json.optJSONObject("result");
		if (result != null)
			details.result = toPlace(result);
		return details;
	}

	private JSONObject get(String url) throws IOException, JSONException {
		Log.d("Places", url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
		// UTF-8 applies only when the response names no charset of its own.
		return new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
	}

	private MosquePlaces toPlace(JSONObject json) throws JSONException {
		MosquePlaces place = new MosquePlaces();
		// optString with a null fallback leaves absent text fields null. The geometry lookup below
		// uses getJSONObject, which throws when geometry or location is missing.
		place.name = json.optString("name", null);
		place.vicinity = json.optString("vicinity", null);
		place.formatted_address = json.optString("formatted_address", null);
		place.reference = json.optString("reference", null);
		JSONObject location = json.getJSONObject("geometry").getJSONObject("location");
		place.geometry = new MosquePlaces.Geometry();
		place.geometry.location = new MosquePlaces.Location();
		place.geometry.location.lat = location.getDouble("lat");
		place.geometry.location.lng = location.getDouble("lng");
		return place;
	}
}
