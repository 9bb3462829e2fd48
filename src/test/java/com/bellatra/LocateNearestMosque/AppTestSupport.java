package com.bellatra.LocateNearestMosque;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.WebServicesStandIn;

/**
 * What the device and the network give the app in the tests: the web-services stand-in, a
 * location, the clock's zone and the locale, and waiting for background work.
 */
public abstract class AppTestSupport {

	public static final double DHAKA_LAT = 23.762413, DHAKA_LNG = 90.388413;

	private TimeZone savedZone;
	private Locale savedLocale;
	private DateTimeZone savedJodaZone;

	@BeforeClass
	public static void startServer() throws Exception {
		WebServicesStandIn.start();
	}

	@Before
	public void setUpDevice() {
		savedZone = TimeZone.getDefault();
		savedLocale = Locale.getDefault();
		savedJodaZone = DateTimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Dhaka"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(savedZone);
		Locale.setDefault(savedLocale);
		DateTimeZone.setDefault(savedJodaZone);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Grants location, enables GPS and network, and gives both this last known fix. */
	static void giveLocation(double lat, double lng) {
		shadowOf(app()).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(lm).setProviderEnabled(provider, true);
			Location location = new Location(provider);
			location.setLatitude(lat);
			location.setLongitude(lng);
			location.setTime(System.currentTimeMillis());
			shadowOf(lm).setLastKnownLocation(provider, location);
		}
	}

	/** Makes the local time of day about hour:minute now, by the default time zone. */
	public static void setClockTo(int hour, int minute) {
		long dayMillis = 24L * 3600 * 1000;
		long utcOfDay = System.currentTimeMillis() % dayMillis;
		long offset = ((hour * 60L + minute) * 60000 - utcOfDay) % dayMillis;
		if (offset > dayMillis / 2)
			offset -= dayMillis;
		if (offset < -dayMillis / 2)
			offset += dayMillis;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
	}

	/** Runs the main looper until the condition holds, as background work posts back to it. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	/** True once every progress dialog shown so far was dismissed. */
	static boolean noProgressShowing() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog && dialog.isShowing())
				return false;
		return true;
	}

	/** Waits for every progress dialog shown so far to close. */
	static void waitForProgress() throws InterruptedException {
		waitFor(AppTestSupport::noProgressShowing);
	}

	/** The text of a view in a list's row. */
	static String cell(ListAdapter adapter, int row, int id) {
		return ((TextView) adapter.getView(row, null, null).findViewById(id)).getText().toString();
	}

	/** What the stand-in server answers, read as the app's requests are sent. */
	static String fetch(String url, String method) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
				: connection.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
