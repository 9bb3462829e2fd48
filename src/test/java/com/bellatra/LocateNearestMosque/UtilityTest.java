/*
 * Checks Utility's conversions of digits, short month names and prayer names into Bangla script;
 * the time conversion keeps the four digits and drops the colon.
 */
package com.bellatra.LocateNearestMosque;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talritec.ideas.mosquelocator.utils.Utility;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	@Test
	public void digitsMonthsAndPrayerNamesInBangla() {
		Utility utility = new Utility(AppTestSupport.app());
		assertEquals("১২০৫", utility.numtoChar("12:05"));
		assertEquals("৭", utility.numberConvert("7"));
		assertEquals("ডিসেম্বর", utility.englishToBangla("Dec"));
		assertEquals("মাগরিব", utility.namajConvert("Magrib"));
		assertEquals("ফজর", utility.namajConvert("Fajr"));
	}
}
