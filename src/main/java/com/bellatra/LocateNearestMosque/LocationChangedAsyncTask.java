package com.bellatra.LocateNearestMosque;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class LocationChangedAsyncTask extends AsyncTask<Location, Void, Double> {

	private final Handler mHandler;

	/**
	 * Constructor
	 *
	 * @param handler A handler to receive messages once this task has completed.
	 */
	public LocationChangedAsyncTask(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Entry point for the background thread.
	 */
	@Override
	protected Double doInBackground(final Location... args) {
		assert args[0] != null;
		double userDirection = QiblaDirectionCalculator.getQiblaDirectionFromNorth(args[0].getLatitude(), args[0].getLongitude());
		return userDirection;
	}

	/**
	 * Send a message back to the Handler.
	 */
	@Override
	protected void onPostExecute(final Double result) {
		final Message msg = mHandler.obtainMessage();
		msg.what = 3;
		Bundle b= new Bundle();
		b.putDouble("deviceLocation", result.doubleValue());
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
}
