/*
 * Drives PrayerNameGenerator.GetNextPrayerName over one fixed day of times, moving the local clock
 * with setClockTo, which changes the default time zone, and restoring that zone after each test.
 */
package talritec.ideas.mosquelocator.utils;

import static com.bellatra.LocateNearestMosque.AppTestSupport.setClockTo;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class PrayerNameGeneratorTest {

	// Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha
	private static final String[] TIMES = { "05:00", "06:15", "12:00", "15:30", "17:45", "17:48", "19:10" };

	private final TimeZone savedZone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(savedZone);
	}

	/**
	 * Returns the name together with the static hourx and minx the call leaves set, so the time is
	 * read back from shared state.
	 */
	private static String next(int hour, int minute, int format) throws Exception {
		setClockTo(hour, minute);
		ArrayList<String> times = new ArrayList<String>();
		for (String time : TIMES)
			times.add(format == 12 ? TimeFormatter.convertTo12HoursFormat(time) : time);
		return PrayerNameGenerator.GetNextPrayerName(times, format) + " " + PrayerNameGenerator.hourx + ":"
				+ PrayerNameGenerator.minx;
	}

	@Test
	public void eachPeriodOfTheDayGivesTheNextPrayerSkippingSunriseAndSunset() throws Exception {
		assertEquals("Fajr 5:00", next(4, 0, 24));
		assertEquals("Dhuhr 12:00", next(6, 30, 24));
		assertEquals("Asr 15:30", next(13, 0, 24));
		// 17:46 lies between Sunset and Maghrib, and the answer is Maghrib; across these cases
		// Sunrise and Sunset are never the answer.
		assertEquals("Magrib 17:48", next(17, 46, 24));
		assertEquals("Isha 19:10", next(18, 0, 24));
		assertEquals("Asr 15:30", next(13, 0, 12));
	}

	@Test
	public void afterIshaTheNextIsFajrWithItsTime() throws Exception {
		// Cleared first so a value left by another test cannot pass this one.
		PrayerNameGenerator.hourx = null;
		PrayerNameGenerator.minx = null;
		assertEquals("Fajr 5:00", next(21, 0, 24));
	}
}
