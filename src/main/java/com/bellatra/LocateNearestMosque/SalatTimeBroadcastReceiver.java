/*
 * Refreshes the salat widget each time a broadcast arrives. onReceive reads the time-format and
 * Asr preferences into fields and then starts a background thread. That thread reads the location,
 * computes today's prayer times, shifts and formats them, and finds the next prayer. It then
 * builds the widget views with the Gregorian and Hijri dates, five times and a background picked
 * by the next prayer, and pushes them to every SalatWidget instance. The thread reads the fields
 * set in onReceive rather than taking parameters, so they must be filled before start().
 */
package com.bellatra.LocateNearestMosque;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import talritec.ideas.mosquelocator.locationmanager.LocationGenerator;
import talritec.ideas.mosquelocator.utils.PrayTime;
import talritec.ideas.mosquelocator.utils.PrayerNameGenerator;
import talritec.ideas.mosquelocator.utils.TimeFormatter;

import org.joda.time.Chronology;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;

public class SalatTimeBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * Same action string as SalatWidget.WIDGET_BUTTON, so clicks set up here and in
	 * SalatWidget.onUpdate broadcast the same action.
	 */
	public static String WIDGET_BUTTON = "com.bellatra.LocateNearestMosque.WIDGET_BUTTON";
	
	private Calendar c;
	private LocationGenerator gps;
	private String[] time, timeCache;
	private ArrayList<String> prayerTime;
	private double latitude = 0.0, longitude = 0.0;
	PrayTime pray;
	Context mContext;
	/**
	 * The names are padded with spaces for display; the matching loop trims them before comparing.
	 * The index 0–4 of a match picks the background drawable.
	 */
	private String[] prayerName = { "Fajr      ", "Dhuhr  ", "Asr     ",
			"Magrib", "Isha    " };
	boolean gpsStatus = false;
	String prefsFormat;
	String prefAsrFormat;
	String nextSalah;
	SharedPreferences prefs;

	/**
	 * Holds 12 or 24. It decides whether times are converted to 12-hour text, and it tells
	 * GetNextPrayerName which format the strings use.
	 */
	private int FLAG;
	
	public void onReceive(Context context, Intent intent) {
		
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		prefsFormat = prefs.getString("prefTimeFormat", "12 Hours");
		prefAsrFormat = prefs.getString("prefAsrTimeFormat", "Shafi");

		// Any stored value other than "24 Hours", including an unknown one, falls back to 12.
		if (prefsFormat.equals("12 Hours")) {
			FLAG = 12;
		} else if (prefsFormat.equals("24 Hours")) {
			FLAG = 24;
		}else{
			FLAG = 12;
		}
		
		mContext = context;
		
		c = Calendar.getInstance();
		gps = new LocationGenerator(context);
		
		pray = new PrayTime();
		
		// onReceive returns right after start(). Every exception thrown inside run is caught and
		// printed, so a failure leaves the widget unchanged rather than crashing the receiver.
		Thread background = new Thread(new Runnable() {

			public void run() {
				
				TimeZone timezone = TimeZone.getDefault();
				// getOffset with the current instant gives the zone's offset in milliseconds at
				// that moment, e.g. 19,800,000 ms, which divides to 5.5 hours.
				int offset = timezone.getOffset(System.currentTimeMillis());
				try {
					// offset in hours now, keeping fractional zones such as +5:30 and daylight saving
					double TimeZoneOffset = offset / 3600000.0;

					latitude = gps.getLatitude();
					longitude = gps.getLongitude();
					int year = c.get(Calendar.YEAR);
					// Calendar.MONTH is zero-based, so adding 1 gives 1–12.
					int month = c.get(Calendar.MONTH) + 1;
					int date = c.get(Calendar.DATE);
					
					int asrMethod = 0;
					
					// "Shafi" maps to method 0; any other stored value maps to 1.
					if(prefAsrFormat.equals("Shafi")){
						asrMethod = 0;
					}else
						asrMethod = 1;
					

					prayerTime = pray.getASRDatePrayerTimes(year, month, date,
							latitude, longitude,TimeZoneOffset,asrMethod);

					// format converted to string array list
					time = prayerTime.toArray(new String[prayerTime.size()]);

					
					// Each shifted entry is converted to minutes, adjusted and turned back into a
					// time string. Index 0 moves 10 minutes earlier, index 5 moves 10 earlier and
					// index 6 moves 20 later. For example, 312 minutes less 10 gives 302.
					time[0] = TimeFormatter.toOriginalString(TimeFormatter.toMins(time[0])-10);
					// Adding 0 only round-trips the value through the formatter.
					time[2] = TimeFormatter.toOriginalString(TimeFormatter.toMins(time[2])+0);
					time[3] = TimeFormatter.toOriginalString(TimeFormatter.toMins(time[3])+0);
					time[5] = TimeFormatter.toOriginalString(TimeFormatter.toMins(time[5])-10);
					time[6] = TimeFormatter.toOriginalString(TimeFormatter.toMins(time[6])+20);
					
					// Built from prayerTime, not from time, so these entries lack the minute
					// shifts above and are always in 12-hour form whatever FLAG says.
					timeCache = prayerTime
							.toArray(new String[prayerTime.size()]);

					for (int i = 0; i < timeCache.length; i++) {
						timeCache[i] = TimeFormatter
								.convertTo12HoursFormat(timeCache[i]);
						
						System.out.println("....."+TimeFormatter
								.convertTo12HoursFormat(timeCache[i]));
					}

					
					ArrayList<String> requestPrayerTime =new ArrayList<String>();
					// In 24-hour mode the strings stay as computed. requestPrayerTime receives
					// exactly what is shown, shifted entries included.
					for (int i = 0; i < time.length; i++) {
						if (FLAG == 12)
							time[i] = TimeFormatter
									.convertTo12HoursFormat(time[i]);
						requestPrayerTime.add(time[i]);

					}
					
					nextSalah = PrayerNameGenerator.GetNextPrayerName(requestPrayerTime,FLAG);
					
					
					Log.d(time[5], nextSalah);
					// Failures while building or pushing the views are printed here and never
					// reach the outer catch.
					try{
					
						RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
			            		R.layout.salat_widget);
					
					// Both ramadanFormat and formatEnglishDate split this string on "/" and expect
					// day, month, year in that order.
					SimpleDateFormat date_format = new SimpleDateFormat("dd/MM/yyyy");
					String current_date = date_format.format(Calendar.getInstance().getTime());
					
					
					String formatedEngDate = formatEnglishDate(current_date);
					remoteViews.setTextViewText(R.id.DatesalatTv1, formatedEngDate);
					
					
					Chronology iso = ISOChronology.getInstanceUTC();
					Chronology hijri = IslamicChronology.getInstanceUTC();
					
					// ramadanFormat returns {day, month, year}, so the constructor receives them
					// reversed as year, month, day.
					int[] dateParts = ramadanFormat(current_date);
					LocalDate todayIso = new LocalDate(dateParts[2], dateParts[1], dateParts[0], iso);
					
					// convert the date from ISO to Hijri Date
					LocalDate todayHijri = new LocalDate(todayIso.toDateTimeAtStartOfDay(DateTimeZone.UTC), hijri);

					// LocalDate.toString yields yyyy-MM-dd with a two-digit month, which is the
					// layout formatDate splits on "-".
					String human_hijri = formatDate(todayHijri.toString());
					
					Log.d("Today", todayHijri.toString());

					remoteViews.setTextViewText(R.id.DateRamadansalatTv1, human_hijri);
					
					// Only list entries 0, 2, 3, 5 and 6 are displayed, the same indices that
					// received the shifts above.
					remoteViews.setTextViewText(R.id.salatTimeTv1, time[0]);
					remoteViews.setTextViewText(R.id.salatTimeTv2, time[2]);
					remoteViews.setTextViewText(R.id.salatTimeTv3, time[3]);
					remoteViews.setTextViewText(R.id.salatTimeTv4, time[5]);
					remoteViews.setTextViewText(R.id.salatTimeTv5, time[6]);
					
					// If no name matches, NPT stays 0. If several match, the last one wins.
					int NPT=0;
					for(int i =0; i <5; i++){
						if(nextSalah.equals(prayerName[i].trim())){
							NPT=i;
						}
					}
					
					
					// Each case differs only in the background drawable, bg1 to bg5 for NPT 0 to
					// 4. All five Current text views are cleared in every case.
					switch (NPT) {
					case 0:
						
						remoteViews.setInt(R.id.RelativeLayoutSalat, "setBackgroundResource", R.drawable.salatwidgetbg1);
						remoteViews.setTextViewText(R.id.CurrentsalatTv1, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv2, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv3, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv4, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv5, "");
						
						break;

					case 1:

						remoteViews.setInt(R.id.RelativeLayoutSalat, "setBackgroundResource", R.drawable.salatwidgetbg2);
						remoteViews.setTextViewText(R.id.CurrentsalatTv1, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv2, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv3, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv4, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv5, "");
						
						break;

					case 2:

						remoteViews.setInt(R.id.RelativeLayoutSalat, "setBackgroundResource", R.drawable.salatwidgetbg3);
						remoteViews.setTextViewText(R.id.CurrentsalatTv1, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv2, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv3, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv4, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv5, "");
						
						break;

					case 3:

						remoteViews.setInt(R.id.RelativeLayoutSalat, "setBackgroundResource", R.drawable.salatwidgetbg4);
						remoteViews.setTextViewText(R.id.CurrentsalatTv1, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv2, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv3, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv4, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv5, "");
						
						break;

					case 4:

						remoteViews.setInt(R.id.RelativeLayoutSalat, "setBackgroundResource", R.drawable.salatwidgetbg5);
						remoteViews.setTextViewText(R.id.CurrentsalatTv1, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv2, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv3, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv4, "");
						remoteViews.setTextViewText(R.id.CurrentsalatTv5, "");
						
						break;

					}
					
					Intent intents = new Intent(WIDGET_BUTTON);
					// Request code 0 with FLAG_UPDATE_CURRENT reuses the matching pending intent,
					// the same one SalatWidget.onUpdate creates, instead of adding another.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
					remoteViews.setOnClickPendingIntent(R.id.RelativeLayoutSalat, pendingIntent);
					
					
					// Updating by ComponentName applies these views to every placed instance of
					// SalatWidget at once.
					ComponentName thiswidget = new ComponentName(mContext, SalatWidget.class);
					
					AppWidgetManager manager = AppWidgetManager.getInstance(mContext);
					manager.updateAppWidget(thiswidget, remoteViews);
					}catch(Exception e){
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}


		});

		background.start();

	}
	
	/**
	 * Splits a dd/MM/yyyy string on "/" and parses the first three parts, e.g. "05/03/yyyy" gives
	 * {5, 3, year}. Input that is not numeric or has fewer than three parts throws.
	 */
	@SuppressLint("SimpleDateFormat")
	public int[] ramadanFormat(String date) {
		
		int[] tmp = new int[3];
		String[] tempStr = date.split("\\/");
		
		for (int i = 0; i < 3; i++) {
			tmp[i] = Integer.parseInt(tempStr[i]);
		}
		return tmp;
	}
	
	/**
	 * Turns a yyyy-MM-dd Hijri date into "MonthName dd, yyyy" by matching the two-digit month,
	 * e.g. month "09" selects iMonthNames[8], "Ramadan".
	 */
	@SuppressLint("SimpleDateFormat")
	public String formatDate(String date) {
		
		String[] iMonthNames = { "Muharram", "Safar", "Rabi'ul Awwal",
				"Rabi'ul Akhir", "Jumadal Ula", "Jumadal Akhira", "Rajab",
				"Sha'ban", "Ramadan", "Shawwal", "Dhul Qa'ada", "Dhul Hijja" };

		String tempStr = "";
		String[] temp = date.split("\\-");
		Log.d("String", temp[2]);
		if (temp[1].equals("01")) {
			tempStr += iMonthNames[0] + " ";
		} else if (temp[1].equals("02")) {
			tempStr += iMonthNames[1] + " ";
		} else if (temp[1].equals("03")) {
			tempStr += iMonthNames[2] + " ";
		} else if (temp[1].equals("04")) {
			tempStr += iMonthNames[3] + " ";
		} else if (temp[1].equals("05")) {
			tempStr += iMonthNames[4] + " ";
		} else if (temp[1].equals("06")) {
			tempStr += iMonthNames[5] + " ";
			Log.d("FOUND::", tempStr);
		} else if (temp[1].equals("07")) {
			tempStr += iMonthNames[6] + " ";
		} else if (temp[1].equals("08")) {
			tempStr += iMonthNames[7] + " ";
		} else if (temp[1].equals("09")) {
			tempStr += iMonthNames[8] + " ";
		} else if (temp[1].equals("10")) {
			tempStr += iMonthNames[9] + " ";
		} else if (temp[1].equals("11")) {
			tempStr += iMonthNames[10] + " ";
		} else if (temp[1].equals("12")) {
			tempStr += iMonthNames[11] + " ";
		}
		tempStr += temp[2] + ", ";
		tempStr += temp[0];
		Log.d("String", tempStr);
		return tempStr;

	}
	
	/**
	 * Turns dd/MM/yyyy into "Mon dd, yyyy", e.g. "05/03/yyyy" becomes "Mar 05, yyyy". A month
	 * outside "01"–"12" adds no abbreviation.
	 */
	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	public String formatEnglishDate(String instr) {

		String tempStr = "";
		String[] temp = instr.split("\\/");
		Log.d("String", temp[1]);

		if (temp[1].equals("01")) {
			tempStr += "Jan ";
		} else if (temp[1].equals("02")) {
			tempStr += "Feb ";
		} else if (temp[1].equals("03")) {
			tempStr += "Mar ";
		} else if (temp[1].equals("04")) {
			tempStr += "Apr ";
		} else if (temp[1].equals("05")) {
			tempStr += "May ";
		} else if (temp[1].equals("06")) {
			tempStr += "Jun ";
			Log.d("FOUND::", tempStr);
		} else if (temp[1].equals("07")) {
			tempStr += "Jul ";
		} else if (temp[1].equals("08")) {
			tempStr += "Aug ";
		} else if (temp[1].equals("09")) {
			tempStr += "Sep ";
		} else if (temp[1].equals("10")) {
			tempStr += "Oct ";
		} else if (temp[1].equals("11")) {
			tempStr += "Nov ";
		} else if (temp[1].equals("12")) {
			tempStr += "Dec ";
		}
		tempStr += temp[0] + ", ";
		tempStr += temp[2];

		return tempStr;

	}
	
}
