/*
 * Checks PrayTime on fixed days: the seven times come in order and near almanac values, Asr and
 * method settings move only the times they govern, zone and tuning shift every time by exact
 * minutes, and a high-latitude rule fills a Fajr the sun never reaches.
 */
package talritec.ideas.mosquelocator.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class PrayTimeTest {

	private static final double LAT = 23.7104, LNG = 90.4074; // Dhaka

	private static List<String> dhaka(PrayTime p) {
		// Zone +6 hours, Shafii Asr; getASRDatePrayerTimes keeps the juristic it is given, so each
		// call through here also sets it back to Shafii.
		return p.getASRDatePrayerTimes(2024, 6, 21, LAT, LNG, 6, 0);
	}

	private static int min(List<String> t, int i) {
		return TimeFormatter.toMins(t.get(i));
	}

	@Test
	public void dhakaTimesAreOrderedAndMatchAlmanac() {
		List<String> t = dhaka(new PrayTime());
		assertEquals(7, t.size());
		for (int i = 1; i < 7; i++) {
			// Maghrib may equal sunset, because the default method puts Maghrib 0 minutes after
			// sunset.
			assertTrue(t.toString(), i == 5 ? min(t, 5) >= min(t, 4) : min(t, i) > min(t, i - 1));
		}
		// almanac: sunrise 05:11, solar noon 12:00, sunset 18:49
		assertTrue(t.get(1), Math.abs(min(t, 1) - 311) <= 2);
		assertTrue(t.get(2), Math.abs(min(t, 2) - 720) <= 2);
		assertTrue(t.get(4), Math.abs(min(t, 4) - 1129) <= 2);
	}

	@Test
	public void asrJuristicAndMethodsMoveTheRightTimes() {
		PrayTime p = new PrayTime();
		List<String> shafii = dhaka(p);
		List<String> hanafi = p.getASRDatePrayerTimes(2024, 6, 21, LAT, LNG, 6, 1);
		assertTrue(min(hanafi, 3) > min(shafii, 3) + 30);

		p.setAsrJuristic(0);
		p.setCalcMethod(p.ISNA);
		List<String> isna = dhaka(p);
		assertTrue(min(isna, 0) > min(shafii, 0));
		assertTrue(min(isna, 6) < min(shafii, 6));

		p.setCalcMethod(p.Makkah);
		List<String> makkah = dhaka(p);
		// Makkah puts Isha 90 minutes after Maghrib instead of finding it by an angle.
		assertEquals(90, min(makkah, 6) - min(makkah, 5));
	}

	@Test
	public void fractionalZoneAndTwelveHourFormat() {
		PrayTime p = new PrayTime();
		List<String> half = p.getASRDatePrayerTimes(2024, 1, 15, 28.6139, 77.2090, 5.5, 0);
		List<String> whole = p.getASRDatePrayerTimes(2024, 1, 15, 28.6139, 77.2090, 5, 0);
		for (int i = 0; i < 7; i++) {
			// The zone is added only after the solar times are found, so half an hour more shifts
			// each time by exactly 30 minutes.
			assertEquals(30, min(half, i) - min(whole, i));
		}

		List<String> h24 = dhaka(p);
		p.setTimeFormat(1);
		List<String> h12 = dhaka(p);
		for (int i = 0; i < 7; i++) {
			String s = h12.get(i);
			assertTrue(s, s.matches("(0[1-9]|1[0-2]):[0-5]\\d (am|pm)"));
			// 12 am reads as hour 0 and 12 pm as 12, e.g. "12:05 pm" gives 12*60+5 = 725.
			int h = Integer.parseInt(s.substring(0, 2)) % 12 + (s.endsWith("pm") ? 12 : 0);
			assertEquals(min(h24, i), h * 60 + Integer.parseInt(s.substring(3, 5)));
		}
	}

	@Test
	public void tuneOffsetsAndHighLatitudes() {
		PrayTime p = new PrayTime();
		List<String> plain = dhaka(p);
		p.tune(new int[] { 1, 2, 3, 4, 5, 6, 7 });
		List<String> tuned = dhaka(p);
		for (int i = 0; i < 7; i++) {
			assertEquals(i + 1, min(tuned, i) - min(plain, i));
		}

		// Oslo at midsummer: the sun never reaches 18 degrees below the horizon
		PrayTime q = new PrayTime();
		// At 59.91 degrees in June the 18-degree Fajr angle has no solution, so the time prints as
		// dashes; the one-seventh-of-the-night rule then puts Fajr before sunrise and Isha after
		// Maghrib.
		assertEquals("-----", q.getASRDatePrayerTimes(2024, 6, 21, 59.91, 10.75, 2, 0).get(0));
		q.setAdjustHighLats(2);
		List<String> adj = q.getASRDatePrayerTimes(2024, 6, 21, 59.91, 10.75, 2, 0);
		assertTrue(adj.toString(), min(adj, 0) < min(adj, 1) && min(adj, 6) > min(adj, 5));
	}
}
