package com.calbeza.bet365App;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder (a Robolectric shadow, named in robolectric.properties): every location is in the
 * country that a test or the start gives.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder
{
    public static String countryCode = "GB";

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
    {
        Address address = new Address(Locale.UK);
        address.setCountryCode(countryCode);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return Collections.singletonList(address);
    }
}
