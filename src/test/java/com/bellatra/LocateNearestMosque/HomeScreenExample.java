package com.bellatra.LocateNearestMosque;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start example: the host's part only. The web-services stand-in serves, the device
 * is in Dhaka, the launcher opens SplashActivity, and once the home screen's background work is
 * done it prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenExample extends AppTestSupport {

	@Test
	public void launch() throws Exception {
		giveLocation(DHAKA_LAT, DHAKA_LNG);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();

		OptionActivity home = Robolectric.buildActivity(OptionActivity.class, next).setup().get();
		waitForProgress();
		waitFor(() -> ((TextView) home.findViewById(R.id.btn_setting_page)).length() > 0);

		String[] labels = { "Location", "Date", "Next prayer", "Its time", "Ramadan", "Sehri", "Iftar" };
		int[] ids = { R.id.btn_setting_page, R.id.txtView, R.id.btnSalehTimein12, R.id.txtSalatName,
				R.id.btnRamadanMenu, R.id.txtSehar, R.id.txtIftar };
		System.out.println("== Home screen ==");
		for (int i = 0; i < ids.length; i++)
			System.out.println(labels[i] + ": " + ((TextView) home.findViewById(ids[i])).getText());
	}
}
