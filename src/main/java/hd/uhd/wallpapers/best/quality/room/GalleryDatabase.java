/*
 * Holds one Room database per process, stored in the file gallery_database, and exposes its DAO.
 */
package hd.uhd.wallpapers.best.quality.room;

import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

public abstract class GalleryDatabase extends RoomDatabase
{
    public abstract GalleryDao getGalleryDao();
    private static GalleryDatabase galleryDatabase;


    /**
     * This method is synchronized so that two threads can't each build a database, and the first
     * context passed in is the one kept. Queries may run on the main thread. A version change with
     * no migration drops and recreates the tables, which loses their data.
     */
    public synchronized static GalleryDatabase getInstance(Context context){
        if (galleryDatabase==null) {
            galleryDatabase= android.arch.persistence.room.Room.databaseBuilder(context,GalleryDatabase.class,"gallery_database").allowMainThreadQueries().fallbackToDestructiveMigration().build();
        }
        return galleryDatabase;
    }


}
