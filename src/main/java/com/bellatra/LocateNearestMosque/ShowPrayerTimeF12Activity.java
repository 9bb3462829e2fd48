/*
 * Shows one day's prayer times and highlights the next prayer, using live location when it can and
 * cached values when it can't. onCreate, onResume and onActivityResult read the time-format
 * setting and call Worker. Worker either starts DoSomeBackGroundWork or, when there is no internet
 * connection, fills the screen from a SharedPreferences cache. The task computes times in
 * doInBackground and stores them in the shared fields time, timeCache, nextSalah and the address
 * fields. onPostExecute then writes those fields to several preference files and builds the list,
 * so the offline path in a later Worker call can only show data after one task has finished.
 */
package com.bellatra.LocateNearestMosque;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActivityGroup;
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
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import talritec.ideas.mosquelocator.locationmanager.LocationGenerator;
import talritec.ideas.mosquelocator.utils.ConnectionDetector;
import talritec.ideas.mosquelocator.utils.CustomListAdapter;
import talritec.ideas.mosquelocator.utils.DataInfo;
import talritec.ideas.mosquelocator.utils.PrayTime;
import talritec.ideas.mosquelocator.utils.PrayerNameGenerator;
import talritec.ideas.mosquelocator.utils.TimeFormatter;

/**
 * ActivityGroup subclass, so it can host child activities; this code only uses its Activity
 * behaviour. Most state lives in fields that Worker, the inner AsyncTask and the settings callbacks
 * read and overwrite in turn.
 */
@SuppressLint({"SimpleDateFormat", "WorldReadableFiles"})
public class ShowPrayerTimeF12Activity extends ActivityGroup implements View.OnClickListener{

    // The calculator reassigned on every onResume; setSalatConventionMethod changes its
    // calculation method before calling getPrayerTimes.
    private PrayTime pray;
    // Captured once per onCreate or onResume, so the prayer date is the day that Calendar was
    // made, not the moment the task runs.
    private Calendar c;

    // Both stay 0 until doInBackground sets them from gps or from fixed fallback values;
    // setSalatConventionMethod reads them afterwards.
    private double latitude = 0;
    private double longitude = 0;

    private Geocoder geocoder;
    private List<Address> addresses;
    private String address;
    private String city;
    private String country;
    // Displayed times, in the same order as prayerName, so index 0 pairs with "Fajr" and index 6
    // with "Isha"; onPostExecute writes this array to the 12-hour or 24-hour cache.
    private String[] time;
    // Copy built from prayerTime after any convention change, passed through
    // convertTo12HoursFormat and stored in the "cacheForBackground" preferences.
    private String[] timeCache;
    private String timeStamps;
    private String day_dateStamps;
    // Name returned by PrayerNameGenerator; onPostExecute compares it with prayerName to pick the
    // highlighted row.
    private String nextSalah;
    private LocationGenerator gps;
    // Index of the highlighted row; -1 means no match yet, and a failed match keeps whatever index
    // an earlier run set.
    private int marker = -1;

    // Worker sets this when the GPS provider is on and there is a fix; doInBackground uses the
    // live location only when this and internetStatus are both true.
    boolean gpsStatus = false;  // check GPS status
    boolean internetStatus = false; //Flag for internet status

    private ArrayList<String> prayerTime;
    private TextView userAlert;
    // Never set true in this class, so onPostExecute leaves the alert text visible.
    private boolean updateFlag = false;
    private ConnectionDetector connectionDetector;
    AppLocationService appLocationService;
    private LocationManager locationManager;
    private ListView listView;
    private TextView currentLocation;
    private TextView currentDate;
    // The names compared with PrayerNameGenerator's result after trim(); the array also labels the
    // list rows in CustomListAdapter.
    private String[] prayerName = {"Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Magrib", "Isha"};

    // Request code sent with the settings screen; onActivityResult reloads the time format only
    // for this code.
    private final int RESULT_SETTINGS  = 1;
    
    String prefsFormat;    
    String prefAsrFormat;
    String prefConventionFormat;
    String prefDaylightFormat;
    // 12 or 24; it picks the time pattern, the cache file and whether times pass through
    // convertTo12HoursFormat.
    private int FLAG;

