package com.bellatra.LocateNearestMosque;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import talritec.ideas.mosquelocator.database.DbHelper;
import talritec.ideas.mosquelocator.locationmanager.LocationGenerator;
import talritec.ideas.mosquelocator.utils.CustomListAdapterForRamadan;
import talritec.ideas.mosquelocator.utils.PrayTime;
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
 * Shows the Ramadan timetable. onCreate shows a one-time notice and starts
 * FetchRamadanFeaturesInBackground. That task reverse-geocodes the current position, downloads the
 * schedule for the chosen district, and replaces the DbHelper rows. Its onPostExecute reads the
 * rows back into four parallel arrays and binds them to the list. onResume re-reads the district
 * and starts another fetch when Values.call_from is 2.
 */
@SuppressLint("SimpleDateFormat")
public class RamadanActivity extends Activity {

	/**
	 * Filled from gps inside the background task, then passed to the Geocoder to get the city and
	 * country labels.
	 */
	double longitude,latitude;
	LocationGenerator gps;  
	List<Address> addresses;
	Geocoder geocoder;
	SharedPreferences prefs;
	
	/**
	 * districtPreferences is read in onCreate and again in onResume, from "choose_district" with
	 * default "dhaka", and is appended to the request URL.
	 */
	String date_ramadan, districtPreferences;
	PrayTime prayTime;
	public String today;
	DbHelper dbHelper;
	public ListView listView;
	public String[] dateCalendar;
	public String[] dateRamadan;
	public String[] seharTime;
	public String[] iftarTime;
	long timeDiffString;
	long timeDiffSecs;
	public int width;
	public double time_zone;
	public ArrayList<String> timeList;
	public TextView alertRamadan;
	public TextView tvToday;
	String sehar,iftar,ramadan;
	/**
	 * Request code for startActivityForResult in onOptionsItemSelected; onActivityResult only
	 * forwards to super, so the result is not inspected here.
	 */
	public final int RESULT_SETTINGS = 1;
	public String city = "", country = ""; 
	/**
	 * Return codes of getConnectivityStatus; callers here only compare against TYPE_NOT_CONNECTED.
	 */
	public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;
    public ProgressDialog progressDialog;
    List<String> dateList = new ArrayList<String>();
	
