/*
 * Drives PaddyGetBackgroundActivity through Start.launch and checks what it shows and stores: the
 * preview, the gallery thumbnails, the default preferences it reads and writes, the system
 * wallpaper, how it finishes, and the picker it starts. Picked images are served by
 * MediaStoreProvider, registered under the media store authority, so that RealPathUtil's queries
 * return paths the tests place in a temporary folder. Robolectric gives each test a fresh
 * application, so the preferences and wallpaper start empty.
 */
package lockscreen.gpaddy.com.lockscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ads.AdService;
import lockscreen.gpaddy.com.lockscreen.R;
import lockscreen.gpaddy.com.lockscreen.Start;

/**
 * NATIVE graphics decodes drawables to real pixels, so sameAs compares actual image content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaddyGetBackgroundActivityTest {

    /**
     * Gives each test a new folder for picked image files and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * These are the default preferences, the same store whose keys the activity writes.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);

    @Test
    public void opensWithB1AndTheThumbnailsWhenNothingIsSaved() throws Exception {
        Activity activity = Start.launch();
        assertShows(R.drawable.b1, preview(activity));
        Gallery gallery = gallery(activity);
        assertEquals(51, gallery.getAdapter().getCount());
        assertShows(R.drawable.b34s, (ImageView) gallery.getAdapter().getView(32, null, gallery));
        assertShows(R.drawable.b53s, (ImageView) gallery.getAdapter().getView(50, null, gallery));
    }

    @Test
    public void opensWithTheSavedBackground() throws Exception {
        // commit writes synchronously, so the value is stored before launch reads it.
        preferences.edit().putInt("background_resource_id", R.drawable.b20).commit();
        assertShows(R.drawable.b20, preview(Start.launch()));
    }

    @Test
    public void tapOnAThumbnailPreviewsItsFullSizePicture() throws Exception {
        Activity activity = Start.launch();
        // Tapping position 2 both selects it and shows the full-size b3 in the preview.
        tap(gallery(activity), 2);
        assertShows(R.drawable.b3, preview(activity));
        assertEquals(2, gallery(activity).getSelectedItemPosition());
    }

    @Test
    public void applyStoresTheSelectedPictureSetsTheWallpaperAndFinishes() throws Exception {
        Activity first = Start.launch();
        tap(gallery(first), 2);
        applyAndCheck(first, R.drawable.b3);

        Activity second = Start.launch();
        // Apply uses the gallery's selected item however it was chosen, here by setSelection
        // instead of a tap; position 32 gives the full-size b34, matching its b34s thumbnail.
        gallery(second).setSelection(32);
        applyAndCheck(second, R.drawable.b34);
    }

    @Test
    public void choosingFromOtherAppStartsAnImagePickerAndAsksForAnAd() throws Exception {
        Activity activity = Start.launch();
        ShadowActivity.IntentForResult picker = pick(activity);
        // The literal repeats Utils.REQUEST_BACKGROUND_EX, so changing that constant makes this
        // check fail.
        assertEquals(12457, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // AdService logs under TAG on every request, so a non-empty log shows that the click asked
        // for an ad.
        assertFalse(ShadowLog.getLogsForTag(AdService.TAG).isEmpty());
    }

    @Test
    public void pickedMediaPictureBecomesTheBackground() throws Exception {
        // The picked file is a copy of b5.png, so comparing the wallpaper with a decoded b5 shows
        // that the picked file's pixels were used.
        String path = picture(7);
        Activity activity = pickAndReturn(Uri.parse("content://media/external/images/media/7"));
        // The default of true makes a missing key fail the check; false marks a background taken
        // from a file path.
        assertFalse(preferences.getBoolean("background_resource_boolean", true));
        assertEquals(path, preferences.getString("background_uri", null));
        assertTrue(wallpaper().sameAs(BitmapFactory.decodeResource(application.getResources(), R.drawable.b5)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedDocumentIsFoundByItsIdInTheMediaStore() throws Exception {
        String path = picture(9);
        // The document id "image:9" is split to 9 and looked up through an _ID selection, which
        // MediaStoreProvider reads from selectionArgs.
        pickAndReturn(DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:9"));
        assertEquals(path, preferences.getString("background_uri", null));
    }

    @Test
    public void resultWithoutAUsablePictureStoresNothing() throws Exception {
        // Row 8 names a file that is never created.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).paths.put("8", new File(folder.getRoot(), "deleted.png").getPath());
        // Another app's file: its row names no path.
        RoboCursor file = new RoboCursor();
        file.setColumnNames(Collections.singletonList(OpenableColumns.DISPLAY_NAME));
        file.setResults(new Object[][]{{"picked.png"}});
        // The shadow resolver returns this cursor for that Uri without any provider behind it.
        shadowOf(application.getContentResolver()).setCursor(Uri.parse("content://files/picked.png"), file);
        Activity activity = Start.launch();
        Intent picker = pick(activity).intent;
        // Four results that must all be ignored: an OK result with no data, a cancel carrying a
        // valid Uri, a row with no DATA column, and a path to a missing file.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/picked.png")));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        // contains checks that the key is absent, not merely false or empty.
        assertFalse(preferences.contains("background_uri"));
        assertFalse(preferences.contains("background_resource_boolean"));
        assertFalse(activity.isFinishing());
    }

    /**
     * Taps apply and checks the stored id and flag, the wallpaper pixels, the finish with slide
     * animations, and the broadcast.
     */
    private void applyAndCheck(Activity activity, int picture) {
        activity.findViewById(R.id.image_apply_choice_background).performClick();
        assertEquals(picture, preferences.getInt("background_resource_id", 0));
        assertTrue(preferences.getBoolean("background_resource_boolean", false));
        assertTrue(wallpaper().sameAs(BitmapFactory.decodeResource(application.getResources(), picture)));
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        assertEquals("com.gppady.launcher.change", shadowOf(application).getBroadcastIntents().get(0).getAction());
        // Clearing the broadcasts lets the next call's get(0) see its own broadcast.
        shadowOf(application).clearBroadcastIntents();
    }

    private ShadowActivity.IntentForResult pick(Activity activity) {
        activity.findViewById(R.id.text_choice_from_other).performClick();
        // This takes the started intent off the shadow's queue and returns null if none was
        // started.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private Activity pickAndReturn(Uri uri) throws Exception {
        Activity activity = Start.launch();
        // The result is sent with the picker's own intent, so it carries the request code the
        // activity expects.
        shadowOf(activity).receiveResult(pick(activity).intent, Activity.RESULT_OK, new Intent().setData(uri));
        return activity;
    }

    /** A real image file, entered in the media store under the given id. */
    private String picture(int id) throws Exception {
        // Putting the id in the file name keeps two pictures apart; Files.copy throws if the
        // target already exists.
        File file = new File(folder.getRoot(), "picked" + id + ".png");
        Files.copy(new File("src/main/res/drawable/b5.png").toPath(), file.toPath());
        MediaStoreProvider mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        mediaStore.paths.put(String.valueOf(id), file.getPath());
        return file.getPath();
    }

    private Bitmap wallpaper() {
        // FLAG_SYSTEM reads the bitmap the shadow recorded for the home-screen wallpaper.
        return shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    private static void tap(Gallery gallery, int position) {
        // Children are indexed from the first visible position; an item that is not laid out gives
        // null here.
        View child = gallery.getChildAt(position - gallery.getFirstVisiblePosition());
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An UP 10 ms after the DOWN makes a short tap, not a long press.
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // The gallery scrolls to the tapped item, one step a frame, reposting at the same time;
        // the clock moves on by a frame before each task so that the scroll can end.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The cap of 100 frames, 1.6 s of simulated time at 16 ms a frame, ends the loop if the
        // looper never goes idle.
        for (int frame = 0; frame < 100 && !looper.isIdle(); frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            looper.runOneTask();
        }
    }

    private void assertShows(int picture, ImageView view) {
        // The cast expects a BitmapDrawable; sameAs compares size, configuration and pixels.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(application.getResources(), picture)));
    }

    private static ImageView preview(Activity activity) {
        return activity.findViewById(R.id.kenburnsview_background_choice);
    }

    private static Gallery gallery(Activity activity) {
        return activity.findViewById(R.id.galery_picture_background);
    }

    /** Stands in for the host's media store: image rows by id, each with the path of its file. */
    public static class MediaStoreProvider extends ContentProvider {

        final Map<String, String> paths = new HashMap<>();

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider was created.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Without a selection the id is the Uri's last segment, as in .../media/7 giving "7";
            // with one it is the first selection argument, as in "9".
            String id = selection == null ? uri.getLastPathSegment() : selectionArgs[0];
            // Only the DATA column is returned, whatever projection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // An unknown id leaves the cursor empty, so readPath's moveToFirst fails and the path
            // is null.
            if (paths.containsKey(id)) {
                cursor.addRow(new Object[]{paths.get(id)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
