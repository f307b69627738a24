/*
 * Maps an app ID plus an account or distinct ID to a lasting client user ID kept in the t_users
 * table, and creates a random UUID when no row fits. Both getClientUserId overloads run
 * getClientUserIdSync on the pool, one returning a Future and the other calling a
 * UserStateListener. The sync method reads the rows, then inserts or updates one. There is one
 * shared instance built from the first Context passed in. Database errors are logged and not
 * rethrown, so a caller can get a new ID that was never stored.
 */
package cn.thinkingdata.remoteconfig.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.thinkingdata.remoteconfig.task.TaskThreadFactory;

import common.Logger;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.reflect.AppStatics;

/**
 * Client UserId 的管理类
 */
public class ClientUserManager {
    /**
     * volatile so the double-checked read in getInstance never sees a partly built instance.
     */
    private static volatile ClientUserManager instance;
    private final Context mContext;
    private final ExecutorService mPool;

    /**
     * Inserts one row. Null or empty account, distinct or client IDs are left out of the row
     * instead of being stored as empty strings. update_time comes from Logger.currentTime().
     */
    private void createNewUser(String appId, String accountId, String distinctId, String clientUid) {
        StrategyDatabase db = StrategyDatabase.getRemoteConfigDb(this.mContext);
        try {
            SQLiteDatabase db2 = db.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("app_id", appId);
            if (!TextUtils.isEmpty(accountId)) {
                contentValues.put("account_id", accountId);
            }
            if (!TextUtils.isEmpty(distinctId)) {
                contentValues.put("distinct_id", distinctId);
            }
            if (!TextUtils.isEmpty(clientUid)) {
                contentValues.put("client_uid", clientUid);
            }
            contentValues.put("update_time", Long.valueOf(Logger.currentTime()));
            db2.insert("t_users", null, contentValues);
        } catch (Exception e) {
            AppStatics.logError(e.getMessage());
        }
    }

    private String generateClientUserId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Only the first Context passed in is kept; later arguments are ignored once the instance
     * exists.
     */
    public static ClientUserManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ClientUserManager.class) {
                if (instance == null) {
                    instance = new ClientUserManager(context);
                }
            }
        }
        return instance;
    }

    private ClientUserManager(Context context) {
        this.mContext = context;
        // With zero core threads and an unbounded queue, a worker is started only when none is
        // running, so lookups usually run one after another. An idle worker ends after 10 seconds.
        this.mPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new TaskThreadFactory(1));
    }

    /**
     * The Future's get blocks until the lookup on the pool thread has finished.
     */
    public Future<String> getClientUserId(final String appId, final String accountId, final String distinctId) {
        return this.mPool.submit(new Callable<String>() {
            @Override
            public String call() {
                return ClientUserManager.this.getClientUserIdSync(appId, accountId, distinctId);
            }
        });
    }

    public void getClientUserId(final String appId, final String accountId, final String distinctId, final UserStateListener userStateListener) {
        this.mPool.execute(new Runnable() {
            @Override
            public void run() {
                String clientUserIdSync = ClientUserManager.this.getClientUserIdSync(appId, accountId, distinctId);
                // The listener is called on the pool thread, not the caller's.
                userStateListener.onSuccess(clientUserIdSync);
            }
        });
    }

    public String getClientUserIdSync(String appId, String accountId, String distinctId) {
        // Anonymous path that matches only the distinct ID. For example, the first call with d1
        // inserts (app, d1, a new UUID), and later calls return that UUID.
        if (TextUtils.isEmpty(accountId)) {
            UserRecord userRecord = StrategyDatabase.getRemoteConfigDb(this.mContext).queryUser(appId, distinctId);
            if (userRecord == null) {
                String newClientUid = generateClientUserId();
                createNewUser(appId, "", distinctId, newClientUid);
                return newClientUid;
            }
            return userRecord.clientUid;
        }
        StrategyDatabase db = StrategyDatabase.getRemoteConfigDb(this.mContext);
        UserRecord accountRecord = null;
        Cursor cursor = null;
        try {
            // fromCursor reads only the first matching row.
            cursor = db.getReadableDatabase().query("t_users", null, "app_id=? AND account_id=?", new String[]{appId, accountId}, null, null, null);
            accountRecord = UserRecord.fromCursor(cursor);
        } catch (Exception e) {
            AppStatics.logError(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        UserRecord distinctRecord = StrategyDatabase.getRemoteConfigDb(this.mContext).queryUser(appId, distinctId);
        // No row holds this account yet.
        if (accountRecord == null) {
            if (distinctRecord == null) {
                String newClientUid = generateClientUserId();
                createNewUser(appId, accountId, distinctId, newClientUid);
                return newClientUid;
            }
            // The distinct row has no account, so this account claims it and the old client ID is
            // kept. A user browsing as d1 who logs in as a1 keeps the UUID from before login.
            if (TextUtils.isEmpty(distinctRecord.accountId)) {
                StrategyDatabase db2 = StrategyDatabase.getRemoteConfigDb(this.mContext);
                try {
                    SQLiteDatabase db3 = db2.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("account_id", accountId);
                    db3.update("t_users", contentValues, "app_id=? AND distinct_id=?", new String[]{appId, distinctId});
                } catch (Exception e2) {
                    AppStatics.logError(e2.getMessage());
                }
                return distinctRecord.clientUid;
            }
            // The distinct row belongs to another account, so a fresh ID is stored with this
            // account alone; distinct_id is left out.
            String newClientUid = generateClientUserId();
            createNewUser(appId, accountId, "", newClientUid);
            return newClientUid;
        }
        // The account row exists, so its client ID wins; only a missing distinct row causes a
        // write.
        if (distinctRecord == null) {
            // The account row has no distinct ID yet, so this one is written into it; update_time
            // is not changed.
            if (TextUtils.isEmpty(accountRecord.distinctId)) {
                StrategyDatabase db4 = StrategyDatabase.getRemoteConfigDb(this.mContext);
                try {
                    SQLiteDatabase db5 = db4.getWritableDatabase();
                    ContentValues contentValues2 = new ContentValues();
                    contentValues2.put("distinct_id", distinctId);
                    db5.update("t_users", contentValues2, "app_id=? AND account_id=?", new String[]{appId, accountId});
                } catch (Exception e3) {
                    AppStatics.logError(e3.getMessage());
                }
            } else {
                // The account already has another distinct ID, so a second row links this distinct
                // ID to the same account and client ID. For example, a1 on d1 that then logs in on
                // d2 adds (a1, d2, the same UUID).
                createNewUser(appId, accountRecord.accountId, distinctId, accountRecord.clientUid);
            }
        }
        // When both rows exist, the account's client ID is returned even if the distinct row holds
        // a different one.
        return accountRecord.clientUid;
    }
}
