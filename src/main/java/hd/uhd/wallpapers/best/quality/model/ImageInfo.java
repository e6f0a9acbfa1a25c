/*
 * Holds three strings passed to the constructor plus two ints that start at 0 and are set later,
 * each exposed through getters.
 */
package hd.uhd.wallpapers.best.quality.model;

import java.io.Serializable;

/**
 * Serializable, so renaming or retyping fields changes the serialized form. The int fields start
 * at 0 until setPosition or setUid is called.
 */
public class ImageInfo implements Serializable {
    private String url;
    private String thumbnail;
    private String position;
    private int title;
    private int uid;

    public ImageInfo(String url, String thumbnail, String imagePosition) {
        this.url = url;
        this.thumbnail = thumbnail;
        this.position=imagePosition;
    }

    /**
     * getTitle and getUrl both return the second constructor argument. getPackageName and
     * getThumbnail both return the third, and getId returns the first.
     */
    public String getTitle() {
        return thumbnail;
    }

    public String getId() {
        return url;
    }

    public String getPackageName() {
        return position;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
    /**
     * Writes the title field, which getPosition returns.
     */
    public void setPosition(int imagePosition) {
        this.title = imagePosition;

    }
    public String getUrl() {
        return thumbnail;
    }

    public String getThumbnail() {
        return position;
    }

    public int getPosition() {
        return title;
    }
}
