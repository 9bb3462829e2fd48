/*
 * Drives the home screen: it picks a layout from a stored screen size, finds a location (GPS or
 * fixed fallback coordinates) and reverse-geocodes it into the settings label, and computes
 * today's prayer times to show the next prayer and its time in Bangla digits. A background task
 * then downloads the Ramadan schedule, replaces the local database rows with it, and fills the
 * Ramadan, sehri and iftar labels with the row matching today's date. Both onCreate and the task
 * write the same sehar, iftar and ramadan fields and the shared preferences. Every clickable
 * view routes through onClick to another screen.
 */
package com.bellatra.LocateNearestMosque;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import talritec.ideas.mosquelocator.database.DbHelper;
import talritec.ideas.mosquelocator.locationmanager.LocationGenerator;
import talritec.ideas.mosquelocator.utils.ConnectionDetector;
import talritec.ideas.mosquelocator.utils.PrayTime;
import talritec.ideas.mosquelocator.utils.PrayerNameGenerator;
import talritec.ideas.mosquelocator.utils.TimeFormatter;
import talritec.ideas.mosquelocator.utils.Utility;
import talritec.ideas.mosquelocator.utils.Values;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so every button and label registered in InitializeUI is
 * dispatched by view id in onClick.
 */
@SuppressWarnings("deprecation")
public class OptionActivity extends Activity implements View.OnClickListener {
	/**
	 * Preferences file that onCreate reads for cached schedule values and screen size, and that
	 * onPostExecute overwrites with the first downloaded schedule row.
	 */
	SharedPreferences prefs;
	private Button addLocalMosque, aboutUs;
	AppLocationService appLocationService;
	LocationGenerator gps;
	public ProgressDialog progressDialog;
	private static final int RESULT_SETTINGS = 1;
	private LocationManager locationManager;

	@SuppressWarnings("unused")
	private Button btnRamadan, nearestMosque, salehTime;
	Context context;
	public TextView alertRamadan;
	public double latitude;
	public double longitude;
	public String[] dateRamadan;
	public String[] seharTime;
	public String[] iftarTime;
	String sehar, iftar, ramadan, next_salet;
	public TextView tvToday;
	TextView txtSalatName, txtView;
	TextView txt_sehar, txt_iftar, btn_setting_page;
	public double time_zone;
	String nextSalah;
	public String city = "", country = "";
	public ListView listView;

	List<String> dateList = new ArrayList<String>();
	DbHelper dbHelper;
	Geocoder geocoder;
	List<Address> addresses;
	public ArrayList<String> timeList;
	public String today;
	/**
	 * Created during field initialisation on the main thread, so a message sent from
	 * doInBackground is handled there and the toast can be shown safely.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			Toast.makeText(getApplicationContext(),
					"There is some problem with your network connection",
					Toast.LENGTH_LONG).show();
		}
	};
	public String[] dateCalendar;
	boolean gpsStatus = false;
	boolean internetStatus = false;
	ShowPrayerTimeF12Activity prayerTimeObj = new ShowPrayerTimeF12Activity();

	long timeDiffString;

	long timeDiffSecs;

	String date, date_ramadan, date1, screenInches;

	public int width;
	PrayTime prayTime;
	String districtPreferences;
	double geoLatitude;
	double geoLongitude;
	public ConnectionDetector connectionDetector;
	/**
	 * Codes returned by getConnectivityStatus; they are this class's own values, not
	 * ConnectivityManager's type constants.
	 */
	public static int TYPE_WIFI = 1;
	public static int TYPE_MOBILE = 2;
	public static int TYPE_NOT_CONNECTED = 0;

