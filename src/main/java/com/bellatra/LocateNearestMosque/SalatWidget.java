/*
 * Provides the salat home-screen widget. When the first instance is enabled it schedules a
 * repeating alarm that broadcasts to SalatTimeBroadcastReceiver, and when the last instance is
 * disabled it cancels that alarm. onUpdate gives every instance the click action and today's
 * Gregorian and Hijri dates. The prayer times and the formatted dates are filled in by the
 * receiver's refreshes.
 */
package com.bellatra.LocateNearestMosque;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.joda.time.Chronology;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;

public class SalatWidget extends AppWidgetProvider {
	
	public static String WIDGET_BUTTON = "com.bellatra.LocateNearestMosque.WIDGET_BUTTON";
	
	@SuppressLint("NewApi")
	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
				newOptions);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		// The intent, request code 0 and flags 0 match those used in onEnabled, so the
		// PendingIntent matches and cancel removes the scheduled alarm.
		Intent intent = new Intent(context, SalatTimeBroadcastReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, SalatTimeBroadcastReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		// The first broadcast fires 3000 ms from now and then repeats every 10000 ms. RTC_WAKEUP
		// lets the alarm wake the device.
		am.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 3000, 10000, pi);

	}
	
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		ComponentName thisWidget = new ComponentName(context,
				SalatWidget.class);
		Log.d("Called", "DONNNNNEEEEE");
		// Iterates over every id the manager reports for this provider, not over the appWidgetIds
		// argument.
		for (int widgetId : appWidgetManager.getAppWidgetIds(thisWidget)) {
			
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.salat_widget);
			
			Intent intents = new Intent(WIDGET_BUTTON);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.RelativeLayoutSalat, pendingIntent);
			
			SimpleDateFormat date_format = new SimpleDateFormat("dd/MM/yyyy");
			Calendar calendar = Calendar.getInstance();
			String current_date = date_format.format(calendar.getTime());
			
			Chronology iso = ISOChronology.getInstanceUTC();
			Chronology hijri = IslamicChronology.getInstanceUTC();

			// Builds the ISO date straight from Calendar fields, with the zero-based month plus 1,
			// and converts its UTC midnight to the Islamic chronology.
			LocalDate today_iso = new LocalDate(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH), iso);
			LocalDate today_hijri = new LocalDate(
					today_iso.toDateTimeAtStartOfDay(DateTimeZone.UTC), hijri);
			
			String human_hijri = formatDate(today_hijri.toString());
			Log.d("Today", human_hijri);
			
			// Shows the raw dd/MM/yyyy text. The receiver later replaces it with the "Mon dd,
			// yyyy" form.
			remoteViews.setTextViewText(R.id.DatesalatTv1, current_date);
			remoteViews.setTextViewText(R.id.DateRamadansalatTv1, human_hijri);

			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
		
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	/**
	 * Same Hijri formatting as the receiver's formatDate: yyyy-MM-dd becomes "MonthName dd, yyyy",
	 * and an unmatched month adds no name.
	 */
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
}
