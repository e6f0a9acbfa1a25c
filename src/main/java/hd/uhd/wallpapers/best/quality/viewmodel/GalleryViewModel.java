/*
 * Exposes the wallpaper repository to the UI as an AndroidViewModel, which outlives configuration
 * changes. Each method forwards to a single repository call: lists come back as LiveData and
 * counts come back directly as ints. The repository is built once from the application in the
 * constructor, and every call on this instance shares it. Several method names differ from the
 * repository calls they make, so check the delegate before relying on a name.
 */
package hd.uhd.wallpapers.best.quality.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import hd.uhd.wallpapers.best.quality.model.ImageInfo;
import hd.uhd.wallpapers.best.quality.model.WallpaperItem;
import hd.uhd.wallpapers.best.quality.repository.WallpaperRepository;

import java.util.List;

public class GalleryViewModel extends AndroidViewModel {

    private WallpaperRepository repository;


    public GalleryViewModel(Application application) {
        super(application);
        repository = new WallpaperRepository(application);
    }

    /**
     * Returns the repository's getBySize result for the given string.
     */
    public LiveData<List<WallpaperItem>> searchByName(String str) {
        return repository.getBySize(str);
    }

    /**
     * Stores the ImageInfo through the repository's insertImage.
     */
    public void insertCategory(ImageInfo imageInfo) {
        repository.insertImage(imageInfo);
    }

    public void insertWallpaper(WallpaperItem wallpaperinfo) {
        repository.insertWallpaper(wallpaperinfo);
    }

    public LiveData<List<WallpaperItem>> getByCategory(String str) {
        return repository.getByCategory(str);
    }

    public void deleteAll() {
        repository.deleteAll();
    }

    /**
     * Uses the repository's artist query.
     */
    public LiveData<List<WallpaperItem>> getByFilter(String str) {
        return repository.getByArtist(str);
    }

    /**
     * Only clears the repository cache; nothing is reloaded here.
     */
    public void refresh() {
        repository.clearCache();
    }

    public LiveData<List<WallpaperItem>> getAll() {
        return repository.getAll();
    }

    public LiveData<List<WallpaperItem>> getByTag(String str) {
        return repository.getByTag(str);
    }

    public int count(String s) {
        return repository.countByCategory(s);
    }

    public LiveData<List<WallpaperItem>> getLatest() {
        return repository.getLatest();
    }

    /**
     * Backed by the repository's popular list.
     */
    public LiveData<List<WallpaperItem>> getFavorites() {
        return repository.getPopular();
    }

    public LiveData<List<WallpaperItem>> getDownloads() {
        return repository.getDownloads();
    }

    public LiveData<List<ImageInfo>> getCategories() {
        return repository.getCategories();
    }

    /**
     * Backed by the repository's featured list.
     */
    public LiveData<List<WallpaperItem>> getRecent() {
        return repository.getFeatured();
    }

    public int getTotalCount() {
        return repository.countAll();
    }

    public int getFavoriteCount() {
        return repository.countFavorites();
    }
}
