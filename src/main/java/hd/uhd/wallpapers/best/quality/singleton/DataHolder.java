/*
 * Passes one list of WallpaperItem between callers through the enum's single instance. setData
 * stores the list, hasData reports whether a non-empty list is waiting, and getData returns it
 * once and clears the slot.
 */
package hd.uhd.wallpapers.best.quality.singleton;

import hd.uhd.wallpapers.best.quality.model.WallpaperItem;

import java.util.List;

public enum DataHolder {

    INSTANCE;
    private List<WallpaperItem> mObjectList;
    DataHolder() {

    }
    static public List<WallpaperItem> getData() {
        List<WallpaperItem> objectList = INSTANCE.mObjectList;
        // Because the slot is cleared, a second getData call returns null until setData runs
        // again.
        INSTANCE.mObjectList = null;
        return objectList;
    }

    static public boolean hasData() {
        return INSTANCE.mObjectList != null && INSTANCE.mObjectList.size() != 0;
    }

    static public void setData(List<WallpaperItem> objectList) {
        INSTANCE.mObjectList = objectList;
    }
}
