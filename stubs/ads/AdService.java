package ads;

import android.util.Log;

/**
 * Stand-in for the ad network, which is not rebuilt here: it shows no ad and only logs that one
 * was asked for.
 */
public class AdService {

    public static final String TAG = "AdService";

    public static void requestAd() {
        Log.i(TAG, "ad requested; this stand-in shows none");
    }
}
