/*
 * Lets the user choose a background from bundled images or from a picture picked in another app,
 * saves the choice in the default shared preferences and sets it as the device wallpaper. onCreate
 * inflates the layout and builds a ViewHolderGetBackground, whose constructor binds the views and
 * fills two index-paired lists of full-size and thumbnail drawables. setListener then puts the
 * thumbnails in the gallery, previews the saved choice through loadImage and wires the click
 * handlers. Applying a bundled image stores its resource id with the flag
 * "background_resource_boolean" set to true, while a picked file is stored in onActivityResult as
 * a path with the flag false. loadImage reads those same three keys to decide what to preview.
 */
package lockscreen.gpaddy.com.lockscreen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import lockscreen.gpaddy.com.lockscreen.R;
import lockscreen.gpaddy.com.lockscreen.adapter.AdapterGalery;
import lockscreen.gpaddy.com.lockscreen.entity.BackEntity;
import lockscreen.gpaddy.com.lockscreen.util.MyApplication;
import lockscreen.gpaddy.com.lockscreen.util.RealPathUtil;
import lockscreen.gpaddy.com.lockscreen.util.Utils;

/**
 * @Entity-Relationship Activity
 * @Desciption Activity for change background
 */
@SuppressLint("InflateParams")
public class PaddyGetBackgroundActivity extends Activity {

    /**
     * Holder of the bound views; it is also stored as the root view's tag so onCreate can fetch it
     * again from there.
     */
    private ViewHolderGetBackground mViewHolderGetBackground;
    /**
     * Inflated root layout; onCreate builds a new holder only while this is still null.
     */
    private ViewGroup mViewGroup;

    // Create ArrayList for listImage(full screen)
    private ArrayList<BackEntity> myListBackEntities = new ArrayList<>();

    // Create ArrayList for listImage(Small Screen)
    private ArrayList<BackEntity> mySListBackEntities = new ArrayList<>();

