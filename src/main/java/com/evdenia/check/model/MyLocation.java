/*
 * Starts GPS location updates and hands each fix to a caller-supplied LocationResult callback.
 * getLocation must run first: it sets lm and locationResult, which the listener,
 * removeLocationListener and GetLastLocation all use.
 */
package com.evdenia.check.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class MyLocation {
	Timer timer1;
	LocationManager lm;
	LocationResult locationResult;
	boolean gpsEnabled=false;

	/**
	 * Returns false without registering when GPS is off; if the provider check throws, gpsEnabled
	 * keeps its earlier value. Zero time and distance ask for every fix.
	 */
	public boolean getLocation(Context context, LocationResult result)  {
		locationResult=result;
		if(lm==null)
			lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try{
			gpsEnabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}catch(Exception e){}
		if(!gpsEnabled)
			return false;
		if(gpsEnabled)
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
		return true;
	}

	LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			locationResult.gotLocation(location);
		}
		public void onProviderDisabled(String provider) {}

		public void onProviderEnabled(String provider) {}

		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};

	public void removeLocationListener() {
		// Removes the periodic updates from the service.
		lm.removeUpdates(locationListenerGps);
	}


	/**
	 * Stops updates, then reports the last known GPS fix, or null when none is cached, so
	 * callbacks must accept null.
	 */
	class GetLastLocation extends TimerTask {
		@Override
		public void run() {
			lm.removeUpdates(locationListenerGps);

			Location gps_loc = null;
			if(gpsEnabled)
				gps_loc=lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			if(gps_loc!=null){
				locationResult.gotLocation(gps_loc);
			}else{
				locationResult.gotLocation(null);
			}
		}
	}

	public static abstract class LocationResult{
		public abstract void gotLocation(Location location);
	}
}
