/*
 * Lazily created singleton that reports a device location to a callback, using either the system's
 * last known fix or a short wait for fresh updates. requestLocation tries getLastKnownLocation
 * first. If that gives nothing, it registers up to three listeners, each writing its own volatile
 * field. A LocationWaiter on a pooled thread then polls those fields every 100 ms until one is set
 * or the timeout passes. The result is posted through ThreadUtils.runOnMainThread, after which the
 * listeners are removed and the three fields cleared.
 */
package com.miui.zeus.mimo.sdk;

import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.Iterator;

public final class LocationHelper {
    /**
     * The 5000 ms default wait, used by requestLocationDefault and so by requestLocation.
     */
    private static final long TIMEOUT_MS = 5000;

    private static LocationHelper instance;
    private LocationManager locationManager;
    /**
     * Written by listener callbacks and read from the polling thread, hence volatile.
     * getBestLocation prefers these three fields in declaration order.
     */
    private volatile Location primaryLocation;
    private volatile Location secondaryLocation;
    private volatile Location fallbackLocation;

    private LocationHelper() {
        // The manager may be null here; ensureLocationManager repeats the lookup before each later
        // use.
        locationManager = (LocationManager) AppContext.getAppContext().getSystemService(mimo_1011.s.s.s.d(new byte[]{}, ""));
    }

