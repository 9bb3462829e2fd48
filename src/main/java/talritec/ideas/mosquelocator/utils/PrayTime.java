package talritec.ideas.mosquelocator.utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Computes the daily prayer times (Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha) from the
 * sun's position for a date, a place and a time zone.
 */
public class PrayTime {

	// calculation methods
	public int Jafari = 0; // Ithna Ashari
	public int Karachi = 1; // University of Islamic Sciences, Karachi
	public int ISNA = 2; // Islamic Society of North America
	public int MWL = 3; // Muslim World League
	public int Makkah = 4; // Umm al-Qura, Makkah
	public int Egypt = 5; // Egyptian General Authority of Survey
	public int Tehran = 6; // Institute of Geophysics, University of Tehran

	// Asr juristic methods: 0 Shafii (shadow = object length), 1 Hanafi (twice the length)

	// adjustments for higher latitudes: 0 none, 1 middle of the night, 2 one-seventh, 3 angle-based
	private static final int MidNight = 1;
	private static final int AngleBased = 3;

	// time formats: 0 "HH:mm", 1 "hh:mm am"
	private static final int Time12 = 1;

	/** Text for a time that can't be computed. */
	private static final String INVALID_TIME = "-----";

	/**
	 * Per method: {Fajr angle, Maghrib is minutes (1) or angle (0), Maghrib value,
	 * Isha is minutes (1) or angle (0), Isha value}.
	 */
	private static final double[][] METHOD_PARAMS = {
			{ 16, 0, 4, 0, 14 }, // Jafari
			{ 18, 1, 0, 0, 18 }, // Karachi
			{ 15, 1, 0, 0, 15 }, // ISNA
			{ 18, 1, 0, 0, 17 }, // MWL
			{ 18.5, 1, 0, 1, 90 }, // Makkah
			{ 19.5, 1, 0, 0, 17.5 }, // Egypt
			{ 17.7, 0, 4.5, 0, 14 }, // Tehran
	};

	/** Depression of the sun's centre at sunrise and sunset (refraction and semi-diameter). */
	private static final double RISE_SET_ANGLE = 0.833;

	private int calcMethod = 1;
	private int asrJuristic = 0;
	private int adjustHighLats = 0;
	private int timeFormat = 0;
	private int[] offsets = new int[7];

	// state of the current calculation
	private double lat;
	private double lng;
	private double timeZone;
	private double jDate;

	public PrayTime() {
	}

	public void setCalcMethod(int method) {
		if (method >= 0 && method < METHOD_PARAMS.length) {
			calcMethod = method;
		}
	}

	public void setAsrJuristic(int method) {
		asrJuristic = (method == 1) ? 1 : 0;
	}

	public void setAdjustHighLats(int method) {
		adjustHighLats = (method >= 0 && method <= 3) ? method : 0;
	}

	public void setTimeFormat(int format) {
		timeFormat = (format == 1) ? 1 : 0;
	}

	/** Sets minute offsets added to the seven times (missing entries count as 0). */
	public void tune(int[] minuteOffsets) {
		offsets = new int[7];
		for (int i = 0; minuteOffsets != null && i < minuteOffsets.length && i < 7; i++) {
			offsets[i] = minuteOffsets[i];
		}
	}

