/*
 * A plain data holder whose fields are all fixed by the constructor, except uid, which is the only
 * field with a setter. getId and getImageId return the same id string.
 */
package hd.uhd.wallpapers.best.quality.model;

import java.io.Serializable;

/**
 * One wallpaper of the gallery: a row of album_info. It goes into a Bundle as part of a list, so it
 * is Serializable. The uid is the row key and stays 0 until the database hands it back.
 */
public class WallpaperItem implements Serializable {
    private int uid;
    private String id;
    private String catname;
    private String uhd;
    private int viewCount;
    private int favCount;
    private int downloadCount;
    private String editorsChoice;

    /**
     * The arguments are stored as given, with no null or range checks, and uid is not among them.
     */
    public WallpaperItem(String id, String catname, String uhd, int viewCount, int favCount, int downloadCount, String editorsChoice) {
        this.id = id;
        this.catname = catname;
        this.uhd = uhd;
        this.viewCount = viewCount;
        this.favCount = favCount;
        this.downloadCount = downloadCount;
        this.editorsChoice = editorsChoice;
    }

    public int getUid() {
        return uid;
    }

    /**
     * This is the only way to change an item after it is constructed.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getId() {
        return id;
    }

    /**
     * The image files on the server are named by the wallpaper's id.
     */
    public String getImageId() {
        return id;
    }

    public String getCatname() {
        return catname;
    }

    public String getUhd() {
        return uhd;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getFavCount() {
        return favCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public String getEditorsChoice() {
        return editorsChoice;
    }
}
