/*
 * Opens the splash screen when a broadcast carrying the widget button action arrives, and ignores
 * every other action.
 */
package com.bellatra.LocateNearestMosque;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TakeToAppBroadcastReceiver extends BroadcastReceiver{

    public static String WIDGET_BUTTON = "com.bellatra.LocateNearestMosque.WIDGET_BUTTON";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WIDGET_BUTTON.equals(intent.getAction())) {
            Log.d("Clicked", "Done");
            Intent in = new Intent(context, SplashActivity.class);
            // NEW_TASK is needed because a receiver's context is not an Activity.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in);

        }
    }
}
