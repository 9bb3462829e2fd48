/*
 * Checks OptionActivity, the home screen. It covers the location, date and next prayer, the
 * district's Ramadan day with its Sehri and Iftar, the offline fallback to stored rows, the screen
 * each button opens, and the getTime, formatDate and cutYear helpers. openHome stores a screen
 * size, builds the activity and returns once background work has filled the location button.
 */
package com.bellatra.LocateNearestMosque;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import talritec.ideas.mosquelocator.database.DbHelper;
import talritec.ideas.mosquelocator.utils.PrayTime;
import talritec.ideas.mosquelocator.utils.TimeFormatter;
import talritec.ideas.mosquelocator.utils.Utility;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTestSupport {

	static OptionActivity openHome() throws InterruptedException {
		// The screenInches preference is committed before the activity is built, so it is present
		// from the first lifecycle call.
		app().getSharedPreferences("prefsUserCredentials", 0).edit().putString("screenInches", "5.0").commit();
		OptionActivity home = Robolectric.buildActivity(OptionActivity.class).setup().get();
		waitForProgress();
		// Returns only after the progress dialogs close and the location button has text, which
		// the tests take as the end of the home screen's background work.
		waitFor(() -> text(home, R.id.btn_setting_page).length() > 0);
		return home;
	}

	static String text(OptionActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/** Fajr today at DHAKA_LAT and this longitude, in minutes of the day. */
	static int fajr(double lng, double zone) {
		Calendar today = Calendar.getInstance();
		return TimeFormatter.toMins(new PrayTime().getASRDatePrayerTimes(today.get(Calendar.YEAR),
				today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE), DHAKA_LAT, lng, zone, 0).get(0));
	}

	@Test
	public void showsLocationDateNextPrayerAndTheDistrictsRamadanDay() throws Exception {
		// at 1:00, a longitude where the next prayer, Fajr, is at about 5:05
		setClockTo(1, 0);
		// setClockTo picks a default zone whose raw offset puts local time at 1:00, and that
		// offset in hours is the zone given to PrayTime.
		double zone = TimeZone.getDefault().getRawOffset() / 3600000.0, lng = DHAKA_LNG;
		// Each degree east moves solar times 4 minutes earlier, so the longitude shifts by (Fajr −
		// 305) / 4 degrees; for example, Fajr at 315 minutes moves it 2.5 degrees east. Adding
		// 540, taking the remainder by 360 and subtracting 180 keeps the longitude between -180
		// and 180. Three passes bring Fajr to 305 minutes, 5:05.
		for (int i = 0; i < 3; i++)
			lng = (lng + (fajr(lng, zone) - 305) / 4.0 + 540) % 360 - 180;
		giveLocation(DHAKA_LAT, lng);
		app().getSharedPreferences("prefsUserCredentials", 0).edit().putString("choose_district", "sylhet").commit();
		OptionActivity home = openHome();

		assertTrue(text(home, R.id.btn_setting_page).contains("23.762413"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(home, R.id.txtView));
		assertEquals("ফজর", text(home, R.id.btnSalehTimein12));
		// Fajr minus 300 must be a single digit here: 305 gives "5:05", which is passed through
		// getTime just as the screen's text is.
		assertEquals(home.getTime("5:0" + (fajr(lng, zone) - 300)), text(home, R.id.txtSalatName));

		JSONArray schedule = new JSONArray(fetch(
				"http://salat-api.example/apps/salat_ramadan/index.php/json/time_schedule?district=sylhet", "POST"));
		assertEquals(schedule.length(), new DbHelper(home).getAllDates().size());
		// Falls back to the first entry when no entry's date matches today in dd/MM/yyyy form.
		JSONObject day = schedule.getJSONObject(0);
		String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		for (int i = 0; i < schedule.length(); i++)
			if (schedule.getJSONObject(i).getString("date").equals(date))
				day = schedule.getJSONObject(i);
		Utility utility = new Utility(home);
		assertEquals("রমজান " + utility.numtoChar(day.getString("ramadan")), text(home, R.id.btnRamadanMenu));
		assertEquals("সেহরি " + home.getTime(day.getString("sehar")), text(home, R.id.txtSehar));
		assertEquals("ইফতার " + home.getTime(day.getString("iftar")), text(home, R.id.txtIftar));
	}

	@Test
	public void offlineItToastsAndShowsTheStoredSchedule() throws Exception {
		DbHelper db = new DbHelper(app());
		// With no network, the screen is expected to show this one stored row, whose date need not
		// be today.
		db.insertRow("01/03/2025", "1", "4:58 AM", "6:03 PM");
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes the home screen toast and leave the stored rows unchanged.
		shadowOf(cm).setActiveNetworkInfo(null);

		OptionActivity home = openHome();

		assertEquals("There is some problem with your network connection", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("01/03/2025"), db.getAllDates());
		assertEquals("সেহরি ৪:৫৮ পূর্বাহ্ন", text(home, R.id.txtSehar));
		assertEquals("ইফতার ৬:০৩ অপরাহ্ন", text(home, R.id.txtIftar));
	}

	@Test
	public void everyButtonOpensItsScreenAndTheMenuTheQibla() throws Exception {
		giveLocation(DHAKA_LAT, DHAKA_LNG);
		OptionActivity home = openHome();
		// Each row holds a view id, the activity that view should start, and the expected "index"
		// extra, with -1 where none is expected.
		Object[][] buttons = { { R.id.btnAboutus, TabActivity.class, 4 }, { R.id.btnNearestMosque, TabActivity.class, 2 },
				{ R.id.btnAddLocalMosque, TabActivity.class, 3 }, { R.id.txtSehar, RamadanActivity.class, -1 },
				{ R.id.txtIftar, RamadanActivity.class, -1 }, { R.id.btnRamadanMenu, RamadanActivity.class, -1 },
				{ R.id.btnSalehTimein12, ShowPrayerTimeF12Activity.class, -1 },
				{ R.id.txtSalatName, ShowPrayerTimeF12Activity.class, -1 },
				{ R.id.btn_salat_time, ShowPrayerTimeF12Activity.class, -1 },
				{ R.id.txtView, UserSettingActivity.class, -1 }, { R.id.btn_setting_page, UserSettingActivity.class, -1 },
				{ R.id.btn_near_mosque, NearLocationActivity.class, -1 } };
		for (Object[] button : buttons) {
			home.findViewById((Integer) button[0]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
			// getIntExtra falls back to -1, so -1 passes when the intent carries no index extra.
			assertEquals(button[2], started.getIntExtra("index", -1));
		}

		shadowOf(home).clickMenuItem(R.id.menu_settings);
		assertEquals(KeblaActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void formatsTimesAndDatesOfTheSchedule() throws Exception {
		giveLocation(DHAKA_LAT, DHAKA_LNG);
		OptionActivity home = openHome();
		assertEquals("৫:০৭ অপরাহ্ন", home.getTime("5:07 PM"));
		// A 24-hour string with a one-digit minute comes back with a trailing space.
		assertEquals("১৭:৫ ", home.getTime("17:5"));
		// The date is read as day/month/year, so "05/06/2015" is 5 June; month 13 has no name and
		// leaves "05, 2015".
		assertArrayEquals(new String[] { "Jun 05, 2015", "05, 2015" }, home.formatDate(new String[] { "05/06/2015", "05/13/2015" }));
		assertArrayEquals(new String[] { "Jun 05" }, home.cutYear(new String[] { "Jun 05, 2015" }));
	}
}
