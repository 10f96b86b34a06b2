package com.evvebex.tamilstickers.db;

import androidx.room.g0;
import androidx.room.o0;
import androidx.room.q0;
import androidx.room.x0.g_2;
import androidx.room.z;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataRoomDB_Impl extends AppDataRoomDB {
  private volatile BuyStickerDao _buyStickerDao;

  @Override
  protected b.s.a.c_2 f(z config) {
    final q0 _openCallback = new q0(config, new q0.a_2(1) {
      @Override
      public void a(b.s.a.b_2 _db) {
        // sticker_pack_id is the primary key, so each pack has at most one row; both columns are
        // NOT NULL.
        _db.A("CREATE TABLE IF NOT EXISTS `purchase_stickers` (`sticker_pack_id` TEXT NOT NULL, `isBuyed` INTEGER NOT NULL, PRIMARY KEY(`sticker_pack_id`))");
        _db.A("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash literal is the same as the first string passed with the callback below; change
        // both together with the table definition.
        _db.A("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '89de6d9fb2598b384a274428a9d981b8')");
      }

      @Override
      public void b(b.s.a.b_2 _db) {
        // Only purchase_stickers is dropped; each registered callback is then given the same
        // handle.
        _db.A("DROP TABLE IF EXISTS `purchase_stickers`");
        if (AppDataRoomDB_Impl.this.h != null) {
          for (int _i = 0, _size = AppDataRoomDB_Impl.this.h.size(); _i < _size; _i++) {
            ((o0.b_2) AppDataRoomDB_Impl.this.h.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void c(b.s.a.b_2 _db) {
        if (AppDataRoomDB_Impl.this.h != null) {
          for (int _i = 0, _size = AppDataRoomDB_Impl.this.h.size(); _i < _size; _i++) {
            ((o0.b_2) AppDataRoomDB_Impl.this.h.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(b.s.a.b_2 _db) {
        // The open database is stored before p and the registered callbacks run, so they can
        // already reach it.
        AppDataRoomDB_Impl.this.a = _db;
        AppDataRoomDB_Impl.this.p(_db);
        if (AppDataRoomDB_Impl.this.h != null) {
          for (int _i = 0, _size = AppDataRoomDB_Impl.this.h.size(); _i < _size; _i++) {
            ((o0.b_2) AppDataRoomDB_Impl.this.h.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void e(b.s.a.b_2 _db) {
      }

      @Override
      public void f(b.s.a.b_2 _db) {
        androidx.room.x0.c_2.a(_db);
      }

      @Override
      protected q0.b_2 g(b.s.a.b_2 _db) {
        // These column entries must match the CREATE TABLE above in name, type, NOT NULL flag and
        // key position, or the check below fails.
        final HashMap<String, g_2.a_2> _columnsPurchaseStickers = new HashMap<String, g_2.a_2>(2);
        _columnsPurchaseStickers.put("sticker_pack_id", new g_2.a_2("sticker_pack_id", "TEXT", true, 1, null, 1));
        _columnsPurchaseStickers.put("isBuyed", new g_2.a_2("isBuyed", "INTEGER", true, 0, null, 1));
        final HashSet<g_2.b_2> _foreignKeysPurchaseStickers = new HashSet<g_2.b_2>(0);
        final HashSet<g_2.d_2> _indicesPurchaseStickers = new HashSet<g_2.d_2>(0);
        final g_2 _infoPurchaseStickers = new g_2("purchase_stickers", _columnsPurchaseStickers, _foreignKeysPurchaseStickers, _indicesPurchaseStickers);
        final g_2 _existingPurchaseStickers = g_2.a(_db, "purchase_stickers");
        // Any difference between the expected and the stored table returns a failed result
        // carrying both descriptions.
        if (! _infoPurchaseStickers.equals(_existingPurchaseStickers)) {
          return new q0.b_2(false, "purchase_stickers(com.evvebex.tamilstickers.models.BuySticker).\n"
                  + " Expected:\n" + _infoPurchaseStickers + "\n"
                  + " Found:\n" + _existingPurchaseStickers);
        }
        return new q0.b_2(true, null);
      }
    }, "89de6d9fb2598b384a274428a9d981b8", "fa94073c3418ef3bb4f7e929073164b3");
    final b.s.a.c_2.b_2 _sqliteConfig = b.s.a.c_2.b_2.a(config.b).c(config.c).b(_openCallback).a();
    final b.s.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected g0 e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // purchase_stickers is the only table listed; there are no shadow tables and no views.
    return new g0(this, _shadowTablesMap, _viewTables, "purchase_stickers");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> k() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters, so its list is empty.
    _typeConvertersMap.put(BuyStickerDao.class, BuyStickerDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public BuyStickerDao buyStickerDao() {
    // Double-checked creation: the volatile field gives at most one DAO per database object, with
    // no lock once it exists.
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
