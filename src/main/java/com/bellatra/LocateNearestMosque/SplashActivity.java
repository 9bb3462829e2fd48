package com.bellatra.LocateNearestMosque;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import talritec.ideas.mosquelocator.utils.NammazAlarmService;

/**
 * The launcher screen. It stores the screen's diagonal in inches, which OptionActivity picks its
 * layout from, starts the silent-at-prayer and prayer-alarm services, and then opens the home
 * screen.
 */
public class SplashActivity extends Activity {

	private static final int SPLASH_TIME_OUT = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);

		SharedPreferences prefs = getSharedPreferences("prefsUserCredentials", Context.MODE_PRIVATE);
		prefs.edit().putString("screenInches", String.valueOf(screenInches)).commit();
		System.out.println("screenInches:::" + screenInches);

		startService(new Intent(this, BackgroundService.class));
		startService(new Intent(this, NammazAlarmService.class));

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, OptionActivity.class));
				finish();
			}
		}, SPLASH_TIME_OUT);
	}
}
