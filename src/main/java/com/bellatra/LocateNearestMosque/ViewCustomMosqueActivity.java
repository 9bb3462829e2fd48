/*
 * Lists the names of the user's saved mosques, read from the local database through ManageDatabase
 * into a custom list adapter, and closes itself when paused.
 */
package com.bellatra.LocateNearestMosque;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.widget.ListView;

import java.util.ArrayList;

import talritec.ideas.mosquelocator.database.CustomListAdapterForLocalMosque;
import talritec.ideas.mosquelocator.database.ManageDatabase;

public class ViewCustomMosqueActivity extends Activity {
	
	ListView listView;

	private ArrayList<String> name = new ArrayList<String>();
	
	String[] result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_custom_mosque);

        ActionBar mActionBar = getActionBar( );
		mActionBar. setTitle(Html.fromHtml( "<font color=\"#f2cf72\">Your Custom Mosques List</font>"));
		mActionBar. setBackgroundDrawable( new ColorDrawable( Color.parseColor( "#35292d")));
		
		listView = (ListView) findViewById(R.id.llist);
		// open, getData, nameArray and close must run in this order: nameArray returns the list
		// that getData filled, and both need the handle that open creates.
		ManageDatabase database = new ManageDatabase(this);
		database.open();
		database.getData();
		
		name = database.nameArray();
		database.close();
		
		result = new String[name.size()];
		// toArray fills the presized array, which the adapter takes in place of the list.
		result = name.toArray(result);

		CustomListAdapterForLocalMosque c = new CustomListAdapterForLocalMosque(result, this);
		listView.setAdapter(c);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means the list is rebuilt from the database each time the screen is
		// opened again.
		finish();
	}
	
	
}
