/*
 * Stores and reads wallpaper items and categories in two SQLite tables through Room's runtime
 * classes. Rows of `album_info` map to `WallpaperItem` and rows of `categories` map to
 * `ImageInfo`. Writes go through two insertion adapters and two shared delete statements, and each
 * write runs in its own transaction on the shared `RoomDatabase`. Count methods run a pooled query
 * on the calling thread and return an int. List methods return `LiveData` whose query reruns each
 * time the database's invalidation tracker reports a change to the watched table. Each pooled
 * statement and cursor is released in a `finally` block, or, for `LiveData` queries, when the
 * computing object is finalized.
 */
package hd.uhd.wallpapers.best.quality.room;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import hd.uhd.wallpapers.best.quality.model.ImageInfo;
import hd.uhd.wallpapers.best.quality.model.WallpaperItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * `GalleryDao` backed by hand-built SQL. Column names in the SQL strings and the
 * `getColumnIndexOrThrow` lookups must match the real table schema, or inserts fail and reads
 * throw `IllegalArgumentException` on the first missing column.
 */
public class AlbumDao implements GalleryDao {
    /**
     * One database handle for every statement, transaction, query and invalidation tracker used
     * below. The DAO does not open or close it.
     */
    private final RoomDatabase __db;
    /**
     * Writes one `WallpaperItem` as one `album_info` row. It reuses a compiled insert statement
     * across calls, and its `insert` is called only inside `insertAlbum`'s transaction.
     */
    private final EntityInsertionAdapter<WallpaperItem> __insertionAdapterOfWallpaperItem;
    /**
     * Writes one `ImageInfo` as one `categories` row, in the same way as the album adapter.
     */
    private final EntityInsertionAdapter<ImageInfo> __insertionAdapterOfImageInfo;

