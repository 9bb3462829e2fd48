package com.bellatra.LocateNearestMosque;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;

public class KeblaActivity extends Activity implements SensorListener {

	SensorManager sensorManager;
	KeblaView compassView;

	static final int sensor = SensorManager.SENSOR_ORIENTATION;

	public void onAccuracyChanged(int sensor, int accuracy) {
		// Do nothing
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getActionBar();
		this.getActionBar().setTitle(Html.fromHtml("<font color=\"#f2cf72\">Qibla Locator</font>"));
		this.getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#35292d")));

		getWindow().setFlags(600, 600);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		compassView = new KeblaView(this);
		compassView.setBackgroundResource(R.drawable.compass_bg);
		setContentView(compassView);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	public void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
		// Let the orientation follow the sensor again
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Lock the screen orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Listen for orientation sensor updates
		sensorManager.registerListener(this, sensor, 10);
	}

	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == KeblaActivity.sensor) {
			int azimuth = (int) values[0];
			compassView.setDirection(azimuth);
		}
	}

}
