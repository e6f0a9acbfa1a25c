package hd.uhd.wallpapers.best.quality.room;

import android.arch.b.a.f;
import android.arch.b.b.b_2;
import android.arch.b.b.c;
import android.arch.b.b.e;
import android.arch.b.b.h;
import android.arch.b.b.i;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import hd.uhd.wallpapers.best.quality.model.ImageInfo;
import hd.uhd.wallpapers.best.quality.model.WallpaperItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Maps WallpaperItem rows in album_info and ImageInfo rows in categories to and from SQL. Every
 * query rebuilds objects column by column, so the column names used here must track both the table
 * schema and the model constructors.
 */
public class AlbumDao implements GalleryDao {
    private final e __db;
    private final b_2<WallpaperItem> __insertionAdapterOfWallpaperItem;
    private final b_2<ImageInfo> __insertionAdapterOfImageInfo;

    private final i __preparedStmtOfDeleteAlbums;
    private final i __preparedStmtOfDeleteCategories;

    /**
     * All four statement holders are built once here and shared by every call on this instance.
     */
    public AlbumDao(e __db) {
        super();
        this.__db = __db;
        this.__insertionAdapterOfWallpaperItem = new b_2<WallpaperItem>(__db) {
            @Override
            public String a() {
                // The column list fixes the bind positions: `_id` is 1, `id` is 2, and so on
                // through `editorschoice` at 8. nullif(?, 0) turns a uid of 0 into NULL, so an
                // item with uid 0 is inserted without an explicit _id, while a uid of 5 is written
                // as 5. OR ABORT makes a constraint conflict fail this statement instead of
                // replacing or skipping the row.
                return "INSERT OR ABORT INTO `album_info`(`_id`,`id`,`catname`,`uhd`,`viewcount`,`favcount`,`downloadcount`,`editorschoice`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void a(f stmt, WallpaperItem value) {
                // uid is a primitive and is bound directly. The rule that maps 0 to NULL lives in
                // the SQL, not here.
                stmt.a(1, value.getUid());
                // Nullable text fields take the one-argument branch, so a null never reaches the
                // two-argument call. The same pattern repeats for positions 3, 4 and 8.
                if (value.getId() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getId());
                }
                if (value.getCatname() == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.getCatname());
                }
                if (value.getUhd() == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.getUhd());
                }
                // The three counters are primitives bound with no null check, so they never take
                // the one-argument branch.
                stmt.a(5, value.getViewCount());
                stmt.a(6, value.getFavCount());
                stmt.a(7, value.getDownloadCount());
                if (value.getEditorsChoice() == null) {
                    stmt.a(8);
                } else {
                    stmt.a(8, value.getEditorsChoice());
                }
            }
        };
        this.__insertionAdapterOfImageInfo = new b_2<ImageInfo>(__db) {
            @Override
            public String a() {
                // This uses the same scheme as album_info. Positions 1 to 4 follow this column
                // list, and a uid of 0 becomes NULL through nullif.
                return "INSERT OR ABORT INTO `categories`(`_id`,`id`,`title`,`package_name`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void a(f stmt, ImageInfo value) {
                // Bind positions here must stay in step with the column order in the SQL above.
                stmt.a(1, value.getUid());
                if (value.getId() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getId());
                }
                if (value.getTitle() == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.getTitle());
                }
                if (value.getPackageName() == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.getPackageName());
                }
            }
        };
        this.__preparedStmtOfDeleteAlbums = new i(__db) {
            @Override
            public String a() {
                // Removes every row. There is no WHERE clause, so this cannot be narrowed to one
                // category.
                final String _query = "DELETE FROM album_info";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteCategories = new i(__db) {
            @Override
            public String a() {
                final String _query = "DELETE FROM categories";
                return _query;
            }
        };
    }

    @Override
    public void insertAlbum(WallpaperItem category) {
        // The call after the insert is reached only if the insert returns normally. The finally
        // call runs either way, including when OR ABORT rejects the row.
        __db.f();
        try {
            __insertionAdapterOfWallpaperItem.a(category);
            __db.h();
        } finally {
            __db.g();
        }
    }

    @Override
    public void insertCategory(ImageInfo imageInfo) {
        // Same ordering as insertAlbum: the call after the insert is skipped if the insert throws,
        // and the finally call still runs.
        __db.f();
        try {
            __insertionAdapterOfImageInfo.a(imageInfo);
            __db.h();
        } finally {
            __db.g();
        }
    }

    @Override
    public void deleteAllAlbums() {
        // The statement is fetched before the opening call and handed back in the finally after
        // the closing call, so it is returned even when execution throws.
        final f _stmt = __preparedStmtOfDeleteAlbums.c();
        __db.f();
        try {
            _stmt.a();
            __db.h();
        } finally {
            __db.g();
            __preparedStmtOfDeleteAlbums.a(_stmt);
        }
    }

    @Override
    public void deleteAllCategories() {
        // Same ordering as deleteAllAlbums, applied to the categories table.
        final f _stmt = __preparedStmtOfDeleteCategories.c();
        __db.f();
        try {
            _stmt.a();
            __db.h();
        } finally {
            __db.g();
            __preparedStmtOfDeleteCategories.a(_stmt);
        }
    }

    @Override
    public int getAlbumCountByCategory(String catname) {
        // catname is matched with LIKE, not =. In SQLite this is case-insensitive for ASCII by
        // default, and % or _ inside catname act as wildcards, so "Nat%" counts rows for both
        // "Nature" and "nature".
        final String _sql = "SELECT Count(*) FROM album_info WHERE catname LIKE ?";
        final h _statement = h.a(_sql, 1);
        int _argIndex = 1;
        // A null catname takes the one-argument branch. LIKE against NULL matches no row, so the
        // count is then 0.
        if (catname == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, catname);
        }
        final Cursor _cursor = __db.a(_statement);
        try {
            final int _result;
            // Count(*) yields one row even for an empty table, so the value read is 0 in that
            // case. The else branch also returns 0 if no row comes back at all.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor is closed in finally so it is released even if reading throws.
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public int getAlbumCount() {
        // Counts every row, with no filter on category or editorschoice.
        final String _sql = "SELECT Count(*) FROM album_info";
        final h _statement = h.a(_sql, 0);
        final Cursor _cursor = __db.a(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public int getEditorsChoiceCount() {
        // This is an exact = comparison against 'yes', with no wildcard matching. Rows holding any
        // other value, or NULL, are not counted.
        final String _sql = "SELECT Count(*) FROM album_info WHERE editorschoice = 'yes'";
        final h _statement = h.a(_sql, 0);
        final Cursor _cursor = __db.a(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public LiveData<List<ImageInfo>> getCategories() {
        // Rows come back ordered by _id, so the list follows _id values rather than the order in
        // which the calling code inserted them.
        final String _sql = "SELECT * FROM categories ORDER BY _id ASC";
        final h _statement = h.a(_sql, 0);
        return new android.arch.lifecycle.b_2() {
            private c.b_2 _observer;

            @Override
            protected List<ImageInfo> c() {
                return computeCategories();
            }

            private List<ImageInfo> computeCategories() {
                // The observer is created and registered only on the first computation. Later
                // recomputations reuse it, so each returned object registers at most once.
                if (_observer == null) {
                    // This table name must match the table read by _sql; both name categories.
                    _observer = new c.b_2("categories") {
                        @Override
                        public void a(Set<String> tables) {
                            b();
                        }
                    };
                    __db.i().b(_observer);
                }
                // The same _statement, built once outside this object, is run again on every
                // recomputation.
                final Cursor _cursor = __db.a(_statement);
                try {
                    // Columns are looked up by name, so a renamed column throws
                    // IllegalArgumentException here instead of reading the wrong field. _id and id
                    // are different columns: _id becomes the uid, and id becomes the first
                    // constructor argument.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfPackage = _cursor.getColumnIndexOrThrow("package_name");
                    // getCount() presizes the list to the number of rows in the result.
                    final List<ImageInfo> _result = new ArrayList<ImageInfo>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ImageInfo _item;
                        final String _tmpId;
                        // getString returns null for a NULL column, which matches the nullable
                        // fields bound on insert.
                        _tmpId = _cursor.getString(_cursorIndexOfId_1);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpPackage;
                        _tmpPackage = _cursor.getString(_cursorIndexOfPackage);
                        // The uid is not a constructor argument, so it is set afterwards from _id.
                        _item = new ImageInfo(_tmpId,_tmpTitle,_tmpPackage);
                        final int _tmpUid;
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. _statement stays open for the next
                    // recomputation.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.b();
            }
        }.a();
    }

    @Override
    public LiveData<List<WallpaperItem>> getRandomAlbums() {
        // ORDER BY random() draws a new order on every computation, so each change to the table
        // delivers a freshly shuffled list.
        final String _sql = "SELECT * FROM album_info ORDER BY random()";
        final h _statement = h.a(_sql, 0);
        return new android.arch.lifecycle.b_2() {
            private c.b_2 _observer;

            @Override
            protected List<WallpaperItem> c() {
                return computeAlbums();
            }

            private List<WallpaperItem> computeAlbums() {
                if (_observer == null) {
                    // Registered against album_info, the table this query reads.
                    _observer = new c.b_2("album_info") {
                        @Override
                        public void a(Set<String> tables) {
                            b();
                        }
                    };
                    __db.i().b(_observer);
                }
                final Cursor _cursor = __db.a(_statement);
                try {
                    // The two id columns differ: "_id" feeds setUid and "id" feeds the
                    // constructor. Swapping them would silently exchange the key and the id.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCatname = _cursor.getColumnIndexOrThrow("catname");
                    final int _cursorIndexOfUHD = _cursor.getColumnIndexOrThrow("uhd");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewcount");
                    final int _cursorIndexOfFavCount = _cursor.getColumnIndexOrThrow("favcount");
                    final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("downloadcount");
                    // editorschoice is read as text and may be null.
                    final int _cursorIndexOfEditorChoice = _cursor.getColumnIndexOrThrow("editorschoice");
                    final List<WallpaperItem> _result = new ArrayList<WallpaperItem>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final WallpaperItem _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId_1);
                        final String _tmpCatname;
                        _tmpCatname = _cursor.getString(_cursorIndexOfCatname);
                        final String _tmpUHD;
                        _tmpUHD = _cursor.getString(_cursorIndexOfUHD);
                        final int _tmpViewCount;
                        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
                        final int _tmpFavCount;
                        _tmpFavCount = _cursor.getInt(_cursorIndexOfFavCount);
                        final int _tmpDownloadCount;
                        _tmpDownloadCount = _cursor.getInt(_cursorIndexOfDownloadCount);
                        final String _tmpEditorChoice;
                        _tmpEditorChoice = _cursor.getString(_cursorIndexOfEditorChoice);
                        // Argument order must follow the constructor: id, catname, uhd, the three
                        // counters, then editorschoice.
                        _item = new WallpaperItem(_tmpId,_tmpCatname,_tmpUHD,_tmpViewCount,_tmpFavCount,_tmpDownloadCount,_tmpEditorChoice);
                        final int _tmpUid;
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // This is tied to garbage collection of this object, as in getCategories.
                _statement.b();
            }
        }.a();
    }

    @Override
    public LiveData<List<WallpaperItem>> getEditorsChoiceAlbums() {
        // Combines the exact 'yes' filter with a random order. Rows with any other editorschoice
        // value never appear, and the order changes on each recomputation.
        final String _sql = "SELECT * FROM album_info WHERE editorschoice = \'yes\' ORDER BY random()";
        final h _statement = h.a(_sql, 0);
        return new android.arch.lifecycle.b_2() {
            private c.b_2 _observer;

            @Override
            protected List<WallpaperItem> c() {
                return computeAlbums();
            }

            private List<WallpaperItem> computeAlbums() {
                if (_observer == null) {
                    // Registered against album_info, the table this query reads.
                    _observer = new c.b_2("album_info") {
                        @Override
                        public void a(Set<String> tables) {
                            b();
                        }
                    };
                    __db.i().b(_observer);
                }
                final Cursor _cursor = __db.a(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCatname = _cursor.getColumnIndexOrThrow("catname");
                    final int _cursorIndexOfUHD = _cursor.getColumnIndexOrThrow("uhd");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewcount");
                    final int _cursorIndexOfFavCount = _cursor.getColumnIndexOrThrow("favcount");
                    final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("downloadcount");
                    final int _cursorIndexOfEditorChoice = _cursor.getColumnIndexOrThrow("editorschoice");
                    final List<WallpaperItem> _result = new ArrayList<WallpaperItem>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final WallpaperItem _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId_1);
                        final String _tmpCatname;
                        _tmpCatname = _cursor.getString(_cursorIndexOfCatname);
                        final String _tmpUHD;
                        _tmpUHD = _cursor.getString(_cursorIndexOfUHD);
                        final int _tmpViewCount;
                        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
                        final int _tmpFavCount;
                        _tmpFavCount = _cursor.getInt(_cursorIndexOfFavCount);
                        final int _tmpDownloadCount;
                        _tmpDownloadCount = _cursor.getInt(_cursorIndexOfDownloadCount);
                        final String _tmpEditorChoice;
                        _tmpEditorChoice = _cursor.getString(_cursorIndexOfEditorChoice);
                        _item = new WallpaperItem(_tmpId,_tmpCatname,_tmpUHD,_tmpViewCount,_tmpFavCount,_tmpDownloadCount,_tmpEditorChoice);
                        final int _tmpUid;
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.b();
            }
        }.a();
    }

    @Override
    public LiveData<List<WallpaperItem>> getRandomAlbumsByCategory(String catname) {
        // LIKE applies here as in getAlbumCountByCategory, so case and the % and _ wildcards
        // behave the same way. The result is shuffled on every recomputation.
        final String _sql = "SELECT * FROM album_info WHERE catname LIKE ? ORDER BY random()";
        final h _statement = h.a(_sql, 1);
        // catname is bound once, when this method is called. Every recomputation reuses that
        // binding, so a different category needs a new call.
        int _argIndex = 1;
        // A null catname takes the one-argument branch and yields an empty list, since LIKE never
        // matches NULL.
        if (catname == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, catname);
        }
        return new android.arch.lifecycle.b_2() {
            private c.b_2 _observer;

            @Override
            protected List<WallpaperItem> c() {
                return computeAlbums();
            }

            private List<WallpaperItem> computeAlbums() {
                if (_observer == null) {
                    // Registered against album_info, the table this query reads.
                    _observer = new c.b_2("album_info") {
                        @Override
                        public void a(Set<String> tables) {
                            b();
                        }
                    };
                    __db.i().b(_observer);
                }
                final Cursor _cursor = __db.a(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCatname = _cursor.getColumnIndexOrThrow("catname");
                    final int _cursorIndexOfUHD = _cursor.getColumnIndexOrThrow("uhd");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewcount");
                    final int _cursorIndexOfFavCount = _cursor.getColumnIndexOrThrow("favcount");
                    final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("downloadcount");
                    final int _cursorIndexOfEditorChoice = _cursor.getColumnIndexOrThrow("editorschoice");
                    final List<WallpaperItem> _result = new ArrayList<WallpaperItem>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final WallpaperItem _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId_1);
                        final String _tmpCatname;
                        _tmpCatname = _cursor.getString(_cursorIndexOfCatname);
                        final String _tmpUHD;
                        _tmpUHD = _cursor.getString(_cursorIndexOfUHD);
                        final int _tmpViewCount;
                        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
                        final int _tmpFavCount;
                        _tmpFavCount = _cursor.getInt(_cursorIndexOfFavCount);
                        final int _tmpDownloadCount;
                        _tmpDownloadCount = _cursor.getInt(_cursorIndexOfDownloadCount);
                        final String _tmpEditorChoice;
                        _tmpEditorChoice = _cursor.getString(_cursorIndexOfEditorChoice);
                        _item = new WallpaperItem(_tmpId,_tmpCatname,_tmpUHD,_tmpViewCount,_tmpFavCount,_tmpDownloadCount,_tmpEditorChoice);
                        final int _tmpUid;
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.b();
            }
        }.a();
    }

    @Override
    public LiveData<List<WallpaperItem>> getMostViewedAlbumsByCategory(String catname) {
        // Highest viewcount comes first. Rows with equal counts come back in no order the query
        // defines, so ties may shift between recomputations.
        final String _sql = "SELECT * FROM album_info WHERE catname LIKE ? ORDER BY viewcount DESC";
        final h _statement = h.a(_sql, 1);
        // Bound once per call. A null catname leads to an empty list.
        int _argIndex = 1;
        if (catname == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, catname);
        }
        return new android.arch.lifecycle.b_2() {
            private c.b_2 _observer;

            @Override
            protected List<WallpaperItem> c() {
                return computeAlbums();
            }

            private List<WallpaperItem> computeAlbums() {
                if (_observer == null) {
                    // Registered against album_info, the table this query reads.
                    _observer = new c.b_2("album_info") {
                        @Override
                        public void a(Set<String> tables) {
                            b();
                        }
                    };
                    __db.i().b(_observer);
                }
                final Cursor _cursor = __db.a(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCatname = _cursor.getColumnIndexOrThrow("catname");
                    final int _cursorIndexOfUHD = _cursor.getColumnIndexOrThrow("uhd");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewcount");
                    final int _cursorIndexOfFavCount = _cursor.getColumnIndexOrThrow("favcount");
                    final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("downloadcount");
                    final int _cursorIndexOfEditorChoice = _cursor.getColumnIndexOrThrow("editorschoice");
                    final List<WallpaperItem> _result = new ArrayList<WallpaperItem>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final WallpaperItem _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId_1);
                        final String _tmpCatname;
                        _tmpCatname = _cursor.getString(_cursorIndexOfCatname);
                        final String _tmpUHD;
                        _tmpUHD = _cursor.getString(_cursorIndexOfUHD);
                        final int _tmpViewCount;
                        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
                        final int _tmpFavCount;
                        _tmpFavCount = _cursor.getInt(_cursorIndexOfFavCount);
                        final int _tmpDownloadCount;
                        _tmpDownloadCount = _cursor.getInt(_cursorIndexOfDownloadCount);
                        final String _tmpEditorChoice;
                        _tmpEditorChoice = _cursor.getString(_cursorIndexOfEditorChoice);
                        _item = new WallpaperItem(_tmpId,_tmpCatname,_tmpUHD,_tmpViewCount,_tmpFavCount,_tmpDownloadCount,_tmpEditorChoice);
                        final int _tmpUid;
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.b();
            }
        }.a();
    }

    @Override
    public LiveData<List<WallpaperItem>> getMostFavoritedAlbumsByCategory(String catname) {
        // Highest favcount comes first, filtered by LIKE on catname. The order among equal counts
        // is not defined by the query.
        final String _sql = "SELECT * FROM album_info WHERE catname LIKE ? ORDER BY favcount DESC";
        final h _statement = h.a(_sql, 1);
        // Bound once per call. A null catname leads to an empty list.
        int _argIndex = 1;
        if (catname == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, catname);
        }
        return new android.arch.lifecycle.b_2() {
            private c.b_2 _observer;

            @Override
            protected List<WallpaperItem> c() {
                return computeAlbums();
            }

            private List<WallpaperItem> computeAlbums() {
                if (_observer == null) {
                    // Registered against album_info, the table this query reads.
                    _observer = new c.b_2("album_info") {
                        @Override
                        public void a(Set<String> tables) {
                            b();
                        }
                    };
                    __db.i().b(_observer);
                }
                final Cursor _cursor = __db.a(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCatname = _cursor.getColumnIndexOrThrow("catname");
                    final int _cursorIndexOfUHD = _cursor.getColumnIndexOrThrow("uhd");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewcount");
                    final int _cursorIndexOfFavCount = _cursor.getColumnIndexOrThrow("favcount");
                    final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("downloadcount");
                    final int _cursorIndexOfEditorChoice = _cursor.getColumnIndexOrThrow("editorschoice");
                    final List<WallpaperItem> _result = new ArrayList<WallpaperItem>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final WallpaperItem _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId_1);
                        final String _tmpCatname;
                        _tmpCatname = _cursor.getString(_cursorIndexOfCatname);
                        final String _tmpUHD;
                        _tmpUHD = _cursor.getString(_cursorIndexOfUHD);
                        final int _tmpViewCount;
                        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
                        final int _tmpFavCount;
                        _tmpFavCount = _cursor.getInt(_cursorIndexOfFavCount);
                        final int _tmpDownloadCount;
                        _tmpDownloadCount = _cursor.getInt(_cursorIndexOfDownloadCount);
                        final String _tmpEditorChoice;
                        _tmpEditorChoice = _cursor.getString(_cursorIndexOfEditorChoice);
                        _item = new WallpaperItem(_tmpId,_tmpCatname,_tmpUHD,_tmpViewCount,_tmpFavCount,_tmpDownloadCount,_tmpEditorChoice);
                        final int _tmpUid;
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.b();
            }
        }.a();
    }

    @Override
    public LiveData<List<WallpaperItem>> getMostDownloadedAlbumsByCategory(String catname) {
        // Highest downloadcount comes first, filtered by LIKE on catname. The order among equal
        // counts is not defined by the query.
        final String _sql = "SELECT * FROM album_info WHERE catname LIKE ? ORDER BY downloadcount DESC";
        final h _statement = h.a(_sql, 1);
        // Bound once per call. A null catname leads to an empty list.
        int _argIndex = 1;
        if (catname == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, catname);
        }
        return new android.arch.lifecycle.b_2() {
            private c.b_2 _observer;

            @Override
            protected List<WallpaperItem> c() {
                return computeAlbums();
            }

            private List<WallpaperItem> computeAlbums() {
                if (_observer == null) {
                    // Registered against album_info, the table this query reads.
                    _observer = new c.b_2("album_info") {
                        @Override
                        public void a(Set<String> tables) {
                            b();
                        }
                    };
                    __db.i().b(_observer);
                }
                final Cursor _cursor = __db.a(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCatname = _cursor.getColumnIndexOrThrow("catname");
                    final int _cursorIndexOfUHD = _cursor.getColumnIndexOrThrow("uhd");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewcount");
                    final int _cursorIndexOfFavCount = _cursor.getColumnIndexOrThrow("favcount");
                    final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("downloadcount");
                    final int _cursorIndexOfEditorChoice = _cursor.getColumnIndexOrThrow("editorschoice");
                    final List<WallpaperItem> _result = new ArrayList<WallpaperItem>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final WallpaperItem _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId_1);
                        final String _tmpCatname;
                        _tmpCatname = _cursor.getString(_cursorIndexOfCatname);
                        final String _tmpUHD;
                        _tmpUHD = _cursor.getString(_cursorIndexOfUHD);
                        final int _tmpViewCount;
                        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
                        final int _tmpFavCount;
                        _tmpFavCount = _cursor.getInt(_cursorIndexOfFavCount);
                        final int _tmpDownloadCount;
                        _tmpDownloadCount = _cursor.getInt(_cursorIndexOfDownloadCount);
                        final String _tmpEditorChoice;
                        _tmpEditorChoice = _cursor.getString(_cursorIndexOfEditorChoice);
                        _item = new WallpaperItem(_tmpId,_tmpCatname,_tmpUHD,_tmpViewCount,_tmpFavCount,_tmpDownloadCount,_tmpEditorChoice);
                        final int _tmpUid;
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.b();
            }
        }.a();
    }

    @Override
    public LiveData<List<WallpaperItem>> getMostViewedAlbums() {
        // Same ordering as getMostViewedAlbumsByCategory, but over all rows with no category
        // filter, so there is nothing to bind.
        final String _sql = "SELECT * FROM album_info ORDER BY viewcount DESC";
        final h _statement = h.a(_sql, 0);
        return new android.arch.lifecycle.b_2() {
            private c.b_2 _observer;

            @Override
            protected List<WallpaperItem> c() {
                return computeAlbums();
            }

            private List<WallpaperItem> computeAlbums() {
                if (_observer == null) {
                    // Registered against album_info, the table this query reads.
                    _observer = new c.b_2("album_info") {
                        @Override
                        public void a(Set<String> tables) {
                            b();
                        }
                    };
                    __db.i().b(_observer);
                }
                final Cursor _cursor = __db.a(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCatname = _cursor.getColumnIndexOrThrow("catname");
                    final int _cursorIndexOfUHD = _cursor.getColumnIndexOrThrow("uhd");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewcount");
                    final int _cursorIndexOfFavCount = _cursor.getColumnIndexOrThrow("favcount");
                    final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("downloadcount");
                    final int _cursorIndexOfEditorChoice = _cursor.getColumnIndexOrThrow("editorschoice");
                    final List<WallpaperItem> _result = new ArrayList<WallpaperItem>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final WallpaperItem _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId_1);
                        final String _tmpCatname;
                        _tmpCatname = _cursor.getString(_cursorIndexOfCatname);
                        final String _tmpUHD;
                        _tmpUHD = _cursor.getString(_cursorIndexOfUHD);
                        final int _tmpViewCount;
                        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
                        final int _tmpFavCount;
                        _tmpFavCount = _cursor.getInt(_cursorIndexOfFavCount);
                        final int _tmpDownloadCount;
                        _tmpDownloadCount = _cursor.getInt(_cursorIndexOfDownloadCount);
                        final String _tmpEditorChoice;
                        _tmpEditorChoice = _cursor.getString(_cursorIndexOfEditorChoice);
                        _item = new WallpaperItem(_tmpId,_tmpCatname,_tmpUHD,_tmpViewCount,_tmpFavCount,_tmpDownloadCount,_tmpEditorChoice);
                        final int _tmpUid;
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.b();
            }
        }.a();
    }

    @Override
    public LiveData<List<WallpaperItem>> getMostFavoritedAlbums() {
        // Same ordering as getMostFavoritedAlbumsByCategory, over all rows with no filter. Ties
        // among equal favcount values have no defined order.
        final String _sql = "SELECT * FROM album_info ORDER BY favcount DESC";
        final h _statement = h.a(_sql, 0);
        return new android.arch.lifecycle.b_2() {
            private c.b_2 _observer;

            @Override
            protected List<WallpaperItem> c() {
                return computeAlbums();
            }

            private List<WallpaperItem> computeAlbums() {
                if (_observer == null) {
                    // Registered against album_info, the table this query reads.
                    _observer = new c.b_2("album_info") {
                        @Override
                        public void a(Set<String> tables) {
                            b();
                        }
                    };
                    __db.i().b(_observer);
                }
                final Cursor _cursor = __db.a(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCatname = _cursor.getColumnIndexOrThrow("catname");
                    final int _cursorIndexOfUHD = _cursor.getColumnIndexOrThrow("uhd");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewcount");
                    final int _cursorIndexOfFavCount = _cursor.getColumnIndexOrThrow("favcount");
                    final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("downloadcount");
                    final int _cursorIndexOfEditorChoice = _cursor.getColumnIndexOrThrow("editorschoice");
                    final List<WallpaperItem> _result = new ArrayList<WallpaperItem>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final WallpaperItem _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId_1);
                        final String _tmpCatname;
                        _tmpCatname = _cursor.getString(_cursorIndexOfCatname);
                        final String _tmpUHD;
                        _tmpUHD = _cursor.getString(_cursorIndexOfUHD);
                        final int _tmpViewCount;
                        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
                        final int _tmpFavCount;
                        _tmpFavCount = _cursor.getInt(_cursorIndexOfFavCount);
                        final int _tmpDownloadCount;
                        _tmpDownloadCount = _cursor.getInt(_cursorIndexOfDownloadCount);
                        final String _tmpEditorChoice;
                        _tmpEditorChoice = _cursor.getString(_cursorIndexOfEditorChoice);
                        _item = new WallpaperItem(_tmpId,_tmpCatname,_tmpUHD,_tmpViewCount,_tmpFavCount,_tmpDownloadCount,_tmpEditorChoice);
                        final int _tmpUid;
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.b();
            }
        }.a();
    }

    @Override
    public LiveData<List<WallpaperItem>> getMostDownloadedAlbums() {
        // Same ordering as getMostDownloadedAlbumsByCategory, over all rows with no filter. Ties
        // among equal downloadcount values have no defined order.
        final String _sql = "SELECT * FROM album_info ORDER BY downloadcount DESC";
        final h _statement = h.a(_sql, 0);
        return new android.arch.lifecycle.b_2() {
            private c.b_2 _observer;

            @Override
            protected List<WallpaperItem> c() {
                return computeAlbums();
            }

            private List<WallpaperItem> computeAlbums() {
                if (_observer == null) {
                    // Registered against album_info, the table this query reads.
                    _observer = new c.b_2("album_info") {
                        @Override
                        public void a(Set<String> tables) {
                            b();
                        }
                    };
                    __db.i().b(_observer);
                }
                final Cursor _cursor = __db.a(_statement);
                try {
                    // The column lookups here must match those in the other album queries, since
                    // all of them build WallpaperItem the same way.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCatname = _cursor.getColumnIndexOrThrow("catname");
                    final int _cursorIndexOfUHD = _cursor.getColumnIndexOrThrow("uhd");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewcount");
                    final int _cursorIndexOfFavCount = _cursor.getColumnIndexOrThrow("favcount");
                    final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("downloadcount");
                    final int _cursorIndexOfEditorChoice = _cursor.getColumnIndexOrThrow("editorschoice");
                    final List<WallpaperItem> _result = new ArrayList<WallpaperItem>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final WallpaperItem _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId_1);
                        final String _tmpCatname;
                        _tmpCatname = _cursor.getString(_cursorIndexOfCatname);
                        final String _tmpUHD;
                        _tmpUHD = _cursor.getString(_cursorIndexOfUHD);
                        final int _tmpViewCount;
                        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
                        final int _tmpFavCount;
                        _tmpFavCount = _cursor.getInt(_cursorIndexOfFavCount);
                        final int _tmpDownloadCount;
                        _tmpDownloadCount = _cursor.getInt(_cursorIndexOfDownloadCount);
                        final String _tmpEditorChoice;
                        _tmpEditorChoice = _cursor.getString(_cursorIndexOfEditorChoice);
                        // Argument order must follow the WallpaperItem constructor, as in the
                        // other album queries.
                        _item = new WallpaperItem(_tmpId,_tmpCatname,_tmpUHD,_tmpViewCount,_tmpFavCount,_tmpDownloadCount,_tmpEditorChoice);
                        final int _tmpUid;
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.b();
            }
        }.a();
    }
}
