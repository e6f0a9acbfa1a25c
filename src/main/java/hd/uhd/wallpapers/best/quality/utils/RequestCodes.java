/*
 * Holds fixed request codes for the gallery and wallpaper requests.
 */
package hd.uhd.wallpapers.best.quality.utils;

public class RequestCodes {

    public static final Integer REQUEST_CODE_GALLERY = 101;
    public static final Integer REQUEST_CODE_WALLPAPER = 105;
}
