/*
 * Shows the static About Us screen from the aboutus layout and restyles its action bar with a gold
 * HTML title on a dark solid background, the same colors the other screens use.
 */
package com.bellatra.LocateNearestMosque;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;

public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);

		ActionBar mActionBar = getActionBar();
		mActionBar.setTitle(Html.fromHtml("<font color=\"#f2cf72\">About Us</font>"));
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#35292d")));
	}
}
