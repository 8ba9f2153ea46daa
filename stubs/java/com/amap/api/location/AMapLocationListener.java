// Stand-in for the location SDK's listener: receives each located position.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
