/*
 * Finds which of the day's five prayers comes next after the current time. It drops two entries
 * from the caller's list, then converts the current time and each remaining prayer time to minutes
 * since midnight using the same pattern. It picks the first prayer strictly later than now and
 * also leaves that prayer's hour and minute in the static hourx and minx fields.
 */
package talritec.ideas.mosquelocator.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class PrayerNameGenerator {


	/**
	 * Overwritten on every call. minx is zero-padded to two digits and hourx is not, giving for
	 * example "5" and "05".
	 */
	public static String hourx;
	public static String minx;
	
	@SuppressLint("SimpleDateFormat")
	public static String GetNextPrayerName(ArrayList<String> prayerTimings,int timeFormat)
	{
		
		SimpleDateFormat parseFormat;

		// A timeFormat of 12 selects "hh:mm a" for both the prayer strings and the current time;
		// any other value uses "HH:mm".
		if (timeFormat == 12) {
			parseFormat = new SimpleDateFormat("hh:mm a");
		} else {
			parseFormat = new SimpleDateFormat("HH:mm");
		}

		String namePrayerNext="Fajr"; 

		// drop Sunrise and Sunset
		prayerTimings.remove(1);
		// remove(1) shifts later entries left, so this drops the entry that was at index 4. At
		// most five entries may remain, since time has five slots.
		prayerTimings.remove(3);
		
		String[] timeArray = new String[prayerTimings.size()];
		timeArray = prayerTimings.toArray(timeArray);

		String timeStamp;

		if (timeFormat == 12) {
			timeStamp = new SimpleDateFormat("hh:mm a").format(Calendar
					.getInstance().getTime());// current time
			System.out.println("TIME:" + timeStamp);

		} else {
			timeStamp = new SimpleDateFormat("HH:mm").format(Calendar
					.getInstance().getTime());// current time

		}

		// get hour and minute from current time in int
		Date myUnitDateTemp = new Date();
		try {
			// Formatting and then reparsing keeps only hour and minute; if parsing fails, the
			// current Date is used as it is.
			myUnitDateTemp = parseFormat.parse(timeStamp);
		} catch (ParseException e2) {
			e2.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(myUnitDateTemp);

		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);

		int t = hour * 60 + minute;

		System.out.println(" T: " + t);

	
		// minutes since midnight for each prayer

		int time[] = new int[5];

		for (int y = 0; y < timeArray.length; y++) {
			String myDateString = timeArray[y];
			Date myUnitDateTemp2 = new Date();
			try {
				myUnitDateTemp2 = parseFormat.parse(myDateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(myUnitDateTemp2);

			int hour2 = cal2.get(Calendar.HOUR_OF_DAY);
			int min2 = cal2.get(Calendar.MINUTE);

			int t_2 = hour2 * 60 + min2;

			time[y] = t_2;

			System.out.println(" T: " + t_2);

		}

		// after Isha the next prayer is Fajr
		hourx= String.valueOf( (time[0]/60) ) ;
		minx= String.valueOf( (time[0]%60) ) ;
		for (int x = 0; x < 5; x++) {
			// For example, now 14:20 gives t = 860; with Dhuhr at 725 and Asr at 950, the answer
			// is Asr. When no time is later, as after Isha, the Fajr defaults set before the loop
			// stand.
			if (t < time[x]) {
				if (x == 0) {
					namePrayerNext="Fajr";
					hourx= String.valueOf( (time[x]/60) ) ;
					minx= String.valueOf( (time[x]%60) ) ;
					System.out.println("Fajr");
				} else if (x == 1) {
					System.out.println("Dhuhr");
					
					hourx= String.valueOf( (time[x]/60) ) ;
					minx= String.valueOf( (time[x]%60) ) ;
					namePrayerNext="Dhuhr"; 
				} else if (x == 2) {
					namePrayerNext="Asr";
					hourx= String.valueOf( (time[x]/60) ) ;
					minx= String.valueOf( (time[x]%60) ) ;
					System.out.println("Asr");
				} else if (x == 3) {
					namePrayerNext="Magrib";
					hourx= String.valueOf( (time[x]/60) ) ;
					minx= String.valueOf( (time[x]%60) ) ;
					System.out.println("Magrib");
				} else {
					namePrayerNext="Isha";
					hourx= String.valueOf( (time[x]/60) ) ;
					minx= String.valueOf( (time[x]%60) ) ;
					System.out.println("Isha");
				}
				break;
			}
		}
		// minutes in two digits, e.g. 5:05
		if (minx.length() < 2) minx = "0" + minx;

return namePrayerNext;
	}

}
