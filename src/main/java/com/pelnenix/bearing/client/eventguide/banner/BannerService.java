/*
 * Clients bind, get the instance through BannerServiceBinder, set a delegate and call
 * resumeBannerRotation. The timer runnable posts itself again on the main-looper handler every
 * interval and calls the delegate each time; unbinding or destroying the service stops it.
 * getNextBanner walks the selected event's banners with nextIndex, which is kept between calls.
 */
package com.pelnenix.bearing.client.eventguide.banner;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.pelnenix.bearing.client.model.Banner;
import com.pelnenix.bearing.client.model.Event;

import java.util.List;

/**
 * Rotates the selected event's banners: hands them out one after another and, while the rotation
 * runs, tells its delegate every few seconds to show the next one.
 */
public class BannerService extends Service {
    /**
     * 5000 ms: the first tick comes five seconds after a resume, and each later tick five seconds
     * after the one before.
     */
    static final long ROTATION_INTERVAL_MILLIS = 5000;

    private final IBinder binder = new BannerServiceBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IBannerServiceDelegate delegate;
    private int nextIndex = 0;

    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            if (delegate != null) {
                delegate.bannerTimerFired();
            }
            // Posts itself again even with no delegate set, so ticking goes on until the rotation
            // is paused.
            handler.postDelayed(this, ROTATION_INTERVAL_MILLIS);
        }
    };

    public class BannerServiceBinder extends Binder {
        public BannerService getService() {
            return BannerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        pauseBannerRotation();
        // Returning false means onRebind is not called when clients bind again later.
        return false;
    }

    @Override
    public void onDestroy() {
        pauseBannerRotation();
        super.onDestroy();
    }

    public void setDelegate(IBannerServiceDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * @return the selected event's next banner, starting again after the last; null when it has none
     */
    public Banner getNextBanner() {
        String eventOid = Event.getSelectedEventOid();
        List<Banner> banners = eventOid == null ? null : Banner.findForEvent(eventOid);
        if (banners == null || banners.isEmpty()) {
            return null;
        }
        // The banner list may shrink between calls, so the index wraps. With 3 banners and
        // nextIndex 3 this returns the first and leaves nextIndex at 1.
        if (nextIndex >= banners.size()) {
            nextIndex = 0;
        }
        return banners.get(nextIndex++);
    }

    public void resumeBannerRotation() {
        // Removes any pending tick first, so repeated resumes never run two timers at once.
        handler.removeCallbacks(timer);
        handler.postDelayed(timer, ROTATION_INTERVAL_MILLIS);
    }

    public void pauseBannerRotation() {
        handler.removeCallbacks(timer);
    }
}
