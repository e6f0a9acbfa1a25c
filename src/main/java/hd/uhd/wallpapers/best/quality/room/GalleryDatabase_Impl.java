/*
 * Connects the Room schema to SQLite. createOpenHelper builds an open helper whose delegate
 * creates, drops and checks the album_info and categories tables at schema version 2, and passes
 * open and create events on to registered callbacks. On each open the delegate stores the database
 * and starts the invalidation tracker, which watches both tables so that LiveData queries can
 * refresh. clearAllTables empties both tables, and getGalleryDao builds one DAO on first use and
 * shares it with all callers.
 */
package hd.uhd.wallpapers.best.quality.room;

import android.arch.persistence.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public class GalleryDatabase_Impl extends GalleryDatabase
{
    /**
     * The field is volatile so that the unlocked read in getGalleryDao sees a fully built DAO.
     */
    private volatile GalleryDao galleryDao;

    @Override
    protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration config)
    {
        // The 2 is the schema version. The two hash strings after the delegate are the identity
        // hash and the legacy hash, which are compared with the hash stored in the database file
        // when it opens.
        RoomOpenHelper _openCallback=new RoomOpenHelper(config,new RoomOpenHelper.Delegate(2) 
            {
            @Override
            public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db)
            {
                // These drops back the destructive fallback for version changes that have no
                // migration. IF EXISTS keeps them from failing on a file where the tables are
                // missing.
                _db.execSQL("DROP TABLE IF EXISTS `album_info`");
                _db.execSQL("DROP TABLE IF EXISTS `categories`");
            }
            @Override
            public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db)
            {
                // _id is the autoincrement key. The three counter columns are NOT NULL and the
                // text columns may hold null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `album_info` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `catname` TEXT, `uhd` TEXT, `viewcount` INTEGER NOT NULL, `favcount` INTEGER NOT NULL, `downloadcount` INTEGER NOT NULL, `editorschoice` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `title` TEXT, `package_name` TEXT)");
                // room_master_table keeps a single row, id 42, holding the identity hash that
                // later opens compare against. INSERT OR REPLACE keeps it to that one row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2b7bf539bbd26a3c076071f6adf8bdb4\")");
            }
            @Override
            public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db)
            {
                // The field is set before internalInitInvalidationTracker(_db) runs and before any callback sees the database.
                GalleryDatabase_Impl.this.mDatabase=_db;
                // Sets up change tracking for album_info and categories on this connection.
                GalleryDatabase_Impl.this.internalInitInvalidationTracker(_db);
                // Callbacks run in the order they were registered. A null list means none were
                // added.
                if (GalleryDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0,_size = GalleryDatabase_Impl.this.mCallbacks.size();
                             _i < _size; _i++) {
                        GalleryDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                      }
                  }
            }
            @Override
            protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db)
            {
                // Runs only when the database file is first created, after createAllTables.
                if (GalleryDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0,_size = GalleryDatabase_Impl.this.mCallbacks.size();
                             _i < _size; _i++) {
                        GalleryDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                      }
                  }
            }
            @Override
            protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db)
            {
                // Rebuilds the expected shape of album_info and compares it with what SQLite
                // reports. A migration that leaves the table different therefore fails when the
                // database opens, not at some later query.
                final HashMap<String,android.arch.persistence.room.util.TableInfo.Column> _columnsAlbumInfo=new HashMap<String,android.arch.persistence.room.util.TableInfo.Column>(8);
                // The Column arguments are the name, the type affinity, the not-null flag and the
                // primary-key position. Position 1 marks _id as the only key column, and 0 means a
                // column is not part of the key.
                _columnsAlbumInfo.put("_id",new android.arch.persistence.room.util.TableInfo.Column("_id","INTEGER",true,1));
                _columnsAlbumInfo.put("id",new android.arch.persistence.room.util.TableInfo.Column("id","TEXT",false,0));
                _columnsAlbumInfo.put("catname",new android.arch.persistence.room.util.TableInfo.Column("catname","TEXT",false,0));
                _columnsAlbumInfo.put("uhd",new android.arch.persistence.room.util.TableInfo.Column("uhd","TEXT",false,0));
                _columnsAlbumInfo.put("viewcount",new android.arch.persistence.room.util.TableInfo.Column("viewcount","INTEGER",true,0));
                _columnsAlbumInfo.put("favcount",new android.arch.persistence.room.util.TableInfo.Column("favcount","INTEGER",true,0));
                _columnsAlbumInfo.put("downloadcount",new android.arch.persistence.room.util.TableInfo.Column("downloadcount","INTEGER",true,0));
                _columnsAlbumInfo.put("editorschoice",new android.arch.persistence.room.util.TableInfo.Column("editorschoice","TEXT",false,0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysAlbumInfo=new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesAlbumInfo=new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoAlbumInfo=new android.arch.persistence.room.util.TableInfo("album_info",_columnsAlbumInfo,_foreignKeysAlbumInfo,_indicesAlbumInfo);
                // read asks the open database for the table's actual columns, foreign keys and
                // indices.
                final android.arch.persistence.room.util.TableInfo _existingAlbumInfo=android.arch.persistence.room.util.TableInfo.read(_db,"album_info");
                // Example: if a migration left viewcount nullable, the expected Column has notNull
                // true and the column read back has false. equals then fails, and opening throws
                // with both shapes in the message.
                if (!_infoAlbumInfo.equals(_existingAlbumInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle album_info(com.zfn.wallpaper.models.Gallery).\n"
                            + " Expected:\n" + _infoAlbumInfo + "\n"
                            + " Found:\n" + _existingAlbumInfo);
                  }
                // Runs the same check on categories: _id as the key, three nullable TEXT columns,
                // and no foreign keys or indices.
                final HashMap<String,android.arch.persistence.room.util.TableInfo.Column> _columnsCategories=new HashMap<String,android.arch.persistence.room.util.TableInfo.Column>(4);
                _columnsCategories.put("_id",new android.arch.persistence.room.util.TableInfo.Column("_id","INTEGER",true,1));
                _columnsCategories.put("id",new android.arch.persistence.room.util.TableInfo.Column("id","TEXT",false,0));
                _columnsCategories.put("title",new android.arch.persistence.room.util.TableInfo.Column("title","TEXT",false,0));
                _columnsCategories.put("package_name",new android.arch.persistence.room.util.TableInfo.Column("package_name","TEXT",false,0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysCategories=new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesCategories=new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoCategories=new android.arch.persistence.room.util.TableInfo("categories",_columnsCategories,_foreignKeysCategories,_indicesCategories);
                final android.arch.persistence.room.util.TableInfo _existingCategories=android.arch.persistence.room.util.TableInfo.read(_db,"categories");
                if (!_infoCategories.equals(_existingCategories)) {
                    throw new IllegalStateException("Migration didn't properly handle categories(com.zfn.wallpaper.models.Category).\n"
                            + " Expected:\n" + _infoCategories + "\n"
                            + " Found:\n" + _existingCategories);
                  }
            }
        }, "2b7bf539bbd26a3c076071f6adf8bdb4", "dc26a35f77f2632e61ce46418a2a7ff2");
        // The helper gets the file name from config and the delegate above, and is then built by
        // the factory that the configuration supplies.
        final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig=android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)            
            .callback(_openCallback)
            .build();
        final android.arch.persistence.db.SupportSQLiteOpenHelper _helper=config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
        // Only these two tables are watched, so writes to them are what refresh observing queries.
        return new android.arch.persistence.room.InvalidationTracker(this, "album_info","categories");
    }

    @Override
    public void clearAllTables() {
        // Deletes the rows of both tables in one transaction.
        beginTransaction();
        try {
            // beginTransaction opens the writable database if needed, which runs onOpen and sets
            // mDatabase before these statements run.
            mDatabase.execSQL("DELETE FROM `album_info`");
            mDatabase.execSQL("DELETE FROM `categories`");
            // Without this call, endTransaction rolls back both deletes, so a failure in either
            // one leaves both tables as they were.
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public GalleryDao getGalleryDao() {
        // This is double-checked locking: once the DAO exists, callers skip the lock, and the
        // second null check under the lock stops two threads from each creating one.
        if(galleryDao!=null) {
            return galleryDao;
        } else {
            synchronized(this) {
                if(galleryDao==null) {
                    galleryDao=new AlbumDao(this);
                }
                return galleryDao;
            }
        }
    }
}
