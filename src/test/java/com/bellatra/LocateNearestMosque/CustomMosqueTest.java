/*
 * Exercises the custom-mosque screens against the app's database. The add screen fills the
 * latitude from the device's location, saves up to five named entries and refuses a sixth. The
 * list screen shows the stored entries and removes one with its row's button. Each test reads the
 * stored state back through ManageDatabase.
 */
package com.bellatra.LocateNearestMosque;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import talritec.ideas.mosquelocator.database.ManageDatabase;

@RunWith(RobolectricTestRunner.class)
public class CustomMosqueTest extends AppTestSupport {

	/**
	 * Returns nameArray after getData has run on the opened database and the database has been
	 * closed again.
	 */
	static ArrayList<String> storedNames() {
		ManageDatabase database = new ManageDatabase(app()).open();
		database.getData();
		database.close();
		return database.nameArray();
	}

	@Test
	public void savesNamedMosquesAtYourLocationUpToFive() throws Exception {
		giveLocation(DHAKA_LAT, DHAKA_LNG);
		CustomMosqueActivity screen = Robolectric.buildActivity(CustomMosqueActivity.class).setup().get();
		// Waits for any progress dialog to close, so the latitude field is filled before it is
		// read.
		waitForProgress();
		EditText name = (EditText) screen.findViewById(R.id.etMosqueName);
		assertEquals(String.valueOf(DHAKA_LAT), ((TextView) screen.findViewById(R.id.etLatitude)).getText().toString());

		// Saving with an empty name is refused with a toast before any entry is stored.
		screen.findViewById(R.id.btnSave).performClick();
		assertEquals("Please Enter Mosque Name", ShadowToast.getTextOfLatestToast());
		for (int i = 1; i <= 5; i++) {
			name.setText("Mosque " + i);
			screen.findViewById(R.id.btnSave).performClick();
			assertEquals("Successfully Added!", ShadowToast.getTextOfLatestToast());
		}
		// With five entries stored, a sixth save gives the limit toast and the count stays at 5.
		name.setText("Mosque 6");
		screen.findViewById(R.id.btnSave).performClick();
		assertEquals("Limit Exceed!", ShadowToast.getTextOfLatestToast());
		assertEquals(5, storedNames().size());

		ManageDatabase database = new ManageDatabase(app()).open();
		// createEntry on its own also refuses a sixth entry, returning -1.
		assertEquals(-1, database.createEntry("Mosque 6", "23.76", "90.38"));
		database.getData();
		database.close();
		// The first saved entry holds the device's longitude, within 1e-3 of DHAKA_LNG.
		assertEquals(DHAKA_LNG, Double.parseDouble(database.longitudeArray().get(0)), 1e-3);

		screen.findViewById(R.id.btnView).performClick();
		assertEquals(ViewCustomMosqueActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theListShowsTheStoredMosquesAndRemoveDeletesOne() {
		ManageDatabase database = new ManageDatabase(app()).open();
		database.createEntry("Baitul Aman", "23.75", "90.37");
		database.createEntry("Taqwa Mosque", "23.78", "90.40");
		database.close();

		ViewCustomMosqueActivity screen = Robolectric.buildActivity(ViewCustomMosqueActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.llist);
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, list);
		assertEquals("Baitul Aman", ((TextView) row.findViewById(R.id.tvCustomMosqueName)).getText().toString());

		// Removing the first row deletes it from the database, and the same adapter drops to one
		// row without the screen being rebuilt.
		row.findViewById(R.id.btnRemove).performClick();
		assertEquals(Arrays.asList("Taqwa Mosque"), storedNames());
		assertEquals(1, adapter.getCount());
	}
}
