/*
 * An Application subclass with no lifecycle code; its one member, showAds, is a static call that
 * forwards to AdService.requestAd.
 */
package lockscreen.gpaddy.com.lockscreen.util;

import android.app.Application;

import ads.AdService;

/**
 * @Entity-Relationship Application
 * @Desciption The application, named in the manifest
 */
public class MyApplication extends Application {

    /**
     * Method showAds, asks the ad service for an ad
     */
    public static void showAds() {
        AdService.requestAd();
    }
}