    @SuppressLint("SimpleDateFormat") @Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ramadan); 
		ActionBar bar = getActionBar();
		if (bar != null) {
		bar.setTitle(Html.fromHtml("<font color=\"#f2cf72\">Show Ramadan</font>"));
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#35292d"))); 
		}
        // Reads the plain "sehar" and "iftar" keys, falling back to "not found" when a key was
        // never written.
        prefs = getSharedPreferences("prefsUserCredentials", MODE_PRIVATE);
	    sehar=prefs.getString("sehar", "not found");  
	    iftar=prefs.getString("iftar", "not found"); 
	    districtPreferences = prefs.getString("choose_district", "dhaka");
        System.out.println("dekhi District:::"+districtPreferences);
        System.out.println("Preference Sehar Time:::"+sehar);
        System.out.println("Preference Iftar Time:::"+iftar); 
        tvToday = (TextView)findViewById(R.id.tvDateCity);
		listView=(ListView) findViewById(R.id.listViewRamadan);
		alertRamadan = (TextView) findViewById(R.id.alertRamadan);
		dbHelper = new DbHelper(RamadanActivity.this);
		// Set to 1 so the onResume that follows creation does not start a second fetch; onResume
		// fetches only when the value is 2.
		Values.call_from = 1;  
        SharedPreferences getSettings = getSharedPreferences("ramadan", MODE_PRIVATE);
        // "status" in the "ramadan" preferences controls a one-time notice; any value other than
        // "roja", including the "nothing" default on first launch, shows the banner and dialog.
        String message = getSettings.getString("status","nothing");
        if(message.equals("roja"))
        	alertRamadan.setVisibility(View.GONE);
        else{
        	alertRamadan.setVisibility(View.VISIBLE);
        	SharedPreferences prefSettings = getApplicationContext().getSharedPreferences("ramadan", MODE_PRIVATE);
        	SharedPreferences.Editor prefEditor = prefSettings.edit();
        	// "roja" is committed before the dialog is shown, so later launches hide the banner
        	// and skip the dialog even if this one is never acknowledged.
        	prefEditor.putString("status", "roja");
        	prefEditor.commit();
        	
        	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RamadanActivity.this);
        	alertDialogBuilder.setMessage("Ramadan is dependent on the moon. So If default Ramadan date doesn't match, you can set starting Ramadan date from RAMADAN SETTINGS in settings")
			  .setCancelable(true).setTitle("Ramadan Settings")
			  .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				// Empty listener; pressing the button only closes the dialog.
				public void onClick(DialogInterface dialog,int id) {
				}
			  });
			  AlertDialog alert = alertDialogBuilder.create();
			  alert.show();
        }
        
		gps = new LocationGenerator(this);
		Display display = getWindowManager().getDefaultDisplay();
		// Screen width in pixels, passed unchanged to the list adapter.
		width = display.getWidth();
		new FetchRamadanFeaturesInBackground().execute();
	}			
	
	/**
	 * Maps the active network to TYPE_WIFI or TYPE_MOBILE. Having no active network, or any other
	 * network type, gives TYPE_NOT_CONNECTED.
	 */
	public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    	
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    	
        if (null != activeNetwork) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;
    		
            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }
    
    /**
     * The handler is built when the activity is constructed on the main thread. A message sent
     * from doInBackground therefore shows the toast on the UI thread; the message contents are
     * ignored.
     */
    protected Handler handler = new Handler() {
    	  @SuppressLint("HandlerLeak") @Override
    	  public void handleMessage(Message msg) {
    	     Toast.makeText(getApplicationContext(), "There is some problem with your network connection", Toast.LENGTH_LONG).show();
    	  }
    	};

    /**
     * Expects slash-separated values with at least three fields and a two-digit month in the
     * second, e.g. "17/06/yyyy" becomes "Jun 17, yyyy". A month such as "6" adds no name, giving
     * "17, yyyy". Fewer than three fields throws ArrayIndexOutOfBoundsException.
     */
    public String[] formatDate(String[] d) {
		String[] newString = new String[d.length];
		String month = "";
		for(int i=0; i<d.length; i++) {
			String[] parts = d[i].split("\\/");
			Log.d("String", parts[1]);
			if(parts[1].equals("01"))
				month += "Jan ";
			else if(parts[1].equals("02"))
				month += "Feb ";
			else if(parts[1].equals("03"))
				month += "Mar ";
			else if(parts[1].equals("04"))
				month += "Apr ";
			else if(parts[1].equals("05"))
				month += "May ";
			else if(parts[1].equals("06")) {
				month += "Jun ";
				Log.d("FOUND::", month);
			}
			else if(parts[1].equals("07"))
				month += "Jul ";
			else if(parts[1].equals("08"))
				month += "Aug ";
			else if(parts[1].equals("09"))
				month += "Sep ";
			else if(parts[1].equals("10"))
				month += "Oct ";
			else if(parts[1].equals("11"))
				month += "Nov ";
			else if(parts[1].equals("12"))
				month += "Dec ";
			
			month += parts[0]+", ";
			month += parts[2];
			newString[i] = month;
			Log.d("String", month);
			// Resets the builder string so the next element does not include this one's text.
			month = "";
		}
		return newString;
	}	
	
	/**
	 * Keeps the text before the first comma, so "Jun 17, yyyy" becomes "Jun 17". The input must
	 * contain a comma, because parts[1] is logged; formatDate output always has one.
	 */
	public String[] cutYear(String[] d) {
		String[] newString = new String[d.length];
		for(int i=0; i<d.length; i++) {
			String[] parts = d[i].split("\\,");
			Log.d("String", parts[1]);			
			newString[i] = parts[0];
		}
		return newString;
	}
    
    /**
     * Fills the activity's shared fields (addresses, city, country, today and the DbHelper rows)
     * off the UI thread; onPostExecute then reads them on the UI thread.
     */
    public class FetchRamadanFeaturesInBackground extends AsyncTask<Void, Void, Void> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(RamadanActivity.this);
			progressDialog.setMessage("Loading Ramadan Dates...");
			progressDialog.show();
			// Once non-cancelable, the dialog stays until onPostExecute dismisses it, which blocks
			// interaction during the fetch.
			progressDialog.setCancelable(false);
			System.out.println("Values Is Fetching:::");
		}

		@SuppressLint("SimpleDateFormat") @Override
		public Void doInBackground(Void... params) {
			InputStream is = null;
			String result = null;
	        String line=null;
					
			latitude = gps.getLatitude();
			longitude = gps.getLongitude();
			
			geocoder = new Geocoder(RamadanActivity.this, Locale.getDefault());
			
	        try {
	               // On IOException, addresses keeps its previous value, which is null on the
	               // first run. The next block then throws, is caught, and city and country keep
	               // their old values, initially "".
	               addresses = geocoder.getFromLocation(latitude, longitude, 1);
	        } catch (IOException e) { 
	               System.out.println("Errrorrr"+e);
	               e.printStackTrace();
	        }
	        try{
               city = addresses.get(0).getAddressLine(1).toString();
               country = addresses.get(0).getAddressLine(2).toString(); 
	        }catch(Exception ex){
	        	ex.printStackTrace();
	        }
	        
	        // With no connection, no request is made and the database is left as is, so
	        // onPostExecute still shows the previously stored rows.
	        if(getConnectivityStatus(getApplicationContext()) != TYPE_NOT_CONNECTED){
	        
	        // The district goes into the query string; the POST body is an empty form built from
	        // the empty param list.
	        String url_select = "http://ramadan-schedule.example/apps/salat_ramadan/index.php/json/time_schedule?district="+districtPreferences; 
	        System.out.println("Link:::"+url_select);
	        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
	        try
	        {			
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
			//convert response to string
			try{
	        // If the request failed, is is still null and this line throws. The exception is
	        // caught below, result stays null, parsing is skipped and the old rows are kept.
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
	        StringBuilder sb = new StringBuilder();
	        while ((line = reader.readLine()) != null) {
	                // Each line is re-terminated with a newline; JSON parsing ignores it.
	                sb.append(line + "\n");
	        } 
	        is.close(); 
	        result=sb.toString();
	        Log.d("asdsad", result);
			}
	        catch(Exception e){
	                Log.e("StringBuilding & BufferedReader", "Error converting result "+e.toString());
	        }
			//parse json data
			if(result!=null){
			try{
			
				Log.d(result, "Found");
			
				// The response must be a JSON array of objects with string fields date, ramadan,
				// sehar and iftar.
				JSONArray jArray = new JSONArray(result);
			
				// Old rows are cleared only after the whole response parses as an array, so a
				// malformed body keeps the previous schedule. A missing key later in the loop
				// still stops partway, leaving only the rows inserted so far.
				dbHelper.delete_prevDB();
				System.out.println("json...."+result);
				for(int i=0;i<jArray.length();i++){
			
					JSONObject jObject = jArray.getJSONObject(i);
					String date = jObject.getString("date");
					ramadan = jObject.getString("ramadan");
					sehar = jObject.getString("sehar");
					iftar = jObject.getString("iftar");
				
					dbHelper.insertRow(date, ramadan, sehar, iftar);
					// Each row's times are saved under index-suffixed keys such as "sehar0" and
					// "iftar0". "ramadan" is overwritten on every pass, so it ends with the last
					// row's value, as do the ramadan, sehar and iftar fields.
					Editor editor = prefs.edit();
					editor.putString("ramadan", ramadan);
					editor.putString("sehar"+i, sehar);
					editor.putString("iftar"+i, iftar);
					editor.commit();
					
					System.out.println("Ramadan"+ramadan);
					System.out.println("Time of Sehri"+sehar);
					System.out.println("Time of Iftar"+iftar);
				}
			}catch(JSONException e){
				Log.e("JSONException", "Error: "+e.toString());
			}
			}
	        }else{
	        	handler.sendEmptyMessage(1);
	        }
	        // Full weekday, month name, day and year in the default locale; shown as the first
	        // line of tvToday.
	        SimpleDateFormat df = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
	        today = df.format(Calendar.getInstance().getTime());	        
	        Log.d("before return1","asdasd1");	        
	        return null;
		}		
		
		@Override
		public void onPostExecute(Void ini) {
			
			progressDialog.dismiss();
			// When geocoding produced nothing, a fixed location string is shown instead of city
			// and country.
			if(city.equals("") && country.equals(""))
				tvToday.setText(today+"\nDhaka, Bangladesh");
			else
				tvToday.setText(today+"\n"+city+", "+country);
			
			int mark = -1;
			SimpleDateFormat date_format = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
			Calendar calendar = Calendar.getInstance();
            String todayDate = date_format.format(calendar.getTime());
            // The list is built only when ifDbAvailable reports rows; otherwise the ListView keeps
            // whatever adapter it had.
            if(dbHelper.ifDbAvailable()!=0){
            // The four columns are read separately. Index i across the arrays refers to the same
            // day only if DbHelper returns each column in the same row order.
            List<String> date = dbHelper.getAllDates();
            List<String> ramadan = dbHelper.getAllRamadan();
            List<String> sehar = dbHelper.getAllSehar();
            List<String> iftar = dbHelper.getAllIftar();
            dateCalendar = new String[date.size()];
            dateCalendar = date.toArray(dateCalendar);
            // The dates go through formatDate and later cutYear, e.g. "17/06/yyyy" becomes "Jun
            // 17, yyyy" and then "Jun 17".
            dateCalendar = formatDate(dateCalendar);
            // today's row is highlighted and selected; -1 when today is not in the schedule
            mark = Arrays.asList(dateCalendar).indexOf(todayDate);
            dateRamadan = new String[ramadan.size()];
            dateRamadan = ramadan.toArray(dateRamadan);
            seharTime = new String[sehar.size()];
            seharTime = sehar.toArray(seharTime);
            iftarTime = new String[iftar.size()];
            iftarTime = iftar.toArray(iftarTime);
            dateCalendar = cutYear(dateCalendar);
            System.out.println(mark);
            CustomListAdapterForRamadan adapter = new CustomListAdapterForRamadan(dateCalendar, dateRamadan, seharTime, iftarTime, mark, width, RamadanActivity.this.getApplicationContext()); 
    		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    		listView.setAdapter(adapter);
    		listView.setSelection(mark);
	    	Editor editor = prefs.edit();					
			editor.putString("dateRamadan", dateRamadan.toString());
			editor.commit();
			System.out.println("dateRamadan aibar dekhi:::"+dateRamadan.toString());
            }
		}
	}

