/*
 * Switches the phone's ringer around cached prayer times while the service is running.
 * onStartCommand loads cached clock strings into array and starts a Timer that ticks every two
 * seconds. Each tick compares the current clock text with the Fajr, Duhr, Asr, Magrib and Isha
 * entries and, on a match, records the prayer plus start and stop times from preferences. When the
 * clock reaches the recorded start text, setRingMode applies the silent or vibrate choice, posts a
 * notification and holds the timer thread for the stop minus start span. Once no prayer matches,
 * the ringer goes back to normal. The fields prayer, start, stop, time and checker carry state
 * between ticks.
 */
package com.bellatra.LocateNearestMosque;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "SimpleDateFormat", "WorldReadableFiles", "NewApi" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BackgroundService extends Service {
	// Only one timer and task exist at a time; each start replaces them and onDestroy cancels the
	// timer.
	private TimerTask task;
	private Timer timer;

	private String prayer;
	private String title;
	private String text;
	private String tickerText;
	// Cached clock strings in "hh:mm a" form. Ticks read indexes 0, 2, 3, 5 and 6, and slots 1 and
	// 4 stay null because the loading loop skips them.
	private String[] array;
	// Clock text of the pending start. Every tick calls setRingMode when the current clock text
	// equals it, and it keeps its value until another prayer match overwrites it.
	private String time;
	
	// Epoch milliseconds from preferences or parsed cache text; only their difference and the
	// clock part of start are used.
	private long start;
	private long stop;
	
	private AudioManager am;
	// True once the ringer has been changed or a Fajr match has been recorded. A tick with no
	// match restores the normal ringer only while it is true, then clears it so the reset happens
	// once.
	private boolean checker=false;

	@Override
	public IBinder onBind(Intent arg0) {
		// The service is only started, never bound, so binding is refused.
		return null;
	}
	
	
	@Override
	public void onStart(Intent intent, int startId){
		super.onStart(intent, startId);
		
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		
		// The cache is used only when its status marker matches; otherwise array stays null and
		// every tick skips the prayer checks.
		SharedPreferences myPrefs = getSharedPreferences("cacheForBackground",MODE_PRIVATE);
		String cacheSTATUS = myPrefs.getString("cacheBackGroundStatus",
				"nothing");
		
		am = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);

		if (cacheSTATUS.equals("cacheCommitedForBackground")) {
			int size = myPrefs.getInt("timeCacheArray_size", 0);
			array = new String[size];

			// Indexes 1 and 4 are never loaded and stay null.
			for (int i = 0; i < size; i++)
				if (i != 1 && i != 4) {
					array[i] = myPrefs.getString("timeCacheArray_" + i, null);
					System.out.println("+++" + array[i]);
				}

		}
		
		task = new TimerTask() {
			int i = 0;

			@Override
			public void run() {
				i++;

				Log.d("MyService", "Service is running: " + i);
			
				// Preferences are reread on every tick, so turning the ringer option on or off
				// takes effect within two seconds.
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				boolean ringerEnable = settings.getBoolean("prefSetRingerEnable", false);
					if(ringerEnable && array != null){
						System.out.println("Ringer Mode Enabled");
	
						// Matching works at minute resolution: the text stays equal for the whole
						// minute, so about 30 ticks match in a row and each rereads start and
						// stop.
						if (new SimpleDateFormat("hh:mm a")
								.format(Calendar.getInstance().getTime())
								.toString().equals(array[0])) {
	
							prayer = "Fajr";
							checker=true;
							
							// Defaults to the cached time parsed to milliseconds, with stop 360000
							// ms (6 minutes) later; saved preferences override both.
							start=settings.getLong("prefStartFajr", convertStringTimeToMillisecond(array[0]));
							stop=settings.getLong("prefStopFajr", convertStringTimeToMillisecond(array[0])+360000);
							
							// With the default start this equals array[0], so the ringer change
							// below fires in the same tick.
							time=convertMillisecondToString(start);
							
							calculateTimeDifferenceToMinute(start, stop);
						} else if (new SimpleDateFormat("hh:mm a")
								.format(Calendar.getInstance().getTime())
								.toString().equals(array[2])) {
	
							prayer = "Duhr";
							start=settings.getLong("prefStartDuhr", convertStringTimeToMillisecond(array[2]));
							stop=settings.getLong("prefStopDuhr", convertStringTimeToMillisecond(array[2])+360000);
							time=convertMillisecondToString(start);
	
							calculateTimeDifferenceToMinute(start, stop);
						} else if (new SimpleDateFormat("hh:mm a")
								.format(Calendar.getInstance().getTime())
								.toString().equals(array[3])) {
	
							prayer = "Asr";
							
							start=settings.getLong("prefStartAsr", convertStringTimeToMillisecond(array[3]));
							stop=settings.getLong("prefStopAsr", convertStringTimeToMillisecond(array[3])+360000);
							time=convertMillisecondToString(start);
	
							calculateTimeDifferenceToMinute(start, stop);
						} else if (new SimpleDateFormat("hh:mm a")
								.format(Calendar.getInstance().getTime())
								.toString().equals(array[5])) {
	
							prayer = "Magrib";
							start=settings.getLong("prefStartMagrib", convertStringTimeToMillisecond(array[5]));
							stop=settings.getLong("prefStopMagrib", convertStringTimeToMillisecond(array[5])+360000);
							time=convertMillisecondToString(start);
	
							calculateTimeDifferenceToMinute(start, stop);
						} else if (new SimpleDateFormat("hh:mm a")
								.format(Calendar.getInstance().getTime())
								.toString().equals(array[6])) {
	
							prayer = "Isha";
							start=settings.getLong("prefStartIsha", convertStringTimeToMillisecond(array[6]));
							stop=settings.getLong("prefStopIsha", convertStringTimeToMillisecond(array[6])+360000);
							time=convertMillisecondToString(start);
	
							calculateTimeDifferenceToMinute(start, stop);
						} else {
							// No prayer matched this minute.
							tickerText = "Default Mode";
							title = "Normal Time";
							text = "Not Matched";
							
							if(checker){
							am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
							am.setMode(AudioManager.MODE_NORMAL);
							checker=false;
							}
						}
					}
					else{
						System.out.println("Ringer mode disabled");
					}
					
					try{
						// Checked on every tick, even with the ringer option off, against whatever
						// time the last match stored; while time is null, equals returns false.
						if (new SimpleDateFormat("hh:mm a")
								.format(Calendar.getInstance().getTime())
								.toString().equals(time)){
							
							System.out.println(""+prayer);
							// With the defaults the span is 360000 ms. The call sleeps this timer
							// thread, which delays later ticks; fixed-rate scheduling then runs
							// the missed ticks back to back.
							setRingMode(prayer, stop-start);
							
							// Makes the next unmatched tick restore the normal ringer.
							checker=true;
						}
										
					}
					catch(NullPointerException e){}

			}
		};
		// one timer at a time: a new start replaces the running one
		if (timer != null)
			timer.cancel();
		timer = new Timer();

		// First tick after 1 second, then one every 2 seconds.
		timer.scheduleAtFixedRate(task, 1 * 1000, 2 * 1000);

		// Uses the base class's default restart behaviour.
		return super.onStartCommand(intent, flags, startId);
	}
	
