/*
 * Shows a compass image turned toward the Qibla. onCreate reads the current position from
 * LocationGenerator and hands it to LocationChangedAsyncTask, whose result comes back through
 * handler into qiblaDirection. Each orientation sensor reading then sets the KeblaView rotation
 * from the azimuth and that bearing. Sensor listening and the portrait lock are tied to onResume
 * and onPause.
 */
package com.bellatra.LocateNearestMosque;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import talritec.ideas.mosquelocator.locationmanager.LocationGenerator;

public class KeblaActivity extends Activity implements SensorListener {

	SensorManager sensorManager;
	KeblaView compassView;
	/**
	 * Bearing from north in degrees; it stays 0 until the handler receives the task's result, so
	 * until then the view follows the raw azimuth.
	 */
	double qiblaDirection = 0;

	static final int sensor = SensorManager.SENSOR_ORIENTATION;

	public void onAccuracyChanged(int sensor, int accuracy) {
		// Do nothing
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		compassView = new KeblaView(this);
		compassView.setBackgroundResource(R.drawable.compass_bg);
		setContentView(compassView);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// Bearing of the Qibla from the current location, delivered to handler
		LocationGenerator gps = new LocationGenerator(this);
		// The Location object only carries the coordinates into the task, which reads just its
		// latitude and longitude, so the provider name does not affect the bearing.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(gps.getLatitude());
		location.setLongitude(gps.getLongitude());
		new LocationChangedAsyncTask(handler).execute(location);
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 3 and the key "deviceLocation" must match what
			// LocationChangedAsyncTask.onPostExecute sends.
			if (msg.what == 3)
				qiblaDirection = msg.getData().getDouble("deviceLocation");
		}
	};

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
			// Example: azimuth 100 and bearing 292.4 give 100 - 292 = -192, and KeblaView rotates
			// the canvas by the negated value, 192 degrees.
			int azimuth = (int) values[0];
			compassView.setDirection(azimuth - (int) Math.round(qiblaDirection));
		}
	}

}
