/*
 * Checks the prayer alarm chain under Robolectric. Fajr and Maghrib alarms are switched on and
 * shifted in the default preferences, and starting NammazAlarmService must then schedule the
 * earlier of the two shifted times, carrying an Alarm named for that prayer. The test recomputes
 * both times with PrayTime at a +6 hour zone. It then fires the scheduled PendingIntent and checks
 * that a MediaPlayer plays, that a notification names the prayer, that the vibrator runs and that
 * the alarm service is started again for the next alarm.
 */
package com.bellatra.LocateNearestMosque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import talritec.ideas.mosquelocator.utils.Alarm;
import talritec.ideas.mosquelocator.utils.NammazAlarmService;
import talritec.ideas.mosquelocator.utils.PrayTime;
import talritec.ideas.mosquelocator.utils.TimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class PrayerAlarmTest extends AppTestSupport {

	@Test
	public void theNextPrayerAlarmIsScheduledRungAndTheOneAfterScheduled() throws Exception {
		giveLocation(DHAKA_LAT, DHAKA_LNG);
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("FajrAlarm", 1).putInt("AdjustFajrAlarm", -5)
				.putInt("MaghribAlarm", 1).putInt("AdjustMaghribAlarm", 3).commit();

		Robolectric.buildService(NammazAlarmService.class).create().startCommand(0, 1);

		// today's Fajr less 5 minutes and Maghrib plus 3, by the service's default method; the sooner one rings
		ArrayList<String> times = new PrayTime() {
			{
				// An instance initializer of an anonymous PrayTime subclass lets the inherited
				// Jafari constant be named directly before getPrayerTimes runs.
				setCalcMethod(Jafari);
			}
		}.getPrayerTimes(Calendar.getInstance(), DHAKA_LAT, DHAKA_LNG, 6);
		// Index 0 of the list is Fajr and index 5 is Maghrib. Each is turned into minutes since
		// midnight, shifted by its adjustment, and moved to its next occurrence by at().
		long fajr = at(TimeFormatter.toMins(times.get(0)) - 5), maghrib = at(TimeFormatter.toMins(times.get(5)) + 3);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(Math.min(fajr, maghrib), alarm.triggerAtTime);
		Intent ring = shadowOf(alarm.operation).getSavedIntent();
		String name = fajr < maghrib ? "FazarNammaz" : "Nammaz";
		assertEquals(name, ((Alarm) ring.getSerializableExtra("alarm")).getAlarmName());

		// Every data source gets an empty MediaInfo, so the shadow player accepts whatever sound
		// the ring path sets.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects each player as it is created, so the one the ring path starts can be checked
		// afterwards.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		alarms.fireAlarm(alarm);
		// Idling the main looper runs the work the fired alarm posted, so the checks below see its
		// effects.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(players.get(0).isPlaying());
		assertEquals("It's time for " + name,
				shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
		assertTrue(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// The ringing path starts the alarm service again, which is how the alarm after this one
		// gets scheduled.
		assertEquals(NammazAlarmService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	/** The next time of day at these minutes since midnight, as an alarm rings. */
	static long at(int minutes) {
		Calendar time = Calendar.getInstance();
		// Worked example: 275 minutes gives hour 4 and minute 35. Seconds and milliseconds are
		// zeroed so the value can equal an alarm's exact trigger time.
		time.set(Calendar.HOUR_OF_DAY, minutes / 60);
		time.set(Calendar.MINUTE, minutes % 60);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		// A time equal to or before now moves to the same clock time tomorrow, as the next ringing
		// of that prayer would.
		if (time.getTimeInMillis() <= System.currentTimeMillis())
			time.add(Calendar.DAY_OF_MONTH, 1);
		return time.getTimeInMillis();
	}
}
