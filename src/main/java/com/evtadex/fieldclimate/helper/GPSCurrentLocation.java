/*
 * Gets the device position from the GPS provider and publishes it as two static strings shared by
 * every instance. The constructor seeds them from the last known fix, if there is one, then
 * registers a listener that overwrites them on the first update and unregisters itself. Calling
 * initialize stops updates and resets both strings to empty, so an empty string means no fix is
 * available.
 */
package com.evtadex.fieldclimate.helper;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.text.DecimalFormat;

public class GPSCurrentLocation {

	/**
	 * Static, so the newest fix from any instance replaces the values seen by all code.
	 */
	public static String longitude = "";
	public static String latitude = "";
	
	/**
	 * Keeps at most five decimals and drops trailing zeros, so 12.3456789 becomes 12.34568; the
	 * default locale chooses the decimal separator.
	 */
	DecimalFormat dc = new DecimalFormat("###.#####");
	private LocationManager locationManager=null;
	private LocationListener locationListener=null;

	
	public GPSCurrentLocation(Activity mActivity){
		
		locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
		Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		if (loc != null){
			longitude = dc.format(loc.getLongitude());
			latitude = dc.format(loc.getLatitude());
		}
		
		locationListener = new MyLocationListener();
		// Requests updates at least 1000 ms apart and only after at least 1 metre of movement.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);

	}
	
	/**
	 * Stops the updates, clears the shared coordinates and drops the manager and listener references.
	 */
	public void initialize(){
		if (locationManager != null && locationListener != null)
			locationManager.removeUpdates(locationListener);
		GPSCurrentLocation.longitude = "";
		GPSCurrentLocation.latitude = "";
		locationManager = null;
		locationListener = null;
	}
	
	private class MyLocationListener implements LocationListener
	{

		@Override
		public void onLocationChanged(Location loc)
		{

			longitude = dc.format(loc.getLongitude());
			latitude = dc.format(loc.getLatitude());
					
			// Only one fix is needed, so stop listening after the first update
			if (locationManager != null && locationListener != null)
				locationManager.removeUpdates(locationListener);
		}


		@Override
		public void onProviderDisabled(String provider){}
		@Override
		public void onProviderEnabled(String provider){}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras){}
	}

}
