/*
 * Checks RamadanActivity, which lists a district's Ramadan schedule of dates, fasting day numbers,
 * sehri and iftar times. open() writes the district into the prefsUserCredentials preferences
 * before building the screen. The tests fetch the same JSON the screen requests and compare its
 * last row, and check that the settings notice appears only on the first open. They also check
 * that rows stored through DbHelper survive an answer that is not a schedule as well as a missing
 * network, and that dates are reformatted and shortened.
 */
package com.bellatra.LocateNearestMosque;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import talritec.ideas.mosquelocator.database.DbHelper;

@RunWith(RobolectricTestRunner.class)
public class RamadanTest extends AppTestSupport {

	static RamadanActivity open(String district) throws InterruptedException {
		// The district is read by the screen from this file, the same one SettingsTest expects the
		// district list to write.
		app().getSharedPreferences("prefsUserCredentials", 0).edit().putString("choose_district", district).commit();
		RamadanActivity screen = Robolectric.buildActivity(RamadanActivity.class).setup().get();
		waitForProgress();
		return screen;
	}

	@Test
	public void showsTheNoticeOnceAndListsTheDistrictsSchedule() throws Exception {
		RamadanActivity screen = open("sylhet");
		AlertDialog notice = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("Ramadan Settings", shadowOf(notice).getTitle());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.alertRamadan).getVisibility());

		// The same POST request the screen makes for the district, so the list can be compared
		// with the raw answer.
		JSONArray schedule = new JSONArray(fetch(
				"http://ramadan-schedule.example/apps/salat_ramadan/index.php/json/time_schedule?district=sylhet", "POST"));
		ListAdapter adapter = ((ListView) screen.findViewById(R.id.listViewRamadan)).getAdapter();
		assertEquals(schedule.length(), adapter.getCount());
		int last = schedule.length() - 1;
		String date = schedule.getJSONObject(last).getString("date");
		// The raw date goes through formatDate and then cutYear, leaving month and day as the row
		// shows them.
		assertEquals(screen.cutYear(screen.formatDate(new String[] { date }))[0], cell(adapter, last, R.id.idDate));
		assertEquals(schedule.getJSONObject(last).getString("ramadan"), cell(adapter, last, R.id.idRamadanDate));
		assertEquals(schedule.getJSONObject(last).getString("sehar"), cell(adapter, last, R.id.idSehri));
		assertEquals(schedule.getJSONObject(last).getString("iftar"), cell(adapter, last, R.id.idIftar));

		// Opening the screen again hides alertRamadan entirely, so the notice belongs only to the
		// first open.
		assertEquals(View.GONE, open("sylhet").findViewById(R.id.alertRamadan).getVisibility());

		shadowOf(screen).clickMenuItem(R.id.menu_settings);
		assertEquals(UserSettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void keepsTheStoredRowsWhenTheAnswerIsNotAScheduleOrOffline() throws Exception {
		DbHelper db = new DbHelper(app());
		db.insertRow("01/03/2025", "1", "4:58 AM", "6:03 PM");

		// An unknown district gets an answer that is not a schedule; the single stored row stays
		// and is shown, its date cut to month and day.
		RamadanActivity screen = open("atlantis");
		assertEquals(Arrays.asList("01/03/2025"), db.getAllDates());
		assertEquals("Mar 01", cell(((ListView) screen.findViewById(R.id.listViewRamadan)).getAdapter(), 0, R.id.idDate));

		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the screen reports the failure in a toast and leaves the stored
		// rows as they were.
		shadowOf(cm).setActiveNetworkInfo(null);
		open("dhaka");
		assertEquals("There is some problem with your network connection", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("01/03/2025"), db.getAllDates());
	}

	@Test
	public void formatsTheScheduleDates() throws Exception {
		RamadanActivity screen = open("dhaka");
		// A two-digit month becomes its short name before the day and year, while a one-digit
		// month drops out, leaving only the day and year.
		assertArrayEquals(new String[] { "Jun 17, 2015", "17, 2015" }, screen.formatDate(new String[] { "17/06/2015", "17/6/2015" }));
		// cutYear removes the comma and year that follow the month and day.
		assertArrayEquals(new String[] { "Jun 17" }, screen.cutYear(new String[] { "Jun 17, 2015" }));
	}
}
