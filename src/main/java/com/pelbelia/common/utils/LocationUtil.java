/*
 * One shared listener: startLocation asks the location service for a single fix on the main
 * looper, and onLocationChanged stores it in CommonAppConfig and posts a LocationEvent. isEnabled
 * and hasPermission let callers check the service and the permission first.
 */
package com.pelbelia.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.CommonApplication;
import com.pelbelia.common.event.LocationEvent;

import org.greenrobot.eventbus.EventBus;

public class LocationUtil implements LocationListener {

    private static final LocationUtil sInstance = new LocationUtil();

    public static LocationUtil getInstance() {
        return sInstance;
    }

    private static LocationManager getManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Whether the device's location service is on. */
    public static boolean isEnabled(Context context) {
        LocationManager manager = getManager(context);
        return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean hasPermission(Context context) {
        // Fine or coarse is enough here, whereas AbsActivity's request waits for both to be
        // granted.
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for one fix; it is stored in CommonAppConfig and posted as a LocationEvent. */
    public void startLocation() {
        // Uses the application context, so it can run from any screen once the application has
        // started.
        LocationManager manager = getManager(CommonApplication.sInstance);
        // The network provider is preferred; otherwise GPS is used whether or not it is on, so
        // callers should check isEnabled first.
        String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
    }

    @Override
    public void onLocationChanged(Location location) {
        CommonAppConfig.get().setLocation(location.getLongitude(), location.getLatitude());
        // Posted after the store, so subscribers can read the new coordinates from
        // CommonAppConfig.
        EventBus.getDefault().post(new LocationEvent());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