    /**
     * Default shared preferences; loadImage assigns the same default preferences to this field
     * again before reading.
     */
    private SharedPreferences sharedpreference;
    /**
     * Single editor created in onCreate and shared by the apply handler and onActivityResult; each
     * of their write sequences ends with commit.
     */
    private SharedPreferences.Editor mEditor;
    private static final int RESULT_LOAD_IMAGE = 0;
    /**
     * Resource id last read by loadImage, where 0 means no bundled image has been stored.
     */
    private int background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences and editor must be set before setListener runs, because loadImage reads
        // them at once and the click handlers write through the editor.
        sharedpreference = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = sharedpreference.edit();
        if (mViewGroup == null) {
            // Inflating with a null parent means layout parameters declared on the root element
            // are not applied, which the InflateParams suppression on the class covers.
            mViewGroup = (ViewGroup) LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.paddy_activity_choice_background, null);
            // Constructing the holder binds the views and also fills both image lists through
            // getData.
            mViewHolderGetBackground = new ViewHolderGetBackground(mViewGroup);
            mViewGroup.setTag(mViewHolderGetBackground);
        } else {
            mViewHolderGetBackground = (ViewHolderGetBackground) mViewGroup.getTag();
        }
        setContentView(mViewGroup);
        // Runs in both branches, so the adapter, the preview and all listeners are set on every
        // onCreate.
        mViewHolderGetBackground.setListener();
    }

    /**
     * Owns the view references; its methods read and write the activity's lists, preferences and
     * background field directly.
     */
    class ViewHolderGetBackground {

        private ImageView kenburnsview_background_choice;
        private RelativeLayout layout_action_bottom_choice_background;
        private ImageView image_apply_choice_background;
        private Gallery galery_picture_background;
        private TextView text_choice_from_other;

        public ViewHolderGetBackground(ViewGroup viewGroup) {
            bindView(viewGroup);
        }

        /**
         * Method for initializing views
         *
         * @param viewGroup
         */
        private void bindView(ViewGroup viewGroup) {
            // Each id must exist in paddy_activity_choice_background, otherwise findViewById
            // returns null and setListener fails on the first use of that view.
            kenburnsview_background_choice = viewGroup.findViewById(R.id.kenburnsview_background_choice);
            layout_action_bottom_choice_background = viewGroup.findViewById(R.id.layout_action_bottom_choice_background);
            galery_picture_background = viewGroup.findViewById(R.id.galery_picture_background);
            text_choice_from_other = viewGroup.findViewById(R.id.text_choice_from_other);
            image_apply_choice_background = viewGroup.findViewById(R.id.image_apply_choice_background);
            // getData appends to the activity's lists, so it runs once for each holder
            // constructed.
            getData();
        }

        private void getData() {
            // Full-size images; the order matters because gallery positions are used as indexes
            // into this list when previewing and applying.
            myListBackEntities.add(new BackEntity(R.drawable.b1));
            myListBackEntities.add(new BackEntity(R.drawable.b2));
            myListBackEntities.add(new BackEntity(R.drawable.b3));
            myListBackEntities.add(new BackEntity(R.drawable.b4));
            myListBackEntities.add(new BackEntity(R.drawable.b5));
            myListBackEntities.add(new BackEntity(R.drawable.b6));
            myListBackEntities.add(new BackEntity(R.drawable.b7));
            myListBackEntities.add(new BackEntity(R.drawable.b8));
            myListBackEntities.add(new BackEntity(R.drawable.b9));
            myListBackEntities.add(new BackEntity(R.drawable.b10));
            myListBackEntities.add(new BackEntity(R.drawable.b11));
            myListBackEntities.add(new BackEntity(R.drawable.b12));
            myListBackEntities.add(new BackEntity(R.drawable.b13));
            myListBackEntities.add(new BackEntity(R.drawable.b14));
            myListBackEntities.add(new BackEntity(R.drawable.b15));
            myListBackEntities.add(new BackEntity(R.drawable.b16));
            myListBackEntities.add(new BackEntity(R.drawable.b17));
            myListBackEntities.add(new BackEntity(R.drawable.b18));
            myListBackEntities.add(new BackEntity(R.drawable.b19));
            myListBackEntities.add(new BackEntity(R.drawable.b20));
            myListBackEntities.add(new BackEntity(R.drawable.b21));
            myListBackEntities.add(new BackEntity(R.drawable.b22));
            myListBackEntities.add(new BackEntity(R.drawable.b23));
            myListBackEntities.add(new BackEntity(R.drawable.b24));
            myListBackEntities.add(new BackEntity(R.drawable.b25));
            myListBackEntities.add(new BackEntity(R.drawable.b26));
            myListBackEntities.add(new BackEntity(R.drawable.b27));
            myListBackEntities.add(new BackEntity(R.drawable.b28));
            myListBackEntities.add(new BackEntity(R.drawable.b29));
            myListBackEntities.add(new BackEntity(R.drawable.b30));
            myListBackEntities.add(new BackEntity(R.drawable.b31));
            myListBackEntities.add(new BackEntity(R.drawable.b32));
            myListBackEntities.add(new BackEntity(R.drawable.b34));
            myListBackEntities.add(new BackEntity(R.drawable.b35));
            myListBackEntities.add(new BackEntity(R.drawable.b36));
            myListBackEntities.add(new BackEntity(R.drawable.b37));
            myListBackEntities.add(new BackEntity(R.drawable.b38));
            myListBackEntities.add(new BackEntity(R.drawable.b39));
            myListBackEntities.add(new BackEntity(R.drawable.b40));
            myListBackEntities.add(new BackEntity(R.drawable.b41));
            myListBackEntities.add(new BackEntity(R.drawable.b43));
            myListBackEntities.add(new BackEntity(R.drawable.b44));
            myListBackEntities.add(new BackEntity(R.drawable.b45));
            myListBackEntities.add(new BackEntity(R.drawable.b46));
            myListBackEntities.add(new BackEntity(R.drawable.b47));
            myListBackEntities.add(new BackEntity(R.drawable.b48));
            myListBackEntities.add(new BackEntity(R.drawable.b49));
            myListBackEntities.add(new BackEntity(R.drawable.b50));
            myListBackEntities.add(new BackEntity(R.drawable.b51));
            myListBackEntities.add(new BackEntity(R.drawable.b52));
            myListBackEntities.add(new BackEntity(R.drawable.b53));

            // Thumbnails shown in the gallery, paired with the full-size list by index: both hold
            // 51 entries with the same names, so position 32 shows b34s and applies or previews
            // b34.
            mySListBackEntities.add(new BackEntity(R.drawable.b1s));
            mySListBackEntities.add(new BackEntity(R.drawable.b2s));
            mySListBackEntities.add(new BackEntity(R.drawable.b3s));
            mySListBackEntities.add(new BackEntity(R.drawable.b4s));
            mySListBackEntities.add(new BackEntity(R.drawable.b5s));
            mySListBackEntities.add(new BackEntity(R.drawable.b6s));
            mySListBackEntities.add(new BackEntity(R.drawable.b7s));
            mySListBackEntities.add(new BackEntity(R.drawable.b8s));
            mySListBackEntities.add(new BackEntity(R.drawable.b9s));
            mySListBackEntities.add(new BackEntity(R.drawable.b10s));
            mySListBackEntities.add(new BackEntity(R.drawable.b11s));
            mySListBackEntities.add(new BackEntity(R.drawable.b12s));
            mySListBackEntities.add(new BackEntity(R.drawable.b13s));
            mySListBackEntities.add(new BackEntity(R.drawable.b14s));
            mySListBackEntities.add(new BackEntity(R.drawable.b15s));
            mySListBackEntities.add(new BackEntity(R.drawable.b16s));
            mySListBackEntities.add(new BackEntity(R.drawable.b17s));
            mySListBackEntities.add(new BackEntity(R.drawable.b18s));
            mySListBackEntities.add(new BackEntity(R.drawable.b19s));
            mySListBackEntities.add(new BackEntity(R.drawable.b20s));
            mySListBackEntities.add(new BackEntity(R.drawable.b21s));
            mySListBackEntities.add(new BackEntity(R.drawable.b22s));
            mySListBackEntities.add(new BackEntity(R.drawable.b23s));
            mySListBackEntities.add(new BackEntity(R.drawable.b24s));
            mySListBackEntities.add(new BackEntity(R.drawable.b25s));
            mySListBackEntities.add(new BackEntity(R.drawable.b26s));
            mySListBackEntities.add(new BackEntity(R.drawable.b27s));
            mySListBackEntities.add(new BackEntity(R.drawable.b28s));
            mySListBackEntities.add(new BackEntity(R.drawable.b29s));
            mySListBackEntities.add(new BackEntity(R.drawable.b30s));
            mySListBackEntities.add(new BackEntity(R.drawable.b31s));
            mySListBackEntities.add(new BackEntity(R.drawable.b32s));
            mySListBackEntities.add(new BackEntity(R.drawable.b34s));
            mySListBackEntities.add(new BackEntity(R.drawable.b35s));
            mySListBackEntities.add(new BackEntity(R.drawable.b36s));
            mySListBackEntities.add(new BackEntity(R.drawable.b37s));
            mySListBackEntities.add(new BackEntity(R.drawable.b38s));
            mySListBackEntities.add(new BackEntity(R.drawable.b39s));
            mySListBackEntities.add(new BackEntity(R.drawable.b40s));
            mySListBackEntities.add(new BackEntity(R.drawable.b41s));
            mySListBackEntities.add(new BackEntity(R.drawable.b43s));
            mySListBackEntities.add(new BackEntity(R.drawable.b44s));
            mySListBackEntities.add(new BackEntity(R.drawable.b45s));
            mySListBackEntities.add(new BackEntity(R.drawable.b46s));
            mySListBackEntities.add(new BackEntity(R.drawable.b47s));
            mySListBackEntities.add(new BackEntity(R.drawable.b48s));
            mySListBackEntities.add(new BackEntity(R.drawable.b49s));
            mySListBackEntities.add(new BackEntity(R.drawable.b50s));
            mySListBackEntities.add(new BackEntity(R.drawable.b51s));
            mySListBackEntities.add(new BackEntity(R.drawable.b52s));
            mySListBackEntities.add(new BackEntity(R.drawable.b53s));
        }

        /**
         * Method setListener, make setOnClickListener or setOnItemSelectListener for views.
         */
        private void setListener() {
            // setting for image_apply_choice_background
            galery_picture_background.setAdapter(new AdapterGalery(PaddyGetBackgroundActivity.this, 0, mySListBackEntities));
            // Previews the saved background; the gallery's own selection is not restored from
            // preferences, so it starts independently of the preview.
            loadImage();
            // Spacing between gallery items, in pixels.
            galery_picture_background.setSpacing(10);
            image_apply_choice_background.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the gallery's current selection rather than whatever the preview shows,
                    // so what gets applied is the full-size entry at the selected index.
                    int selectedPosition = galery_picture_background.getSelectedItemPosition();
                    BackEntity back = myListBackEntities.get(selectedPosition);
                    // A true flag makes loadImage use this resource id; any stored
                    // "background_uri" stays in place but is ignored while the flag is true.
                    mEditor.putInt("background_resource_id", back.getResources());
                    mEditor.putBoolean("background_resource_boolean", true);
                    // commit writes synchronously, so the choice is stored before the bitmap is
                    // decoded and the activity finishes.
                    mEditor.commit();
                    // Decodes the full-size drawable, not the thumbnail, into the bitmap handed to
                    // WallpaperManager.
                    Bitmap pictureBitmap = BitmapFactory.decodeResource(getResources(), back.getResources());
                    WallpaperManager myWPM = WallpaperManager.getInstance(getApplicationContext());
                    try {
                        // An IOException is swallowed: the preferences stay committed and the
                        // activity still finishes even though the wallpaper was not changed.
                        myWPM.setBitmap(pictureBitmap);
                    } catch (IOException e) {
                    }
                    // finish only asks for the activity to close, so the broadcast and the
                    // transition below still run in this handler.
                    finish();
                    // Announces the change with a custom action string; receivers registered for
                    // exactly this action get it.
                    Intent intent = new Intent("com.gppady.launcher.change");
                    sendBroadcast(intent);
                    // Called right after finish, this sets the animation used when the activity
                    // closes.
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });

            // setting for text_choice_from_other
            text_choice_from_other.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The resulting pick is handled in onActivityResult when the request code
                    // equals Utils.REQUEST_BACKGROUND_EX.
                    Utils.getBackgroundEx(PaddyGetBackgroundActivity.this);
                    MyApplication.showAds();
                }
            });

            // when select item of galery_picture_background, load picture of this for kenburnsview_background_choice
            galery_picture_background.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the tapped thumbnail's position to the full-size list and changes only
                    // the preview; nothing is stored until apply is clicked.
                    BackEntity back = myListBackEntities.get(position);
                    kenburnsview_background_choice.setImageResource(back.getResources());
                }
            });
        }

        /**
         * Method loadImage will be create when Activity start and load it on the Kenburnsview_background_choice
         */
        private void loadImage() {
            // Reads preferences again so the preview reflects the latest committed values.
            sharedpreference = PreferenceManager.getDefaultSharedPreferences(PaddyGetBackgroundActivity.this);
            // Defaults to 0 when no bundled image has been stored yet.
            background = sharedpreference.getInt("background_resource_id", 0);
            if (!sharedpreference.getBoolean("background_resource_boolean", true)) {
                // A picture picked from another app is saved as a path, with the flag false.
                kenburnsview_background_choice.setImageDrawable(Drawable.createFromPath(sharedpreference.getString("background_uri", "")));
            } else if (background == 0) {
                // Example: on a first run no keys exist, so the flag defaults to true, the id
                // defaults to 0 and the preview falls back to b1.
                kenburnsview_background_choice.setImageResource(R.drawable.b1);
            } else {
                // Shows the resource id that the apply handler stored earlier.
                kenburnsview_background_choice.setImageResource(background);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is left to the superclass call above and changes nothing here.
        if (requestCode == Utils.REQUEST_BACKGROUND_EX) {
            // A cancelled or failed pick leaves preferences and wallpaper untouched and keeps the
            // activity open.
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                String picturePath = "";
                try {
                    // Below API 19 only the 11-to-18 lookup is used. From 19 on, the API 19 lookup
                    // is tried first and any exception falls back to the older one. If both fail,
                    // nothing is stored and the activity stays open.
                    if (Build.VERSION.SDK_INT < 19) {
                        picturePath = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());
                    } else {
                        try {
                            picturePath = RealPathUtil.getRealPathFromURI_API19(this, data.getData());
                        } catch (Exception e) {
                            picturePath = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());
                        }
                    }
                } catch (Exception e) {
                    return;
                }
                Drawable d = Drawable.createFromPath(picturePath);
                // A path that is missing or does not decode stores nothing either, so no null
                // bitmap reaches the wallpaper manager.
                if (d == null) {
                    return;
                }
                // A false flag together with the path makes loadImage preview this file next time;
                // the stored resource id stays but is ignored.
                mEditor.putBoolean("background_resource_boolean", false);
                mEditor.putString("background_uri", picturePath);
                mEditor.commit();
                // The cast expects the drawable decoded from the file to be a BitmapDrawable.
                Bitmap oBitmap = ((BitmapDrawable) d).getBitmap();
                // As in the apply handler, an IOException from setBitmap is swallowed after the
                // preferences are already committed.
                WallpaperManager myWPM = WallpaperManager.getInstance(getApplicationContext());
                try {
                    myWPM.setBitmap(oBitmap);
                } catch (IOException e) {
                }
                // Reached only after a path was stored; unlike the apply handler, this path sends
                // no broadcast and sets no transition.
                finish();
            }
        }
    }
}
