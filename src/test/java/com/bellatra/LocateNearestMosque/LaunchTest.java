/*
 * Checks the launch path. SplashActivity stores the screen size, starts two services, then opens
 * the home screen after a delay and finishes. The widget button broadcast opens SplashActivity.
 */
package com.bellatra.LocateNearestMosque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import talritec.ideas.mosquelocator.utils.NammazAlarmService;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestSupport {

	@Test
	public void splashStoresScreenSizeStartsServicesThenOpensHome() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		// Robolectric's default screen: 320 x 470 pixels at 160 dpi
		String inches = app().getSharedPreferences("prefsUserCredentials", 0).getString("screenInches", null);
		// 320 by 470 pixels at 160 dpi is a diagonal of about 568.6 pixels, which is 3.55 inches.
		assertEquals(3.55, Double.parseDouble(inches), 0.01);
		// Started services come back in start order: BackgroundService, then NammazAlarmService.
		assertEquals(BackgroundService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
		assertEquals(NammazAlarmService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());

		// The home screen opens only after two seconds of main-looper time have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(OptionActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void widgetButtonBroadcastOpensSplash() {
		app().sendBroadcast(new Intent(TakeToAppBroadcastReceiver.WIDGET_BUTTON));
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
		// Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
