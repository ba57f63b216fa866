package android.app.wallpaper;

/**
 * Empty stand-in for an Android 16 (SDK 36) class. Robolectric 4.18.1's wallpaper shadow names it,
 * and SDK 35 lacks it, so without this class the first use of WallpaperManager throws
 * NoClassDefFoundError under Robolectric.
 */
public class WallpaperDescription {
}
