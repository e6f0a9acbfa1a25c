/*
 * Reads and writes the app's theme name under a single key in the app's named preferences file.
 */
package hd.uhd.wallpapers.best.quality.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.michaelzhao.acumenwallpaper.R;

public class ThemePreferences {

    Context context;

    SharedPreferences preferences;

    public ThemePreferences(Context context) {
        this.preferences = context.getSharedPreferences(context.getString(R.string.pref_label),Context.MODE_PRIVATE);
        this.context = context;
    }

    public String getTheme(){
        // Returns BlackBlueTheme until setTheme has stored a value.
        return preferences.getString("APPTHEMEPREF","BlackBlueTheme");
    }

    public void setTheme(String theme){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("APPTHEMEPREF", theme);
        // apply writes to disk in the background, while getTheme sees the new value at once.
        editor.apply();
    }
}
