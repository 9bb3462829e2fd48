/*
 * Holds one prayer alarm and arms it with AlarmManager. setAlarmTime stores the hour and minute,
 * and getAlarmTime turns them into the next future moment. schedule puts this whole serialized
 * Alarm into the intent that AlarmAlertBroadcastReciever reads back when the alarm fires.
 */
package talritec.ideas.mosquelocator.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Calendar;

/**
 * One prayer alarm: a time of day, rung today or, once that time has passed, tomorrow.
 */
public class Alarm implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private boolean alarmActive = true;
	private int hour;
	private int minute;
	private String alarmName = "Alarm";
	private boolean vibrate = true;

	public void setId(int id) {
		this.id = id;
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}

	public String getAlarmName() {
		return alarmName;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public boolean getVibrate() {
		return vibrate;
	}

	public boolean getAlarmActive() {
		return alarmActive;
	}

	/**
	 * @param alarmTime hour and minute as "H:m", e.g. "17:4"
	 */
	public void setAlarmTime(String alarmTime) {
		// Throws NumberFormatException for a part that is not a number, and
		// ArrayIndexOutOfBoundsException when the text has no colon.
		String[] parts = alarmTime.split(":");
		hour = Integer.parseInt(parts[0].trim());
		minute = Integer.parseInt(parts[1].trim());
	}

	public Calendar getAlarmTime() {
		Calendar now = Calendar.getInstance();
		Calendar alarmTime = Calendar.getInstance();
		alarmTime.set(Calendar.HOUR_OF_DAY, hour);
		alarmTime.set(Calendar.MINUTE, minute);
		alarmTime.set(Calendar.SECOND, 0);
		alarmTime.set(Calendar.MILLISECOND, 0);
		// A time equal to now also moves a day ahead. For example, at 17:04:30 an alarm for 17:04
		// is set for 17:04 tomorrow.
		if (!alarmTime.after(now))
			alarmTime.add(Calendar.DAY_OF_MONTH, 1);
		return alarmTime;
	}

	public void schedule(Context context) {
		Intent myIntent = new Intent(context, AlarmAlertBroadcastReciever.class);
		myIntent.putExtra("alarm", this);
		// Request code 0 with FLAG_CANCEL_CURRENT makes each schedule replace the alarm this
		// method set before, so at most one is pending at a time.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, getAlarmTime().getTimeInMillis(), pendingIntent);
	}

	public String getTimeUntilNextAlarmMessage() {
		long timeDifference = getAlarmTime().getTimeInMillis() - System.currentTimeMillis();
		// Adding 59999 rounds up to whole minutes. For example, 61 seconds left gives 2 minutes,
		// shown as 0 hours and 2 minutes.
		long minutes = (timeDifference + 59999) / (1000 * 60);
		return "Alarm " + id + " (" + alarmName + ") is set for " + (minutes / 60) + " hours and "
				+ (minutes % 60) + " minutes from now";
	}
}
