/*
 * Stand-in for the AdBuddiz ad SDK, which cannot be had here. It shows no ad: once ads are
 * cached, "showing" one tells the delegate didShowAd and then didHideAd at once.
 */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public final class AdBuddiz {

    private static AdBuddizDelegate delegate;
    private static boolean cached;

    private AdBuddiz() {
    }

    public static void setPublisherKey(String publisherKey) {
    }

    public static void cacheAds(Activity activity) {
        cached = true;
        if (delegate != null) {
            delegate.didCacheAd();
        }
    }

    public static void setDelegate(AdBuddizDelegate adDelegate) {
        delegate = adDelegate;
    }

    public static boolean isReadyToShowAd(Activity activity) {
        return cached;
    }

    public static void showAd(Activity activity) {
        if (delegate != null) {
            delegate.didShowAd();
            delegate.didHideAd();
        }
    }
}
