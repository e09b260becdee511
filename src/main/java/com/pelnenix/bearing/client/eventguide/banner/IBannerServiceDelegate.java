/*
 * Receives BannerService's rotation tick on the main thread.
 */
package com.pelnenix.bearing.client.eventguide.banner;

public interface IBannerServiceDelegate {
    void bannerTimerFired();
}
