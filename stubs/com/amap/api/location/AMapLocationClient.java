package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for AMap's AMapLocationClient (the location device): every interval it reads the
 * device's newest last-known fix from android.location.LocationManager, with its address from
 * Geocoder when asked and one is found, and reports it to the listener on the main thread. With
 * no fix (or no permission) it reports latitude and longitude 0, a failed fix.
 */
public class AMapLocationClient {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private HandlerThread thread;
    private Handler worker;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public synchronized void startLocation() {
        if (thread != null)
            return;
        thread = new HandlerThread("AMapLocationClient");
        thread.start();
        worker = new Handler(thread.getLooper());
        worker.post(new Runnable() {
            @Override
            public void run() {
                final AMapLocation location = locate();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onLocationChanged(location);
                    }
                });
                worker.postDelayed(this, option.interval);
            }
        });
    }

    public synchronized void onDestroy() {
        if (thread != null)
            thread.quit();
        thread = null;
        listener = null;
    }

    /**
     * Unlike AMap, which can combine GPS, network and its own server, this only takes the newest
     * last-known fix, so no fresh fix is ever requested.
     */
    private AMapLocation locate() {
        Location best = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            for (String provider : manager.getProviders(false)) {
                try {
                    Location fix = manager.getLastKnownLocation(provider);
                    if (fix != null && (best == null || fix.getTime() > best.getTime()))
                        best = fix;
                } catch (SecurityException e) {
                    // no location permission: no fix from this provider
                }
            }
        }
        AMapLocation location = new AMapLocation(best != null ? best : new Location("none"));
        // The address comes from Android's Geocoder rather than AMap's own lookup.
        if (best != null && option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0)
                    location.setAddress(found.get(0).getAddressLine(0));
            } catch (Exception e) {
                // no address for this fix
            }
        }
        return location;
    }
}