    SharedPreferences prefs;  
    
    int asrMethod,  method, adjustMethod, timeformate;
    double TimeZoneOffset;
    ArrayList<DataInfo> prayerList;
    
    @SuppressLint("WorldReadableFiles")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before InitializeUI, because findViewById returns views only
        // from the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_prayer_time_activity_f12);
        ActionBar actionBarMenu = getActionBar();
        if (actionBarMenu != null) {
        actionBarMenu.setTitle(Html.fromHtml("<font color=\"#f2cf72\">Show Prayer Time</font>"));
        actionBarMenu.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#35292d")));
        }

        InitializeUI();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        prefsFormat = prefs.getString("prefTimeFormat", "12 Hours");   
        prefAsrFormat = prefs.getString("prefAsrTimeFormat", "Shafi");
        // The default "Karachi" is the short value that doInBackground checks first; longer labels
        // go to setSalatConventionMethod.
        prefConventionFormat = prefs.getString("praytime_convention", "Karachi");
        prefDaylightFormat = prefs.getString("daytime_saver", "Daytime Saver"); 
        System.out.println("dekhi kon daytime e asi :::"+prefDaylightFormat);
        System.out.println("dekhi kon prevention e asi prayer time page:::"+prefConventionFormat);

        // pray, gps and connectionDetector must exist before Worker, which uses connectionDetector
        // straight away and may start the task that reads the others.
        c = Calendar.getInstance();
        pray = new PrayTime();
        gps = new LocationGenerator(this);
        
        connectionDetector = new ConnectionDetector(getApplicationContext());
        locationManager= (LocationManager) getSystemService(LOCATION_SERVICE);

