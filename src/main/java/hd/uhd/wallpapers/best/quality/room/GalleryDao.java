/*
 * Declares the data operations on the album and category tables. Counts, bulk deletes and
 * single-row inserts return at once, and the other methods return observable LiveData lists of
 * WallpaperItem or ImageInfo rows. GalleryDatabase_Impl builds one instance of it, as AlbumDao,
 * and hands it out through getGalleryDao.
 */
package hd.uhd.wallpapers.best.quality.room;

import android.arch.lifecycle.LiveData;

import hd.uhd.wallpapers.best.quality.model.ImageInfo;
import hd.uhd.wallpapers.best.quality.model.WallpaperItem;

import java.util.List;

public interface GalleryDao{

    int getAlbumCountByCategory(String catname );

    void deleteAllAlbums();

    int getAlbumCount();

    int getEditorsChoiceCount();

    void deleteAllCategories();

    /**
     * LiveData results are refreshed through the invalidation tracker, which GalleryDatabase_Impl
     * sets to watch album_info and categories.
     */
    LiveData<List<WallpaperItem>> getRandomAlbums();

    LiveData<List<ImageInfo>> getCategories();

    LiveData<List<WallpaperItem>> getMostDownloadedAlbumsByCategory(String catname);

    LiveData<List<WallpaperItem>> getMostFavoritedAlbumsByCategory(String catname);

    LiveData<List<WallpaperItem>> getEditorsChoiceAlbums();

    LiveData<List<WallpaperItem>> getMostViewedAlbumsByCategory(String category);

    LiveData<List<WallpaperItem>> getMostViewedAlbums();

    LiveData<List<WallpaperItem>> getMostFavoritedAlbums();

    LiveData<List<WallpaperItem>> getMostDownloadedAlbums();

    LiveData<List<WallpaperItem>> getRandomAlbumsByCategory(String category);

    public void insertAlbum(WallpaperItem wallpaperitem);

    void insertCategory(ImageInfo categories);
}
