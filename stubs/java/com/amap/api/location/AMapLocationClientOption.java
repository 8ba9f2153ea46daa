// Stand-in for the location SDK's options: how the client locates (one fix or repeated, refusing mock
// fixes, looking up the address).
package com.amap.api.location;

public class AMapLocationClientOption {
    /** Hight_Accuracy takes the fix from every enabled provider. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    boolean needAddress;
    boolean onceLocation;
    boolean mockEnable = true;
    long interval = 2000;

    /** The one mode there is: nothing to change. */
    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    /** The stand-in reads the fixes Android already has and scans nothing itself. */
    public void setWifiActiveScan(boolean wifiActiveScan) {
    }

    public void setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