	/**
	 * Order matters here: the layout must be set before InitializeUI looks up views, and nextSalah
	 * plus PrayerNameGenerator.hourx and minx must be computed before InitializeUI displays them.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Values read here are startup defaults only; the background task later replaces sehar,
		// iftar and ramadan with downloaded values.
		prefs = getSharedPreferences("prefsUserCredentials",
				Context.MODE_PRIVATE);
		sehar = prefs.getString("sehar", "not found");
		iftar = prefs.getString("iftar", "not found");
		ramadan = prefs.getString("ramadan", "not found");
		date_ramadan = prefs.getString("ramadanDate", "no");
		next_salet = prefs.getString("nextSalah", "no");
		screenInches = prefs.getString("screenInches", "no");
		districtPreferences = prefs.getString("choose_district", "dhaka");
		System.out.println("screenInches in Preferencee:::" + screenInches);
		System.out.println("Preference Ramadan Number Option Page:::" + ramadan);
		System.out.println("Preference Sehar Time Option Page:::" + sehar);
		System.out.println("Preference Iftar Time Option Page:::" + iftar);

		// ============Check Screen Inches to set layout

		double subtotal = Double.parseDouble(screenInches);

		System.out.println("screeninch subtotal" + subtotal);

		// Requires screenInches to hold a number, because Double.parseDouble throws on the "no"
		// default. Ranges are half-open: 3.0 to under 4.1 picks the small layout, 4.5 to under 5.6
		// the large one, 5.7 to under 14.0 the tablet one. Gaps such as 4.3 or 5.65 fall through
		// to the default home_page layout.
		if (((subtotal < 4.1) & (3.0 <= subtotal))){

			setContentView(R.layout.home_page_small); 

		} else if (((subtotal < 5.6) & (4.5 <= subtotal))
				) {

			setContentView(R.layout.home_page_large); 

		} else if (((subtotal < 14.0) & (5.7 <= subtotal))
				) {
			
			setContentView(R.layout.home_page_tab); 

		}else{
			
			setContentView(R.layout.home_page);
		}

		// ===========End Screen Inches===================================
		// The title colour is applied through HTML font markup, since the action bar title has no
		// separate colour setter here.
		getActionBar().setTitle(
				Html.fromHtml("<font color=\"#f2cf72\">Salat Ramadan Masjid</font>"));
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#35292d")));

		connectionDetector = new ConnectionDetector(getApplicationContext());
		gps = new LocationGenerator(OptionActivity.this);
		appLocationService = new AppLocationService(this);

		// GPS is tried first. gpsStatus is still false at this point because only onClick sets it,
		// so whenever the GPS fix is null the fallback branch always runs. Either branch starts an
		// asynchronous reverse-geocode whose result arrives in GeocoderHandler.
		Location currentLocation = appLocationService.getLocation("gps");
		if (currentLocation != null) {
			latitude = currentLocation.getLatitude();
			longitude = currentLocation.getLongitude();
			LocationAddress locationAddress = new LocationAddress();
			locationAddress.getAddressFromLocation(latitude, longitude,
					getApplicationContext(), new GeocoderHandler());

		} else if (!connectionDetector.isConnectingToInternet() || !gpsStatus) {

			// Fall back to Dhaka as the default location
			latitude = 23.762413;
			longitude = 90.388413;

			LocationAddress locationAddress = new LocationAddress();
			locationAddress.getAddressFromLocation(latitude, longitude,
					getApplicationContext(), new GeocoderHandler());
		}
		// Created before the background task starts, because both doInBackground and onPostExecute
		// use dbHelper.
		dbHelper = new DbHelper(OptionActivity.this);

		TimeZone tz = TimeZone.getDefault();

		// offset in hours now, keeping fractional zones such as +5:30 and daylight saving
		double TimeZoneOffset = tz.getOffset(System.currentTimeMillis()) / 3600000.0;
		int HoursProjection = 0;
		// FLAG is fixed at 24, so the HH:mm branches run, the prayer times are kept exactly as
		// PrayTime returns them, and 24 is passed on to GetNextPrayerName.
		int FLAG = 24;

		Calendar c = Calendar.getInstance();
		PrayTime pray = new PrayTime();

		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DATE);

		if (FLAG == 12) {
			String timeStamps = new SimpleDateFormat("hh:mm:ss a")
					.format(Calendar.getInstance().getTime());
			Log.e("time stamps in 12 hours", "" + timeStamps);
		} else {

			String timeStamps = new SimpleDateFormat("HH:mm").format(Calendar
					.getInstance().getTime());
			Log.e("time stamps in 24 hours", "" + timeStamps);
		}
		System.out.println("koi asi:" + geocoder);
		// Uses the latitude and longitude chosen above, so without a GPS fix the times are
		// computed for the fallback coordinates.
		ArrayList<String> prayerTimes = pray.getASRDatePrayerTimes(y, m, d,
				latitude, longitude, TimeZoneOffset, HoursProjection);
		String[] time = prayerTimes.toArray(new String[prayerTimes.size()]);
		ArrayList<String> timeList = new ArrayList<String>();
		if (FLAG == 12) {

			for (int i = 0; i < time.length; i++) {
				try {
					time[i] = TimeFormatter.convertTo12HoursFormat(time[i]);
				} catch (ParseException e) {

					e.printStackTrace();
				}

				timeList.add(time[i]);
				try {
					System.out.println("Am showing what time 1 in OptionPage:::"
							+ TimeFormatter.convertTo12HoursFormat(time[i]));
				} catch (ParseException e) {

					e.printStackTrace();
				}

			}

		} else {

			for (int i = 0; i < time.length; i++) {

				timeList.add(time[i]);
				try {
					System.out.println("Am showing what time 2 in OptionPage:::"
							+ TimeFormatter.convertTo12HoursFormat(time[i]));
				} catch (ParseException e) {

					e.printStackTrace();
				}
			}
		}

		// Besides returning the next prayer's name, this leaves its hour and minute in the static
		// PrayerNameGenerator.hourx and minx, which InitializeUI reads.
		String nextSalat = PrayerNameGenerator.GetNextPrayerName(timeList,
				FLAG);
		Log.v("hours of next salat", PrayerNameGenerator.hourx + "" + PrayerNameGenerator.minx);

		nextSalah = nextSalat;
		System.out.println("nextSalat" + nextSalat);

		System.out.println("nextTime" + timeList);

		// Started before InitializeUI, but onPostExecute is posted to the main thread and cannot
		// run until onCreate returns. The views it writes to are therefore already bound.
		new FetchRamadanFeaturesInBackground().execute();
		Values.call_from = 1;
		connectionDetector = new ConnectionDetector(getApplicationContext());
		InitializeUI();
		// Assigned last, yet still before any click can arrive; onClick calls isProviderEnabled on
		// it.
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		date = sdf1.format(new Date());
		System.out.println("Date:::" + date);
	}

	/**
	 * Binds the views, shows today's date and the next prayer, and registers this activity as the
	 * click listener for every navigable view.
	 */
	public void InitializeUI() {

		Utility utilz = new Utility(OptionActivity.this);

		txtSalatName = (TextView) findViewById(R.id.txtSalatName);
		txt_sehar = (TextView) findViewById(R.id.txtSehar);
		txt_iftar = (TextView) findViewById(R.id.txtIftar);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		date = sdf.format(new Date());
		salehTime = (Button) findViewById(R.id.btnSalehTimein12);
		btnRamadan = (Button) findViewById(R.id.btnRamadanMenu);
		nearestMosque = (Button) findViewById(R.id.btnNearestMosque);
		addLocalMosque = (Button) findViewById(R.id.btnAddLocalMosque);
		aboutUs = (Button) findViewById(R.id.btnAboutus);
		Button btn_salat_time = (Button) findViewById(R.id.btn_salat_time);
		Button btn_near_mosque = (Button) findViewById(R.id.btn_near_mosque);
		btn_setting_page = (TextView) findViewById(R.id.btn_setting_page);

		txtView = (TextView) findViewById(R.id.txtView);
		txtView.setText(date);
		salehTime.setText(utilz.namajConvert(nextSalah));
		// The string passed in is hour:minute with two-digit minutes and no AM/PM, e.g. 17:05.
		// getTime therefore returns the Bangla digits followed by a trailing space and no period word.
		txtSalatName.setText(getTime(String.valueOf(PrayerNameGenerator.hourx)
				+ ":" + PrayerNameGenerator.minx));

		btn_salat_time.setOnClickListener(this);
		btn_near_mosque.setOnClickListener(this);
		btn_setting_page.setOnClickListener(this);
		txtSalatName.setOnClickListener(this);
		txt_iftar.setOnClickListener(this);
		txt_sehar.setOnClickListener(this);
		txtView.setOnClickListener(this);
		salehTime.setOnClickListener(this);
		btnRamadan.setOnClickListener(this);
		nearestMosque.setOnClickListener(this);
		addLocalMosque.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
	}

