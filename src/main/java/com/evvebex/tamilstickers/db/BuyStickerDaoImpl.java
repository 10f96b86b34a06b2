package com.evvebex.tamilstickers.db;

import android.database.Cursor;

import androidx.room.b0;
import androidx.room.c0;
import androidx.room.o0;
import androidx.room.r0;
import androidx.room.u0;
import androidx.room.x0.c_2;

import b.s.a.f_2;

import com.evvebex.tamilstickers.models.BuySticker;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BuyStickerDaoImpl implements BuyStickerDao {
  private final o0 database;

  private final c0<BuySticker> insertionAdapter;

  private final b0<BuySticker> deletionAdapter;

  private final u0 deleteAllStatement;

  public BuyStickerDaoImpl(o0 database) {
    this.database = database;
    this.insertionAdapter = new c0<BuySticker>(database) {
      @Override
      public String d() {
        // OR REPLACE: inserting an id that already exists overwrites its isBuyed value.
        return "INSERT OR REPLACE INTO `purchase_stickers` (`sticker_pack_id`,`isBuyed`) VALUES (?,?)";
      }

      @Override
      public void g(f_2 statement, BuySticker entity) {
        // A null id goes down its own branch, but the column is NOT NULL, so such a row cannot be
        // stored.
        if (entity.getId() == null) {
          statement.u0(1);
        } else {
          statement.B(1, entity.getId());
        }
        // The boolean is stored as 1 or 0; findById reads any nonzero value as true.
        statement.Y(2, entity.isBuyed() ? 1 : 0);
      }
    };
    this.deletionAdapter = new b0<BuySticker>(database) {
      @Override
      public String d() {
        return "DELETE FROM `purchase_stickers` WHERE `sticker_pack_id` = ?";
      }
    };
    this.deleteAllStatement = new u0(database) {
      @Override
      public String d() {
        return "DELETE FROM purchase_stickers";
      }
    };
  }

  @Override
  public BuySticker findById(String id) {
    final r0 _sql = r0.t("SELECT * FROM purchase_stickers WHERE sticker_pack_id = ?", 1);
    if (id == null) {
      _sql.u0(1);
    } else {
      _sql.B(1, id);
    }
    database.b();
    final Cursor _cursor = c_2.c(database, _sql, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.x0.b_2.e(_cursor, "sticker_pack_id");
      final int _cursorIndexOfIsBuyed = androidx.room.x0.b_2.e(_cursor, "isBuyed");
      final BuySticker _result;
      // The key is unique, so there is at most one row; with no row the result is null.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final boolean _tmpIsBuyed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsBuyed);
        _tmpIsBuyed = _tmp != 0;
        _result = new BuySticker(_tmpId,_tmpIsBuyed);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _sql.S();
    }
  }

  @Override
  public void insert(BuySticker... buySticker) {
    // Every entity in the array is written inside one try, and the finally step runs even when an
    // insert throws; an empty array writes nothing.
    database.b();
    database.c();
    try {
      insertionAdapter.i(buySticker);
      database.y();
    } finally {
      database.g();
    }
  }

  // Both columns are a String and a boolean, so no converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
