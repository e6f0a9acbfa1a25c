/*
 * Gives callers one place to read and write the gallery database, taking the DAO from the
 * GalleryDatabase instance once in the constructor. LiveData queries are handed straight back from
 * the DAO. Count methods run on the caller's thread. Every write is wrapped in a new one-shot
 * AsyncTask, so the DAO call runs on a background thread.
 */
package hd.uhd.wallpapers.best.quality.repository;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.AsyncTask;

import hd.uhd.wallpapers.best.quality.model.ImageInfo;
import hd.uhd.wallpapers.best.quality.model.WallpaperItem;
import hd.uhd.wallpapers.best.quality.room.GalleryDao;
import hd.uhd.wallpapers.best.quality.room.GalleryDatabase;

import java.util.List;

public class WallpaperRepository {
    private GalleryDao wallpaperDao;

    public WallpaperRepository(Context context) {
        GalleryDatabase database = GalleryDatabase.getInstance(context);
        wallpaperDao = database.getGalleryDao();
    }

    public LiveData<List<WallpaperItem>> getAll() {
        return wallpaperDao.getRandomAlbums();
    }

    public LiveData<List<WallpaperItem>> getByCategory(String category) {
        return wallpaperDao.getRandomAlbumsByCategory(category);
    }

    /**
     * The argument goes to a category-filtered DAO query: tag to most viewed, artist to most
     * favorited, and size to most downloaded.
     */
    public LiveData<List<WallpaperItem>> getByTag(String tag) {
        return wallpaperDao.getMostViewedAlbumsByCategory(tag);
    }

    public LiveData<List<WallpaperItem>> getByArtist(String artist) {
        return wallpaperDao.getMostFavoritedAlbumsByCategory(artist);
    }

    public LiveData<List<WallpaperItem>> getBySize(String size) {
        return wallpaperDao.getMostDownloadedAlbumsByCategory(size);
    }

    public LiveData<List<ImageInfo>> getCategories() {
        return wallpaperDao.getCategories();
    }

    /**
     * getPopular and getByArtist both use the most-favorited ordering, while getLatest uses
     * most-viewed and getFeatured uses editors' choice.
     */
    public LiveData<List<WallpaperItem>> getPopular() {
        return wallpaperDao.getMostFavoritedAlbums();
    }

    public LiveData<List<WallpaperItem>> getDownloads() {
        return wallpaperDao.getMostDownloadedAlbums();
    }

    public LiveData<List<WallpaperItem>> getLatest() {
        return wallpaperDao.getMostViewedAlbums();
    }

    public LiveData<List<WallpaperItem>> getFeatured() {
        return wallpaperDao.getEditorsChoiceAlbums();
    }

    /**
     * The count methods return plain ints and run synchronously on whichever thread calls them,
     * unlike the writes below.
     */
    public int countAll() {
        return wallpaperDao.getAlbumCount();
    }

    /**
     * Counts editors' choice rows through getEditorsChoiceCount.
     */
    public int countFavorites() {
        return wallpaperDao.getEditorsChoiceCount();
    }

    public int countByCategory(String category) {
        return wallpaperDao.getAlbumCountByCategory(category);
    }

    /**
     * execute returns at once and the delete completes later, so a read made right after may still
     * see the old rows. A new task is built per call because an AsyncTask instance can run only
     * once.
     */
    public void deleteAll() {
        new DeleteAllTask(wallpaperDao).execute();
    }

    /**
     * Removes category rows through deleteAllCategories; album rows are left alone.
     */
    public void clearCache() {
        new ClearCacheTask(wallpaperDao).execute();
    }


    /**
     * Stored through the DAO's insertCategory.
     */
    public void insertImage(ImageInfo imageInfo) {
        new InsertImageTask(wallpaperDao).execute(imageInfo);
    }
    public void insertWallpaper(WallpaperItem wallpaperItem) {
        new InsertWallpaperTask(wallpaperDao).execute(wallpaperItem);
    }

    /**
     * Declared static, so a queued task keeps no reference to the repository, only to the DAO.
     * Under AsyncTask's default serial executor, these tasks run one at a time in the order they
     * were executed.
     */
    private static class DeleteAllTask extends AsyncTask<Void, Void, Void> {

        private GalleryDao wallpaperDao;

        public DeleteAllTask(GalleryDao wallpaperDao) {
            this.wallpaperDao = wallpaperDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            wallpaperDao.deleteAllAlbums();
            return null;
        }
    }

    private static class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        private GalleryDao wallpaperDao;

        public ClearCacheTask(GalleryDao wallpaperDao) {
            this.wallpaperDao = wallpaperDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            wallpaperDao.deleteAllCategories();
            return null;
        }
    }


    private static class InsertImageTask extends AsyncTask<ImageInfo, Void, Void> {

        private GalleryDao wallpaperDao;

        public InsertImageTask(GalleryDao wallpaperDao) {
            this.wallpaperDao = wallpaperDao;
        }

        @Override
        protected Void doInBackground(ImageInfo... imageInfo) {
            // Only the first vararg is used; insertImage always passes exactly one item.
            wallpaperDao.insertCategory(imageInfo[0]);
            return null;
        }
    }
    private static class InsertWallpaperTask extends AsyncTask<WallpaperItem, Void, Void> {

        private GalleryDao wallpaperDao;

        public InsertWallpaperTask(GalleryDao wallpaperDao) {
            this.wallpaperDao = wallpaperDao;
        }

        @Override
        protected Void doInBackground(WallpaperItem... wallpaperItem) {
            // As in InsertImageTask, only the first item is inserted; insertWallpaper always
            // passes one.
            wallpaperDao.insertAlbum(wallpaperItem[0]);
            return null;
        }
    }
}