	/**
	 * Non-cancelable dialog: the positive button opens the system Wi-Fi settings screen, and
	 * Cancel only closes the dialog.
	 */
	private void ShowInternetConnectionAlertToUser() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder
				.setMessage(
						"Internet is disabled in your device. Would you like to enable it?")
				.setCancelable(false)
				.setPositiveButton("Goto Settings",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent internetSettingIntent = new Intent(
										android.provider.Settings.ACTION_WIFI_SETTINGS);
								OptionActivity.this
										.startActivity(internetSettingIntent);
							}
						});

		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	/**
	 * Same pattern as the internet dialog, but the positive button opens the system
	 * location-source settings screen.
	 */
	private void showGPSDisabledAlertToUser() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder
				.setMessage(
						"GPS is disabled in your device. Would you like to enable it?")
				.setCancelable(false)
				.setPositiveButton("Goto Settings",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent callGPSSettingIntent = new Intent(
										android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								OptionActivity.this
										.startActivity(callGPSSettingIntent);
							}
						});
		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	@SuppressLint("WorldReadableFiles")
	public void onClick(View v) {

		internetStatus = connectionDetector.isConnectingToInternet();
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			gpsStatus = true;
		}
		switch (v.getId()) {
		// The integer "index" extra tells TabActivity which tab to open: 4 here, 2 for the
		// nearest-mosque button, and 3 for adding a local mosque.
		case R.id.btnAboutus:
			try {
				Intent intent;
				intent = new Intent(OptionActivity.this, TabActivity.class);
				intent.putExtra("index", 4);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.txtSehar:
			try {

				Intent intent;
				intent = new Intent(OptionActivity.this, RamadanActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case R.id.btnSalehTimein12:
			try {
				Intent intent;
				intent = new Intent(OptionActivity.this,
						ShowPrayerTimeF12Activity.class);
				startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.txtSalatName:

			try {
				Intent intent;
				intent = new Intent(OptionActivity.this,
						ShowPrayerTimeF12Activity.class);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btnRamadanMenu:

			try {
				Intent intent_Ramadan;
				intent_Ramadan = new Intent(OptionActivity.this,
						RamadanActivity.class);
				startActivity(intent_Ramadan);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.txtIftar:

			try {
				Intent intent;
				intent = new Intent(OptionActivity.this, RamadanActivity.class);
				startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.btnNearestMosque:
			try {
				Intent intent;
				intent = new Intent(OptionActivity.this, TabActivity.class);
				intent.putExtra("index", 2);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btnAddLocalMosque:
			try {
				Intent intent;
				intent = new Intent(OptionActivity.this, TabActivity.class);
				intent.putExtra("index", 3);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.txtView:
			Intent intent;
			try {
				intent = new Intent(OptionActivity.this, UserSettingActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case R.id.btn_setting_page:
			try {
				Intent intent1;
				intent1 = new Intent(OptionActivity.this, UserSettingActivity.class);
				startActivity(intent1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.btn_near_mosque:
			try {
				Intent intent1;
				intent1 = new Intent(OptionActivity.this,
						NearLocationActivity.class);
				startActivity(intent1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case R.id.btn_salat_time:
			try {
				Intent i1;
				i1 = new Intent(OptionActivity.this, ShowPrayerTimeF12Activity.class);
				startActivity(i1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.settings_qibla, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_settings:
			Intent i = new Intent(this, KeblaActivity.class);
			startActivityForResult(i, RESULT_SETTINGS);
			break;
		}
		return true;
	}

	/**
	 * Only Wi-Fi and mobile networks count. Any other active network type, or no active network,
	 * returns TYPE_NOT_CONNECTED (0).
	 */
	public static int getConnectivityStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (null != activeNetwork) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				return TYPE_WIFI;

			if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
				return TYPE_MOBILE;
		}
		return TYPE_NOT_CONNECTED;
	}

	/**
	 * Expects each entry as day/month/year split on '/'. For example, "05/06/2015" becomes "Jun
	 * 05, 2015". An entry with fewer than three parts throws ArrayIndexOutOfBoundsException.
	 */
	public String[] formatDate(String date[]) {
		String[] formattedDate = new String[date.length];
		String temp = "";
		for (int i = 0; i < date.length; i++) {
			String[] parts = date[i].split("\\/");
			Log.d("String", parts[1]);
			// A month part outside "01" to "12" matches no branch, so that entry gets no month
			// prefix, e.g. "05/13/2015" gives "05, 2015".
			if (parts[1].equals("01")) {
				temp = temp + "Jan ";
			} else if (parts[1].equals("02")) {
				temp = temp + "Feb ";
			} else if (parts[1].equals("03")) {
				temp = temp + "Mar ";
			} else if (parts[1].equals("04")) {
				temp = temp + "Apr ";
			} else if (parts[1].equals("05")) {
				temp = temp + "May ";
			} else if (parts[1].equals("06")) {
				temp = temp + "Jun ";
				Log.d("FOUND::", temp);
			} else if (parts[1].equals("07")) {
				temp = temp + "Jul ";
			} else if (parts[1].equals("08")) {
				temp = temp + "Aug ";
			} else if (parts[1].equals("09")) {
				temp = temp + "Sep ";
			} else if (parts[1].equals("10")) {
				temp = temp + "Oct ";
			} else if (parts[1].equals("11")) {
				temp = temp + "Nov ";
			} else if (parts[1].equals("12")) {
				temp = temp + "Dec ";
			}

			temp = temp + parts[0] + ", ";
			temp = temp + parts[2];
			formattedDate[i] = temp;
			Log.d("String", temp);
			// temp is reset so the next entry does not start with this one's text.
			temp = "";
		}
		return formattedDate;
	}

	/**
	 * Keeps the text before the first comma, e.g. "Jun 05, 2015" gives "Jun 05". Every entry needs
	 * a comma, because parts[1] is read for logging.
	 */
	public String[] cutYear(String date[]) {
		String[] dayAndMonth = new String[date.length];
		for (int i = 0; i < date.length; i++) {
			String[] parts = date[i].split("\\,");
			Log.d("String", parts[1]);
			dayAndMonth[i] = parts[0];
		}
		return dayAndMonth;
	}

	/**
	 * Splits the input into hours before ':', the digit run after it, and everything after the
	 * following character as the period. For example, "5:07 PM" gives hr "5", min "07" and period
	 * "PM". Without a colon, semiindex stays -1, so hr takes the whole string and the minute scan
	 * restarts at index 0.
	 */
	public String getTime(String d) {
		String hr = "";
		int semiindex = -1;
		System.out.println("d=" + d);
		Utility utility=new Utility(OptionActivity.this);

		for (int i = 0; i < d.length(); i++) {
			System.out.println("d.charAt(" + i + ")=" + d.charAt(i));
			if (d.charAt(i) == ':') {

				semiindex = i; // locate ':' index
				System.out.println("semiindex=" + semiindex);
				break;

			}
			hr += d.charAt(i); // Hours

		}
		System.out.println("hr=" + hr);
		hr = utility.numtoChar(hr); // Convert hours to Bangla digits
		System.out.println("hrB=" + hr);

		String min = "";
		int ii = semiindex;
		// Stops at the first non-digit, so for "5:07 PM" the loop ends at the space with ii = 4.
		for (ii = semiindex + 1; ii < d.length(); ii++) {
			if (d.charAt(ii) >= '0' && d.charAt(ii) <= '9') {
				min = min + d.charAt(ii);
			} else {
				break;
			}
		}
		System.out.println("min=" + min);
		min = utility.numtoChar(min); // Convert minutes to Bangla digits
		System.out.println("minB=" + min);

		String timeformat12 = "";
		// Skips the single character after the minutes, normally the space before AM or PM. When
		// the minutes ended the string, this moves ii past its end and the period stays empty.
		ii = ii + 1;
		for (int iii = ii; iii < d.length(); iii++) {
			timeformat12 += d.charAt(iii); // locate AM/PM
		}

		// Only the exact forms AM, am, PM and pm are replaced with the Bangla period word. Any
		// other text, such as "Am", is kept as it is.
		if (timeformat12.equals("AM") || timeformat12.equals("am")) {

			timeformat12 = "\u09aa\u09c2\u09b0\u09cd\u09ac\u09be\u09b9\u09cd\u09a8";

		} else if ((timeformat12.equals("PM") || timeformat12.equals("pm"))) {
			timeformat12 = "অপরাহ্ন";
		}

		String time = hr + ":" + min + " " + timeformat12;
		System.out.println("time=" + time);
		return time;
	}

	/**
	 * Re-parses and re-formats with "MMM dd" so the day is always two digits, e.g. "Jun 5" becomes
	 * "Jun 05". The fixed character positions below depend on that.
	 */
	public String getDate(String d) {

		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd");
		Date myDate = null;
		try {
			myDate = formatter.parse(d);
		} catch (Exception e) {

			e.printStackTrace();
		}
		SimpleDateFormat sd = new SimpleDateFormat("MMM dd");
		String date = sd.format(myDate);
		System.out.println("date:" + date.toString() + "length" + date.length());
		for (int i = 0; i < date.length(); i++) {
			System.out.println("date[" + i + "]=" + date.charAt(i));
		}
		Utility utility=new Utility(context);
		String month = "";
		// Characters 0 to 2 are the three-letter month and characters 4 to 5 are the day; index 3
		// is the space.
		for (int j = 0; j < 3; j++) {
			month += date.charAt(j);
		}

		month = utility.englishToBangla(month);

		String day = "";
		for (int i = 4; i < 6; i++) {
			day += date.charAt(i);
		}

		day = utility.numtoChar(day);

		System.out.println("mine....day: " + day + "month: " + month);

		date = month + " " + day;

		System.out.println("total: ...." + date);
		return date;

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Receives the reverse-geocode result. Only what == 1 carries an "address" string in the
	 * bundle; any other code leaves locationAddress null.
	 */
	public class GeocoderHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			String locationAddress;
			switch (message.what) {
			case 1:
				Bundle bundle = message.getData();
				locationAddress = bundle.getString("address");
				System.out.println("loca" + locationAddress);
				break;
			default:
				locationAddress = null;
			}
			// One fixed address string is treated as "no location" and replaced with a message;
			// any other address is shown as it is on the settings label.
			if (locationAddress
					.contentEquals("12 Sample Street No. 3Sampletown 1000Sampletown, Exampleland")) {

				btn_setting_page.setText("Location not found");

			} else {
				btn_setting_page.setText(locationAddress);
			}

		}
	}

	/**
	 * Downloads the district schedule off the main thread, stores it in the database, and then
	 * displays today's row on the main thread.
	 */
	public class FetchRamadanFeaturesInBackground extends
			AsyncTask<Void, Void, Void> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(OptionActivity.this);
			progressDialog.setMessage("Loading...");
			progressDialog.show();

			// Non-cancelable, so the user cannot dismiss the dialog before onPostExecute does.
			progressDialog.setCancelable(false);

			System.out.println("Values Is Fetching:::");
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public Void doInBackground(Void... voids) {
			InputStream is = null;
			String result = null;
			String line = null;

			// With no network, the download is skipped entirely and the database keeps any
			// schedule stored earlier.
			int connectivityStatus = getConnectivityStatus(getApplicationContext());
			if (connectivityStatus != TYPE_NOT_CONNECTED) {

				String url_select = "http://salat-api.example/apps/salat_ramadan/index.php/json/time_schedule?district="
						+ districtPreferences;
				System.out.println("Link:::" + url_select);
				ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();

				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(url_select);
					httpPost.setEntity(new UrlEncodedFormEntity(param));
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					is = httpEntity.getContent();
				} catch (UnsupportedEncodingException e) {
					Log.e("UnsupportedEncodingException", e.toString());
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					Log.e("ClientProtocolException", e.toString());
					e.printStackTrace();
				} catch (IllegalStateException e) {
					Log.e("IllegalStateException", e.toString());
					e.printStackTrace();
				} catch (IOException e) {
					Log.e("IOException", e.toString());
					e.printStackTrace();
				}

				// Decodes the body as ISO-8859-1. If the request failed, is is still null, the
				// reader throws, the catch logs it, and result stays null, so parsing is skipped.
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "iso-8859-1"), 8);
					StringBuilder sb = new StringBuilder();
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					result = sb.toString();
					Log.d("asdsad", result);
				} catch (Exception e) {
					Log.e("StringBuilding & BufferedReader",
							"Error converting result " + e.toString());
				}

				if (result != null)
				{
					try {
						Log.d(result, "Found");
						// Old rows are deleted only after the body parses as a JSON array, so a
						// malformed response leaves the previous schedule in place.
						JSONArray jArray = new JSONArray(result);

						dbHelper.delete_prevDB();

						System.out.println("json...." + result);

						// Each object must have date, ramadan, sehar and iftar keys. A missing key
						// throws JSONException partway through, leaving only the rows inserted
						// before it. The loop also overwrites the activity's ramadan, sehar and
						// iftar fields; the date shown stays today's.
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jObject = jArray.getJSONObject(i);
							String date = jObject.getString("date");
							ramadan = jObject.getString("ramadan");
							sehar = jObject.getString("sehar");
							iftar = jObject.getString("iftar");
							dbHelper.insertRow(date, ramadan, sehar, iftar);
							System.out.println("ajker date" + date);
							System.out.println("ajker sehar" + sehar);
							System.out.println("ajker iftar" + iftar);
						}

					}

					catch (JSONException e) {
						Log.e("JSONException", "Error: " + e.toString());
					}
				}
			}

			else {
				// Message code 1 is unused by the handler, which shows the network toast for any
				// message.
				handler.sendEmptyMessage(1);

			}

			// Runs whether or not the download happened, e.g. "Monday, June 05, 2015" in the
			// default locale.
			SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
			today = sdf2.format(Calendar.getInstance().getTime());

			Log.d("before return1", "asdasd1");
			return null;
		}

		@Override
		public void onPostExecute(Void v) {
			progressDialog.dismiss();
			// Kept at -1, so marker + 1 is 0 and the preferences always receive the first stored
			// row.
			int marker = -1;

			if (dbHelper.ifDbAvailable() != 0) {

				List<String> dates = dbHelper.getAllDates();
				List<String> ramadans = dbHelper.getAllRamadan();
				List<String> sehars = dbHelper.getAllSehar();
				List<String> iftars = dbHelper.getAllIftar();
				dateCalendar = new String[dates.size()];
				dateCalendar = dates.toArray(dateCalendar);
				System.out.println("date calendar index"
						+ dateCalendar[0].toString());
				dateRamadan = new String[ramadans.size()];
				dateRamadan = ramadans.toArray(dateRamadan);
				seharTime = new String[sehars.size()];
				seharTime = sehars.toArray(seharTime);
				iftarTime = new String[iftars.size()];
				iftarTime = iftars.toArray(iftarTime);
				System.out.println(marker);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("dateRamadan", dateRamadan[marker + 1]
						.toString());
				editor.putString("dateCalendar", dateCalendar[marker + 1]
						.toString());
				editor.putString("seharTime", seharTime[marker + 1].toString());
				editor.putString("iftarTime", iftarTime[marker + 1].toString());

				editor.commit();
				System.out.println("dateRamadan aibar dekhi:::"
						+ dateRamadan.toString());
				System.out.println("ajker date abar:::"
						+ dateCalendar[marker + 1].toString());

				Utility utility = new Utility(OptionActivity.this);
				SimpleDateFormat format_current_date = new SimpleDateFormat(
						"dd/MM/yyyy");
				String todays_date = format_current_date.format(new Date());
				System.out.println("ajker date ashol::" + todays_date.toString());
				// The four lists are read as parallel arrays, so index y refers to the same day in
				// each. The date column must be stored as dd/MM/yyyy for a match. Every
				// non-matching row writes row 0 to the labels, so with no match for today the
				// first row is shown. A match overwrites the labels and stops the loop.
				for (int y = 0; y < dateCalendar.length; y++) {
					if (todays_date.equalsIgnoreCase(dateCalendar[y])) {

						btnRamadan.setText("রমজান "
								+ utility.numtoChar((dateRamadan[y].toString())));
						txt_sehar.setText("সেহরি "
								+ getTime((seharTime[y])));
						txt_iftar.setText("ইফতার "
								+ getTime(iftarTime[y]));

						break;

					} else {

						btnRamadan.setText("রমজান "
								+ utility.numtoChar((dateRamadan[0].toString())));
						txt_sehar.setText("সেহরি "
								+ getTime(seharTime[0]));
						txt_iftar.setText("ইফতার "
								+ getTime(iftarTime[0]));

					}
				} // for loop end
			}

		}

	}
}
