/*
 * Builds a screen from a single TextView: the app name on the first line, then the version label
 * followed by the package's versionName.
 */
package com.evtadex.fieldclimate;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import at.pesslinstruments.R;

/**
 * Shows the app's name and version.
 */
public class About extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.about);
		// Stays empty if the package lookup fails, so the label then shows with nothing after it.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView text = new TextView(this);
		text.setText(getString(R.string.app_name) + "\n" + getString(R.string.version) + " " + version);
		setContentView(text);
	}
}
