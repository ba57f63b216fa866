/*
 * Starts a picker for any app that offers images. Its result comes back to the given activity's
 * onActivityResult tagged with REQUEST_BACKGROUND_EX, so that constant must match the code the
 * activity checks.
 */
package lockscreen.gpaddy.com.lockscreen.util;

import android.app.Activity;
import android.content.Intent;

/**
 * @Entity-Relationship Util
 * @Desciption Helpers shared by the activities
 */
public class Utils {

    // The request code that PaddyGetBackgroundActivity.onActivityResult reads.
    public static final int REQUEST_BACKGROUND_EX = 12457;

    /**
     * Method getBackgroundEx, opens another app to pick an image for the background
     *
     * @param activity receives the picked image in onActivityResult
     */
    public static void getBackgroundEx(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_BACKGROUND_EX);
    }
}
