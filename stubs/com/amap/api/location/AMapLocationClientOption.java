package com.amap.api.location;

/**
 * Stand-in for AMap's AMapLocationClientOption: how often to locate and whether to look up the address.
 */
public class AMapLocationClientOption {

    /**
     * Only Hight_Accuracy is defined here; AMap also defines Battery_Saving and Device_Sensors.
     */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    long interval = 2000;
    boolean needAddress = true;

    /** The stand-in reads the device's own fixes, so every mode is the same here. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }
}
