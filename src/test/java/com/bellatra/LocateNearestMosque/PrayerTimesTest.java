package com.bellatra.LocateNearestMosque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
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

import talritec.ideas.mosquelocator.utils.PrayTime;
import talritec.ideas.mosquelocator.utils.TimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest extends AppTestSupport {

	static ShowPrayerTimeF12Activity open(String format) throws InterruptedException {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("prefTimeFormat", format).commit();
		ShowPrayerTimeF12Activity screen = Robolectric.buildActivity(ShowPrayerTimeF12Activity.class).setup().get();
		waitForProgress();
		return screen;
	}

	@Test
	public void listsTheSevenTimesAndMarksTheNextPrayer() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		ShowPrayerTimeF12Activity screen = open("24 Hours");
		ListAdapter adapter = ((ListView) screen.findViewById(R.id.llist)).getAdapter();

		// Karachi, Shafi, at the +5:30 zone, with the daytime saver's minutes
		Calendar today = Calendar.getInstance();
		ArrayList<String> times = new PrayTime().getASRDatePrayerTimes(today.get(Calendar.YEAR),
				today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE), DHAKA_LAT, DHAKA_LNG, 5.5, 0);
		int[] saver = { -10, 0, 0, 0, 0, -10, 20 };
		assertEquals(7, adapter.getCount());
		for (int row = 0; row < 7; row++)
			assertEquals(TimeFormatter.toOriginalString(TimeFormatter.toMins(times.get(row)) + saver[row]),
					cell(adapter, row, R.id.tvPrayerTime));
		int now = TimeFormatter.toMins(new SimpleDateFormat("HH:mm").format(new Date()));
		int expected = 0;
		for (int row : new int[] { 6, 5, 3, 2, 0 })
			if (now < TimeFormatter.toMins(cell(adapter, row, R.id.tvPrayerTime)))
				expected = row;
		for (int row = 0; row < 7; row++) {
			int visibility = adapter.getView(row, null, null).findViewById(R.id.imagePrayerTime).getVisibility();
			assertEquals(row == expected ? View.VISIBLE : View.INVISIBLE, visibility);
		}
		assertEquals(new SimpleDateFormat("EEEE, MMMM dd, yyyy").format(new Date()),
				((TextView) screen.findViewById(R.id.tvDate)).getText().toString());
		assertTrue(((TextView) screen.findViewById(R.id.tvLocation)).getText().toString().startsWith("Dhaka"));

		shadowOf(screen).clickMenuItem(R.id.menu_settings);
		assertEquals(UserSettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void twelveHourTimesAreCachedAndShownOfflineAsLastUpdated() throws Exception {
		ListAdapter online = ((ListView) open("12 Hours").findViewById(R.id.llist)).getAdapter();
		assertTrue(cell(online, 0, R.id.tvPrayerTime).matches("0\\d:\\d\\d \\S+"));

		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ShowPrayerTimeF12Activity screen = open("12 Hours");
		TextView alert = (TextView) screen.findViewById(R.id.tvUserAlert);
		assertEquals(View.VISIBLE, alert.getVisibility());
		assertTrue(alert.getText().toString().startsWith(
				"Last Updated: " + new SimpleDateFormat("MMMM dd, yyyy").format(new Date())));
		ListAdapter offline = ((ListView) screen.findViewById(R.id.llist)).getAdapter();
		for (int row = 0; row < 7; row++)
			assertEquals(cell(online, row, R.id.tvPrayerTime), cell(offline, row, R.id.tvPrayerTime));
	}
}
