/*
 * Shows one wallpaper at a time from a list that comes either from DataHolder or from the ARRAY
 * intent extra. The shown item is tracked as index plus offset. The previous and next buttons move
 * index within the list and reload the preview through Glide, in small or large size according to
 * the PREVIEWQUALITY preference. Both action buttons first download the large image with Glide,
 * then set the file as the system wallpaper, copy it under Pictures, or do both. On finish, the
 * position in the full list, offset + index, goes back to the caller as ARRAYPOSITION with
 * RESULT_OK.
 */
package hd.uhd.wallpapers.best.quality.activities;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.model.WallpaperItem;
import hd.uhd.wallpapers.best.quality.singleton.DataHolder;
import hd.uhd.wallpapers.best.quality.utils.ThemePreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Shows the tapped wallpaper and lets the user move through the list, set it as wallpaper and
 * download it into the Pictures folder the live wallpaper reads.
 */
public class ImageDisplayActivity extends AppCompatActivity {
    ThemePreferences themeHelper;
    SharedPreferences prefs;
    ImageView imageView;
    List<WallpaperItem> items;
    /**
     * The shown item's index in items, and what to add to it for its position in the full list.
     */
    int index;
    int offset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        themeHelper = new ThemePreferences(this);
        try {
            setTheme(getResources().getIdentifier(themeHelper.getTheme(), "style",
                    getPackageName()));
        } catch (Exception ex) {
            setTheme(R.style.BlackBlueTheme);
        }

        setContentView(R.layout.activity_image_display);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Mode 0 is MODE_PRIVATE. The preference file is named by the pref_label resource, which
        // other screens of the app also use.
        prefs = getSharedPreferences(getString(R.string.pref_label), 0);
        imageView = (ImageView) findViewById(R.id.image_view);

        // The full list when the grid handed it over, else the window in ARRAY, where the tapped
        // item sits at IMAGENUM below 50 and at 40 from there on.
        int imageNum = getIntent().getIntExtra("IMAGENUM", 0);
        if (DataHolder.hasData()) {
            items = DataHolder.getData();
            index = imageNum;
        } else {
            items = (List<WallpaperItem>) getIntent().getSerializableExtra("ARRAY");
            index = imageNum < 50 ? imageNum : 40;
        }
        // offset turns a window index back into a full-list position. For example, IMAGENUM 120
        // with ARRAY gives index 40 and offset 80, so item 40 of the window is item 120 overall.
        // When the list comes from DataHolder, offset is always 0.
        offset = imageNum - index;

        findViewById(R.id.previous_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons stop at the ends of the list instead of wrapping around.
                if (index > 0) {
                    index--;
                    showImage();
                }
            }
        });
        findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index < items.size() - 1) {
                    index++;
                    showImage();
                }
            }
        });
        findViewById(R.id.set_wallpaper_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchLargeImage(true);
            }
        });
        findViewById(R.id.download_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchLargeImage(false);
            }
        });
        showImage();
    }

    /**
     * Builds the image address from the size folder and the id of the item at the current index,
     * so index must be set before this is called.
     */
    private String imageUrl(String size) {
        return "https://wallpaper-server.example/images/" + size + "/" + items.get(index).getImageId();
    }

    private void showImage() {
        // Only the exact value "low" picks small images. Any other value, including a missing
        // preference, gives large images.
        String size = prefs.getString("PREVIEWQUALITY", "high").equals("low") ? "small" : "large";
        Glide.with(this).load(imageUrl(size)).into(imageView);
    }

    /**
     * Downloads the large image of the shown item, then sets it as wallpaper (saving it too when
     * AUTOSAVEIMAGE is on) or only saves it.
     */
    private void fetchLargeImage(final boolean setAsWallpaper) {
        // The id is taken now because index may change while the download is still running, and
        // the save must use the image that was actually fetched.
        final String imageId = items.get(index).getImageId();
        Glide.with(this).load(imageUrl("large")).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                try {
                    if (setAsWallpaper) {
                        // The downloaded file is decoded into a full bitmap and passed to
                        // WallpaperManager, whose setBitmap can throw IOException.
                        WallpaperManager.getInstance(ImageDisplayActivity.this).setBitmap(BitmapFactory.decodeFile(resource.getPath()));
                    }
                    // The download button always saves. Setting the wallpaper also saves only when
                    // AUTOSAVEIMAGE is true, and an unset preference counts as true.
                    if (!setAsWallpaper || prefs.getBoolean("AUTOSAVEIMAGE", true)) {
                        saveImage(resource, imageId);
                    }
                } catch (IOException e) {
                    // Both steps share this try, so a failure while setting the wallpaper also
                    // skips the save. Errors are only logged.
                    Log.e("UHDLOG", "" + e.getMessage());
                }
            }
        });
    }

    private void saveImage(File image, String imageId) throws IOException {
        // Files go to Pictures/ plus the foldername resource on external storage and are named by
        // the bare image id. mkdirs does nothing when the folder already exists.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/" + getString(R.string.foldername));
        folder.mkdirs();
        InputStream in = new FileInputStream(image);
        // A file with the same id that is already in the folder is overwritten.
        OutputStream out = new FileOutputStream(new File(folder, imageId));
        byte[] buffer = new byte[8192];
        // Copies in 8192-byte chunks until read reports the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // Because finish is overridden, the Up button, Back and every other exit all report the
        // position to the caller.
        setResult(RESULT_OK, new Intent().putExtra("ARRAYPOSITION", offset + index));
        super.finish();
    }
}
