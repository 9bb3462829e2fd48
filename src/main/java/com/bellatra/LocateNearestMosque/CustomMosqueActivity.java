/*
 * Lets the user save a named custom mosque at their current coordinates and open the list of saved
 * ones. onCreate wires up the buttons and starts AsyncBackGroundTask. That task reads the position
 * from LocationGenerator off the UI thread, stores it in the latitude and longitude fields, then
 * writes both into the read-only text boxes. A save click copies the three text box values into
 * ManageDatabase through open, createEntry and close, while the view click starts
 * ViewCustomMosqueActivity.
 */
package com.bellatra.LocateNearestMosque;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import talritec.ideas.mosquelocator.database.ManageDatabase;
import talritec.ideas.mosquelocator.locationmanager.LocationGenerator;

public class CustomMosqueActivity extends Activity implements View.OnClickListener {

	/**
	 * Written by the background task and read by onPostExecute on the UI thread afterwards; both
	 * stay 0.0 until the task's background step has run.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;

	LocationGenerator gps;

	Button sqlUpdate, sqlView;
	EditText sqlName, sqlLatitude, sqlLongitude;

	Geocoder geocoder;
	List<Address> addresses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_new_mosque);

		ActionBar bar = getActionBar();
		if (bar != null) {
		bar.setTitle(Html.fromHtml("<font color=\"#f2cf72\">Save Custom Mosque</font>"));
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#35292d")));
		}


		sqlUpdate = (Button) findViewById(R.id.btnSave);
		sqlView = (Button) findViewById(R.id.btnView);

		sqlName = (EditText) findViewById(R.id.etMosqueName);
		sqlLatitude = (EditText) findViewById(R.id.etLatitude);
		sqlLongitude = (EditText) findViewById(R.id.etLongitude);

		// With no key listener the coordinate boxes cannot be typed into, so their only values are
		// the ones onPostExecute sets.
		sqlLatitude.setKeyListener(null);
		sqlLongitude.setKeyListener(null);

		sqlUpdate.setOnClickListener(this);
		sqlView.setOnClickListener(this);

		gps = new LocationGenerator(this);
		AsyncBackGroundTask asyncBackGroundTask = new AsyncBackGroundTask(this);
		asyncBackGroundTask.execute();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		return true;
	}

	class AsyncBackGroundTask extends AsyncTask<Void, Void, Void> {
		Context context;
		ProgressDialog progressDialog;

		public AsyncBackGroundTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog cannot be cancelled, so it blocks the screen, including the save button,
			// until onPostExecute dismisses it after the position is filled in.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Loading...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			latitude = gps.getLatitude();
			longitude = gps.getLongitude();

			Log.v("LAT:", latitude + "");
			Log.v("LAT:", longitude + "");

			geocoder = new Geocoder(CustomMosqueActivity.this, Locale.getDefault());

			try {
				addresses = geocoder.getFromLocation(latitude, longitude, 1);
			} catch (IOException e) {
				System.out.println("Errrorrr" + e);
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			sqlLatitude.setText(String.valueOf(latitude));
			sqlLongitude.setText(String.valueOf(longitude));
		}
	}

	private void showMosqueNameMissingAlertToUser() {

		Toast.makeText(CustomMosqueActivity.this, "Please Enter Mosque Name", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Save your Custom MOSQUE detail to the database
		case R.id.btnSave:
			// An empty name stops the save with a toast, but a name made only of spaces is not
			// equal to "" and still passes.
			if (sqlName.getText().toString().equals("")) {
				showMosqueNameMissingAlertToUser();
			} else {
				boolean didItWork = true;
				ManageDatabase entry = new ManageDatabase(this);
				try {
					String name = sqlName.getText().toString();
					// These locals shadow the coordinate fields and hold the text box strings, so
					// the coordinates are stored as text rather than numbers.
					String latitude = sqlLatitude.getText().toString();
					String longitude = sqlLongitude.getText().toString();

					// Save your details to the database; -1 means five are stored already
					entry.open();
					if (entry.createEntry(name, latitude, longitude) == -1)
						throw new Exception("Limit Exceed!");
				} catch (Exception e) {
					didItWork = false;
					sqlName.setText("Limit Exceed!");
					Toast.makeText(this, "Limit Exceed!", Toast.LENGTH_SHORT).show();
				} finally {
					entry.close();
					// The name box is cleared only after a save that reached the end of the try
					// block.
					if (didItWork) {
						sqlName.setText("");
						Toast.makeText(this, "Successfully Added!", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		// View the saved details in database
		case R.id.btnView:
			Intent intent = new Intent(this, ViewCustomMosqueActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onPause() {
		// Clearing here means a name typed before leaving the screen is gone on return.
		sqlName.setText("");
		super.onPause();
	}

}
