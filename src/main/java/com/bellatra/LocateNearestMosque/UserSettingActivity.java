/*
 * Shows the app's settings screen from the settings XML and keeps each list preference's title
 * equal to its stored value. onCreate loads the preferences and stores a default for any list that
 * has no value. It then attaches listeners that retitle a list when it changes, and onResume
 * retitles every list again whenever the screen comes back. The district choice is also copied
 * into the private "prefsUserCredentials" file, and the internet checkbox switches Wi-Fi on or
 * off. The Ramadan date picker saves the chosen date into the "ramadanDatePrefs" file, and
 * Values.call_from is set to 2 both on create and on destroy.
 */
package com.bellatra.LocateNearestMosque;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.DatePicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import talritec.ideas.mosquelocator.utils.ConnectionDetector;
import talritec.ideas.mosquelocator.utils.Values;

public class UserSettingActivity extends PreferenceActivity {
	
	
	/**
	 * Looked up by key in onCreate and read again in onResume to retitle each list, so onCreate
	 * must have filled them first.
	 */
	ListPreference formatPreferences, asrFormatPreference, conventionPreferences, districtPreferences, daylightPreferences;
	ConnectionDetector detector;
	/**
	 * Connectivity snapshot taken once in onCreate; it only decides the checkbox's initial state.
	 */
	boolean internet;
	SharedPreferences sharedPreferences;
	CheckBoxPreference cbInternet;
	private LocationManager locationManager;
	/**
	 * True when the GPS provider was enabled at creation; nothing refreshes it afterwards.
	 */
	boolean gpsStatus = false;
	EditTextPreference startDate;

    Preference preference, preferenceRamadanDate;
    RamadanActivity ramadan;
    String date = null;
    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_PICKER_DIALOG_ID = 0;
	
