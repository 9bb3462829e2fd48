/*
 * Schedules the next prayer alarm. On each start it reads the calculation settings from the
 * default shared preferences and works out today's prayer times for the current location and time
 * zone. It turns the enabled times into alarm records and schedules the earliest active one, or
 * cancels the pending alarm broadcast when none is left. onStartCommand must load the setting
 * fields before getTime and prepareTime run, because both read them. prepareTime also reads each
 * prayer's on/off flag and minute adjustment from the same preferences.
 */
package talritec.ideas.mosquelocator.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import talritec.ideas.mosquelocator.locationmanager.LocationGenerator;

public class NammazAlarmService extends Service {

	/**
	 * method, asrMethod, adjustMethod and timeformate are loaded in onStartCommand and then read
	 * further down the same call chain. The adjust fields are written by prepareTime as each
	 * enabled alarm is built.
	 */
	int method, adjustMethod, asrMethod, timeformate, fajrAlarm, jahrAlarm,
			asrAlarm, maghribAlarm, ishaAlarm, tahajjudAlarm, adjustFajr,
			adjustAsr, adjustJahr, adjustMaghrib, adjustIsha;
	double longitude, latitude;
	Boolean isInternetPresent = false;
	LocationGenerator gps;
	AlertDialogManager alert;
	SharedPreferences preferences;
	ConnectionDetector cd;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients get no binder and the service is driven only through start
		// requests.
		return null;
	}

	@Override
	public void onCreate() {
		Log.d(getClass().getSimpleName(), "onCreate()");
		super.onCreate();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		cd = new ConnectionDetector(this);

		alert = new AlertDialogManager();
	}

	/**
	 * Builds one Alarm for each entry from getTime, using the list index as id and turning
	 * vibration on. It queues the active ones in time order and returns the earliest, or null when
	 * the list is empty or no alarm is active.
	 */
	private Alarm getNext() {
		Log.e("getnext::", "happened");
		/**
		 * TreeSet ==> keeps the alarms ordered by alarm time
		 */
		Set<Alarm> alarmQueue = new TreeSet<Alarm>(new Comparator<Alarm>() {

			@Override
			public int compare(Alarm lhs, Alarm rhs) {
				// Comparing the sign of the millisecond difference, rather than casting the
				// difference to int, keeps large gaps from overflowing. A result of 0 makes the
				// TreeSet treat two alarms at the same instant as one, so only the first one added
				// is kept.
				long diff = lhs.getAlarmTime().getTimeInMillis()
						- rhs.getAlarmTime().getTimeInMillis();
				if (diff > 0) {
					return 1;
				}
				if (diff < 0) {
					return -1;
				}
				return 0;
			}
		});

		ArrayList<AlarmDataInfo> alarmList = getTime();

		List<Alarm> alarms = new ArrayList<Alarm>();

		for (int i = 0; i < alarmList.size(); i++) {
			Alarm alarm = new Alarm();
			AlarmDataInfo alarmInfo = alarmList.get(i);
			alarm.setAlarmTime(alarmInfo.getAlarmtime());// "17:04"
			// Ids follow list position, so they shift when an earlier prayer's alarm is switched
			// off.
			alarm.setId(i);
			alarm.setAlarmName(alarmInfo.getAlarmtype());
			alarm.setVibrate(true);
			alarms.add(alarm);
			Log.e("alarm set at", "" + String.valueOf(alarmList.get(i)));
		}

		for (Alarm alarm : alarms) {
			if (alarm.getAlarmActive()) {
				alarmQueue.add(alarm);
			}
		}

		// Each iterator() call starts again at the smallest element, so the second call returns
		// the earliest alarm whose existence hasNext just confirmed.
		return alarmQueue.iterator().hasNext() ? alarmQueue.iterator().next()
				: null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// These settings must be read before getNext, because getTime and prepareTime configure
		// the calculation from them; a missing key falls back to 0.
		method = preferences.getInt("Method", 0);
		asrMethod = preferences.getInt("AsrMethod", 0);
		adjustMethod = preferences.getInt("AdjustMethod", 0);
		timeformate = preferences.getInt("TimeFormate", 0);
		
		Alarm alarm = getNext();

		if (alarm != null) {
			// Only the earliest alarm is handed to schedule; the others are recomputed by getNext
			// on the next start.
			alarm.schedule(getApplicationContext());
			Log.d(getClass().getSimpleName(), alarm.getTimeUntilNextAlarmMessage());
		} else {

			// AlarmManager.cancel matches a PendingIntent by its intent's target and action, not
			// by extras. So this rebuilt intent, with a new Alarm extra and request code 0, still
			// cancels a broadcast pending for the receiver under that request code.
			Intent myIntent = new Intent(getApplicationContext(), AlarmAlertBroadcastReciever.class);
			myIntent.putExtra("alarm", new Alarm());
			PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager alarmManager = (AlarmManager) getApplicationContext()
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);

			Log.d(getClass().getSimpleName(), "alam null");
		}
		// With START_NOT_STICKY, a service whose process is killed is not restarted until
		// something starts it again.
		return START_NOT_STICKY;
	}

	/**
	 * Gathers location, time zone and calculation settings, asks PrayTime for today's times and
	 * passes the raw strings to prepareTime. The internet and GPS checks only show a dialog, and
	 * the calculation goes ahead with whatever coordinates LocationGenerator returns.
	 */
	public ArrayList<AlarmDataInfo> getTime() {
		Log.i("gettime::", "happened");

		isInternetPresent = cd.isConnectingToInternet();
		// check for Internet status
		if (!isInternetPresent) {
			// Internet Connection is not present
			alert.showAlertDialog(getApplicationContext(),
					"Internet Connection Error",
					"Please connect to working Internet connection", false);
		}

		// creating GPS Class object
		gps = new LocationGenerator(this);

		// check if GPS location can get
		if (!gps.canGetLocation()) {
			alert.showAlertDialog(getApplicationContext(), "GPS Status",
					"Couldn't get location information. Please enable GPS",
					false);
		}

		// Getting latitude of the current location
		latitude = gps.getLatitude();

		// Getting longitude of the current location
		longitude = gps.getLongitude();

		long currentTime = Calendar.getInstance().getTimeInMillis();
		TimeZone tz = Calendar.getInstance().getTimeZone();
		// Offset from UTC in hours at this instant, daylight saving included: 21,600,000 ms /
		// 3,600,000 = 6.0, and a +5:30 zone gives 5.5.
		double timezone = (double) tz.getOffset(currentTime) / (1000 * 60 * 60);

		PrayTime prayers = new PrayTime();
		// set the method
		prayers.setTimeFormat(timeformate);
		prayers.setCalcMethod(method);
		prayers.setAsrJuristic(asrMethod);
		prayers.setAdjustHighLats(adjustMethod);

		// Seven zeros, one per computed time, leave every time untuned.
		int[] offsets = { 0, 0, 0, 0, 0, 0, 0 };
		prayers.tune(offsets);

		Date now = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);

		Log.e("Alarm list::", "=" + cal);
		Log.e("Alarm list::", "=" + latitude);
		Log.e("Alarm list::", "=" + longitude);
		Log.e("Alarm list::", "=" + timezone);

		/**getPrayerTimes::: Calculates Prayer Times  according to Date, Latitude, Longitude and Time Zone */		
		ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal, latitude,
				longitude, timezone);

		ArrayList<AlarmDataInfo> alarmList = prepareTime(prayerTimes);

		return alarmList;

	}

	/**
	 * Turns the raw time strings into "hour:minute" entries for each prayer whose preference flag
	 * is nonzero, in the fixed order Fajr, Jahr, Asr, Maghrib, Isha, and applies each prayer's
	 * minute adjustment. Minutes are not zero-padded, so 5:05 is stored as "5:5".
	 */
	private ArrayList<AlarmDataInfo> prepareTime(ArrayList<String> list) {

		ArrayList<AlarmDataInfo> prepareList = new ArrayList<AlarmDataInfo>();

		Log.e("fazarAlarmTime", "=" + list.get(0));

		// Entries 1 and 4 are skipped and only those at 0, 2, 3, 5 and 6 become alarms, so the
		// list needs at least seven entries.
		String fazarAlarmTime = list.get(0);
		String zaharAlarmTime = list.get(2);
		String asarAlarmTime = list.get(3);
		String maghribAlarmTime = list.get(5);
		String eshaAlarmTime = list.get(6);

		String fazarTimeText, zaharTimeText, asarTimeText, maghribTimeText, eshaTimeText;

		// With timeformate 1 the strings carry am/pm, which is stripped here and turned into a
		// 24-hour value further down. Any other value passes the strings through unchanged to
		// parsing.
		if (timeformate == 1) {
			fazarTimeText = fazarAlarmTime.replace("am", "").replace("pm", "");
			zaharTimeText = zaharAlarmTime.replaceAll("pm", "").replace("am", "");
			asarTimeText = asarAlarmTime.replaceAll("pm", "").replace("am", "");
			maghribTimeText = maghribAlarmTime.replaceAll("pm", "").replace("am", "");
			eshaTimeText = eshaAlarmTime.replaceAll("pm", "").replace("am", "");
		} else {
			fazarTimeText = fazarAlarmTime;
			zaharTimeText = zaharAlarmTime;
			asarTimeText = asarAlarmTime;
			maghribTimeText = maghribAlarmTime;
			eshaTimeText = eshaAlarmTime;
		}

		// fajr
		String[] separated = fazarTimeText.split(":");
		int fazarHour = Integer.parseInt(separated[0]);
		// The trim removes the space left where am/pm was cut: "4:52 am" becomes "4:52 ", and the
		// minute parses as 52.
		int fazarMinute = Integer.parseInt(separated[1].trim());

		// jahr
		String[] separated2 = zaharTimeText.split(":");
		int zaharHour = Integer.parseInt(separated2[0]);
		int zaharMinute = Integer.parseInt(separated2[1].trim());

		// asr
		String[] separated3 = asarTimeText.split(":");
		int asarHour = Integer.parseInt(separated3[0]);
		int asarMinute = Integer.parseInt(separated3[1].trim());

		// maghrib
		String[] separated4 = maghribTimeText.split(":");
		int maghribHour = Integer.parseInt(separated4[0]);
		int maghribMinute = Integer.parseInt(separated4[1].trim());

		// isha
		String[] separated5 = eshaTimeText.split(":");
		int eshaHour = Integer.parseInt(separated5[0]);
		int eshaMinute = Integer.parseInt(separated5[1].trim());

		// hour convert
		if (timeformate == 1) {
			// Hours below 11 are taken as afternoon, so "1:05 pm" gives 13, while 11 and 12 stay
			// as they are. Asr, Maghrib and Isha always get 12 added, so "3:45 pm" becomes 15.
			if (zaharHour < 11) {
				zaharHour = zaharHour + 12;
			}
			asarHour = asarHour + 12;
			maghribHour = maghribHour + 12;
			eshaHour = eshaHour + 12;
		}

		int fajrAlarm = preferences.getInt("FajrAlarm", 0);
		Log.i("fajrAlarm", "" + fajrAlarm);
		int jahrAlarm = preferences.getInt("JahrAlarm", 0);
		int asrAlarm = preferences.getInt("AsrAlarm", 0);
		int maghribAlarm = preferences.getInt("MaghribAlarm", 0);
		int ishaAlarm = preferences.getInt("IshaAlarm", 0);

		// The adjustment is added to the minute and one hour is carried in either direction. Fajr
		// 4:50 with +15 gives minute 65, stored as 5:5; 4:05 with -10 gives -5, stored as 3:55.
		if (fajrAlarm != 0) {
			adjustFajr = preferences.getInt("AdjustFajrAlarm", 0);
			fazarMinute = fazarMinute + adjustFajr;
			if (fazarMinute < 0) {
				fazarHour = fazarHour - 1;
				fazarMinute = fazarMinute + 60;
			} else if (fazarMinute > 59) {
				fazarHour = fazarHour + 1;
				fazarMinute = fazarMinute - 60;
			}
			// add data
			AlarmDataInfo alarmInfo = new AlarmDataInfo();
			alarmInfo.setAlarmtime(fazarHour+":"+fazarMinute);
			// Fajr is the only entry tagged "FazarNammaz"; the other four all get "Nammaz".
			alarmInfo.setAlarmtype("FazarNammaz");
			prepareList.add(alarmInfo);
		}

		if (jahrAlarm != 0) {
			adjustJahr = preferences.getInt("AdjustJahrAlarm", 0);
			zaharMinute = zaharMinute + adjustJahr;
			if (zaharMinute < 0) {
				zaharHour = zaharHour - 1;
				zaharMinute = zaharMinute + 60;
			} else if (zaharMinute > 59) {
				zaharHour = zaharHour + 1;
				zaharMinute = zaharMinute - 60;
			}
			AlarmDataInfo alarmInfo = new AlarmDataInfo();
			alarmInfo.setAlarmtime(zaharHour+":"+zaharMinute);
			alarmInfo.setAlarmtype("Nammaz");
			prepareList.add(alarmInfo);
		}

		if (asrAlarm != 0) {
			adjustAsr = preferences.getInt("AdjustAsrAlarm", 0);
			asarMinute = asarMinute + adjustAsr;
			if (asarMinute < 0) {
				asarHour = asarHour - 1;
				asarMinute = asarMinute + 60;
			} else if (asarMinute > 59) {
				asarHour = asarHour + 1;
				asarMinute = asarMinute - 60;
			}
			AlarmDataInfo alarmInfo = new AlarmDataInfo();
			alarmInfo.setAlarmtime(asarHour+":"+asarMinute);
			alarmInfo.setAlarmtype("Nammaz");
			prepareList.add(alarmInfo);
		}

		if (maghribAlarm != 0) {
			adjustMaghrib = preferences.getInt("AdjustMaghribAlarm", 0);
			maghribMinute = maghribMinute + adjustMaghrib;
			if (maghribMinute < 0) {
				maghribHour = maghribHour - 1;
				maghribMinute = maghribMinute + 60;
			} else if (maghribMinute > 59) {
				maghribHour = maghribHour + 1;
				maghribMinute = maghribMinute - 60;
			}
			AlarmDataInfo alarmInfo = new AlarmDataInfo();
			alarmInfo.setAlarmtime(maghribHour+":"+maghribMinute);
			alarmInfo.setAlarmtype("Nammaz");
			prepareList.add(alarmInfo);
		}
		// Isha follows the same steps. The list ends in prayer order, not time order, and getNext
		// does the sorting.
		if (ishaAlarm != 0) {
			adjustIsha = preferences.getInt("AdjustIshaAlarm", 0);
			eshaMinute = eshaMinute + adjustIsha;
			if (eshaMinute < 0) {
				eshaHour = eshaHour - 1;
				eshaMinute = eshaMinute + 60;
			} else if (eshaMinute > 59) {
				eshaHour = eshaHour + 1;
				eshaMinute = eshaMinute - 60;
			}
			AlarmDataInfo alarmInfo = new AlarmDataInfo();
			alarmInfo.setAlarmtime(eshaHour+":"+eshaMinute);
			alarmInfo.setAlarmtype("Nammaz");
			prepareList.add(alarmInfo);
		}
		return prepareList;
	}
}
