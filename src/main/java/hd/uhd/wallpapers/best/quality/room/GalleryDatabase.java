package hd.uhd.wallpapers.best.quality.room;

import android.arch.b.b.e;
import android.content.Context;

/**
 * Holds one shared database for the process; every caller gets the same instance from getInstance.
 */
public abstract class GalleryDatabase extends e
{
    public abstract GalleryDao getGalleryDao();
    private static GalleryDatabase galleryDatabase;


    /**
     * Synchronized so that concurrent first calls build the database only once.
     */
    public synchronized static GalleryDatabase getInstance(Context context){
        if (galleryDatabase==null) {
            galleryDatabase= android.arch.b.b.d.a(context,GalleryDatabase.class,"gallery_database").a().b().c();
        }
        return galleryDatabase;
    }


}
