package android.app.wallpaper;

/** Stand-in for an SDK 36 class named by Robolectric's wallpaper shadow; SDK 35 lacks it. */
public final class WallpaperDescription {
}
