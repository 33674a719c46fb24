/*
 * Puts the action bar in tab mode with two tabs and swaps the content area's fragment on each
 * selection, with the tab position deciding which fragment class is built. Adding the first tab
 * selects it, so Details appears on start.
 */
package com.evtadex.fieldclimate;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import at.pesslinstruments.R;

import com.evtadex.fieldclimate.common.Common;
import com.evtadex.fieldclimate.fragments.DetailsFragment;
import com.evtadex.fieldclimate.fragments.SensorsFragment;

/**
 * The chosen station, titled with its name: a Details tab and a Sensors tab, each shown in the
 * content area when selected.
 */
public class TabView extends ActionBarActivity implements ActionBar.TabListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(Common.STATION_NAME);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.addTab(actionBar.newTab().setText(R.string.details_tab).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.sensors_tab).setTabListener(this));
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Every selection builds a new fragment, so nothing a fragment held survives a tab switch;
		// any position other than 0 maps to Sensors.
		if (tab.getPosition() == 0)
			ft.replace(android.R.id.content, new DetailsFragment());
		else
			ft.replace(android.R.id.content, new SensorsFragment());
	}

	/**
	 * Nothing to do here, because the next onTabSelected replaces the content.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
