/*
 * Checks both home screen widgets under Robolectric. WidgetHost shadows AppWidgetManager so that
 * an update addressed to a provider reaches the views of each widget created for it. enable()
 * sends a provider its enabled broadcast and checks the repeating alarm it sets, and firing that
 * alarm runs the receiver that fills the widget. The prayer widget is compared with PrayTime at
 * the zone's current offset and with a Hijri date from Joda's Islamic chronology. The Ramadan
 * widget is compared with today's entry in the downloaded schedule.
 */
package com.bellatra.LocateNearestMosque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.chrono.IslamicChronology;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import talritec.ideas.mosquelocator.utils.PrayTime;
import talritec.ideas.mosquelocator.utils.TimeFormatter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.WidgetHost.class)
public class WidgetsTest extends AppTestSupport {

	/** The home screen's part: an update for a provider reaches each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Forwards to the per-id overload for each widget id the provider has, so views from
			// createWidget get the update too.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/** Enables the provider as the home screen does; it must set a repeating alarm to the receiver. */
	static ShadowAlarmManager.ScheduledAlarm enable(Class<?> receiver, android.appwidget.AppWidgetProvider provider) {
		// Only the enabled broadcast is sent, so the alarm is set before any widget exists.
		provider.onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
		// The soonest scheduled alarm is taken as the provider's, so no other alarm may be pending
		// before it.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(receiver.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// A positive interval means the alarm repeats.
		assertTrue(alarm.interval > 0);
		return alarm;
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void prayerTimeWidgetShowsTheDatesTheFiveTimesAndTheNextPrayersBackground() throws Exception {
		// a city east of UTC whose clock keeps daylight saving today
		TimeZone zone = TimeZone.getTimeZone("Australia/Sydney");
		double[] city = { -33.87, 151.21 };
		// Falls back to London when Sydney is not on daylight saving today.
		if (!zone.inDaylightTime(new Date())) {
			zone = TimeZone.getTimeZone("Europe/London");
			city = new double[] { 51.51, -0.13 };
		}
		TimeZone.setDefault(zone);
		// Joda's default zone is set as well as Java's, so code using either library sees the same
		// day.
		DateTimeZone.setDefault(DateTimeZone.forTimeZone(zone));
		giveLocation(city[0], city[1]);
		Calendar today = Calendar.getInstance();
		int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH) + 1, d = today.get(Calendar.DATE);
		// Today's date at noon UTC, converted to the Islamic chronology and formatted by the
		// widget's own formatDate, is the expected Hijri text.
		String hijri = new SalatWidget().formatDate(new LocalDate(new DateTime(y, m, d, 12, 0, DateTimeZone.UTC),
				IslamicChronology.getInstanceUTC()).toString());

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
		View widget = widgets.getViewFor(widgets.createWidget(SalatWidget.class, R.layout.salat_widget));
		assertEquals(hijri, text(widget, R.id.DateRamadansalatTv1));

		// The background before the alarm fires; once it changes, the receiver has updated the
		// widget.
		Drawable layoutBackground = widget.getBackground();

		alarms().fireAlarm(enable(SalatTimeBroadcastReceiver.class, new SalatWidget()));
		// Polls until the widget's background differs from the one captured before the alarm
		// fired.
		waitFor(() -> widget.getBackground() != layoutBackground);

		assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(new Date()), text(widget, R.id.DatesalatTv1));
		assertEquals(hijri, text(widget, R.id.DateRamadansalatTv1));
		// The offset passed is the zone's current one in hours, daylight saving included; for
		// example, Sydney in summer gives 39600000 / 3600000 = 11.0.
		assertEquals(TimeFormatter.convertTo12HoursFormat(new PrayTime().getASRDatePrayerTimes(y, m, d, city[0], city[1],
				zone.getOffset(System.currentTimeMillis()) / 3600000.0, 0).get(2)), text(widget, R.id.salatTimeTv2));
		int[] ids = { R.id.salatTimeTv1, R.id.salatTimeTv2, R.id.salatTimeTv3, R.id.salatTimeTv4, R.id.salatTimeTv5 };
		int[] backgrounds = { R.drawable.salatwidgetbg1, R.drawable.salatwidgetbg2, R.drawable.salatwidgetbg3,
				R.drawable.salatwidgetbg4, R.drawable.salatwidgetbg5 };
		int now = TimeFormatter.toMins(new SimpleDateFormat("HH:mm").format(new Date()));
		int next = 0;
		// Widget text is parsed from 12-hour form back to HH:mm. Scanning from the last prayer
		// back, each one still ahead of now overwrites next, which leaves the earliest upcoming
		// prayer, and next stays 0 when none is ahead.
		for (int i = ids.length - 1; i >= 0; i--)
			if (now < TimeFormatter.toMins(new SimpleDateFormat("HH:mm").format(
					new SimpleDateFormat("hh:mm a").parse(text(widget, ids[i])))))
				next = i;
		assertEquals(R.id.RelativeLayoutSalat, widget.getId());
		// The background resource is chosen by the index of the next prayer.
		assertEquals(backgrounds[next], shadowOf(widget.getBackground()).getCreatedFromResId());
	}

	@Test
	public void ramadanWidgetShowsTheDownloadedDay() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
		// The Ramadan provider is enabled before its widget is created, and the alarm it sets must
		// target AlarmManagerBroadcastReceiver.
		enable(AlarmManagerBroadcastReceiver.class, new Widgets());
		View widget = widgets.getViewFor(widgets.createWidget(Widgets.class, R.layout.widget_new));
		// The widget counts as filled once the iftar suffix view is non-empty.
		waitFor(() -> text(widget, R.id.IftarTimePMWidgetTV).length() > 0);

		JSONArray schedule = new JSONArray(fetch("http://prayer-data.example/apps/salat_ramadan/", "POST"));
		JSONObject day = schedule.getJSONObject(0);
		String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		// Only the first 30 entries are searched for today's date. If none match, the first entry
		// is expected, and a later match overrides an earlier one.
		for (int i = 0; i < Math.min(30, schedule.length()); i++)
			if (schedule.getJSONObject(i).getString("date").equals(today))
				day = schedule.getJSONObject(i);
		assertEquals(day.getString("ramadan"), text(widget, R.id.RamadanNumber));
		assertEquals(new AlarmManagerBroadcastReceiver().formatDate(day.getString("date")), text(widget, R.id.DateWidgetTV));
		// Sehri and iftar show the time and its AM/PM suffix in separate views, joined here with a
		// space to match the raw value.
		assertEquals(day.getString("sehar"), text(widget, R.id.SehritimeWidgetTV) + " " + text(widget, R.id.SehriTimeAMWidgetTV));
		assertEquals(day.getString("iftar"), text(widget, R.id.IftarTimeWidgetTV) + " " + text(widget, R.id.IftarTimePMWidgetTV));
	}
}
