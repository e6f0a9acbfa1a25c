package android.app.wallpaper;

/**
 * For the host only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its
 * signatures (robolectric issue 11520), so on SDK 35 WallpaperManager can't load without it.
 */
public final class WallpaperDescription {
}