    /**
     * Creates the instance on the first call, checking again under the class lock.
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    public void requestLocationDefault(LocationCallback callback) {
        requestLocationWithTimeout(TIMEOUT_MS, callback);
    }

    /**
     * Each listener only stores the newest fix in its own field; status and provider-enable
     * callbacks are ignored.
     */
    private final LocationListener primaryListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            primaryLocation = location;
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
    };

    private final LocationListener secondaryListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            secondaryLocation = location;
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
    };

    private final LocationListener fallbackListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            fallbackLocation = location;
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
    };

    /**
     * Returns false while the system service is still unavailable, so callers can give up instead
     * of dereferencing null.
     */
    private boolean ensureLocationManager() {
        if (locationManager == null) {
            locationManager = (LocationManager) AppContext.getAppContext().getSystemService(mimo_1011.s.s.s.d(new byte[]{}, ""));
        }
        return locationManager != null;
    }

    /**
     * Exceptions from removeUpdates are swallowed so that a failure on one listener cannot stop
     * the others from being removed.
     */
    private void removeListener(LocationListener listener) {
        if (listener != null) {
            try {
                locationManager.removeUpdates(listener);
            } catch (Exception ignored) {
            }
        }
    }

    private boolean hasPermission(String permission) {
        int ok = PackageManager.PERMISSION_GRANTED;
        return ContextCompat.checkSelfPermission(AppContext.getAppContext(), permission) == ok;
    }

    /**
     * Registers a listener for each provider that is both enabled and permitted, with a 1000 ms
     * minimum interval and a 100 m minimum distance. It returns true even when no listener was
     * registered, and the waiter then simply runs until its timeout. It returns false only when
     * there is no manager or a call throws.
     */
    private boolean startLocationUpdates() {
        if (!ensureLocationManager()) {
            return false;
        }
        try {
            // The first provider is accepted with either of two permissions.
            if (locationManager.isProviderEnabled(mimo_1011.s.s.s.d(new byte[]{}, "")) && (hasPermission(mimo_1011.s.s.s.d(new byte[]{}, "")) || hasPermission(mimo_1011.s.s.s.d(new byte[]{}, "")))) {
                locationManager.requestLocationUpdates(mimo_1011.s.s.s.d(new byte[]{}, ""), 1000, 100, primaryListener);
            }

            // The second and third providers share one permission check, and each also needs its
            // own enabled check.
            if (hasPermission(mimo_1011.s.s.s.d(new byte[]{}, ""))) {
                if (locationManager.isProviderEnabled(mimo_1011.s.s.s.d(new byte[]{}, ""))) {
                    locationManager.requestLocationUpdates(mimo_1011.s.s.s.d(new byte[]{}, ""), 1000, 100, secondaryListener);
                }

                if (locationManager.isProviderEnabled(mimo_1011.s.s.s.d(new byte[]{}, ""))) {
                    locationManager.requestLocationUpdates(mimo_1011.s.s.s.d(new byte[]{}, ""), 1000, 100, fallbackListener);
                }
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Clearing the fields after removing the listeners keeps an old fix from satisfying the next
     * wait.
     */
    private void stopLocationUpdates() {
        if (locationManager == null) {
            return;
        }
        removeListener(primaryListener);
        removeListener(secondaryListener);
        removeListener(fallbackListener);
        primaryLocation = null;
        secondaryLocation = null;
        fallbackLocation = null;
    }

    /**
     * Uses a fixed priority rather than accuracy or age: the first listener's fix wins whenever
     * present, then the second's, then the third's.
     */
    private Location getBestLocation() {
        if (primaryLocation != null) {
            return primaryLocation;
        } else if (secondaryLocation != null) {
            return secondaryLocation;
        } else if (fallbackLocation != null) {
            return fallbackLocation;
        } else {
            return null;
        }
    }

    private void waitForLocation(final long timeoutMs, final LocationCallback locationCallback) {
        // If registration fails, the callback runs at once on the calling thread with null and no
        // waiter starts.
        if (!startLocationUpdates()) {
            locationCallback.onLocation(null);
            return;
        }

        // Polling runs on a pooled thread so the caller is not blocked for up to timeoutMs.
        ThreadUtils.CACHED_POOL.execute(new LocationWaiter(this, timeoutMs, locationCallback));
    }

    public void requestLocationWithTimeout(final long timeoutMs, final LocationCallback locationCallback) {
        waitForLocation(timeoutMs, locationCallback);
    }

    /**
     * Requires either of two permissions. It walks the enabled providers in the order
     * getProviders(true) returns them and takes the first non-null cached fix without comparing
     * ages. Any exception, such as a SecurityException, yields null.
     */
    public MimoLocation getLastKnownLocation() {
        try {
            if (!ensureLocationManager()) {
                return null;
            }
            if (!hasPermission(mimo_1011.s.s.s.d(new byte[]{}, "")) && !hasPermission(mimo_1011.s.s.s.d(new byte[]{}, ""))) {
                return null;
            }

            Location location = null;
            Iterator<String> providers = locationManager.getProviders(true).iterator();
            while (providers.hasNext()) {
                location = locationManager.getLastKnownLocation(providers.next());
                if (location != null) {
                    break;
                }
            }
            if (location == null) {
                return null;
            }
            return new MimoLocation(location.getLatitude(), location.getLongitude());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A cached fix is delivered synchronously. Otherwise the callback fires later, after a wait of
     * up to 5000 ms, and may receive null.
     */
    public void requestLocation(final LocationCallback callback) {
        MimoLocation location = getLastKnownLocation();
        if (location != null) {
            callback.onLocation(location);
            return;
        }
        // The wrapper only forwards the result to the caller's callback.
        requestLocationDefault(new LocationCallback() {
            @Override
            public void onLocation(MimoLocation location) {
                callback.onLocation(location);
            }
        });
    }

    /**
     * The fields are public so the nested LocationNotifier can read them through its waiter
     * reference.
     */
    public static class LocationWaiter implements Runnable {
        public final LocationHelper helper;
        public final long timeoutMs;
        public final LocationCallback callback;

        public LocationWaiter(LocationHelper helper, long timeoutMs, LocationCallback callback) {
            this.helper = helper;
            this.timeoutMs = timeoutMs;
            this.callback = callback;
        }

        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            // Elapsed time is checked before each 100 ms sleep, so the loop can run one sleep past
            // timeoutMs. With 5000 ms and no fix, it exits after roughly 5100 ms.
            while (helper.getBestLocation() == null
                    && (System.currentTimeMillis() - startTime) <= timeoutMs) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }

            ThreadUtils.runOnMainThread(new LocationNotifier(this));
        }

        public class LocationNotifier implements Runnable {
            private final LocationWaiter waiter;

            public LocationNotifier(LocationWaiter waiter) {
                this.waiter = waiter;
            }

            @Override
            public void run() {
                // The best location is read again here, so a fix that arrives after the loop ended
                // still counts.
                if (waiter.helper.getBestLocation() == null) {
                    waiter.callback.onLocation(null);
                } else {
                    waiter.callback.onLocation(new MimoLocation(waiter.helper.getBestLocation().getLatitude(), waiter.helper.getBestLocation().getLongitude()));
                }
                // Updates stop only after the callback returns, and this also clears the stored
                // fixes.
                waiter.helper.stopLocationUpdates();
            }
        }
    }

    /**
     * location is null when no fix was obtained.
     */
    public interface LocationCallback {
        void onLocation(MimoLocation location);
    }
}