    String district;
    /**
     * Private "prefsUserCredentials" file that receives a copy of the district choice, kept apart
     * from the default preferences that the lists save into.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)

	{
	    super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.settings);

	    ActionBar mActionBar = getActionBar( );
		mActionBar. setTitle(Html.fromHtml( "<font color=\"#f2cf72\">User Settings</font>"));
		mActionBar. setBackgroundDrawable( new ColorDrawable( Color.parseColor( "#35292d")));
	    
	    
	    detector = new ConnectionDetector(getBaseContext());
	    internet = detector.isConnectingToInternet();
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			gpsStatus=true;
		} else {
			gpsStatus=false;
		}
	    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	    
	    Values.call_from=2;
	    
	    
	    prefs = getSharedPreferences(
				"prefsUserCredentials", MODE_PRIVATE);
	    
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        formatPreferences = (ListPreference) findPreference("prefTimeFormat");
		String formatValue = formatPreferences.getValue();
		 /*if current value is null then set default value */
		if(formatValue==null)
		{
			// A null value means nothing was stored yet, so setValue saves the first entry value
			// as the default, and later reads and the onResume title see it.
			formatPreferences.setValue((String) formatPreferences.getEntryValues()[0]);
		     formatValue = formatPreferences.getValue();
		}
		// The listener runs before the new value is stored, so the title is taken from newVal, and
		// returning true lets the preference save it. The title shows the raw entry value, not the
		// display label.
		formatPreferences.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,Object newVal) {
		        	
		        	System.out.println("newVal for asor:::"+newVal.toString());
					if (newVal.toString()==null)
					{
						
						formatPreferences.setTitle("Praytime Format");
						
					}else{
					formatPreferences.setTitle(newVal.toString());
					}
					return true;
				}
		    });
		
		asrFormatPreference = (ListPreference) findPreference("prefAsrTimeFormat");
		String asrformatValue = asrFormatPreference.getValue();
		 /*if current value is null then set default value */
		if(asrformatValue==null)
		{
			asrFormatPreference.setValue((String) asrFormatPreference.getEntryValues()[0]);
		     asrformatValue = asrFormatPreference.getValue();
		}
		asrFormatPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,Object newVal) {
		        	
		        	System.out.println("newVal for asor:::"+newVal.toString());
					
					asrFormatPreference.setTitle(newVal.toString());
					
					return true;
				}
		    });
		conventionPreferences = (ListPreference) findPreference("praytime_convention");
		String convformatValue = conventionPreferences.getValue();
		 /*if current value is null then set default value */
		if(convformatValue==null)
		{
			conventionPreferences.setValue((String) conventionPreferences.getEntryValues()[0]);
		     convformatValue = conventionPreferences.getValue();
		}
		conventionPreferences.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,Object newVal) {
		        	
		        	System.out.println("newVal for convention:::"+newVal.toString());
					if (newVal.toString()==null)
					{
						conventionPreferences.setTitle("Prayer time conventions");
					}else{
					conventionPreferences.setTitle(newVal.toString());
					}
                    return true;
				}
		    });
		
		districtPreferences = (ListPreference) findPreference("choose_district");
		String distformatValue = districtPreferences.getValue();
		 /*if current value is null then set default value */
		if(distformatValue==null)
		{
			// The district default is the entry value at index 13, so the district list must have
			// at least fourteen entries or this line throws.
			districtPreferences.setValue((String) districtPreferences.getEntryValues()[13]);
		     distformatValue = districtPreferences.getValue();
		}
		districtPreferences.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,Object newValuedist) {
		        	
		        	System.out.println("newVal for convention:::"+newValuedist.toString());
					if (newValuedist.toString()==null)
					{
						districtPreferences.setTitle("Choose District");
					}else{
						districtPreferences.setTitle(newValuedist.toString());
					}
					
					/* save it to preferences */
					editor = prefs.edit();
					editor.putString("choose_district", newValuedist.toString());
					editor.commit();
					
					
					return true;
				}

			
		    });
		
		System.out.println("dekhi kon method e asi :::"+conventionPreferences.getValue());
		System.out.println("dekhi kon asor e asi :::"+asrFormatPreference.getValue());
		System.out.println("dekhi kon district e asi :::"+districtPreferences.getValue());
		
		cbInternet = (CheckBoxPreference) findPreference("prefInternet");
		cbInternet.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		    @Override
		    public boolean onPreferenceChange(Preference preference, Object newValue) {
		        // onPreferenceChange runs before the new value is saved, so this read returns the
		        // previous state. Previously checked means the user is unchecking, so Wi-Fi is
		        // switched off; previously unchecked switches it on.
		        boolean checkInternet = sharedPreferences.getBoolean("prefInternet", false);
		        if(checkInternet){
		        	cbInternet.setSummary("Disabled");
		        	 WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
		             wifi.setWifiEnabled(false);
		        }else{
		        	 WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
		             wifi.setWifiEnabled(true);
		        	cbInternet.setSummary("Enabled");
		        }
		        return true;
		    }
		});
		// Sets the checkbox from connectivity at creation. setChecked also saves the value, so the
		// stored "prefInternet" follows the connection rather than the last choice made by the
		// user.
		if(internet){
			cbInternet.setSummary("Enabled");
			cbInternet.setChecked(true);
		}else{
			cbInternet.setSummary("Disabled");
			cbInternet.setChecked(false);
		}
		
		preferenceRamadanDate = findPreference("prefRamadanDate");
		preferenceRamadanDate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Uses the deprecated managed-dialog path: the activity calls onCreateDialog with
				// this id the first time and reuses that dialog afterwards.
				showDialog(DATE_PICKER_DIALOG_ID);
				return true;
			}
		});

		preference = findPreference("prefAboutUs");
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent mAboutIntent = new Intent(UserSettingActivity.this,
						AboutUsActivity.class);
				startActivity(mAboutIntent);
				// Finishing here drops settings from the back stack, so leaving About Us does not
				// return to this screen.
				UserSettingActivity.this.finish();
				return true;
			}
		});

	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
	    // Only DATE_PICKER_DIALOG_ID builds a dialog; any other id returns null.
	    switch (id) {
	    case DATE_PICKER_DIALOG_ID:
	        // set date picker as current date
	        Calendar calendar = Calendar.getInstance();
	        int year = calendar.get(Calendar.YEAR);
	        int month = calendar.get(Calendar.MONTH);
	        int day = calendar.get(Calendar.DAY_OF_MONTH);
	        // The picked date is reported to the listener field below.
	        return new DatePickerDialog(this, listener, year, month, day);
	    }
	    return null;
	}
	
	
	DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

	        // monthOfYear is zero-based as the picker gives it, so 0 maps to the first month name
	        // of the default locale. The text reads month name, day, comma, year.
	        String month = getMonth(monthOfYear);
			String date = month + " " + dayOfMonth + ", " + year;
            
			preferenceRamadanDate.setSummary(month + " " + dayOfMonth + ", " + year);
			
			// The date is saved both as display text and as three raw numbers, with the month kept
			// zero-based; commit writes before returning.
			SharedPreferences myPrefs = getApplicationContext()
					.getSharedPreferences("ramadanDatePrefs", MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("dateRamadan", date);
			prefsEditor.putInt("month", monthOfYear);
			prefsEditor.putInt("day", dayOfMonth);
			prefsEditor.putInt("year", year);
			prefsEditor.commit();
		}

	};
	
	public String getMonth(int month) {
        // Names come from the default locale, and month must be a valid zero-based index into
        // getMonths or this throws.
        return new DateFormatSymbols().getMonths()[month];
    }
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Reads the district from the private copy, falling back to "dhaka" when nothing was saved
	    // there.
	    district = prefs.getString("choose_district", "dhaka");
	    System.out.println("dekhi kon district e asi :::"+district);
	    System.out.println("on Resume...");
	    
	    // Titles are reset from the stored values on every return to the screen, so they match
	    // changes made while away; each null branch restores the fixed label.
	    if(asrFormatPreference.getValue()==null)
	    {
	    	asrFormatPreference.setTitle("Asr Time Format");
	    }else{
	    	asrFormatPreference.setTitle(asrFormatPreference.getValue().toString());
	    }
	    
	    if (conventionPreferences.getValue()==null)
		{
			conventionPreferences.setTitle("Prayer time conventions");
		}else{
		conventionPreferences.setTitle(conventionPreferences.getValue().toString());
		}
	    if(districtPreferences.getValue()==null)
		{
			districtPreferences.setTitle("Choose District");
		}else{
		districtPreferences.setTitle(districtPreferences.getValue().toString());
		}
	    if (formatPreferences.getValue()==null)
		{
			
			formatPreferences.setTitle("Praytime Format");
			
		}else{
		formatPreferences.setTitle(formatPreferences.getValue().toString());
		}
	    
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    
	    district = prefs.getString("choose_district", "dhaka");
	    System.out.println("dekhi kon district e asi :::"+districtPreferences.getValue());
	    
	    // Sets the shared static to the same 2 as onCreate, so it holds that value after the
	    // screen closes.
	    Values.call_from=2;
	    
	    System.out.println("Values Setting Page:"+Values.call_from);
	}
	
}
