/*
 * Finds the device's location, turns it into a country code and runs a GTCountryPermittedRequest
 * for that code. Each outcome goes to a LocationFinderListener held through a WeakReference, so
 * the finder does not keep the listener alive. startFindingLocation registers GPS and network
 * listeners and takes the first reading either one delivers; after 20 seconds it falls back to the
 * newest last-known location. findCountryCode and checkCountryCodePermitted are separate calls,
 * each answered through the listener. init and setListener must run before startFindingLocation,
 * because both the permission checker and the listener reference are dereferenced there.
 */
package com.calbeza.bet365App.model.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.events.GameEvents;
import com.calbeza.bet365App.model.userlocation.UserLocationData;
import com.calbeza.bet365App.requests.CountryCodeListener;
import com.calbeza.bet365App.requests.GTCountryPermittedRequest;
import com.calbeza.sharedresources.eventbus.Event;
import com.calbeza.sharedresources.eventbus.EventBusManager;
import com.calbeza.sharedresources.permissions.Permission;
import com.calbeza.sharedresources.permissions.PermissionCallback;
import com.calbeza.sharedresources.permissions.PermissionChecker;
import com.calbeza.sharedresources.permissions.PermissionManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public final class LocationFinder implements CountryCodeListener {

    /**
     * Holds "(null)" until a lookup yields a non-empty code, and keeps its last value when the
     * geocoder returns no address.
     */
    private String countryCode = UserLocationData.CSP_FORMATTED_NULL;

    private WeakReference<LocationFinderListener> listenerWeakReference;

    /**
     * Receives the chosen location, or null when the timeout finds no last-known location.
     */
    public abstract static class LocationResult{
        public abstract void gotLocation(Location location);
    }

    private PermissionChecker permissionCheckable;
    private LocationManager locationManager;
    private LocationResult locationResult;
    /**
     * Cancelled by whichever runs first: a listener reading or the timeout task.
     */
    private Timer timer1;

    /**
     * Provider states are read at the start of each search; the timeout task reads them again to
     * decide which last-known locations to query.
     */
    private boolean gps_enabled = false;
    private boolean network_enabled = false;

    private Location currentLocation;

    //=========================================================
    // private access
    //=========================================================

    private LocationPolicy getLocationPolicy(){
        return GTGamingApplication.getLocationPolicy();
    }

    private PermissionManager getPermissionsApi(){
        return PermissionManager.get();
    }

    private UserLocationData getUserLocationData() {
        return UserLocationData.getInstance();
    }

    private void post(Event event){
        EventBusManager.get().post(event);
    }

    //=========================================================
    // CountryCodeListener methods
    //=========================================================

    @Override
    public final void countryCodeResult(boolean permitted){
        // Answer from the request started in checkCountryCodePermitted, which sets this finder as
        // its listener; it is passed straight on.
        if(getListener() != null){
            getListener().countryCodePermitted(permitted);
        }
    }

    //=========================================================
    // Public access
    //=========================================================

    public final void checkCountryCodePermitted(String locationISO2){
        GTCountryPermittedRequest countryPermittedRequest = new GTCountryPermittedRequest(locationISO2);
        countryPermittedRequest.setListener(this);
        countryPermittedRequest.exec();
    }

    /**
     * Asks the platform Geocoder for at most one address at the location's coordinates. A null
     * location or an IOException reports countryCodeErrored and leaves countryCode as it was.
     * Otherwise countryCodeFound is reported even if no country was resolved. In that case
     * getCountryCode returns "(null)", or an earlier code when no address came back.
     */
    public final void findCountryCode(Context context, Location location) {
        if(location != null){
            Geocoder gcd = new Geocoder(context, Locale.getDefault());
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            List<Address> addresses = null;
            try {
                addresses = gcd.getFromLocation(lat,lng, 1);
            } catch (IOException e) {
                if(getListener() != null) {
                    getListener().countryCodeErrored();
                }
                return;
            }
            if(addresses != null && addresses.size() > 0) {
                countryCode = addresses.get(0).getCountryCode();
            }
            if (countryCode == null || countryCode.isEmpty()) {
                countryCode = UserLocationData.CSP_FORMATTED_NULL;
            }

            if(getListener() != null) {
                getListener().countryCodeFound();
            }
        } else {
            if(getListener() != null) {
                getListener().countryCodeErrored();
            }
        }
    }

    public final String getCountryCode(){
        return (countryCode == null) ? UserLocationData.CSP_FORMATTED_NULL: countryCode;
    }

    public final Location getCurrentLocation(){
        return currentLocation;
    }

    /**
     * Returns null once the weakly held listener is gone; setListener must have run first.
     */
    final LocationFinderListener getListener(){
        LocationFinderListener listener = listenerWeakReference.get();
        if(listener == null){
            return null;
        }
        return listener;
    }

    public final void init(PermissionChecker permissionCheckable){
        this.permissionCheckable = permissionCheckable;
    }

    public final void setListener(LocationFinderListener listener){
        listenerWeakReference = new WeakReference<>(listener);
    }

    /**
     * Wraps the package-private overload with a result that stores the location and reports
     * locationFound, even when the location is null; a false return from the overload becomes
     * locationErrored.
     */
    public final void startFindingLocation(final Context context){

        final LocationResult locationResult = new LocationResult() {
            @Override
            public void gotLocation(Location location) {
                currentLocation = location;
                if(getListener() != null) {
                    getListener().locationFound();
                }
            }
        };

        if(!startFindingLocation(context, locationResult)) {
            if (getListener() != null) {
                getListener().locationErrored();
            }
        }
    }

    //=========================================================
    // package access
    //=========================================================

    boolean startFindingLocation(final Context context, LocationResult lr) {
        // Returns false when neither provider is enabled or registering a listener throws
        // SecurityException. True means either the listeners and timer are set, or the permission
        // checker has taken over.
        locationResult = lr;

        // The LocationManager is fetched once and reused on later searches.
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        // An exception from isProviderEnabled leaves that flag at its previous value.
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (!gps_enabled && !network_enabled) {
            return false;
        }

        // When checkPermission returns true, no listener is registered. onGranted later reruns the
        // public startFindingLocation from the top. onDenied only posts a BannerVisible event, so
        // the listener gets no location callback in that case.
        if(permissionCheckable.checkPermission(Permission.ACCESS_LOCATION, new PermissionCallback() {
            @Override
            public void onGranted() {
                startFindingLocation(context);
            }

            @Override
            public void onDenied() {
                post(new GameEvents.Banner.BannerVisible());
            }
        })){
            return true;
        }

        if(gps_enabled){
            try {
                // A minTime and minDistance of 0 ask for updates as often as the provider gives
                // them; only the first counts, because the handler unregisters both listeners.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
            } catch (SecurityException ignored) {
                return false;
            }
        }
        if(network_enabled){
            try {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
            } catch (SecurityException ignored) {
                return false;
            }
        }
        // A previous timer is cancelled so that a repeated search leaves just one pending timeout.
        if (timer1 != null) {
            timer1.cancel();
        }
        timer1 = new Timer();
        // 20000 ms: if no reading arrives within 20 seconds, LocationTimeoutTask reports a
        // last-known location instead.
        timer1.schedule(new LocationTimeoutTask(), 20000);
        return true;
    }

    /**
     * The first reading from either provider cancels the timeout, unregisters both listeners and
     * reports that reading; locationListenerNetwork mirrors this.
     */
    private final LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {
            timer1.cancel();
            try {
                locationManager.removeUpdates(this);
                locationManager.removeUpdates(locationListenerNetwork);
            } catch (SecurityException ignored) {}
            locationResult.gotLocation(location);
        }
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    private final LocationListener locationListenerNetwork = new LocationListener() {
        public void onLocationChanged(Location location) {
            timer1.cancel();
            try {
                locationManager.removeUpdates(this);
                locationManager.removeUpdates(locationListenerGps);
            } catch (SecurityException ignored) {}
            locationResult.gotLocation(location);
        }
        public void onProviderDisabled(String provider){}
        public void onProviderEnabled(String provider){}
        public void onStatusChanged(String provider, int status, Bundle extras){}
    };

    //=========================================================
    // Inner Classes
    //=========================================================

    private final class LocationTimeoutTask extends TimerTask {
        @Override
        public final void run() {
            // Runs on the Timer's own thread, so in this path gotLocation and the listener calls
            // happen off the thread that started the search.
            timer1.cancel();
            try {
                locationManager.removeUpdates(locationListenerGps);
                locationManager.removeUpdates(locationListenerNetwork);

                Location net_loc=null, gps_loc=null;
                if(gps_enabled)
                    gps_loc=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if(network_enabled)
                    net_loc=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                //if there are both values use the latest one
                if(gps_loc!=null && net_loc!=null){
                    // getTime is the reading's time in milliseconds: a GPS time of 5000 against a
                    // network time of 4000 picks GPS, and equal times pick the network reading
                    // because the comparison is strict.
                    if(gps_loc.getTime()>net_loc.getTime())
                        locationResult.gotLocation(gps_loc);
                    else
                        locationResult.gotLocation(net_loc);
                    return;
                }

                if(gps_loc!=null){
                    locationResult.gotLocation(gps_loc);
                    return;
                }
                if(net_loc!=null){
                    locationResult.gotLocation(net_loc);
                    return;
                }
                // Neither provider had a last-known location, so the result gets null and the
                // public startFindingLocation still reports locationFound with a null current
                // location.
                locationResult.gotLocation(null);
            } catch (SecurityException ignored){}
        }
    }
}
