/*
 * Checks BackgroundService's silent-at-prayer behaviour. Cached prayer times in cacheForBackground
 * put the Duhr slot at the current clock, and a silent ringer setting is enabled. The service's
 * timer must then silence the ringer and post notification 1, and restore the normal ringer once
 * the clock no longer matches. Each start replaces the service's Timer and destroying the service
 * cancels it; cancelled() detects this from outside.
 */
package com.bellatra.LocateNearestMosque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SilentAtPrayerTest extends AppTestSupport {

	/** A cancelled timer refuses new work. */
	static boolean cancelled(Timer timer) {
		// Timer.schedule throws IllegalStateException on a cancelled timer; on a live one the
		// no-op task is simply queued a minute ahead.
		try {
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 60000);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	@Test
	public void atAPrayersTimeTheRingerGoesSilentWithANoticeThenBackToNormal() throws Exception {
		setClockTo(13, 0);
		// Parsing the formatted time alone gives that clock time on the epoch day, which is what
		// the Duhr start and stop values hold here.
		String now = new SimpleDateFormat("hh:mm a").format(new Date());
		long start = new SimpleDateFormat("hh:mm a").parse(now).getTime();
		SharedPreferences.Editor cache = app().getSharedPreferences("cacheForBackground", 0).edit()
				.putString("cacheBackGroundStatus", "cacheCommitedForBackground").putInt("timeCacheArray_size", 7);
		// Index 2 is set to the current clock text, so the Duhr slot matches now while the other
		// six do not.
		String[] times = { "05:00 AM", "06:15 AM", now, "03:30 PM", "05:45 PM", "05:48 PM", "07:10 PM" };
		for (int i = 0; i < times.length; i++)
			cache.putString("timeCacheArray_" + i, times[i]);
		cache.commit();
		// Duhr's start and stop are one second apart, both on the epoch day.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("prefSetRingerEnable", true)
				.putString("prefRinger", "Silent").putLong("prefStartDuhr", start).putLong("prefStopDuhr", start + 1000)
				.commit();

		ServiceController<BackgroundService> controller = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
		BackgroundService service = controller.get();
		// each launch of the app starts the service again: the new timer replaces the old one
		Timer first = ReflectionHelpers.getField(service, "timer");
		controller.startCommand(0, 2);
		assertTrue(cancelled(first));
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			// The silencing runs on the service's Timer thread, so the test polls until both the
			// ringer mode and notification 1 appear.
			waitFor(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT
					&& shadowOf(notifications).getNotification(1) != null);
			Notification notice = shadowOf(notifications).getNotification(1);
			assertEquals("It's Duhr prayer time now ", shadowOf(notice).getContentTitle().toString());

			// an hour later no prayer matches the clock any more
			TimeZone.setDefault(new java.util.SimpleTimeZone(TimeZone.getDefault().getRawOffset() + 3600000, "Later"));
			// the audio mode stays the one outside calls throughout
			waitFor(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && audio.getMode() == AudioManager.MODE_NORMAL);

			// The current timer is read before destroy so that its cancellation can be checked
			// afterwards.
			Timer running = ReflectionHelpers.getField(service, "timer");
			controller.destroy();
			assertTrue(cancelled(running));
		} finally {
			((Timer) ReflectionHelpers.getField(service, "timer")).cancel();
		}
	}
}
