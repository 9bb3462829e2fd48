/*
 * Fetches the Ramadan timetable on a background thread and pushes today's row into the home-screen
 * widget. onReceive stores the context and starts the thread, which calls getData to check
 * connectivity, POST to the timetable URL and fill four parallel lists from the JSON array, so
 * that one index describes one day. getToday picks that index by matching the device date,
 * formatDate turns the row's date into a short label, and the RemoteViews are sent to every
 * Widgets instance. The static internetAvailable flag carries getData's connectivity result back
 * to the thread, and a Handler shows a toast when there is no network.
 */
package com.bellatra.LocateNearestMosque;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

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

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
	 /**
	  * Action of the broadcast sent when the widget's root layout is tapped.
	  */
	 public static String WIDGET_BUTTON="com.bellatra.LocateNearestMosque.WIDGET_BUTTON";
	 /**
	  * Codes returned by getConnectivityStatus; 0 covers no active network and also any network
	  * that is neither Wi-Fi nor mobile.
	  */
	 public static int TYPE_WIFI = 1;
	 public static int TYPE_MOBILE = 2;
	 public static int TYPE_NOT_CONNECTED = 0;
	 /**
	  * Set to 1 by getData when Wi-Fi or mobile is active and to 0 otherwise; the update thread
	  * only touches the widget when it is 1. Being static, the value is shared by every instance.
	  */
	 public static int internetAvailable=0;
	 /**
	  * Saved so the worker thread, the handler's toast and getData can all reach a context after
	  * onReceive has returned.
	  */
	 Context mContext;
	 ProgressDialog progressDialog;
	 /**
	  * Parallel lists filled by getData in response order; index i of each list comes from the
	  * same JSON object, so all four must stay the same length.
	  */
	 ArrayList<String> ramadan= new ArrayList<String>();
	 ArrayList<String> date= new ArrayList<String>();
	 ArrayList<String> sehar= new ArrayList<String>();
	 ArrayList<String> iftar= new ArrayList<String>();
     	@Override
		public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while onReceive does its work.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
        //Acquire the lock
        wl.acquire();
        
        mContext=context;
        //You can do the processing here update the widget/remote views.
        Log.d("Running", "Done");
        
        // Network I/O runs on its own thread because Android refuses network calls on the main
        // thread, where onReceive runs.
        Thread background = new Thread(new Runnable() {

            // After call for background.start this run method call
            public void run() {
               
               getData();
               if(internetAvailable==1){
               // Empty lists, from a failed request, unparsable JSON or an empty array, skip the
               // update and leave the widget as it was.
               if(ramadan.size()>0){
            int index=getToday();
      
            // Keeps only the digits, e.g. "Ramadan 12" becomes "12".
            String RamadannumberOnly= ramadan.get(index).replaceAll("[^0-9]", "");
         // Splits on whitespace so "4:05 AM" gives ["4:05", "AM"]; both entries are read below, so
         // a value without a space throws ArrayIndexOutOfBoundsException.
         String[] seheriTime = sehar.get(index).split("\\s+"); 
       String[] IftarTime=iftar.get(index).split("\\s+");
            
       Log.d("Marker", String.valueOf(index));
       RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),R.layout.widget_new); 

		 
	remoteViews.setTextViewText(R.id.RamadanNumber,RamadannumberOnly);
	 remoteViews.setTextViewText(R.id.DateWidgetTV,formatDate(date.get(index)));
	 remoteViews.setTextViewText(R.id.SehritimeWidgetTV,seheriTime[0]); 
	 remoteViews.setTextViewText(R.id.SehriTimeAMWidgetTV,seheriTime[1]); 
	 remoteViews.setTextViewText(R.id.IftarTimeWidgetTV,IftarTime[0]);
	 remoteViews.setTextViewText(R.id.IftarTimePMWidgetTV, IftarTime[1]);
	


     Intent intents = new Intent(WIDGET_BUTTON);
     // Request code 0 with FLAG_UPDATE_CURRENT makes repeated updates reuse one PendingIntent
     // instead of adding new ones.
     PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
     remoteViews.setOnClickPendingIntent(R.id.motherRelativeLayout, pendingIntent);
     
     
     // Targets the Widgets provider as a whole, so every placed copy of the widget gets the same
     // views.
     ComponentName thiswidget = new ComponentName(mContext, Widgets.class);
	 AppWidgetManager manager = AppWidgetManager.getInstance(mContext);
	 manager.updateAppWidget(thiswidget, remoteViews);
            }
        }
               
            }

        });

            // Start Thread
            background.start();
           
        Log.d("Running", "Done2");
       
        Log.d("Running", "Done2");
        //Release the lock
        wl.release();
    }
    
    /**
     * Bound to the looper of the thread that constructs the receiver, which lets getData ask for
     * the toast from the worker thread; the message code is ignored.
     */
    protected Handler handler = new Handler() {

        @Override

        public void handleMessage(Message msg) {
        	Toast.makeText(mContext, "There is some problem with your network connection",Toast.LENGTH_LONG).show();
        }

    };
    
     public void getData() {
         Log.d("asdsad", "asdsd");
         InputStream inputStream =null;
      
         String result = null;
         
         if(getConnectivityStatus(mContext)!=TYPE_NOT_CONNECTED ){
        	 internetAvailable=1;
         String url_select = "http://prayer-data.example/apps/salat_ramadan/";

         // The POST carries an empty form body.
         ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();

         try {

             HttpClient httpClient = new DefaultHttpClient();
             HttpPost httpPost = new HttpPost(url_select);
            	 httpPost.setEntity(new UrlEncodedFormEntity( param));
             

             // Each catch below only logs, so after any failure inputStream is still null.
             HttpResponse httpResponse = httpClient.execute(httpPost);
             HttpEntity httpEntity = httpResponse.getEntity();

             inputStream = httpEntity.getContent();

         } catch (UnsupportedEncodingException e1) {
             Log.e("UnsupportedEncodingException", e1.toString());
             e1.printStackTrace();
         } catch (ClientProtocolException e2) {
             Log.e("ClientProtocolException", e2.toString());
             e2.printStackTrace();
         } catch (IllegalStateException e3) {
             Log.e("IllegalStateException", e3.toString());
             e3.printStackTrace();
         } catch (IOException e4) {
             Log.e("IOException", e4.toString());
             e4.printStackTrace();
         }
         // Convert response to string using String Builder
         try {
             // A null stream throws here; the general catch logs it and result stays null, so no
             // parsing happens. The 8 is the reader's buffer size in characters.
             BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
             StringBuilder sBuilder = new StringBuilder();

             String line = null;
             while ((line = bReader.readLine()) != null) {
                 sBuilder.append(line + "\n");
             }

             inputStream.close();
             result = sBuilder.toString();

         } catch (Exception e) {
             Log.e("StringBuilding & BufferedReader", "Error converting result " + e.toString());
         }


         if (result != null){

             try{

                 Log.d(result,"Found");
                 // Expects a JSON array of objects with string fields date, ramadan, sehar and
                 // iftar. A missing key throws before that object's values are added, so the lists
                 // stay equal in length while keeping the rows read before it.
                 JSONArray jArray = new JSONArray(result);

                 for (int i = 0; i < jArray.length(); i++) {

                     JSONObject jObject = jArray.getJSONObject(i); 
                     String date=jObject.getString("date");
                     String ramadan=jObject.getString("ramadan");
                     String sehar=jObject.getString("sehar");
                     String iftar=jObject.getString("iftar");
                     this.date.add(date);
                     this.ramadan.add(ramadan);
                     this.sehar.add(sehar);
                     this.iftar.add(iftar);
                    
                 }
             }

             catch (JSONException e) {
                Log.e("JSONException", "Error: " + e.toString());
             } 

         }
        }
         else{
        	 // Only the offline path triggers the toast; a request or parse failure while
        	 // connected fails silently.
        	 handler.sendEmptyMessage(1);
        	 internetAvailable=0;
         }

          }
    
    
    /**
     * Maps the active network to TYPE_WIFI (1), TYPE_MOBILE (2) or TYPE_NOT_CONNECTED (0).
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
     * Expects day/month/year separated by slashes: "dd/06/yyyy" becomes "Jun dd, yyyy". A month
     * outside 01 to 12 gets no name prefix, and fewer than three parts throws.
     */
    public String formatDate(String dateStr){
    	String tempStr="";
    	String[] temp = dateStr.split("\\/");
        Log.d("String", temp[1]);
        
        if(temp[1].equals("01")){
        	tempStr=tempStr+"Jan ";
        }
        else if(temp[1].equals("02")){
        	tempStr=tempStr+"Feb ";
        }
        else if(temp[1].equals("03")){
        	tempStr=tempStr+"Mar ";
        }
        else if(temp[1].equals("04")){
        	tempStr=tempStr+"Apr ";
        }
        else if(temp[1].equals("05")){
        	tempStr=tempStr+"May ";
        }
        else if(temp[1].equals("06")){
        	tempStr=tempStr+"Jun ";
        	Log.d("FOUND::", tempStr);
        }
        else if(temp[1].equals("07")){
        	tempStr=tempStr+"Jul ";
        }
        else if(temp[1].equals("08")){
        	tempStr=tempStr+"Aug ";
        }
        else if(temp[1].equals("09")){
        	tempStr=tempStr+"Sep ";
        }
        else if(temp[1].equals("10")){
        	tempStr=tempStr+"Oct ";
        }
        else if(temp[1].equals("11")){
        	tempStr=tempStr+"Nov ";
        }
        else if(temp[1].equals("12")){
        	tempStr=tempStr+"Dec ";
        }
        
        tempStr=tempStr+temp[0]+", ";
      tempStr=tempStr+temp[2] ;
   
       Log.d("String", tempStr);
        return tempStr;
    	
    }
    
    /**
     * Formats today with the same dd/MM/yyyy pattern and compares it to each trimmed date. Only
     * the first 30 rows are scanned, a later match overwrites an earlier one, and with no match
     * the result is 0, the first row.
     */
    private int getToday(){
    	int marker=0;
         SimpleDateFormat dt1 = new SimpleDateFormat("dd/MM/yyyy");
		 Calendar c = Calendar.getInstance();
		 String input_date=dt1.format(c.getTime());
        for(int i=0; i<Math.min(30, date.size());i++){
        	if(input_date.equals(date.get(i).trim())){
        		marker=i;
        	}
        	
        }
        return marker;
    }

}
