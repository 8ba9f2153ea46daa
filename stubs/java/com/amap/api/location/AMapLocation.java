// Stand-in for the location SDK's result: an Android Location plus an error code (0 with a fix) and
// the address that Android's Geocoder found for it.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    private final int errorCode;
    private Address address;

    AMapLocation(Location fix, int errorCode) {
        super(fix);
        this.errorCode = errorCode;
    }

    void setAddress(Address address) {
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** 1 for a satellite fix, 2 for a fix from any other provider. */
    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 2;
    }

    public String getAddress() {
        return address == null ? null : address.getAddressLine(0);
    }

    public String getCountry() {
        return address == null ? null : address.getCountryName();
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getDistrict() {
        return address == null ? null : address.getSubLocality();
    }

    public String getStreet() {
        return address == null ? null : address.getThoroughfare();
    }

    public String getStreetNum() {
        return address == null ? null : address.getSubThoroughfare();
    }

    /** Android's Address holds no city code: none. */
    public String getCityCode() {
        return null;
    }

    /** Android's Address holds no area code: none. */
    public String getAdCode() {
        return null;
    }
}
