package hd.uhd.wallpapers.best.quality.room;

import android.arch.b.b.g;

import java.util.HashMap;
import java.util.HashSet;

public class GalleryDatabase_Impl extends GalleryDatabase
{
    private volatile GalleryDao galleryDao;

    @Override
    protected android.arch.b.a.c b(android.arch.b.b.a_2 config)
    {
        // The same string is written into room_master_table below; when the schema changes, change
        // both together.
        g _openCallback=new g(config,new g.a_2(2) 
            {
            @Override
            public void a(android.arch.b.a.b_2 _db)
            {
                // Drops both tables, so all album and category rows are lost.
                _db.c("DROP TABLE IF EXISTS `album_info`");
                _db.c("DROP TABLE IF EXISTS `categories`");
            }
            @Override
            public void b(android.arch.b.a.b_2 _db)
            {
                // Column names, types and NOT NULL flags must match the definitions checked below,
                // or opening the database throws.
                _db.c("CREATE TABLE IF NOT EXISTS `album_info` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `catname` TEXT, `uhd` TEXT, `viewcount` INTEGER NOT NULL, `favcount` INTEGER NOT NULL, `downloadcount` INTEGER NOT NULL, `editorschoice` TEXT)");
                _db.c("CREATE TABLE IF NOT EXISTS `categories` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `title` TEXT, `package_name` TEXT)");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2b7bf539bbd26a3c076071f6adf8bdb4\")");
            }
            @Override
            public void c(android.arch.b.a.b_2 _db)
            {
                // The field is set before a(_db) runs and before any callback sees the database.
                GalleryDatabase_Impl.this.a=_db;
                GalleryDatabase_Impl.this.a(_db);
                // The callback list may be null; the loops run only when it is not. The size is
                // read once, before the loop.
                if (GalleryDatabase_Impl.this.c_3 != null) {
                    for (int _i = 0,_size = GalleryDatabase_Impl.this.c_3.size();
                             _i < _size; _i++) {
                        GalleryDatabase_Impl.this.c_3.get(_i).b(_db);
                      }
                  }
            }
            @Override
            protected void d(android.arch.b.a.b_2 _db)
            {
                if (GalleryDatabase_Impl.this.c_3 != null) {
                    for (int _i = 0,_size = GalleryDatabase_Impl.this.c_3.size();
                             _i < _size; _i++) {
                        GalleryDatabase_Impl.this.c_3.get(_i).a(_db);
                      }
                  }
            }
            @Override
            protected void e(android.arch.b.a.b_2 _db)
            {
                // Expects the 8 columns of the CREATE statement. Only the INTEGER NOT NULL columns
                // are marked true. Only _id has key position 1; the others have 0.
                final HashMap<String,android.arch.b.b.b.a_2.a_3> _columnsAlbumInfo=new HashMap<String,android.arch.b.b.b.a_2.a_3>(8);
                _columnsAlbumInfo.put("_id",new android.arch.b.b.b.a_2.a_3("_id","INTEGER",true,1));
                _columnsAlbumInfo.put("id",new android.arch.b.b.b.a_2.a_3("id","TEXT",false,0));
                _columnsAlbumInfo.put("catname",new android.arch.b.b.b.a_2.a_3("catname","TEXT",false,0));
                _columnsAlbumInfo.put("uhd",new android.arch.b.b.b.a_2.a_3("uhd","TEXT",false,0));
                _columnsAlbumInfo.put("viewcount",new android.arch.b.b.b.a_2.a_3("viewcount","INTEGER",true,0));
                _columnsAlbumInfo.put("favcount",new android.arch.b.b.b.a_2.a_3("favcount","INTEGER",true,0));
                _columnsAlbumInfo.put("downloadcount",new android.arch.b.b.b.a_2.a_3("downloadcount","INTEGER",true,0));
                _columnsAlbumInfo.put("editorschoice",new android.arch.b.b.b.a_2.a_3("editorschoice","TEXT",false,0));
                final HashSet<android.arch.b.b.b.a_2.b_2> _foreignKeysAlbumInfo=new HashSet<android.arch.b.b.b.a_2.b_2>(0);
                final HashSet<android.arch.b.b.b.a_2.d> _indicesAlbumInfo=new HashSet<android.arch.b.b.b.a_2.d>(0);
                final android.arch.b.b.b.a_2 _infoAlbumInfo=new android.arch.b.b.b.a_2("album_info",_columnsAlbumInfo,_foreignKeysAlbumInfo,_indicesAlbumInfo);
                final android.arch.b.b.b.a_2 _existingAlbumInfo=android.arch.b.b.b.a_2.a(_db,"album_info");
                // Any difference from the live table, such as a renamed column or changed
                // nullability, stops the open with IllegalStateException.
                if (!_infoAlbumInfo.equals(_existingAlbumInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle album_info(com.zfn.wallpaper.models.Gallery).\n"
                            + " Expected:\n" + _infoAlbumInfo + "\n"
                            + " Found:\n" + _existingAlbumInfo);
                  }
                // Expects the 4 columns of the categories table, with only _id as key and NOT
                // NULL.
                final HashMap<String,android.arch.b.b.b.a_2.a_3> _columnsCategories=new HashMap<String,android.arch.b.b.b.a_2.a_3>(4);
                _columnsCategories.put("_id",new android.arch.b.b.b.a_2.a_3("_id","INTEGER",true,1));
                _columnsCategories.put("id",new android.arch.b.b.b.a_2.a_3("id","TEXT",false,0));
                _columnsCategories.put("title",new android.arch.b.b.b.a_2.a_3("title","TEXT",false,0));
                _columnsCategories.put("package_name",new android.arch.b.b.b.a_2.a_3("package_name","TEXT",false,0));
                final HashSet<android.arch.b.b.b.a_2.b_2> _foreignKeysCategories=new HashSet<android.arch.b.b.b.a_2.b_2>(0);
                final HashSet<android.arch.b.b.b.a_2.d> _indicesCategories=new HashSet<android.arch.b.b.b.a_2.d>(0);
                final android.arch.b.b.b.a_2 _infoCategories=new android.arch.b.b.b.a_2("categories",_columnsCategories,_foreignKeysCategories,_indicesCategories);
                final android.arch.b.b.b.a_2 _existingCategories=android.arch.b.b.b.a_2.a(_db,"categories");
                if (!_infoCategories.equals(_existingCategories)) {
                    throw new IllegalStateException("Migration didn't properly handle categories(com.zfn.wallpaper.models.Category).\n"
                            + " Expected:\n" + _infoCategories + "\n"
                            + " Found:\n" + _existingCategories);
                  }
            }
        }, "2b7bf539bbd26a3c076071f6adf8bdb4", "dc26a35f77f2632e61ce46418a2a7ff2");
        final android.arch.b.a.c.b_2 _sqliteConfig=android.arch.b.a.c.b_2.a(config.b)
            .a(config.c)            
            .a(_openCallback)
            .a();
        final android.arch.b.a.c _helper=config.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected android.arch.b.b.c c() {
        // Names the same two tables created above; a new table must be added here as well.
        return new android.arch.b.b.c(this, "album_info","categories");
    }

    @Override
    public GalleryDao getGalleryDao() {
        // Double-checked locking. The volatile field lets the unlocked read see a fully built
        // AlbumDao. Only one AlbumDao exists per database instance.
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