// Chooses the ringer from the "prefRinger" setting: "Silent" or "Vibrate" switch the ringer and
// notify, and any other value restores normal mode. The notification text is built from the prayer
// field.
public void setRingMode(String name,long time){
		
		
		Intent toDoForNotification = new Intent(Intent.ACTION_MAIN);
		toDoForNotification.putExtra("stop_alarm", true);
		toDoForNotification.setClass(BackgroundService.this, OptionActivity.class);
		
		// Tapping the notification opens OptionActivity with stop_alarm set to true; request code
		// 6565.
		PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 6565 ,
			    toDoForNotification , 0);

		
       
        String ringer_mode = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getString("prefRinger","Default");
        
       //*****************************Ringer mode**************************************
        if(ringer_mode.equals("Silent")){
        	tickerText=prayer;
        	title="It's "+prayer+" prayer time now ";
        	text = "Time is "+ new SimpleDateFormat("hh:mm a").format(Calendar.getInstance().getTime()).toString();
        	
        	am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        	am.setMode(AudioManager.MODE_NORMAL);
			
			// Id 1 means each notification replaces the one before. FLAG_INSISTENT repeats the
			// sound until it is handled, and FLAG_AUTO_CANCEL removes it when tapped.
			Notification notification = new Notification(R.drawable.prayer, tickerText, Calendar
								.getInstance().getTimeInMillis());
			notification.setLatestEventInfo(this, title, text, pendingIntent);
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notification.flags = Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
			manager.notify(1, notification);
       	
        	try {
				// Blocks the calling timer thread for the given milliseconds, holding the silent
				// mode at least that long.
				Thread.sleep(time);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
        	
			
        }
        else if(ringer_mode.equals("Vibrate")){
        	
        	tickerText=prayer;
        	title="It's "+prayer+" prayer time now ";
        	text = "Time is "+ new SimpleDateFormat("hh:mm a").format(Calendar.getInstance().getTime()).toString();
        	
        	// Same steps as the silent branch, with vibrate mode.
        	am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        	am.setMode(AudioManager.MODE_NORMAL);
			
			Notification notification = new Notification(R.drawable.prayer, tickerText, Calendar
								.getInstance().getTimeInMillis());
			notification.setLatestEventInfo(this, title, text, pendingIntent);
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notification.flags = Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
			manager.notify(1, notification);
        	
        	try {
				Thread.sleep(time);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
        }
        else{
        	// Any other setting, including the "Default" fallback, resets the ringer to normal
        	// without a notification.
        	tickerText = "Default Mode";
			title = "Normal Time";
			text = "Not Matched";

			am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			am.setMode(AudioManager.MODE_NORMAL);
        }

       
		//*****************************Ringer mode ends**************************************

    
		
 	}

// Keeps only the clock in the default time zone, e.g. a start parsed from "05:10 AM" formats back
// to "05:10 AM".
public String convertMillisecondToString(long time){
		
		Date date = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");

		String dateFormatted = formatter.format(date);
		
		return dateFormatted;
	}

// Returns only the minutes part: 360000 ms gives 6, and 5400000 ms (90 minutes) gives 30 because
// of the % 60.
public int calculateTimeDifferenceToMinute(long startTime, long stopTime){

	int minutes = (int) ((stopTime - startTime)/ (1000*60) % 60);
	
	return minutes;
	}

// Parses "hh:mm a" text into that clock time on the epoch day in the local zone, so a round trip
// through convertMillisecondToString gives the same text. Unparsable text falls back to the
// current time.
public long convertStringTimeToMillisecond(String stringTime){
		
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
		Date date = new Date();
		try {
			 date = sdf.parse(stringTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return date.getTime();
	}


	@Override
	public void onDestroy(){
		// Cancelling stops future ticks; a tick that is already running is not interrupted.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
	
// Uses the same ringer switch and notification steps as setRingMode, chosen by the "prefRinger"
// setting and ending with the same sleep.
public void sendNotification(String name,long time){
		
		
		Intent toDoForNotification = new Intent(Intent.ACTION_MAIN);
		toDoForNotification.putExtra("stop_alarm", true);
		toDoForNotification.setClass(BackgroundService.this, OptionActivity.class);
		
		PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 6565 ,
			    toDoForNotification , 0);

		
       
        String ringer_mode = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getString("prefRinger","Default");
        
       //*****************************Ringer mode**************************************
        if(ringer_mode.equals("Silent")){
        	tickerText=prayer;
        	title="It's "+prayer+" prayer time now ";
        	text = "Time is "+ new SimpleDateFormat("hh:mm a").format(Calendar.getInstance().getTime()).toString();
        	
        	am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        	am.setMode(AudioManager.MODE_NORMAL);
			
			Notification notification = new Notification(R.drawable.prayer, tickerText, Calendar
								.getInstance().getTimeInMillis());
			notification.setLatestEventInfo(this, title, text, pendingIntent);
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notification.flags = Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
			manager.notify(1, notification);
       	
        	try {
				Thread.sleep(time);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
        	
			
        }
        else if(ringer_mode.equals("Vibrate")){
        	
        	tickerText=prayer;
        	title="It's "+prayer+" prayer time now ";
        	text = "Time is "+ new SimpleDateFormat("hh:mm a").format(Calendar.getInstance().getTime()).toString();
        	
        	am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        	am.setMode(AudioManager.MODE_NORMAL);
			
			Notification notification = new Notification(R.drawable.prayer, tickerText, Calendar
								.getInstance().getTimeInMillis());
			notification.setLatestEventInfo(this, title, text, pendingIntent);
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notification.flags = Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
			manager.notify(1, notification);
        	
        	try {
				Thread.sleep(time);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
        }
        else{
        	tickerText = "Default Mode";
			title = "Normal Time";
			text = "Not Matched";

			am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			am.setMode(AudioManager.MODE_NORMAL);
        }

       
		//*****************************Ringer mode ends**************************************

    
		
 	}

}