	/** Prayer times for the year, month and day of date; timeZone in hours east of UTC. */
	public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude,
			double timeZone) {
		return computeDayTimes(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
				date.get(Calendar.DATE), latitude, longitude, timeZone);
	}

	/** Prayer times for a date (month 1-12); the given Asr juristic stays in effect afterwards. */
	public ArrayList<String> getASRDatePrayerTimes(int year, int month, int day, double latitude,
			double longitude, double timeZone, int asrJuristic) {
		setAsrJuristic(asrJuristic);
		return computeDayTimes(year, month, day, latitude, longitude, timeZone);
	}

	// ---------------------------------------------------------------- calculation

	private ArrayList<String> computeDayTimes(int year, int month, int day, double latitude,
			double longitude, double zone) {
		lat = latitude;
		lng = longitude;
		timeZone = zone;
		// Julian date of local (mean solar) midnight
		jDate = julianDate(year, month, day) - longitude / (15.0 * 24.0);

		double[] times = { 5, 6, 12, 13, 18, 18, 18 }; // first guess, local solar hours
		for (int pass = 0; pass < 2; pass++) {
			times = computeTimes(times);
		}
		adjustTimes(times);

		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			result.add(formatTime(times[i]));
		}
		return result;
	}

	/** One pass: recomputes every time with the sun's position at the previous guess. */
	private double[] computeTimes(double[] guess) {
		double[] p = METHOD_PARAMS[calcMethod];
		double[] t = new double[7];
		for (int i = 0; i < 7; i++) {
			t[i] = guess[i] / 24.0;
		}
		double fajr = sunAngleTime(p[0], t[0], true);
		double sunrise = sunAngleTime(RISE_SET_ANGLE, t[1], true);
		double dhuhr = midDay(t[2]);
		double asr = asrTime(1 + asrJuristic, t[3]);
		double sunset = sunAngleTime(RISE_SET_ANGLE, t[4], false);
		double maghrib = (p[1] == 0) ? sunAngleTime(p[2], t[5], false) : sunset;
		double isha = (p[3] == 0) ? sunAngleTime(p[4], t[6], false) : sunset;
		return new double[] { fajr, sunrise, dhuhr, asr, sunset, maghrib, isha };
	}

	/** Moves local solar times to the zone, then applies high-latitude, minute rules and tuning. */
	private void adjustTimes(double[] times) {
		double[] p = METHOD_PARAMS[calcMethod];
		for (int i = 0; i < 7; i++) {
			times[i] += timeZone - lng / 15.0;
		}
		if (adjustHighLats != 0) {
			adjustHighLatTimes(times, p);
		}
		if (p[1] == 1) {
			times[5] = times[4] + p[2] / 60.0;
		}
		if (p[3] == 1) {
			times[6] = times[5] + p[4] / 60.0;
		}
		for (int i = 0; i < 7; i++) {
			times[i] += offsets[i] / 60.0;
		}
	}

	/** Keeps Fajr, Isha (and an angle-based Maghrib) within their share of the night. */
	private void adjustHighLatTimes(double[] times, double[] p) {
		double night = timeDiff(times[4], times[1]); // sunset to sunrise
		double fajrDiff = nightPortion(p[0]) * night;
		if (Double.isNaN(times[0]) || timeDiff(times[0], times[1]) > fajrDiff) {
			times[0] = times[1] - fajrDiff;
		}
		if (p[1] == 0) {
			double maghribDiff = nightPortion(p[2]) * night;
			if (Double.isNaN(times[5]) || timeDiff(times[4], times[5]) > maghribDiff) {
				times[5] = times[4] + maghribDiff;
			}
		}
		if (p[3] == 0) {
			double ishaDiff = nightPortion(p[4]) * night;
			if (Double.isNaN(times[6]) || timeDiff(times[4], times[6]) > ishaDiff) {
				times[6] = times[4] + ishaDiff;
			}
		}
	}

	private double nightPortion(double angle) {
		if (adjustHighLats == AngleBased) {
			return angle / 60.0;
		}
		if (adjustHighLats == MidNight) {
			return 1.0 / 2.0;
		}
		return 1.0 / 7.0;
	}

	/** Solar noon in local solar hours, at day fraction t. */
	private double midDay(double t) {
		double eqt = sunPosition(jDate + t)[1];
		return fixHour(12 - eqt);
	}

	/** Time the sun is angle degrees below the horizon, before (ccw) or after noon; NaN if never. */
	private double sunAngleTime(double angle, double t, boolean ccw) {
		double decl = sunPosition(jDate + t)[0];
		double noon = midDay(t);
		double cosH = (-dsin(angle) - dsin(decl) * dsin(lat)) / (dcos(decl) * dcos(lat));
		if (cosH < -1 || cosH > 1) {
			return Double.NaN;
		}
		double h = Math.toDegrees(Math.acos(cosH)) / 15.0;
		return noon + (ccw ? -h : h);
	}

	/** Asr: the shadow is factor times the object plus its noon shadow. */
	private double asrTime(int factor, double t) {
		double decl = sunPosition(jDate + t)[0];
		double altitude = Math.toDegrees(Math.atan(1.0 / (factor + dtan(Math.abs(lat - decl)))));
		return sunAngleTime(-altitude, t, false);
	}

	/** Sun declination (degrees) and equation of time (hours) at Julian date jd. */
	private static double[] sunPosition(double jd) {
		double d = jd - 2451545.0;
		double g = fixAngle(357.529 + 0.98560028 * d); // mean anomaly
		double q = fixAngle(280.459 + 0.98564736 * d); // mean longitude
		double l = fixAngle(q + 1.915 * dsin(g) + 0.020 * dsin(2 * g)); // ecliptic longitude
		double e = 23.439 - 0.00000036 * d; // obliquity
		double ra = Math.toDegrees(Math.atan2(dcos(e) * dsin(l), dcos(l))) / 15.0;
		double decl = Math.toDegrees(Math.asin(dsin(e) * dsin(l)));
		double eqt = q / 15.0 - fixHour(ra);
		if (eqt > 12) {
			eqt -= 24;
		} else if (eqt < -12) {
			eqt += 24;
		}
		return new double[] { decl, eqt };
	}

	/** Julian date at 0h UT of a Gregorian date (month 1-12). */
	private static double julianDate(int year, int month, int day) {
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		double a = Math.floor(year / 100.0);
		double b = 2 - a + Math.floor(a / 4.0);
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b
				- 1524.5;
	}

	// ---------------------------------------------------------------- formatting

	/** "HH:mm" or "hh:mm am/pm", rounded to the nearest minute; INVALID_TIME for NaN. */
	private String formatTime(double time) {
		if (Double.isNaN(time)) {
			return INVALID_TIME;
		}
		int total = (int) Math.floor(fixHour(time) * 60 + 0.5) % (24 * 60);
		int hours = total / 60;
		int minutes = total % 60;
		if (timeFormat == Time12) {
			String suffix = hours >= 12 ? "pm" : "am";
			return twoDigits((hours + 11) % 12 + 1) + ":" + twoDigits(minutes) + " " + suffix;
		}
		return twoDigits(hours) + ":" + twoDigits(minutes);
	}

	private static String twoDigits(int n) {
		return (n < 10 ? "0" : "") + n;
	}

	// ---------------------------------------------------------------- math helpers

	private static double timeDiff(double from, double to) {
		return fixHour(to - from);
	}

	private static double fixAngle(double a) {
		a = a - 360.0 * Math.floor(a / 360.0);
		return a < 0 ? a + 360.0 : a;
	}

	private static double fixHour(double h) {
		h = h - 24.0 * Math.floor(h / 24.0);
		return h < 0 ? h + 24.0 : h;
	}

	private static double dsin(double d) {
		return Math.sin(Math.toRadians(d));
	}

	private static double dcos(double d) {
		return Math.cos(Math.toRadians(d));
	}

	private static double dtan(double d) {
		return Math.tan(Math.toRadians(d));
	}
}
