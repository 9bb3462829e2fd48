/*
 * Drives ShowPrayerTimeF12Activity, the prayer time list, under Robolectric and checks what it
 * shows against times computed directly with PrayTime and TimeFormatter. open() stores the chosen
 * time format in the default preferences and builds the screen through its lifecycle, and list()
 * reads the seven-row adapter. The tests cover the rows and the next-prayer marker for a given
 * location, the Dhaka fallback and its offline cache in the cacheForBackground preferences, the
 * convention and daytime saver chosen through UserSettingActivity, and the settings menu.
 */
package com.bellatra.LocateNearestMosque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import talritec.ideas.mosquelocator.utils.PrayTime;
import talritec.ideas.mosquelocator.utils.TimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest extends AppTestSupport {

	static final double COX_LAT = 21.4272, COX_LNG = 92.0058;

	/**
	 * The format is committed synchronously before setup(), and the caller gets the screen only
	 * after waitForProgress() returns.
	 */
	static ShowPrayerTimeF12Activity open(String format) throws InterruptedException {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("prefTimeFormat", format).commit();
		ShowPrayerTimeF12Activity screen = Robolectric.buildActivity(ShowPrayerTimeF12Activity.class).setup().get();
		waitForProgress();
		return screen;
	}

	static ListAdapter list(ShowPrayerTimeF12Activity screen) {
		return ((ListView) screen.findViewById(R.id.llist)).getAdapter();
	}

	@Test
	public void listsTheSevenTimesOfTheLocationAndMarksTheNextPrayer() throws Exception {
		// Fixes the default zone at +5:30 so the expected times below, computed with an offset of
		// 5.5 hours, match the device clock's zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		giveLocation(COX_LAT, COX_LNG);
		ShowPrayerTimeF12Activity screen = open("24 Hours");
		ListAdapter adapter = list(screen);

		// Karachi, Shafi, at the +5:30 zone, with the daytime saver's minutes
		Calendar today = Calendar.getInstance();
		ArrayList<String> times = new PrayTime().getASRDatePrayerTimes(today.get(Calendar.YEAR),
				today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE), COX_LAT, COX_LNG, 5.5, 0);
		// Minutes added per row to PrayTime's result. Rows 0 and 5 show ten minutes earlier, row 6
		// shows twenty minutes later, and the rest are unchanged.
		int[] saver = { -10, 0, 0, 0, 0, -10, 20 };
		assertEquals(7, adapter.getCount());
		for (int row = 0; row < 7; row++)
			assertEquals(TimeFormatter.toOriginalString(TimeFormatter.toMins(times.get(row)) + saver[row]),
					cell(adapter, row, R.id.tvPrayerTime));
		// Minutes since midnight now; for example, 14:05 gives 845.
		int now = TimeFormatter.toMins(new SimpleDateFormat("HH:mm").format(new Date()));
		int expected = 0;
		// Only rows 6, 5, 3, 2 and 0 can be marked. They are scanned from last to first, and each
		// row still ahead of now overwrites expected, so the earliest upcoming one wins. For
		// example, at 845 minutes with rows 3, 5 and 6 ahead, expected ends at 3. With none ahead
		// it stays at row 0.
		for (int row : new int[] { 6, 5, 3, 2, 0 })
			if (now < TimeFormatter.toMins(cell(adapter, row, R.id.tvPrayerTime)))
				expected = row;
		for (int row = 0; row < 7; row++) {
			// Each row's marker image is VISIBLE only on the expected row and INVISIBLE, not GONE,
			// on every other row.
			int visibility = adapter.getView(row, null, null).findViewById(R.id.imagePrayerTime).getVisibility();
			assertEquals(row == expected ? View.VISIBLE : View.INVISIBLE, visibility);
		}
		assertEquals(new SimpleDateFormat("EEEE, MMMM dd, yyyy").format(new Date()),
				((TextView) screen.findViewById(R.id.tvDate)).getText().toString());

		shadowOf(screen).clickMenuItem(R.id.menu_settings);
		assertEquals(UserSettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutLocationDhakasTwelveHourTimesAreCachedAndShownOfflineAsLastUpdated() throws Exception {
		// With no location given, the screen falls back to Dhaka, as its location label shows.
		ShowPrayerTimeF12Activity first = open("12 Hours");
		assertTrue(((TextView) first.findViewById(R.id.tvLocation)).getText().toString().startsWith("Dhaka"));
		ListAdapter online = list(first);
		// In 12-hour form the first row has a zero-padded hour, two-digit minutes and a suffix
		// without spaces.
		assertTrue(cell(online, 0, R.id.tvPrayerTime).matches("0\\d:\\d\\d \\S+"));

		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the second screen go offline, so its rows must come from
		// what the first run cached.
		shadowOf(cm).setActiveNetworkInfo(null);
		ShowPrayerTimeF12Activity screen = open("12 Hours");
		TextView alert = (TextView) screen.findViewById(R.id.tvUserAlert);
		assertEquals(View.VISIBLE, alert.getVisibility());
		assertTrue(alert.getText().toString().startsWith(
				"Last Updated: " + new SimpleDateFormat("MMMM dd, yyyy").format(new Date())));
		ListAdapter offline = list(screen);
		for (int row = 0; row < 7; row++)
			assertEquals(cell(online, row, R.id.tvPrayerTime), cell(offline, row, R.id.tvPrayerTime));
	}

	@Test
	public void aConventionChosenInSettingsGivesTheShownAndCachedTimesOnEveryRun() throws Exception {
		// The convention is picked through the real settings screen, so it is stored the same way
		// a user's choice is.
		SettingsTest.choose(Robolectric.buildActivity(UserSettingActivity.class).setup().get(), "praytime_convention",
				"Makkah (Umm al-Qura, Makkah)");
		PrayTime makkah = new PrayTime();
		makkah.setCalcMethod(makkah.Makkah);
		ArrayList<String> times = makkah.getPrayerTimes(Calendar.getInstance(), DHAKA_LAT, DHAKA_LNG, 6);

		// Background tasks queue on this executor instead of running, so each run can be stepped
		// through and checked on its own.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("prefTimeFormat", "24 Hours").commit();
		ShowPrayerTimeF12Activity screen = Robolectric.buildActivity(ShowPrayerTimeF12Activity.class).setup().get();
		SharedPreferences cache = app().getSharedPreferences("cacheForBackground", 0);
		int runs = 0;
		// After each run, idling the main looper delivers its result to the screen. Every run must
		// show the Makkah times in 24-hour form and store the same times in 12-hour form under
		// timeCacheArray_ plus the row index.
		for (; tasks.runNext(); runs++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (int row = 0; row < 7; row++) {
				assertEquals(times.get(row), cell(list(screen), row, R.id.tvPrayerTime));
				assertEquals(TimeFormatter.convertTo12HoursFormat(times.get(row)), cache.getString("timeCacheArray_" + row, null));
			}
		}
		// More than one background run must have happened, so the check covers repeated loads and
		// not just the first.
		assertTrue(runs > 1);
	}

	@Test
	public void karachiFollowsTheDaytimeChoiceAfterSettingsWereOpened() throws Exception {
		// The settings activity stays alive across both choices, while a new prayer screen is
		// opened after each one.
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		SettingsTest.choose(settings, "daytime_saver", "Disabled");
		int disabled = TimeFormatter.toMins(cell(list(open("24 Hours")), 1, R.id.tvPrayerTime));
		SettingsTest.choose(settings, "daytime_saver", "Daytime Saver");
		int saver = TimeFormatter.toMins(cell(list(open("24 Hours")), 1, R.id.tvPrayerTime));
		// Row 1 is shown an hour earlier under the daytime saver than with it disabled; for
		// example, 06:15 when disabled becomes 05:15.
		assertEquals(saver + 60, disabled);
	}
}
