package hd.uhd.wallpapers.best.quality.room;

import android.arch.lifecycle.LiveData;

import hd.uhd.wallpapers.best.quality.model.ImageInfo;
import hd.uhd.wallpapers.best.quality.model.WallpaperItem;

import java.util.List;

/**
 * Access to album_info and categories. It is implemented by AlbumDao, which GalleryDatabase_Impl
 * creates once per database and hands out through getGalleryDao.
 */
public interface GalleryDao{

    int countAlbumsByCategory(String catname );

    void clearAlbums();

    int countAlbums();

    int countCategories();

    void clearCategories();

    LiveData<List<WallpaperItem>> getAllAlbums();

    LiveData<List<ImageInfo>> getCategories();

    LiveData<List<WallpaperItem>> getWallpaperItems();

    LiveData<List<WallpaperItem>> getAlbumsByCatname(String catname);

    LiveData<List<WallpaperItem>> getAlbumsByEditorsChoice(String editorschoice);

    LiveData<List<WallpaperItem>> getAlbumsSortedByViews(String category);

    LiveData<List<WallpaperItem>> getMostViewedAlbums();

    LiveData<List<WallpaperItem>> getMostFavoritedAlbums();

    LiveData<List<WallpaperItem>> getMostDownloadedAlbums();

    LiveData<List<WallpaperItem>> getAlbumsByCategory(String category);

    public void insertAlbum(WallpaperItem wallpaperitem);

    void insertCategory(ImageInfo categories);
}
