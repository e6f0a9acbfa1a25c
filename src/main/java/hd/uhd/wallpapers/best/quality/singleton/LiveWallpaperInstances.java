/*
 * Keeps a shared static list of image paths for the live wallpaper, with a cursor into it. The
 * paths come from directories saved in shared preferences, or from a default Pictures subfolder
 * when none are saved. filesAvailable and getFileName scan only when the list is empty.
 * incrementIndex moves the cursor forward, in order or at random, and rescans when the cursor runs
 * past the end. A shared Handler is also created on first use.
 */
package hd.uhd.wallpapers.best.quality.singleton;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;

import com.michaelzhao.acumenwallpaper.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.apache.a.a.FileUtils;

public class LiveWallpaperInstances {

    private static Handler handler;
    private static ArrayList<String> fileNames = new ArrayList<>();
    /**
     * This value only holds until the first scan, which always resets it.
     */
    private static int index = 99999;

    // prevent instances

    private LiveWallpaperInstances(){

    }
    public static void clearList() {
        LiveWallpaperInstances.fileNames.clear();
    }

    public static boolean filesAvailable(Context context) {
        if (fileNames.size() == 0){
            getfileNames(context,true);
        }
        if (fileNames != null && fileNames.size() > 0){
            return true;
        }
        return false;
    }

    /**
     * Assumes the scan found at least one file, as filesAvailable reports, and uses the cursor as
     * it stands.
     */
    public static String getFileName(Context context){
        if (fileNames.size() == 0){
            getfileNames(context,true);
        }
        return fileNames.get(index);
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that first calls this
     * method, so that thread must have a looper.
     */
    public static Handler getHandlerInstance()
    {
        if (handler == null)
        {
            handler = new Handler();
        }
        return handler;
    }

    private static void getfileNames(Context context,boolean resetIndex) {
        SharedPreferences mPrefs =  context.getSharedPreferences(context.getString(R.string.pref_label), Context.MODE_PRIVATE);
        Set<String> pathnames = new HashSet<>();
        // Reads the saved set of chosen directories. If the set is empty, the scan uses the
        // default folder instead.
        pathnames = mPrefs.getStringSet("LIVEWALLPAPERSELECTEDPATHNAMES", Collections.<String>emptySet());
        fileNames = new ArrayList<>();
        ArrayList<String> pathNames = new ArrayList<>();
        if (pathnames != null && !pathnames.isEmpty()) {
            pathNames.addAll(pathnames);
        }
        else{
            pathNames.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/" +context.getString(R.string.foldername));
        }
        for (int i = 0; i < pathNames.size(); i++){
            File directory = new File(pathNames.get(i));
            if (directory.isDirectory()) {
                // Collects jpg, jpeg and png files. The subdirectory toggle decides whether nested
                // folders are searched too.
                ArrayList<File> files = new ArrayList<File>(FileUtils.listFiles(directory, new String[]{"jpg", "jpeg", "png"}, mPrefs.getBoolean("LIVEWWALLPAPERSUBDIRECTORYTOGGLE", false)));
                for (int j=0; j<files.size(); j++){
                    // Paths already in the list are skipped, so directories that overlap list each
                    // file only once.
                    if (!fileNames.contains(files.get(j).getPath())) {
                        fileNames.add(files.get(j).getPath());
                    }
                }
            }
        }
        // A scan started from filesAvailable or getFileName begins at a random file. A rescan from
        // incrementIndex, or a scan that finds nothing, restarts at 0.
        if (fileNames.size() > 0 && resetIndex){
            index = new Random().nextInt(fileNames.size());
        }
        else{
            index = 0;
        }
    }

    public static void incrementIndex(Context context, SharedPreferences sharedPrefs) {
        // A cursor at 0 (just wrapped) or a list of at most one file triggers a rescan first,
        // which picks up files added since the last scan.
        if (fileNames.size() == 1 || fileNames.size() == 0 || index == 0) {
            getfileNames(context,false);
        }
        int nextPosition = index + 1;
        if (sharedPrefs != null && sharedPrefs.getBoolean("LIVEWALLPAPERRANDOMISE",false) && fileNames.size() > 0)
        {
            // The random pick runs from 1 to size and is never 0. Example: with 3 files and a pick
            // of 2, nextPosition is 3, which hits the wrap check below.
            nextPosition = new Random().nextInt(fileNames.size()) + 1;
        }
        index = nextPosition;
        // Example: with 3 files, index 2 and no randomising, index becomes 3, and the rescan sets
        // it back to 0.
        if (index >= fileNames.size()) {
            getfileNames(context,false);
        }
    }
}
