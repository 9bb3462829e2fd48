/*
 * Drives UserSettingActivity's preferences as a user would and checks where each choice ends up.
 * click() performs a preference's click against the preference screen. choose() does the same for
 * a ListPreference, then picks the item at the index of the wanted value in the dialog that opens.
 * The tests cover list titles and stored values, the wifi toggle, the Ramadan date picker, the
 * About page and the Ramadan screen's reload after settings closes.
 */
package com.bellatra.LocateNearestMosque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import talritec.ideas.mosquelocator.utils.Values;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

	@SuppressWarnings("deprecation")
	static void click(UserSettingActivity settings, String key) {
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
	}

	@SuppressWarnings("deprecation")
	static void choose(UserSettingActivity settings, String key, String value) {
		click(settings, key);
		ListPreference list = (ListPreference) settings.findPreference(key);
		// Idling first lets the click's dialog be posted and shown, so getLatestAlertDialog
		// returns it.
		shadowOf(Looper.getMainLooper()).idle();
		// The item index comes from the preference's own value list, so the value passed must be
		// one of its entry values.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(list.findIndexOfValue(value));
		// Idling again lets the change be stored and handled before the caller reads the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	@SuppressWarnings("deprecation")
	public void listsShowAndStoreTheirChoiceTheDistrictAlsoInTheCredentials() {
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		// The district list shows its current value as its title, dhaka before any choice is made.
		assertEquals("dhaka", settings.findPreference("choose_district").getTitle());

		choose(settings, "prefTimeFormat", "24 Hours");
		choose(settings, "choose_district", "sylhet");

		SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app());
		assertEquals("24 Hours", defaults.getString("prefTimeFormat", null));
		assertEquals("24 Hours", settings.findPreference("prefTimeFormat").getTitle());
		assertEquals("sylhet", defaults.getString("choose_district", null));
		// The district is also copied to prefsUserCredentials, the file RamadanTest.open writes it
		// to for RamadanActivity.
		assertEquals("sylhet", app().getSharedPreferences("prefsUserCredentials", 0).getString("choose_district", null));
	}

	@Test
	public void theInternetBoxTurnsWifiOffAndOn() {
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);

		// Each click on the internet box flips wifi: off first, then on again.
		click(settings, "prefInternet");
		assertFalse(wifi.isWifiEnabled());
		click(settings, "prefInternet");
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void theRamadanDateIsPickedAndStored() {
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		click(settings, "prefRamadanDate");

		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months count from zero, so month 1 is February, and the stored month keeps that
		// zero-based value.
		picker.updateDate(2027, 1, 8);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences stored = app().getSharedPreferences("ramadanDatePrefs", 0);
		assertEquals("February 8, 2027", stored.getString("dateRamadan", null));
		assertEquals(1, stored.getInt("month", -1));
		// The same long date text appears as the preference's summary.
		assertEquals("February 8, 2027", settings.findPreference("prefRamadanDate").getSummary());
	}

	@Test
	public void aboutOpensItsPageAndLeavingMakesTheRamadanScreenFetchAgain() throws Exception {
		// The Ramadan screen is built first and its load is let finish, so the later resume is the
		// only cause of a new load.
		ActivityController<RamadanActivity> ramadan = Robolectric.buildActivity(RamadanActivity.class).setup();
		waitForProgress();

		ActivityController<UserSettingActivity> settings = Robolectric.buildActivity(UserSettingActivity.class).setup();
		click(settings.get(), "prefAboutUs");
		assertEquals(AboutUsActivity.class.getName(), shadowOf(settings.get()).getNextStartedActivity().getComponent().getClassName());
		// Opening About also finishes the settings screen.
		assertTrue(settings.get().isFinishing());
		settings.pause().stop().destroy();

		// Resuming the Ramadan screen after settings is destroyed starts a fresh load, so a
		// progress indicator shows again.
		ramadan.pause().resume();
		assertFalse(noProgressShowing());
		waitForProgress();
		// The shared static Values.call_from reads 0 once that load completes.
		assertEquals(0, Values.call_from);
	}

	@Test
	public void aboutShowsItsPage() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("About Us", about.getActionBar().getTitle().toString());
		ViewGroup content = (ViewGroup) about.findViewById(android.R.id.content);
		// The page text sits in the first child of the first child of the content view.
		TextView page = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertTrue(page.getText().toString().contains("prayer times"));
	}
}
