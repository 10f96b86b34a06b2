/*
 * Supplies the concrete database behind AppDataRoomDB. It creates the purchase_stickers table at
 * schema version 1 and checks the table found on disk against the expected column set. It forwards
 * create, open and destructive-migration events to any registered callbacks, and hands out one
 * shared DAO. Room calls createOpenHelper and createInvalidationTracker while setting the database
 * up, and onOpen then stores the connection and starts change tracking.
 */
package com.evvebex.tamilstickers.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataRoomDB_Impl extends AppDataRoomDB {
  private volatile BuyStickerDao _buyStickerDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 passed here is the schema version that Room compares with the version stored in the
    // file to decide whether a migration must run.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The primary key on sticker_pack_id allows one row per pack, which is what lets the DAO's
        // INSERT OR REPLACE overwrite an earlier purchase row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `purchase_stickers` (`sticker_pack_id` TEXT NOT NULL, `isBuyed` INTEGER NOT NULL, PRIMARY KEY(`sticker_pack_id`))");
        // room_master_table holds the identity hash written by the next statement, and INSERT OR
        // REPLACE on the same id keeps it to a single row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '89de6d9fb2598b384a274428a9d981b8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on destructive migration: only purchase_stickers is dropped, and then each
        // registered callback's onDestructiveMigration receives the same connection.
        _db.execSQL("DROP TABLE IF EXISTS `purchase_stickers`");
        // Every callback loop is guarded because mCallbacks may be null.
        if (AppDataRoomDB_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDataRoomDB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDataRoomDB_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Fires after createAllTables on a brand-new database file and hands the connection to
        // each registered callback's onCreate.
        if (AppDataRoomDB_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDataRoomDB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDataRoomDB_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the invalidation tracker and the registered callbacks
        // run, so they can already reach it.
        AppDataRoomDB_Impl.this.mDatabase = _db;
        // Starts tracking writes to the tables named in createInvalidationTracker.
        AppDataRoomDB_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDataRoomDB_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDataRoomDB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDataRoomDB_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before a migration runs; this schema declares
        // no FTS table.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of purchase_stickers. In each Column the third argument marks NOT NULL
        // and the fourth gives the position in the primary key, so sticker_pack_id is key column
        // 1, and isBuyed, with 0, is outside the key.
        final HashMap<String, TableInfo.Column> _columnsPurchaseStickers = new HashMap<String, TableInfo.Column>(2);
        _columnsPurchaseStickers.put("sticker_pack_id", new TableInfo.Column("sticker_pack_id", "TEXT", true, 1, null, 1));
        _columnsPurchaseStickers.put("isBuyed", new TableInfo.Column("isBuyed", "INTEGER", true, 0, null, 1));
        // The empty sets mean no foreign keys or indices are expected on this table.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPurchaseStickers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPurchaseStickers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPurchaseStickers = new TableInfo("purchase_stickers", _columnsPurchaseStickers, _foreignKeysPurchaseStickers, _indicesPurchaseStickers);
        // Reads the live column, key and index definitions from SQLite for the comparison.
        final TableInfo _existingPurchaseStickers = TableInfo.read(_db, "purchase_stickers");
        // Any difference gives an invalid result whose message lists both the expected and the
        // found definitions, and opening the database then fails with that message.
        if (! _infoPurchaseStickers.equals(_existingPurchaseStickers)) {
          return new RoomOpenHelper.ValidationResult(false, "purchase_stickers(com.evvebex.tamilstickers.models.BuySticker).\n"
                  + " Expected:\n" + _infoPurchaseStickers + "\n"
                  + " Found:\n" + _existingPurchaseStickers);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "89de6d9fb2598b384a274428a9d981b8", "fa94073c3418ef3bb4f7e929073164b3");
    // The helper is built from the builder's context, file name and factory, with the
    // RoomOpenHelper above as its callback, so that create, upgrade and open events reach the
    // delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables and no views, observers are notified only of writes to
    // purchase_stickers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "purchase_stickers");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO declares no type converters, so its entry is an empty list.
    _typeConvertersMap.put(BuyStickerDao.class, BuyStickerDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public void clearAllTables() {
    // Deletes every row but keeps the table itself and room_master_table, running directly on the
    // writable connection.
    getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `purchase_stickers`");
  }

  @Override
  public BuyStickerDao buyStickerDao() {
    // Double-checked creation on the volatile field: early callers may race into the lock, but
    // only one BuyStickerDaoImpl is built, and later calls return it without locking.
    if (_buyStickerDao != null) {
      return _buyStickerDao;
    } else {
      synchronized(this) {
        if(_buyStickerDao == null) {
          _buyStickerDao = new BuyStickerDaoImpl(this);
        }
        return _buyStickerDao;
      }
    }
  }
}
