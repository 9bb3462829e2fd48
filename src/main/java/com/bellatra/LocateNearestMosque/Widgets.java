/*
 * Keeps the Ramadan widget up to date by tying the widget's lifecycle to AlarmManager. The first
 * instance added starts a repeating wakeup alarm, removing the last instance cancels it, and each
 * update sends the same broadcast straight away.
 */
package com.bellatra.LocateNearestMosque;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The Ramadan widget. AlarmManagerBroadcastReceiver fills it with the day's sehri and iftar; a
 * repeating alarm runs that receiver while the widget is on the home screen.
 */
public class Widgets extends AppWidgetProvider {

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		// onDisabled builds an equal intent with the same request code 0, so its PendingIntent
		// matches this one and cancel stops this alarm.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		// The first run comes 3 seconds from now, then one every 30 minutes, waking the device if
		// it is asleep.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3000, AlarmManager.INTERVAL_HALF_HOUR, pi);
	}

	@Override
	public void onDisabled(Context context) {
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
		super.onDisabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Broadcasts at once, so the widget is filled now instead of at the next alarm.
		context.sendBroadcast(new Intent(context, AlarmManagerBroadcastReceiver.class));
	}
}
