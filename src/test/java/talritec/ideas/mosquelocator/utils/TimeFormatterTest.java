/*
 * Checks TimeFormatter's minute conversions, their wrap past either end of a day, and the 12-hour
 * form.
 */
package talritec.ideas.mosquelocator.utils;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class TimeFormatterTest {

	@Test
	public void minutesRoundTripAndWrap() {
		assertEquals(307, TimeFormatter.toMins("05:07"));
		for (int m = 0; m < 24 * 60; m++) {
			assertEquals(m, TimeFormatter.toMins(TimeFormatter.toOriginalString(m)));
		}
		// -10 wraps to 1430 minutes and 1450 wraps to 10.
		assertEquals("23:50", TimeFormatter.toOriginalString(-10));
		assertEquals("00:10", TimeFormatter.toOriginalString(1450));
	}

	@Test
	public void twelveHourFormReadsBackAsSameTime() throws ParseException {
		String[] inputs = { "17:05", "00:30", "12:00", "09:41" };
		for (String in : inputs) {
			String out = TimeFormatter.convertTo12HoursFormat(in);
			Calendar c = Calendar.getInstance();
			// Parsed with the same pattern and default locale the formatter writes with, so the
			// am/pm marker reads back.
			c.setTime(new SimpleDateFormat("hh:mm a").parse(out));
			assertEquals(out, TimeFormatter.toMins(in),
					c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
		}
	}

	@Test(expected = ParseException.class)
	public void badInputIsRejected() throws ParseException {
		// Text without an HH:mm part fails to parse.
		TimeFormatter.convertTo12HoursFormat("noon");
	}
}
