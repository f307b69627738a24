/*
 * Stores and reads SubscriptionStatus rows in the subscriptions table through Room. Each of the
 * three writes takes a Kotlin continuation and hands a Callable to CoroutinesRoom.execute, where
 * it runs inside its own transaction. getAll is a plain blocking query that maps each row back
 * into a new SubscriptionStatus. The insertion adapter and the shared delete statement are built
 * once in the constructor and reused by every call on the same database.
 */
package com.sysalor.googlepay.data.disk.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sysalor.googlepay.data.SubscriptionStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscriptionStatusDao_Impl implements SubscriptionStatusDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<SubscriptionStatus> insertionAdapterOfSubscriptionStatus;

  // One DELETE statement is lent out by acquire and given back by release, so it is not prepared
  // again on each call.
  private final SharedSQLiteStatement preparedStmtOfDeleteAll;

  public SubscriptionStatusDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfSubscriptionStatus = new EntityInsertionAdapter<SubscriptionStatus>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row whose key already exists overwrite the stored one instead of
        // failing. nullif(?, 0) turns a key of 0 into NULL so the database picks the key: an
        // entity with key 0 is added as a new row, while one with key 5 replaces row 5.
        return "INSERT OR REPLACE INTO `subscriptions` (`primaryKey`,`productId`,`productType`,`orderId`,`purchaseTime`,`purchaseToken`,`vipStatus`,`notificationType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscriptionStatus value) {
        // Bind indexes follow the column order of the query, from 1 for primaryKey to 8 for
        // notificationType. A null String is bound as SQL NULL.
        stmt.bindLong(1, value.getPrimaryKey());
        if (value.getProductId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductId());
        }
        stmt.bindLong(3, value.getProductType());
        if (value.getOrderId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOrderId());
        }
        stmt.bindLong(5, value.getPurchaseTime());
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPurchaseToken());
        }
        stmt.bindLong(7, value.getVipStatus());
        stmt.bindLong(8, value.getNotificationType());
      }
    };
    this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM subscriptions";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final SubscriptionStatus subscriptionStatus, Continuation<? super Unit> $completion) {
    // The true flag runs the callable in Room's transaction context. The returned Object follows
    // the Kotlin suspend convention: it is either Unit or the suspension marker.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful is reached only if the insert does not throw. On failure,
        // endTransaction in finally rolls back and the exception reaches the caller.
        db.beginTransaction();
        try {
          insertionAdapterOfSubscriptionStatus.insert(subscriptionStatus);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAll(final List<SubscriptionStatus> subscriptions,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // The whole list is written in one transaction, so either every element is stored or
          // none is.
          insertionAdapterOfSubscriptionStatus.insert(subscriptions);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in finally after it ends,
        // so it goes back to the shared slot even when the delete throws.
        final SupportSQLiteStatement _stmt = preparedStmtOfDeleteAll.acquire();
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public List<SubscriptionStatus> getAll() {
    final String _sql = "SELECT * FROM subscriptions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Refuses to run inside a suspending Room transaction, since this read blocks the calling
    // thread.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Columns are looked up by name once before the loop. A missing column throws instead of
      // reading the wrong slot.
      final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTime");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
      final int _cursorIndexOfVipStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "vipStatus");
      final int _cursorIndexOfNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationType");
      final List<SubscriptionStatus> _result = new ArrayList<SubscriptionStatus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubscriptionStatus _item;
        _item = new SubscriptionStatus();
        _item.setPrimaryKey(_cursor.getInt(_cursorIndexOfPrimaryKey));
        final String _tmpProductId;
        // Only the three text columns are checked for NULL. Numeric columns are read straight into
        // ints and longs.
        if (_cursor.isNull(_cursorIndexOfProductId)) {
          _tmpProductId = null;
        } else {
          _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        }
        _item.setProductId(_tmpProductId);
        _item.setProductType(_cursor.getInt(_cursorIndexOfProductType));
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        _item.setOrderId(_tmpOrderId);
        _item.setPurchaseTime(_cursor.getLong(_cursorIndexOfPurchaseTime));
        final String _tmpPurchaseToken;
        if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
          _tmpPurchaseToken = null;
        } else {
          _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        }
        _item.setPurchaseToken(_tmpPurchaseToken);
        _item.setVipStatus(_cursor.getInt(_cursorIndexOfVipStatus));
        _item.setNotificationType(_cursor.getInt(_cursorIndexOfNotificationType));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are both freed here, even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, since every column maps to an int, long or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
