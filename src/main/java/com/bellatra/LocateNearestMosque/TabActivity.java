/*
 * Hosts the app's five main screens as icon-only tabs and opens on the one the caller asks for.
 * onCreate builds one TabSpec per screen, each with an empty label, an icon and an intent for its
 * activity. It adds the specs in a fixed order, then selects the tab given by the integer extra
 * "index". The menu opens the settings screen, and the lifecycle overrides only pass through to
 * the base class.
 */
package com.bellatra.LocateNearestMosque;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

/**
 * This class extends the platform tab activity of the same simple name, so the superclass is
 * written fully qualified.
 */
public class TabActivity extends android.app.TabActivity
{
    /**
     * Request code used when the settings screen is opened from the menu.
     */
    private static final int RESULT_SETTINGS = 1;
	Intent intentToStartService;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);

        ActionBar actionBar = getActionBar();
        actionBar.setTitle(Html.fromHtml("<font color=\"#f2cf72\">Salat Ramadan Masjid</font>"));
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#35292d")));


        TabHost tabHost=getTabHost();
         Bundle bundle = getIntent().getExtras(); 
		 // Position of the tab to open. The intent must carry extras, because the bundle is used
		 // at once without a null check.
		 int index = bundle.getInt("index");
		
         TabSpec specTime12 = tabHost.newTabSpec("Format12");
        specTime12.setIndicator("",getResources().getDrawable(R.drawable.icon_time_twelve));
        Intent prayerTimeIntent=new Intent(this,ShowPrayerTimeF12Activity.class);
        // CLEAR_TOP is added to the intents of the first four tabs but not to the Qibla one.
        prayerTimeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        specTime12.setContent(prayerTimeIntent);

        TabSpec specRamadan = tabHost.newTabSpec("Ramadan");
        specRamadan.setIndicator("",getResources().getDrawable(R.drawable.icon_ramadan));
        Intent ramadanIntent=new Intent(this,RamadanActivity.class);
        ramadanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        specRamadan.setContent(ramadanIntent);

        TabSpec specNearestMosque = tabHost.newTabSpec("NearestMosque");
        specNearestMosque.setIndicator("",getResources().getDrawable(R.drawable.icon_nearest_mosque));
        Intent nearestMosqueIntent=new Intent(this,NearLocationActivity.class);
        nearestMosqueIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        specNearestMosque.setContent(nearestMosqueIntent);

        TabSpec specAddLocalMosque = tabHost.newTabSpec("AddLocalMosque");
        specAddLocalMosque.setIndicator("",getResources().getDrawable(R.drawable.icon_add));
        Intent customMosqueIntent=new Intent(this,CustomMosqueActivity.class);
        customMosqueIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        specAddLocalMosque.setContent(customMosqueIntent);

        TabSpec specQibla = tabHost.newTabSpec("Qibla");
        specQibla.setIndicator("",getResources().getDrawable(R.drawable.icon_about_us));
        Intent qiblaIntent=new Intent(this,KeblaActivity.class);
        specQibla.setContent(qiblaIntent);

        // The addTab order fixes the index values: 0 twelve-hour prayer times, 1 Ramadan, 2
        // nearest mosque, 3 add local mosque, 4 Qibla.
        tabHost.addTab(specTime12);
        tabHost.addTab(specRamadan);
        tabHost.addTab(specNearestMosque);
        tabHost.addTab(specAddLocalMosque);
        tabHost.addTab(specQibla);
        
        // Every branch makes the same call, so index picks the tab directly; for example, 2 opens
        // the nearest-mosque tab.
        if(index ==0){
        	tabHost.setCurrentTab(index);
        }else if(index ==1){
        	tabHost.setCurrentTab(index);
        }else if(index ==2){
        	tabHost.setCurrentTab(index);
        }
        else if(index ==3){
        	tabHost.setCurrentTab(index);
        }
        else{
        	tabHost.setCurrentTab(index);
        }

    }
    /**
     * Inflates the settings menu; returning true makes it show.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.settings, menu);
        return true;
}
    /**
     * Only the settings item is handled, by opening UserSettingActivity, and every selection
     * returns true.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_settings:
            Intent i = new Intent(this, UserSettingActivity.class);
            startActivityForResult(i, RESULT_SETTINGS);
            break;
 
        }
 
        return true;
    }
    /**
     * Passes the result straight to the base class, so nothing here acts on the settings screen's
     * result.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onPause()
    {
        super.onPause();

    }

    @Override
    protected void onResume()
    {
        super.onResume();


    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
