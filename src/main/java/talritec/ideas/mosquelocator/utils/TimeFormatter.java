package talritec.ideas.mosquelocator.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversions between prayer time strings and minute counts.
 */
public class TimeFormatter {

	private static final int MINUTES_PER_DAY = 24 * 60;

	private TimeFormatter() {
	}

	/** "HH:mm" to minutes since midnight, e.g. "05:07" gives 307. */
	public static int toMins(String hhmm) {
		String[] parts = hhmm.trim().split(":");
		return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
	}

	/** Minutes since midnight to "HH:mm", wrapped within one day (-10 gives "23:50"). */
	public static String toOriginalString(int minutes) {
		int m = ((minutes % MINUTES_PER_DAY) + MINUTES_PER_DAY) % MINUTES_PER_DAY;
		int hours = m / 60;
		int mins = m % 60;
		return (hours < 10 ? "0" : "") + hours + ":" + (mins < 10 ? "0" : "") + mins;
	}

	/**
	 * Turns "HH:mm" into the 12-hour form "hh:mm a" of the default locale,
	 * e.g. "17:05" gives "05:05 PM" in an English locale.
	 */
	public static String convertTo12HoursFormat(String hhmm) throws ParseException {
		SimpleDateFormat in = new SimpleDateFormat("HH:mm");
		SimpleDateFormat out = new SimpleDateFormat("hh:mm a");
		Date date = in.parse(hhmm);
		return out.format(date);
	}
}
