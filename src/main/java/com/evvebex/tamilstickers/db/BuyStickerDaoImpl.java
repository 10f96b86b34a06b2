/*
 * Implements the purchase DAO as SQL against purchase_stickers. findById runs a pooled
 * one-argument query and maps the first row to a BuySticker. insert binds each entity into a
 * prepared INSERT OR REPLACE inside one transaction.
 */
package com.evvebex.tamilstickers.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvebex.tamilstickers.models.BuySticker;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BuyStickerDaoImpl implements BuyStickerDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<BuySticker> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<BuySticker> deletionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public BuyStickerDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<BuySticker>(database) {
      @Override
      public String createQuery() {
        // Replace on key conflict makes insert also overwrite an existing pack's flag: for
        // example, inserting ("p1", true) over ("p1", false) leaves one row holding 1.
        return "INSERT OR REPLACE INTO `purchase_stickers` (`sticker_pack_id`,`isBuyed`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BuySticker entity) {
        // A null id binds NULL, which the NOT NULL key column does not accept.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        // The flag is stored as 1 or 0 and read back in findById as true for any nonzero value.
        statement.bindLong(2, entity.isBuyed() ? 1 : 0);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<BuySticker>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `purchase_stickers` WHERE `sticker_pack_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BuySticker entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM purchase_stickers";
      }
    };
  }

  @Override
  public BuySticker findById(String id) {
    // Takes a query object from Room's pool, sized for one argument; it must be released in the
    // finally block below.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM purchase_stickers WHERE sticker_pack_id = ?", 1);
    if (id == null) {
      _sql.bindNull(1);
    } else {
      _sql.bindString(1, id);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _sql, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_pack_id");
      final int _cursorIndexOfIsBuyed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isBuyed");
      final BuySticker _result;
      // The key allows at most one matching row, and no row gives null, so callers must handle a
      // pack that has no purchase record.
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
      // The cursor is closed before the query object goes back to the pool, on both the return
      // path and the exception path.
      _cursor.close();
      _sql.release();
    }
  }

  @Override
  public void insert(BuySticker... buySticker) {
    database.assertNotSuspendingTransaction();
    // All entities of one call share a transaction: if any bind or insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
    database.beginTransaction();
    try {
      insertionAdapter.insert(buySticker);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
