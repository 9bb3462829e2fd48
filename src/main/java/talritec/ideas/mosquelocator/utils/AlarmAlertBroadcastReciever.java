/*
 * Handles the broadcast that Alarm.schedule arms. The Alarm arrives as a serialized extra under
 * "alarm" and decides the sound, the vibration and the notification text. Starting
 * NammazAlarmService at the end keeps the chain of alarms going.
 */
package talritec.ideas.mosquelocator.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.bellatra.LocateNearestMosque.OptionActivity;
import com.bellatra.LocateNearestMosque.R;

/**
 * Rings a prayer alarm: plays the beep, vibrates if the alarm asks for it, posts a notification
 * naming the prayer, and has NammazAlarmService schedule the next alarm.
 */
public class AlarmAlertBroadcastReciever extends BroadcastReceiver {

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		// Expects the extra that Alarm.schedule puts under "alarm", since the next line
		// dereferences it.
		Alarm alarm = (Alarm) intent.getSerializableExtra("alarm");
		Log.d("AlarmAlert", "ringing " + alarm.getAlarmName());

		// create returns null when the sound cannot be prepared, hence the check.
		MediaPlayer player = MediaPlayer.create(context, R.raw.beep);
		if (player != null)
			player.start();

		if (alarm.getVibrate()) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates for one second.
			vibrator.vibrate(1000);
		}

		Intent open = new Intent(context, OptionActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open, 0);
		Notification notification = new Notification(R.drawable.prayer, alarm.getAlarmName(),
				System.currentTimeMillis());
		notification.setLatestEventInfo(context, "Prayer time", "It's time for " + alarm.getAlarmName(), pendingIntent);
		// FLAG_AUTO_CANCEL removes the notification once it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 2 makes each new prayer notification replace the one before.
		manager.notify(2, notification);

		context.startService(new Intent(context, NammazAlarmService.class));
	}
}