public boolean onCreateOptionsMenu(Menu menu) {
       
       // Inflates the settings menu; returning true makes it visible.
       getMenuInflater().inflate(R.menu.settings, menu);       
	return true;
}

@SuppressWarnings("deprecation")
public boolean onOptionsItemSelected(MenuItem item) {
       switch(item.getItemId()) {
       // Opens UserSettingActivity with RESULT_SETTINGS as the request code; every item is
       // reported as handled, because the method always returns true.
       case R.id.menu_settings:
              Intent i = new Intent(this, UserSettingActivity.class);
              startActivityForResult(i, RESULT_SETTINGS);
              break;
       default:
              break;
       }
       return true;
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);       
}

@Override
protected void onResume() {
       super.onResume();
       // Runs after onCreate and on every return to this screen, so the district is re-read before
       // any fetch started here.
       districtPreferences = prefs.getString("choose_district", "dhaka");
       System.out.println("Values onResume District Pref..."+districtPreferences);
       System.out.println("Values onResume Ramadan1 Page:"+(Values.call_from));
       if(Values.call_from == 2){
    	   // A new fetch picks up the district read just above; resetting call_from to 0 keeps
    	   // later resumes from repeating it.
    	   new FetchRamadanFeaturesInBackground().execute();
    	   Values.call_from = 0;
      }
       System.out.println("Values onResume Ramadan2 Page:"+(Values.call_from));
       // Overwrites the sehar, iftar and ramadan fields with stored values, including any the last
       // fetch wrote to them.
       sehar=prefs.getString("sehar", "not found");  
	   iftar=prefs.getString("iftar", "not found"); 
	   ramadan = prefs.getString("ramadan", "not found");
	   date_ramadan = prefs.getString("dateRamadan", "no");
	   System.out.println("Preference Ramadan Number:::"+ramadan);	
       System.out.println("Preference Sehar Time:::"+sehar);
       System.out.println("Preference Iftar Time:::"+iftar);      
}  
}