        // Any value other than "24 Hours" falls back to 12-hour mode; for example, an unknown
        // "Auto" gives FLAG 12.
        if (prefsFormat.equals("12 Hours")){
            FLAG=12;
            Worker(FLAG);
        }else if(prefsFormat.equals("24 Hours")){
            FLAG=24;
            Worker(FLAG);
        }else{
            FLAG=12;
            Worker(FLAG);
        }
    }

    // Entry point for every refresh. It checks connectivity, then either starts the background
    // task or shows the cache for the current FLAG. With no cache it still starts the task, which
    // then uses the fallback coordinates.
    public void Worker(int format){
        FLAG = format;
        // Refreshed on each call so doInBackground sees the state at the moment the task starts.
        internetStatus = connectionDetector.isConnectingToInternet();
        gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && gps.canGetLocation();
        


        //Start code here for screen size 
        Display displayInfo = getWindowManager().getDefaultDisplay();
        // Display width in pixels picks the alert text size; for example, 480 gives size 14 and
        // 800 gives size 20.
        int width = displayInfo.getWidth();
        //End here for screen size 

        if(internetStatus){

            // Fresh list for this run; doInBackground replaces it with the calculator's result.
            prayerTime=new ArrayList<String>();
            DoSomeBackGroundWork doInBackGround = new DoSomeBackGroundWork(this);
            doInBackGround.execute();

        }else if(FLAG == 12){
            // offline: show the cached 12 hour prayer times if there are any
            SharedPreferences myPrefs = getSharedPreferences("cachePrefs", MODE_PRIVATE); 
            // The status becomes "commited" only when onPostExecute writes the 12-hour cache, so
            // "nothing" means no run has finished in 12-hour mode.
            String cacheSTATUS    = myPrefs.getString("cacheStatus", "nothing");

            // Offline with a cache: it shows the saved location, date and times and tells the user
            // the data may be old.
            if(cacheSTATUS.equals("commited")){    	

                userAlert.setVisibility(View.VISIBLE);
                String  ADDRESS           = myPrefs.getString("location","no location found!");
                String lastUpdate         = myPrefs.getString("last_update","");

                //Set text size by considering screen size 
                if(width < 600){
                    // Both branches set the same text; only the size differs.
                    userAlert.setText("Last Updated: "+lastUpdate+"\n"+"Please Enable Internet and Reload!");
                    userAlert.setTextSize(14);
                }else{
                    userAlert.setText("Last Updated: "+lastUpdate+"\n"+"Please Enable Internet and Reload!");
                    userAlert.setTextSize(20);
                }

                currentLocation.setText(ADDRESS);
                System.out.println("crnt address"+ADDRESS);

                // Rebuilds the array from keys "timeArray_0" up to size-1; a size of 0 gives an
                // empty list and no highlighted row.
                int size                   = myPrefs.getInt("timeArray_size", 0);
                String[] array             = new String[size];
                for (int i=0; i<size; i++){
                    array[i]=myPrefs.getString("timeArray_" + i, null);
                }
                if(FLAG == 12){
                    // The stamp is stored in a field but not displayed on this path.
                    timeStamps =new SimpleDateFormat("hh:mm:ss a").format(Calendar.getInstance().getTime());
                }else{
                    timeStamps =new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
                }
                day_dateStamps = new SimpleDateFormat("EEEE, MMMM dd, yyyy").format(Calendar.getInstance().getTime());

                currentDate.setText(""+day_dateStamps);
                ArrayList<String> mapName = new ArrayList<String>();

                for(int i=0; i<array.length; i++){
                    mapName.add(array[i]);
                }

                // Stays null if GetNextPrayerName throws, so the name loop matches nothing and
                // marker keeps its earlier value.
                String nextPray = null;

                try {
                    nextPray = PrayerNameGenerator.GetNextPrayerName(mapName, FLAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                System.out.println("dekhi to amra next namajer naam ta:::"+nextPray);

                /**
                 * Trim your string
                 */
                for(int i=0; i<prayerName.length; i++){
                    // The last matching index wins; cached and computed names must equal these
                    // entries after trim() to be highlighted.
                    if(prayerName[i].trim().equals(nextPray)){
                        marker = i;
                    }
                }

                // Reuses the current marker, which may be -1 on a first offline run.
                CustomListAdapter adapter = new CustomListAdapter(prayerName, array, marker, this);
                listView.setAdapter(adapter);

            }else{          	 
                // No cache yet: it starts the task even without internet, which then computes from
                // the fallback coordinates.
                prayerTime=new ArrayList<String>();
                DoSomeBackGroundWork doInBackGround = new DoSomeBackGroundWork(this);
                doInBackGround.execute();   
            }    	 
        }else{

            // The 24-hour mode keeps its own cache file with "F24" keys, so switching formats
            // never reads times in the other layout.
            SharedPreferences myPref = getSharedPreferences("cachePrefsForF24", MODE_PRIVATE); 
            String cacheCheck    = myPref.getString("cacheStatusF24", "nothing");

            // Must match the "commitedF24" string written in onPostExecute's 24-hour branch.
            if(cacheCheck.equals("commitedF24")){

                userAlert.setVisibility(View.VISIBLE);
                String  ADDRESS           = myPref.getString("locationF24","no location found!");
                String lastUpdate         = myPref.getString("last_updateF24","");
                //Set text size by considering screen size 
                if(width < 600){
                    userAlert.setText("Last Updated: "+lastUpdate+"\n"+"Please Enable Internet and Reload!");
                    userAlert.setTextSize(14);
                }else{
                    userAlert.setText("Last Updated: "+lastUpdate+"\n"+"Please Enable Internet and Reload!");
                    userAlert.setTextSize(20);
                }
                currentLocation.setText(ADDRESS);
                System.out.println("address1"+ADDRESS);

                // The key "timeArrayF24_sizeF24" must match the one onPostExecute writes, or size
                // reads as 0.
                int size                   = myPref.getInt("timeArrayF24_sizeF24", 0);
                String[] array             = new String[size];
                for (int i=0; i<size; i++){
                    array[i]=myPref.getString("timeArrayF24_" + i, null);
                }

                // Always the 24-hour pattern, because this branch runs only when FLAG is not 12.
                timeStamps =new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
                day_dateStamps = new SimpleDateFormat("EEEE, MMMM dd, yyyy").format(Calendar.getInstance().getTime());

                currentDate.setText(""+day_dateStamps);
                ArrayList<String> mapName = new ArrayList<String>();

                for(int i=0; i<array.length; i++){
                    mapName.add(array[i]);
                }

                String nextPray = null;

                try {
                    // FLAG is passed so the generator reads the cached strings in the matching
                    // format.
                    nextPray = PrayerNameGenerator.GetNextPrayerName(mapName, FLAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                System.out.println("dekhi to amra next namajer naam ta aikhane:::"+nextPray);

                /**
                 * Trim your string
                 */
                for(int i=0; i<prayerName.length; i++){
                    // Same name match as the 12-hour branch; a null nextPray leaves marker
                    // unchanged.
                    if(prayerName[i].trim().equals(nextPray)){
                        marker = i;
                    }
                }

                // The list shows the cached 24-hour strings without any reformatting.
                CustomListAdapter adapter = new CustomListAdapter(prayerName, array, marker, this);
                listView.setAdapter(adapter);

            }else{       	 
                // No 24-hour cache yet, so it computes fresh times as the online path does.
                prayerTime=new ArrayList<String>();
                DoSomeBackGroundWork doInBackGround = new DoSomeBackGroundWork(this);
                doInBackGround.execute();    
            }    		  
        }
    }
    

    // Called from onCreate and again from onResume, so the view fields always point at the current
    // layout.
    private void InitializeUI(){
        listView = (ListView) findViewById(R.id.llist);
        userAlert  = (TextView)findViewById(R.id.tvUserAlert);
        currentLocation = (TextView) findViewById(R.id.tvLocation);
        currentDate = (TextView) findViewById(R.id.tvDate);
    }

    @Override
    public void onClick(View view) {
        // Refreshes both flags before the task reads them; gpsStatus turns true when the GPS
        // provider is enabled and never back to false.
        internetStatus = connectionDetector.isConnectingToInternet();
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(gpsEnabled){
            gpsStatus = true;
        }

        // No view ids are handled, so a click only updates the flags.
        switch (view.getId()) {

        }
    }

    /**
     * Background Async Task to get location
     * */
    class DoSomeBackGroundWork extends AsyncTask<Void, Void, Void> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute; both run on the UI thread.
         */
        ProgressDialog pDialog;
        public Context context;

        public DoSomeBackGroundWork(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Non-cancelable, so the user waits until onPostExecute dismisses it.
            super.onPreExecute();
            // Showing progress dialog while the prayer times are loaded
            pDialog = new ProgressDialog(ShowPrayerTimeF12Activity.this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);

            // Any exception from show() is swallowed, and the task still runs.
            try{
                pDialog.show();
            }catch(Exception e){
            }

        }


        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {

            // Live location is used only when both internet and GPS flags are set; otherwise fixed
            // coordinates are used.
            if(internetStatus && gpsStatus){
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();

                geocoder = new Geocoder(context, Locale.getDefault());

                try {
                    // On IOException, addresses keeps its previous value, which may be null; the
                    // next block catches the resulting failure.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try{
                    address = addresses.get(0).getAddressLine(0).toString();
                    city = addresses.get(0).getAddressLine(1).toString();
                    country= addresses.get(0).getAddressLine(2).toString();
                }catch(Exception e){
                }

            }else{

                // Fixed fallback coordinates, used whenever the live-location condition fails.
                latitude = 23.762413;
                longitude = 90.388413;

                geocoder = new Geocoder(context, Locale.getDefault());

                try {
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try{
                    // A single space tells onPostExecute to show only city and country.
                    address = " " ;
                    city = "Dhaka";
                    country= addresses.get(0).getAddressLine(2).toString();
                }catch(Exception e){
                }
            }

            // This pattern is used only for the stored timeStamps field; the list shows the times
            // array.
            if(FLAG == 12){
                timeStamps =new SimpleDateFormat("hh:mm:ss a").format(Calendar.getInstance().getTime());
            }else{
                timeStamps =new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
            }
            TimeZone z = TimeZone.getDefault();
            // offset in hours, keeping fractional zones such as +5:30
            double TimeZoneOffset = z.getRawOffset() / 3600000.0;
            day_dateStamps = new SimpleDateFormat("EEEE, MMMM dd, yyyy").format(Calendar.getInstance().getTime());

            try{
                // Month is 0-based in Calendar, so 1 is added; for example, Calendar.MONTH 0
                // becomes M 1.
                int Y = c.get(Calendar.YEAR);
                int M = c.get(Calendar.MONTH)+1;
                int D = c.get(Calendar.DATE);  
                
                int asrChoice;
                // "Shafi" maps to 0 and any other stored value to 1 for getASRDatePrayerTimes.
                if (prefAsrFormat.equals("Shafi")){
                    asrChoice = 0;
                }else{
                    asrChoice = 1;
                }
                // Karachi keeps this result; the other conventions replace prayerTime and time
                // with their own through setSalatConventionMethod below.
                prayerTime = pray.getASRDatePrayerTimes(Y, M, D, latitude, longitude, TimeZoneOffset, asrChoice);
                time = prayerTime.toArray(new String[prayerTime.size()]);
                
                // Only the exact value "Karachi" takes this branch; the long Karachi label goes to
                // setSalatConventionMethod.
                if(prefConventionFormat.equals("Karachi")){
                	if(prefDaylightFormat.equals("Daytime Saver")){
 	               	// Each adjustment adds a minute count to the value from TimeFormatter.toMins
 	               	// and converts it back. With "Daytime Saver", index 0 and 5 move by -10, index
 	               	// 6 by +20, and indexes 1 and 4 are untouched.
 	               	time[0]= TimeFormatter.toOriginalString(TimeFormatter.toMins(time[0])-10);
 	               	time[2]= TimeFormatter.toOriginalString(TimeFormatter.toMins(time[2])+0);
 	               	time[3]= TimeFormatter.toOriginalString(TimeFormatter.toMins(time[3])+0);
 	               	time[5]= TimeFormatter.toOriginalString(TimeFormatter.toMins(time[5])-10);
 	               	time[6]= TimeFormatter.toOriginalString(TimeFormatter.toMins(time[6])+20);	               	
 	               	
					}else if(prefDaylightFormat.equals("Daytime Saver")==false){
						// Any other daylight value adds 60 to all seven entries.
						time[0]= TimeFormatter.toOriginalString(TimeFormatter.toMins(time[0])+60);
						time[1]= TimeFormatter.toOriginalString(TimeFormatter.toMins(time[1])+60);
						time[2]= TimeFormatter.toOriginalString(TimeFormatter.toMins(time[2])+60);
						time[3]= TimeFormatter.toOriginalString(TimeFormatter.toMins(time[3])+60);
						time[4]= TimeFormatter.toOriginalString(TimeFormatter.toMins(time[4])+60);
						time[5]= TimeFormatter.toOriginalString(TimeFormatter.toMins(time[5])+60);
						time[6]= TimeFormatter.toOriginalString(TimeFormatter.toMins(time[6])+60);
					}
				}else if(prefConventionFormat.equals("Karachi")==false){          	
                	// Replaces prayerTime with the chosen convention's result, and time with a copy
                	// of it.
                	setSalatConventionMethod(TimeZoneOffset);
                	time = prayerTime.toArray(new String[prayerTime.size()]);
                	// Adding 0 passes each entry once through toMins and toOriginalString, leaving
                	// indexes 1 and 4 as computed.
                	time[0]= TimeFormatter.toOriginalString(TimeFormatter.toMins(time[0])+0);
                	time[2]= TimeFormatter.toOriginalString(TimeFormatter.toMins(time[2])+0);
                	time[3]= TimeFormatter.toOriginalString(TimeFormatter.toMins(time[3])+0);
                	time[5]= TimeFormatter.toOriginalString(TimeFormatter.toMins(time[5])+0);
                	time[6]= TimeFormatter.toOriginalString(TimeFormatter.toMins(time[6])+0);
				}
                
                // Built after the convention switch; for Karachi it keeps the times without the
                // daytime choice's minutes.
                timeCache=prayerTime.toArray(new String[prayerTime.size()]);
                
                // Every cached value passes through convertTo12HoursFormat, whatever FLAG is set
                // to.
                for(int i=0; i<timeCache.length;i++){
                	timeCache[i]=TimeFormatter.convertTo12HoursFormat(timeCache[i]);
                	System.out.println("Am showing wrong time:::"+TimeFormatter.convertTo12HoursFormat(timeCache[i]));
                }

                ArrayList<String> requestPrayerTime = new ArrayList<String>();

                // In 12-hour mode, time is overwritten with the convertTo12HoursFormat result
                // before display and caching; in 24-hour mode it is left as computed.
                if(FLAG == 12){                  
                    for(int i=0; i<time.length;i++){
                        time[i]=TimeFormatter.convertTo12HoursFormat(time[i]);
                        requestPrayerTime.add(time[i]);
                        System.out.println("Am showing what time 1:::"+TimeFormatter.convertTo12HoursFormat(time[i]));
                    }
                }else{
                    for(int i=0; i<time.length;i++){
                        requestPrayerTime.add(time[i]);
                        System.out.println("Am showing what time 2:::"+TimeFormatter.convertTo12HoursFormat(time[i]));
                    }
                }

                // If this throws, the outer catch skips the preference write, and nextSalah keeps
                // its old value for onPostExecute.
                nextSalah = PrayerNameGenerator.GetNextPrayerName(requestPrayerTime, FLAG);
                // Stores the next prayer name under "nextSalah" in "prefsUserCredentials";
                // onResume writes the same key.
                SharedPreferences prefs = context.getSharedPreferences("prefsUserCredentials", MODE_PRIVATE); 
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("nextSalah", nextSalah);
                editor.commit();

                System.out.println("dekhi to amra:::"+nextSalah);
                Log.d(time[0], nextSalah);

            }catch(Exception e){
                e.printStackTrace();
            }

            return null;
        }
        @SuppressLint({ "WorldReadableFiles", "NewApi" })
        @Override
        protected void onPostExecute(Void result) {
            // Dismissed first so the dialog closes even if later steps fail.
            pDialog.dismiss();

            String updateDate = new SimpleDateFormat("MMMM dd, yyyy").format(Calendar.getInstance().getTime());
           
            // The background cache always holds timeCache in convertTo12HoursFormat form, whatever
            // the display format is.
            SharedPreferences prefSettings = context.getSharedPreferences("cacheForBackground", MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = prefSettings.edit(); 
            prefEditor.putString("cacheBackGroundStatus", "cacheCommitedForBackground");
            prefEditor.putInt("timeCacheArray_size", timeCache.length);
            
            for(int i=0; i<timeCache.length; i++){
                prefEditor.putString("timeCacheArray_"+i, timeCache[i]);
            }
            
            prefEditor.commit();

            // The 12-hour and 24-hour caches use separate files and keys that must match the ones
            // Worker reads.
            if(FLAG == 12){
                SharedPreferences myPrefs = context.getSharedPreferences("cachePrefs", MODE_PRIVATE); 
                SharedPreferences.Editor prefsEditor = myPrefs.edit();

                // "Address Not Found!" is stored only when all three parts are null; otherwise
                // null parts are joined as the text "null".
                if(address==null && city==null && country== null){
                    prefsEditor.putString("location", "Address Not Found!");
                }else{
                    prefsEditor.putString("location", address+", "+city+", "+country);
                }

                prefsEditor.putString("last_update", ""+updateDate);
                prefsEditor.putString("cacheStatus", "commited");
                prefsEditor.putInt("timeArray_size", time.length);              
                for(int i=0; i<time.length; i++){
                    prefsEditor.putString("timeArray_"+i, time[i]);
                }
                prefsEditor.commit();

            }else{
                SharedPreferences myPrefs = context.getSharedPreferences("cachePrefsForF24", MODE_PRIVATE); 
                SharedPreferences.Editor prefsEditor = myPrefs.edit();

                if(address==null && city==null && country== null){
                    prefsEditor.putString("locationF24", "Address Not Found!");
                }else{
                    prefsEditor.putString("locationF24", address+", "+city+", "+country);
                }

                prefsEditor.putString("last_updateF24", ""+updateDate);
                prefsEditor.putString("cacheStatusF24", "commitedF24");
                prefsEditor.putInt("timeArrayF24_sizeF24", time.length);
                for(int i=0; i<time.length; i++){
                    prefsEditor.putString("timeArrayF24_"+i, time[i]);
                }

                prefsEditor.commit();
            }

            // Same three-way choice as the cache: all null, the fallback single space, or the full
            // address.
            if(address==null && city==null && country== null){
                currentLocation.setText("Address Not Found!");
                System.out.println("address1"+address+city+country);
            }else if(address.contentEquals(" ")){
                // Used in the fallback case, where address is the single space.
                currentLocation.setText(city+", "+country);
                System.out.println("address2"+address+city+country);
            }
            else{
                currentLocation.setText(address+", "+city+", "+country);
                System.out.println("address3"+address+city+country);
            }


            currentDate.setText(""+day_dateStamps);

            // Hides the stale-data alert only when updateFlag is set.
            if(updateFlag){
                userAlert.setVisibility(View.INVISIBLE);
            }

            // Index bound 6 matches the seven entries of prayerName.
            for(int i=0; i<=6; i++){
                if(nextSalah.equals(prayerName[i].trim())){
                    marker = i;
                }
            }

            // Builds the list from this run's time array and the marker chosen above.
            CustomListAdapter adapter = new CustomListAdapter(prayerName, time, marker, context);
            listView.setAdapter(adapter);
            System.out.println("dekhi to re:::"+time);
        }

    }

    // Starts a new task with the given context, which the task uses for Geocoder and preference
    // access.
    public void executeAsyncTask(Context context){
        DoSomeBackGroundWork asyncTask=new DoSomeBackGroundWork(context);
        asyncTask.execute();
    }

    // Offers a button that opens the Wi-Fi settings screen; Cancel only closes the dialog.
    protected void ShowInternetConnectionAlertToUser(){

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);

        // set dialog message
        alertDialogBuilder.setMessage("Internet is disabled in your device. Would you like to enable it?")
        .setCancelable(false)
        .setPositiveButton("Goto Settings",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // ACTION_WIFI_SETTINGS opens only the Wi-Fi page; the dialog does not check the
                // result.
                Intent internetSettingIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(internetSettingIntent);
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // create alert dialog
        android.app.AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }    

    // Same pattern as the internet dialog, but the button opens the location source settings.
    protected void showGPSDisabledAlertToUser(){

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);

        // set dialog message
        alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
        .setCancelable(false)
        .setPositiveButton("Goto Settings Page To Enable GPS",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The user changes GPS there; gpsStatus follows on the next Worker call.
                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(callGPSSettingIntent);
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // create alert dialog
        android.app.AlertDialog alert = alertDialogBuilder.create();
        
        // show it
        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings, menu);
        // Returning true makes the inflated settings menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.menu_settings:
            // Started for a result so that onActivityResult reloads the time format once the user
            // returns.
            Intent i = new Intent(this, UserSettingActivity.class);
            startActivityForResult(i, RESULT_SETTINGS);
            break;

        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code is accepted; only the request code is checked.
        switch (requestCode) {
        case RESULT_SETTINGS:

            // Reads only the time format; the Asr, convention and daylight values refresh in
            // onResume.
            prefsFormat = PreferenceManager.getDefaultSharedPreferences(this).getString("prefTimeFormat", "12 Hours");
            System.out.println(prefsFormat);
            if (prefsFormat.equals("12 Hours")){
                FLAG=12;
                Worker(FLAG);
            }else if(prefsFormat.equals("24 Hours")){
                FLAG=24;
                Worker(FLAG);
            }else{
                FLAG=12;
                Worker(FLAG);
            }

            break;
        }
    }

    @Override
    protected void onPause(){
        // No state is saved here; a running task keeps going and later updates the views.
        super.onPause();
    }

    @SuppressLint("WorldReadableFiles")
    @Override
    protected void onResume(){
        // Reloads views and every preference, so changes from the settings screen take effect on
        // return.
        InitializeUI();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsFormat = prefs.getString("prefTimeFormat", "12 Hours");
        prefAsrFormat = prefs.getString("prefAsrTimeFormat", "Shafi");
        prefConventionFormat = prefs.getString("praytime_convention", "Karachi");
        prefDaylightFormat = prefs.getString("daytime_saver", "Daytime Saver");
        System.out.println("dekhi kon method e asi :::"+prefConventionFormat);
        System.out.println("dekhi kon daylight e asi namaj page :::"+prefDaylightFormat);
        
        //via asyn task
        DoSomeBackGroundWork doInBackGround = new DoSomeBackGroundWork(this);
        // Started before the helpers below are replaced, so this task reads whichever instances
        // the fields hold while it runs; Worker below may start a second task.
        doInBackGround.execute();
        c = Calendar.getInstance();
        pray = new PrayTime();
        gps = new LocationGenerator(this);
        connectionDetector = new ConnectionDetector(getApplicationContext());

        locationManager= (LocationManager) getSystemService(LOCATION_SERVICE);
        
        // Set here as well as in Worker; the value Worker reads wins.
        internetStatus = connectionDetector.isConnectingToInternet();
        if (prefsFormat.equals("12 Hours")){
            FLAG=12;
            Worker(FLAG);
        }else if(prefsFormat.equals("24 Hours")){
            FLAG=24;
            Worker(FLAG);
        }else{
            FLAG=12;
            Worker(FLAG);
        }
        // Writes nextSalah as the field stands when this line runs, once a task has set it; the
        // tasks just started set it later on their background thread.
        if (nextSalah != null) {
        SharedPreferences prefs = getSharedPreferences("prefsUserCredentials", MODE_PRIVATE); 
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("nextSalah", nextSalah);
        editor.commit();
        }

        // The framework requires this call; it comes after the refresh work.
        super.onResume();

    }
    
    // Recomputes prayerTime for the full convention label chosen in settings, using the current
    // latitude and longitude. An unmatched label leaves prayerTime unchanged.
    public void setSalatConventionMethod(double TimeZoneOffset){
  		Date now = new Date();
  	    Calendar cal = Calendar.getInstance();
  	    cal.setTime(now);
  	// Each branch sets pray's calculation method before getPrayerTimes, because the method is
  	// state kept inside pray.
  	if(prefConventionFormat.equals("Karachi (University of Islamic Sciences, Karachi)")){

			pray.setCalcMethod(pray.Karachi);
			// getPrayerTimes takes today's Calendar, unlike the caller's fixed Y/M/D taken from c.
			prayerTime = pray.getPrayerTimes(cal, latitude, longitude, TimeZoneOffset);
			
		}else if(prefConventionFormat.equals("ISNA (Islamic Society of North America)")){

			pray.setCalcMethod(pray.ISNA);
			prayerTime = pray.getPrayerTimes(cal, latitude, longitude, TimeZoneOffset);	
			
		}else if(prefConventionFormat.equals("MWL (Muslim World League)")){

			pray.setCalcMethod(pray.MWL);
			prayerTime = pray.getPrayerTimes(cal, latitude, longitude, TimeZoneOffset);	
			
		}else if(prefConventionFormat.equals("Makkah (Umm al-Qura, Makkah)")){

			pray.setCalcMethod(pray.Makkah);
			prayerTime = pray.getPrayerTimes(cal, latitude, longitude, TimeZoneOffset);
			
		}else if(prefConventionFormat.equals("Egypt (Egyptian General Authority of Survey)")){

			pray.setCalcMethod(pray.Egypt);
			prayerTime = pray.getPrayerTimes(cal, latitude, longitude, TimeZoneOffset);
			
		}else if(prefConventionFormat.equals("Tehran (Institute of Geophysics, University of Tehran)")){

			pray.setCalcMethod(pray.Tehran);
			prayerTime = pray.getPrayerTimes(cal, latitude, longitude, TimeZoneOffset);

  	    }else if(prefConventionFormat.equals("Jafari (Ithna Ashari)")){

  	    	// Last branch; any label not listed above falls through and keeps the ASR-date result
  	    	// in prayerTime.
  	    	pray.setCalcMethod(pray.Jafari);
  	    	prayerTime = pray.getPrayerTimes(cal, latitude, longitude, TimeZoneOffset);
  	    }

    }
}