    /**
     * Reusable compiled `DELETE` for `album_info`. Callers must pair each `acquire` with a
     * `release`, as `deleteAllAlbums` does in its `finally` block.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAlbums;
    /**
     * Reusable compiled `DELETE` for `categories`, acquired and released by `deleteAllCategories`.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteCategories;

    /**
     * Only builds the adapters and shared statements. Each SQL string is supplied through
     * `createQuery` when a statement is first needed, so constructing the DAO touches no table.
     */
    public AlbumDao(RoomDatabase __db) {
        super();
        this.__db = __db;
        this.__insertionAdapterOfWallpaperItem = new EntityInsertionAdapter<WallpaperItem>(__db) {
            @Override
            public String createQuery() {
                // `nullif(?, 0)` turns a uid of 0 into `NULL` before it reaches `_id`. For
                // example, uid 0 is stored as `NULL` and uid 7 is stored as 7, so a new item whose
                // uid was never set does not claim key 0. `OR ABORT` makes a constraint conflict
                // fail the statement instead of replacing the existing row.
                return "INSERT OR ABORT INTO `album_info`(`_id`,`id`,`catname`,`uhd`,`viewcount`,`favcount`,`downloadcount`,`editorschoice`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WallpaperItem value) {
                // Placeholder 1 feeds the `nullif` above. The int uid is widened to a long because
                // the statement binds integers only as longs.
                stmt.bindLong(1, value.getUid());
                // Nullable strings are bound with `bindNull` because `bindString` on these
                // statements does not accept a null value. The same pattern repeats for every text
                // column below.
                if (value.getId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getId());
                }
                if (value.getCatname() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCatname());
                }
                if (value.getUhd() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUhd());
                }
                // The three counters are primitive ints, so they can never be null and are always
                // bound as numbers.
                stmt.bindLong(5, value.getViewCount());
                stmt.bindLong(6, value.getFavCount());
                stmt.bindLong(7, value.getDownloadCount());
                // `editorschoice` is stored as free text. The readers below treat only the exact
                // value `yes` as selected.
                if (value.getEditorsChoice() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getEditorsChoice());
                }
            }
        };
        this.__insertionAdapterOfImageInfo = new EntityInsertionAdapter<ImageInfo>(__db) {
            @Override
            public String createQuery() {
                // Same `nullif` rule as the album insert: an `ImageInfo` with uid 0 is written
                // with a `NULL` `_id`.
                return "INSERT OR ABORT INTO `categories`(`_id`,`id`,`title`,`package_name`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ImageInfo value) {
                // Placeholder order 1–4 must follow the column list in `createQuery`. Reordering
                // either side silently stores values in the wrong columns.
                stmt.bindLong(1, value.getUid());
                if (value.getId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                // A null package name is stored as SQL `NULL` and comes back as null from
                // `getCategories`.
                if (value.getPackageName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPackageName());
                }
            }
        };
        this.__preparedStmtOfDeleteAlbums = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No `WHERE` clause, so the statement empties the whole table.
                final String _query = "DELETE FROM album_info";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteCategories = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every category row. Album rows are left untouched.
                final String _query = "DELETE FROM categories";
                return _query;
            }
        };
    }

    @Override
    public void insertAlbum(WallpaperItem category) {
        // The transaction opens before the insert, so a failed insert leaves no partial row. It
        // also means callers get a committed row as soon as the method returns.
        __db.beginTransaction();
        try {
            // If the insert throws, for example on an `OR ABORT` constraint conflict,
            // `setTransactionSuccessful` is skipped. `endTransaction` then rolls back and the
            // exception reaches the caller.
            __insertionAdapterOfWallpaperItem.insert(category);
            __db.setTransactionSuccessful();
        } finally {
            // Always runs, so the transaction is closed whether the insert committed or rolled
            // back.
            __db.endTransaction();
        }
    }

    @Override
    public void insertCategory(ImageInfo imageInfo) {
        // Same transaction pattern as `insertAlbum`, applied to the categories adapter.
        __db.beginTransaction();
        try {
            // Conflicts abort the insert and roll back the transaction, as for albums.
            __insertionAdapterOfImageInfo.insert(imageInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllAlbums() {
        // The statement is acquired before the transaction starts and released only after it ends.
        // This keeps the shared statement out of other callers' hands while it runs.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAlbums.acquire();
        __db.beginTransaction();
        try {
            // The affected-row count returned here is discarded. Callers cannot tell an empty
            // table from a full one.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // Ending the transaction commits only when the line above completed. A failure rolls
            // back, so the table keeps all its rows.
            __db.endTransaction();
            // Releasing inside `finally` hands the shared statement back even on failure. If it
            // were skipped, the next acquire could not reuse it.
            __preparedStmtOfDeleteAlbums.release(_stmt);
        }
    }

    @Override
    public void deleteAllCategories() {
        // Same acquire, transaction, release order as `deleteAllAlbums`, for the categories table.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCategories.acquire();
        __db.beginTransaction();
        try {
            // Removes every category row in one statement.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Returned to the shared statement after the transaction ends, whatever the outcome.
            __preparedStmtOfDeleteCategories.release(_stmt);
        }
    }

    @Override
    public int getAlbumCountByCategory(String catname) {
        // `LIKE` rather than `=`: SQLite's `LIKE` ignores ASCII case by default and honours `%`
        // and `_` wildcards. So `nature` also counts rows whose catname is `Nature`, and `nat%`
        // counts every catname starting with those letters.
        final String _sql = "SELECT Count(*) FROM album_info WHERE catname LIKE ?";
        // Takes a pooled query object sized for exactly one argument. It must be released once, in
        // the `finally` below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null catname binds `NULL`, and `catname LIKE NULL` is never true, so the count comes
        // out as 0 rather than the table size.
        if (catname == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, catname);
        }
        // Runs synchronously on the caller's thread. The cursor is consumed and closed before the
        // method returns.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // `COUNT(*)` produces a single row, so the first column of that row is the answer. The
            // 0 branch only covers a cursor that has no row at all.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object goes back to the pool. After `release`
            // the bound argument may be reused by another caller.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getAlbumCount() {
        final String _sql = "SELECT Count(*) FROM album_info";
        // No arguments, so the pooled query is sized 0. Same close-then-release order as the
        // category count.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                // Example: with 120 album rows the cursor's single row holds 120, which is
                // returned as is.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getEditorsChoiceCount() {
        // Exact, case-sensitive comparison: rows with `Yes` or `YES` are not counted, only those
        // storing `yes`.
        final String _sql = "SELECT Count(*) FROM album_info WHERE editorschoice = 'yes'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // An empty table still yields one row holding 0, so both branches report 0 in that
            // case.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            // Released after the cursor is closed, as in the other count methods.
            _statement.release();
        }
    }

    @Override
    public LiveData<List<ImageInfo>> getCategories() {
        // Orders by the row key, so categories come back in ascending `_id` order and a given list
        // of rows always has the same order.
        final String _sql = "SELECT * FROM categories ORDER BY _id ASC";
        // Acquired once and kept for the whole life of the returned `LiveData`. Every recompute
        // reuses it, which is why it is released in `finalize` rather than after the first query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // `ComputableLiveData` calls `compute` on a background executor when the `LiveData`
        // becomes active, and again after each `invalidate`. It then posts the resulting list to
        // observers.
        return new android.arch.lifecycle.ComputableLiveData<List<ImageInfo>>() {
            // Holds the table observer strongly. The tracker keeps only a weak reference, so
            // without this field the observer could be collected and updates would stop.
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ImageInfo> compute() {
                return computeCategories();
            }

            private List<ImageInfo> computeCategories() {
                // Registration happens lazily on the first compute and only once. Later recomputes
                // find `_observer` set and skip straight to the query.
                if (_observer == null) {
                    // Watches only `categories`. Writes to `album_info` do not refresh this list.
                    _observer = new InvalidationTracker.Observer("categories") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Marks the data stale so `ComputableLiveData` reruns `compute` and
                            // posts a fresh list, for example after `insertCategory` or
                            // `deleteAllCategories` commits.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Reuses the same prepared query on every recompute, so results always reflect the
                // current table contents.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Indexes are looked up by name once per query, not per row. A missing column
                    // throws here before any row is read.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfPackage = _cursor.getColumnIndexOrThrow("package_name");
                    // Sizes the list to the row count up front. An empty table gives an empty
                    // list, never null.
                    final List<ImageInfo> _result = new ArrayList<ImageInfo>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ImageInfo _item;
                        final String _tmpId;
                        // `id` and `_id` are different columns: the text `id` goes into the
                        // constructor, while the numeric `_id` becomes the uid below.
                        _tmpId = _cursor.getString(_cursorIndexOfId_1);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpPackage;
                        _tmpPackage = _cursor.getString(_cursorIndexOfPackage);
                        // The constructor takes no uid, so the key has to be set separately right
                        // after construction.
                        _item = new ImageInfo(_tmpId,_tmpTitle,_tmpPackage);
                        final int _tmpUid;
                        // Reading `_id` back means a later insert of this object binds the same
                        // key instead of 0.
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closes the cursor after every compute, including when a column lookup
                    // throws. The pooled query itself stays open for the next recompute.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled query only when the computing object is garbage collected.
                // Until then the query stays reserved for this `LiveData`.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<WallpaperItem>> getRandomAlbums() {
        // `random()` shuffles on every run, so each recompute, including one triggered by any
        // write to `album_info`, delivers a new order.
        final String _sql = "SELECT * FROM album_info ORDER BY random()";
        // Reused for every recompute and released only in `finalize`, as in `getCategories`.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new android.arch.lifecycle.ComputableLiveData<List<WallpaperItem>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<WallpaperItem> compute() {
                return computeAlbums();
            }

            private List<WallpaperItem> computeAlbums() {
                if (_observer == null) {
                    // Watches `album_info`, so inserts and deletes of albums rerun the query.
                    // Category writes do not.
                    _observer = new InvalidationTracker.Observer("album_info") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    // Registered once as a weak observer, and kept reachable through the
                    // `_observer` field.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // The eight lookups must cover every column read in the loop. Adding a column
                    // to `WallpaperItem` means adding both a lookup and a read here.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCatname = _cursor.getColumnIndexOrThrow("catname");
                    final int _cursorIndexOfUHD = _cursor.getColumnIndexOrThrow("uhd");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewcount");
                    final int _cursorIndexOfFavCount = _cursor.getColumnIndexOrThrow("favcount");
                    final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("downloadcount");
                    final int _cursorIndexOfEditorChoice = _cursor.getColumnIndexOrThrow("editorschoice");
                    // Presized to the row count. An empty table yields an empty list.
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
                        // The counters are read as ints to match the constructor's parameter
                        // types.
                        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
                        final int _tmpFavCount;
                        _tmpFavCount = _cursor.getInt(_cursorIndexOfFavCount);
                        final int _tmpDownloadCount;
                        _tmpDownloadCount = _cursor.getInt(_cursorIndexOfDownloadCount);
                        final String _tmpEditorChoice;
                        _tmpEditorChoice = _cursor.getString(_cursorIndexOfEditorChoice);
                        // Argument order must match the constructor: id, catname, uhd, view,
                        // favourite and download counts, then editors-choice text.
                        _item = new WallpaperItem(_tmpId,_tmpCatname,_tmpUHD,_tmpViewCount,_tmpFavCount,_tmpDownloadCount,_tmpEditorChoice);
                        final int _tmpUid;
                        // The numeric `_id` is restored as the uid so the item keeps its key when
                        // written again.
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed after each run. The pooled statement stays for the next recompute.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releases the query once this computing object is finalized.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<WallpaperItem>> getEditorsChoiceAlbums() {
        // Filters to the exact text `yes` and shuffles the matches. Rows with other casing are
        // excluded, as in `getEditorsChoiceCount`.
        final String _sql = "SELECT * FROM album_info WHERE editorschoice = \'yes\' ORDER BY random()";
        // Pooled query with no arguments, kept until `finalize`.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new android.arch.lifecycle.ComputableLiveData<List<WallpaperItem>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<WallpaperItem> compute() {
                return computeAlbums();
            }

            private List<WallpaperItem> computeAlbums() {
                if (_observer == null) {
                    // Invalidation covers the whole `album_info` table, so any album write
                    // reshuffles this list even if no editors-choice row changed.
                    _observer = new InvalidationTracker.Observer("album_info") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    // Weak registration; the field above keeps the observer alive.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Same column mapping as the other album queries, so the same schema
                    // assumptions apply.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCatname = _cursor.getColumnIndexOrThrow("catname");
                    final int _cursorIndexOfUHD = _cursor.getColumnIndexOrThrow("uhd");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewcount");
                    final int _cursorIndexOfFavCount = _cursor.getColumnIndexOrThrow("favcount");
                    final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("downloadcount");
                    final int _cursorIndexOfEditorChoice = _cursor.getColumnIndexOrThrow("editorschoice");
                    // A table with no matching rows yields an empty list.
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
                        // Every row here carries `yes` as its editors-choice value, passed through
                        // unchanged.
                        _item = new WallpaperItem(_tmpId,_tmpCatname,_tmpUHD,_tmpViewCount,_tmpFavCount,_tmpDownloadCount,_tmpEditorChoice);
                        final int _tmpUid;
                        // `_id` becomes the uid, not part of the constructor call.
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even if a column read throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Pooled statement returned only at finalization.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<WallpaperItem>> getRandomAlbumsByCategory(String catname) {
        // Same `LIKE` matching as `getAlbumCountByCategory`, so the list and the count agree on
        // which rows belong to a category. The order is shuffled on every run.
        final String _sql = "SELECT * FROM album_info WHERE catname LIKE ? ORDER BY random()";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // The argument is bound once here, when the `LiveData` is created. Every recompute reuses
        // this value, so a different category needs a new call.
        int _argIndex = 1;
        // A null catname binds `NULL`, which matches no rows, so the `LiveData` always delivers an
        // empty list.
        if (catname == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, catname);
        }
        return new android.arch.lifecycle.ComputableLiveData<List<WallpaperItem>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<WallpaperItem> compute() {
                return computeAlbums();
            }

            private List<WallpaperItem> computeAlbums() {
                if (_observer == null) {
                    // Watches the whole `album_info` table. Changes in other categories also
                    // trigger a reshuffle of this list.
                    _observer = new InvalidationTracker.Observer("album_info") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    // Registered once, on first compute.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCatname = _cursor.getColumnIndexOrThrow("catname");
                    final int _cursorIndexOfUHD = _cursor.getColumnIndexOrThrow("uhd");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewcount");
                    final int _cursorIndexOfFavCount = _cursor.getColumnIndexOrThrow("favcount");
                    final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("downloadcount");
                    final int _cursorIndexOfEditorChoice = _cursor.getColumnIndexOrThrow("editorschoice");
                    // Sized to the matched rows only.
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
                        // The row's stored catname is passed through, which may differ in case
                        // from the argument because `LIKE` ignores case.
                        _item = new WallpaperItem(_tmpId,_tmpCatname,_tmpUHD,_tmpViewCount,_tmpFavCount,_tmpDownloadCount,_tmpEditorChoice);
                        final int _tmpUid;
                        // Restores the row key as uid.
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed after each run.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The query keeps its bound category until it is released here.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<WallpaperItem>> getMostViewedAlbumsByCategory(String catname) {
        // Highest `viewcount` first. Rows with equal counts come back in no guaranteed order
        // relative to each other.
        final String _sql = "SELECT * FROM album_info WHERE catname LIKE ? ORDER BY viewcount DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Bound once for the life of the returned `LiveData`.
        int _argIndex = 1;
        // A null category matches no rows, giving an empty list.
        if (catname == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, catname);
        }
        return new android.arch.lifecycle.ComputableLiveData<List<WallpaperItem>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<WallpaperItem> compute() {
                return computeAlbums();
            }

            private List<WallpaperItem> computeAlbums() {
                if (_observer == null) {
                    // An update that changes view counts in `album_info` reruns the query, so the
                    // ranking follows the stored counts.
                    _observer = new InvalidationTracker.Observer("album_info") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    // Kept alive through the `_observer` field.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCatname = _cursor.getColumnIndexOrThrow("catname");
                    final int _cursorIndexOfUHD = _cursor.getColumnIndexOrThrow("uhd");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewcount");
                    final int _cursorIndexOfFavCount = _cursor.getColumnIndexOrThrow("favcount");
                    final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("downloadcount");
                    final int _cursorIndexOfEditorChoice = _cursor.getColumnIndexOrThrow("editorschoice");
                    // Presized to the number of matching rows.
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
                        // The view count used for sorting is also carried in the item, so callers
                        // can show it.
                        _item = new WallpaperItem(_tmpId,_tmpCatname,_tmpUHD,_tmpViewCount,_tmpFavCount,_tmpDownloadCount,_tmpEditorChoice);
                        final int _tmpUid;
                        // `_id` is set as uid after construction.
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed after each compute.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released when this object is finalized.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<WallpaperItem>> getMostFavoritedAlbumsByCategory(String catname) {
        // Same category filter as the other category methods, ranked by `favcount` from high to
        // low. Ties have no defined order.
        final String _sql = "SELECT * FROM album_info WHERE catname LIKE ? ORDER BY favcount DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Bound once; recomputes reuse this value.
        int _argIndex = 1;
        // Null binds `NULL` and yields no rows.
        if (catname == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, catname);
        }
        return new android.arch.lifecycle.ComputableLiveData<List<WallpaperItem>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<WallpaperItem> compute() {
                return computeAlbums();
            }

            private List<WallpaperItem> computeAlbums() {
                if (_observer == null) {
                    // Any change to `album_info` reruns the ranking.
                    _observer = new InvalidationTracker.Observer("album_info") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    // Weak registration, kept reachable by the field.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCatname = _cursor.getColumnIndexOrThrow("catname");
                    final int _cursorIndexOfUHD = _cursor.getColumnIndexOrThrow("uhd");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewcount");
                    final int _cursorIndexOfFavCount = _cursor.getColumnIndexOrThrow("favcount");
                    final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("downloadcount");
                    final int _cursorIndexOfEditorChoice = _cursor.getColumnIndexOrThrow("editorschoice");
                    // Empty when no row matches the category.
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
                        // The favourite count the rows were sorted by is passed in as the fifth
                        // argument.
                        _item = new WallpaperItem(_tmpId,_tmpCatname,_tmpUHD,_tmpViewCount,_tmpFavCount,_tmpDownloadCount,_tmpEditorChoice);
                        final int _tmpUid;
                        // Row key restored as uid.
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even if mapping fails.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releases the pooled query at finalization.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<WallpaperItem>> getMostDownloadedAlbumsByCategory(String catname) {
        // Filters by category with `LIKE` and ranks by `downloadcount` from high to low. Tied
        // counts keep no guaranteed order.
        final String _sql = "SELECT * FROM album_info WHERE catname LIKE ? ORDER BY downloadcount DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Single argument, bound at creation and reused on every recompute.
        int _argIndex = 1;
        // A null catname yields an always-empty result.
        if (catname == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, catname);
        }
        return new android.arch.lifecycle.ComputableLiveData<List<WallpaperItem>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<WallpaperItem> compute() {
                return computeAlbums();
            }

            private List<WallpaperItem> computeAlbums() {
                if (_observer == null) {
                    // Watches the whole album table, so download-count changes reorder the list.
                    _observer = new InvalidationTracker.Observer("album_info") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    // Registered on the first compute only.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCatname = _cursor.getColumnIndexOrThrow("catname");
                    final int _cursorIndexOfUHD = _cursor.getColumnIndexOrThrow("uhd");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewcount");
                    final int _cursorIndexOfFavCount = _cursor.getColumnIndexOrThrow("favcount");
                    final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("downloadcount");
                    final int _cursorIndexOfEditorChoice = _cursor.getColumnIndexOrThrow("editorschoice");
                    // Capacity matches the filtered row count.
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
                        // The download count used for ordering is the sixth constructor argument.
                        _item = new WallpaperItem(_tmpId,_tmpCatname,_tmpUHD,_tmpViewCount,_tmpFavCount,_tmpDownloadCount,_tmpEditorChoice);
                        final int _tmpUid;
                        // `_id` restored as uid.
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed after each run.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released at finalization.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<WallpaperItem>> getMostViewedAlbums() {
        // No filter: every album, highest `viewcount` first, with ties in no guaranteed order.
        final String _sql = "SELECT * FROM album_info ORDER BY viewcount DESC";
        // No arguments to bind; kept until `finalize`.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new android.arch.lifecycle.ComputableLiveData<List<WallpaperItem>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<WallpaperItem> compute() {
                return computeAlbums();
            }

            private List<WallpaperItem> computeAlbums() {
                if (_observer == null) {
                    // Invalidated by any write to `album_info`.
                    _observer = new InvalidationTracker.Observer("album_info") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    // Weakly registered; held by the field.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCatname = _cursor.getColumnIndexOrThrow("catname");
                    final int _cursorIndexOfUHD = _cursor.getColumnIndexOrThrow("uhd");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewcount");
                    final int _cursorIndexOfFavCount = _cursor.getColumnIndexOrThrow("favcount");
                    final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("downloadcount");
                    final int _cursorIndexOfEditorChoice = _cursor.getColumnIndexOrThrow("editorschoice");
                    // An empty table gives an empty list.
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
                        // Same mapping as the filtered view-count query.
                        _item = new WallpaperItem(_tmpId,_tmpCatname,_tmpUHD,_tmpViewCount,_tmpFavCount,_tmpDownloadCount,_tmpEditorChoice);
                        final int _tmpUid;
                        // Row key restored as uid.
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed after each compute.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query is returned when this object is finalized.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<WallpaperItem>> getMostFavoritedAlbums() {
        // Every album, ranked by `favcount` from high to low, ties unordered.
        final String _sql = "SELECT * FROM album_info ORDER BY favcount DESC";
        // Pooled query with no arguments, held until `finalize`.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new android.arch.lifecycle.ComputableLiveData<List<WallpaperItem>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<WallpaperItem> compute() {
                return computeAlbums();
            }

            private List<WallpaperItem> computeAlbums() {
                if (_observer == null) {
                    // Reruns on any `album_info` write.
                    _observer = new InvalidationTracker.Observer("album_info") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    // Registered once, weakly.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCatname = _cursor.getColumnIndexOrThrow("catname");
                    final int _cursorIndexOfUHD = _cursor.getColumnIndexOrThrow("uhd");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewcount");
                    final int _cursorIndexOfFavCount = _cursor.getColumnIndexOrThrow("favcount");
                    final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("downloadcount");
                    final int _cursorIndexOfEditorChoice = _cursor.getColumnIndexOrThrow("editorschoice");
                    // Sized to the full table.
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
                        // Built the same way as in every album query above.
                        _item = new WallpaperItem(_tmpId,_tmpCatname,_tmpUHD,_tmpViewCount,_tmpFavCount,_tmpDownloadCount,_tmpEditorChoice);
                        final int _tmpUid;
                        // Key restored as uid.
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed after each run.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released at finalization.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<WallpaperItem>> getMostDownloadedAlbums() {
        // Every album, ranked by `downloadcount` from high to low, ties unordered.
        final String _sql = "SELECT * FROM album_info ORDER BY downloadcount DESC";
        // No arguments; the query lives as long as this `LiveData`.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new android.arch.lifecycle.ComputableLiveData<List<WallpaperItem>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<WallpaperItem> compute() {
                return computeAlbums();
            }

            private List<WallpaperItem> computeAlbums() {
                if (_observer == null) {
                    // Invalidated by any write to the album table.
                    _observer = new InvalidationTracker.Observer("album_info") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    // Weak registration; the field keeps the observer reachable.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCatname = _cursor.getColumnIndexOrThrow("catname");
                    final int _cursorIndexOfUHD = _cursor.getColumnIndexOrThrow("uhd");
                    final int _cursorIndexOfViewCount = _cursor.getColumnIndexOrThrow("viewcount");
                    final int _cursorIndexOfFavCount = _cursor.getColumnIndexOrThrow("favcount");
                    final int _cursorIndexOfDownloadCount = _cursor.getColumnIndexOrThrow("downloadcount");
                    final int _cursorIndexOfEditorChoice = _cursor.getColumnIndexOrThrow("editorschoice");
                    // An empty table gives an empty list.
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
                        // Mapping identical to the other album readers.
                        _item = new WallpaperItem(_tmpId,_tmpCatname,_tmpUHD,_tmpViewCount,_tmpFavCount,_tmpDownloadCount,_tmpEditorChoice);
                        final int _tmpUid;
                        // The row key becomes the uid.
                        _tmpUid = _cursor.getInt(_cursorIndexOfId);
                        _item.setUid(_tmpUid);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed after each compute.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query is released when this computing object is finalized.
                _statement.release();
            }
        }.getLiveData();
    }
}
