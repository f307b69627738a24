/*
 * Stores SDK state in one of two SQLite files chosen by dbVariant: variant 0 is
 * td_remote_config.db (version 1, table t_users) and variant 1 is td_strategy.db (version 3, with
 * task, event, trigger and completion tables). The static getters cache one helper per file and
 * rebuild it when its file has been deleted. Each write that changes rows calls updateModifyTime,
 * which saves the strategy file's last-modified time in shared preferences. checkStrategyChanged
 * compares that saved time with the file, and queryTasks and queryEvents return empty results when
 * it reports a change. Failures are logged, and the methods fall back to empty, null or no-op
 * results.
 */
package cn.thinkingdata.remoteconfig.user;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import common.Logger;
import app.tasks.DispatchTask;
import cn.thinkingdata.core.utils.ZipUtils;
import cn.thinkingdata.remoteconfig.utils.SharedPrefsStore;
import cn.thinkingdata.strategy.TDStrategy;
import cn.thinkingdata.strategy.core.task.TaskManager;
import cn.thinkingdata.strategy.storage.db.BlackListRecord;
import cn.thinkingdata.strategy.storage.db.TaskRecord;
import cn.thinkingdata.strategy.task.TaskWrapper;
import cn.thinkingdata.strategy.utils.Clock;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.reflect.AppStatics;

public final class StrategyDatabase extends SQLiteOpenHelper {
    /**
     * Cached helper for the remote config file; getRemoteConfigDb replaces it once the file at
     * remoteConfigDbFile no longer exists.
     */
    public static StrategyDatabase remoteConfigInstance;
    public static File remoteConfigDbFile;

    /**
     * Null until getStrategyDb runs; while it is null, updateModifyTime does nothing and
     * checkStrategyChanged returns false.
     */
    public static File strategyDbFile;
    public static StrategyDatabase strategyInstance;
    /**
     * Set outside this class; when non-null, checkStrategyChanged treats its holder as a
     * TaskManager and dispatches work for it on a detected change.
     */
    public static TaskWrapper taskScheduler;
    /**
     * Picks the schema: 0 builds only t_users in onCreate and skips onUpgrade, while any other
     * value builds and migrates the strategy tables.
     */
    public final int dbVariant;

    /**
     * The static getters pass version 1 with variant 0 for the remote config file, and version 3
     * with variant 1 for the strategy file.
     */
    public StrategyDatabase(Context context, String databaseName, SQLiteDatabase.CursorFactory cursorFactory, int version, int variant) {
        super(context, databaseName, cursorFactory, version);
        this.dbVariant = variant;
    }

    /**
     * Reads the static strategyDbFile whichever instance calls it, and stores its lastModified as
     * a decimal string under td_modify_time. commit writes synchronously, so the saved time
     * reflects this process's own write before the next checkStrategyChanged call compares them.
     */
    public static void updateModifyTime() {
        try {
            File file = strategyDbFile;
            if (file != null && file.exists()) {
                long modifyTime = strategyDbFile.lastModified();
                SharedPrefsStore store = SharedPrefsStore.getStrategyInstance();
                String value = "" + modifyTime;
                SharedPreferences preferences = store.preferences;
                if (preferences != null) {
                    preferences.edit().putString("td_modify_time", value).commit();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private final void skipMigration(SQLiteDatabase db, int oldVersion, int newVersion) {}

    /**
     * Builds a new helper when none is cached or the cached file was deleted, closing the old one
     * first. remoteConfigDbFile is null before the first build, so the deletion check only applies
     * afterward. Because SQLiteOpenHelper creates the file on first open, calls made before any
     * open also rebuild the helper.
     */
    public static StrategyDatabase getRemoteConfigDb(Context context) {
        if (remoteConfigInstance == null || (remoteConfigDbFile != null && !remoteConfigDbFile.exists())) {
            if (remoteConfigInstance != null) {
                remoteConfigInstance.close();
            }
            StrategyDatabase database = new StrategyDatabase(context, "td_remote_config.db", null, 1, 0);
            remoteConfigDbFile = context.getDatabasePath("td_remote_config.db");
            remoteConfigInstance = database;
        }
        return remoteConfigInstance;
    }

    /**
     * Same caching rule as getRemoteConfigDb, applied to td_strategy.db at schema version 3 with
     * variant 1; TDStrategy.mContext must be set before the first call.
     */
    public static StrategyDatabase getStrategyDb() {
        if (strategyInstance == null || (strategyDbFile != null && !strategyDbFile.exists())) {
            if (strategyInstance != null) {
                strategyInstance.close();
            }
            StrategyDatabase database = new StrategyDatabase(TDStrategy.mContext, "td_strategy.db", null, 3, 1);
            strategyDbFile = TDStrategy.mContext.getDatabasePath("td_strategy.db");
            strategyInstance = database;
        }
        return strategyInstance;
    }

    /**
     * Reports whether td_strategy.db was modified apart from the writes this class recorded. A
     * missing, empty or unparsable saved time yields -1, so the current file time is saved and
     * false is returned. Otherwise a gap over 60000 ms in either direction counts as a change: a
     * saved 1,000,000 with a file time of 1,030,000 gives 30,000, no change, while a file time of
     * 1,070,000 gives 70,000, a change.
     */
    public static boolean checkStrategyChanged() {
        try {
            if (strategyDbFile == null || !strategyDbFile.exists()) {
                return false;
            }
            long modifyTime = strategyDbFile.lastModified();
            SharedPreferences preferences = SharedPrefsStore.getStrategyInstance().preferences;
            String storedTime = preferences == null ? "" : preferences.getString("td_modify_time", "");
            long lastStored = -1;
            try {
                lastStored = Long.parseLong(storedTime);
            } catch (Exception ignored) {
                // a missing or unparsable value counts as not stored
            }
            if (lastStored <= 0) {
                String value = "" + modifyTime;
                SharedPreferences storePreferences = SharedPrefsStore.getStrategyInstance().preferences;
                if (storePreferences != null) {
                    storePreferences.edit().putString("td_modify_time", value).commit();
                }
                return false;
            }
            // the file changed since the last recorded write time
            boolean changed;
            if (Math.abs(modifyTime - lastStored) > 60000) {
                changed = true;
            } else {
                changed = false;
            }
            if (changed) {
                SharedPreferences storePreferences = SharedPrefsStore.getStrategyInstance().preferences;
                if (storePreferences != null) {
                    // Clearing rather than saving the new time means only this call reports the
                    // change; the following call takes the lastStored <= 0 branch and saves a
                    // fresh time.
                    storePreferences.edit().putString("td_modify_time", "").commit();
                }
                TaskWrapper scheduler = taskScheduler;
                if (scheduler != null) {
                    TaskManager taskManager = (TaskManager) scheduler.holder;
                    // getClass throws when holder is null; the outer catch then logs it and
                    // returns false, even though the saved time was already cleared.
                    taskManager.getClass();
                    // The work goes to the TaskWrapper singleton, not to taskScheduler itself,
                    // which only supplies the manager.
                    TaskWrapper.getInstance().execute(new DispatchTask(taskManager, 15));
                }
            }
            return changed;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }

    /**
     * Returns task_id mapped to TaskRecord for one app and client uid, unzipping the raw_data that
     * updateTask stores gzipped. A detected file change yields an empty map without querying. Rows
     * sharing a task_id keep only the last one read, and an error midway returns the rows read so
     * far.
     */
    public HashMap queryTasks(String appId, String clientUid) {
        if (checkStrategyChanged()) {
            return new HashMap();
        }
        HashMap hashMap = new HashMap();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query("t_task", null, "app_id=? AND client_uid=?", new String[]{appId, clientUid}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TaskRecord taskRecord = new TaskRecord();
                    taskRecord.appId = cursor.getString(cursor.getColumnIndex("app_id"));
                    taskRecord.clientUid = cursor.getString(cursor.getColumnIndex("client_uid"));
                    taskRecord.taskId = cursor.getString(cursor.getColumnIndex("task_id"));
                    taskRecord.rawData = ZipUtils.unGzip(cursor.getString(cursor.getColumnIndex("raw_data")));
                    taskRecord.taskVersion = cursor.getLong(cursor.getColumnIndex("task_version"));
                    hashMap.put(taskRecord.taskId, taskRecord);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hashMap;
    }


    /**
     * Above 1000 rows it deletes the oldest by trigger_time until 900 remain: with 1250 rows,
     * excess is 350, and at exactly 1000 nothing is deleted. The count comes from the readable
     * handle and the delete from the writable one.
     */
    public void trimTaskTriggers() {
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM t_task_trigger", null);
            cursor.moveToFirst();
            long count = cursor.getInt(0);
            cursor.close();
            // keep the table bounded by removing the oldest rows
            if (count > 1000) {
                long excess = count - 900;
                String delOldestSql = "(SELECT id FROM t_task_trigger ORDER BY trigger_time ASC LIMIT " + excess + ")";
                // The ids come from a subquery so that ORDER BY and LIMIT apply inside it, since a
                // plain SQLite DELETE does not take them by default.
                long deleted = getWritableDatabase().delete("t_task_trigger", "id IN " + delOldestSql, null);
                if (deleted > 0) {
                    updateModifyTime();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }



    /**
     * Changes only raw_data, gzipped to match queryTasks, and task_version of an existing row
     * matched by app, client uid and task id. No row is inserted when none matches, and then the
     * modify time is not saved.
     */
    public void updateTask(TaskRecord taskRecord) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("raw_data", ZipUtils.gzip(taskRecord.rawData));
            values.put("task_version", taskRecord.taskVersion);
            long updated = db.update("t_task", values, "app_id=? AND client_uid=?  AND task_id=?", new String[]{taskRecord.appId, taskRecord.clientUid, taskRecord.taskId});
            if (updated > 0) {
                updateModifyTime();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Reads t_users, which only the variant 0 schema creates, and skips checkStrategyChanged.
     * UserRecord.fromCursor must take everything it needs before returning, because the finally
     * block closes the cursor right after. Errors log only the message and return null.
     */
    public UserRecord queryUser(String appId, String distinctId) {
        Cursor query = null;
        try {
            query = getReadableDatabase().query("t_users", null, "app_id=? AND distinct_id=?", new String[]{appId, distinctId}, null, null, null);
            return UserRecord.fromCursor(query);
        } catch (Exception e) {
            AppStatics.logError(e.getMessage());
            return null;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }


    /**
     * event_time is stamped with Clock.now(), and the record's eventTime and id are ignored.
     * insert returns the new row id or -1, so a positive value means a row was added.
     */
    public void insertEvent(BlackListRecord blackListRecord) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("app_id", blackListRecord.appId);
            contentValues.put("client_uid", blackListRecord.clientUid);
            contentValues.put("task_id", blackListRecord.taskId);
            contentValues.put("trigger_id", Integer.valueOf(blackListRecord.triggerId));
            contentValues.put("key", blackListRecord.key);
            contentValues.put("num", Double.valueOf(blackListRecord.num));
            contentValues.put("event", blackListRecord.event);
            contentValues.put("event_time", Long.valueOf(Clock.now()));
            long insert = getWritableDatabase().insert("t_event", null, contentValues);
            if (insert > 0) {
                updateModifyTime();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * SQLiteOpenHelper calls this only when the file is new; the variant 0 table is created
     * without IF NOT EXISTS, while the strategy tables use it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        switch (this.dbVariant) {
            case 0:
                db.execSQL("CREATE TABLE t_users (id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT NOT NULL,account_id TEXT NULL,distinct_id TEXT NULL, client_uid TEXT NULL, update_time INTEGER NULL)");
                break;
            default:
                db.execSQL("CREATE TABLE IF NOT EXISTS t_task (id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT NOT NULL,client_uid TEXT NOT NULL, task_id TEXT NOT NULL, raw_data TEXT NOT NULL, task_version INTEGER NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS t_event (id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT NOT NULL,client_uid TEXT NOT NULL, task_id TEXT NOT NULL, trigger_id INTEGER NOT NULL, key TEXT NOT NULL, event TEXT NULL, num NUMERIC NULL, event_time INTEGER NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS t_task_trigger (id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT NOT NULL,client_uid TEXT NOT NULL, task_id TEXT NOT NULL, trigger_time INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS t_channel_trigger (id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT NOT NULL,push_id TEXT NOT NULL, channel_id TEXT NOT NULL, trigger_time INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS t_complete_task (id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT NOT NULL,client_uid TEXT NOT NULL, task_id TEXT NOT NULL, event TEXT NOT NULL, push_type INTEGER NOT NULL, event_time INTEGER NOT NULL, delay_time INTEGER NOT NULL, end_time INTEGER NOT NULL)");
                break;
        }
    }

    /**
     * Variant 0 never migrates. For the strategy file, only the version pairs 1 to 3 and 2 to 3 do
     * any work, and any other pair leaves the schema as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        long insert;
        switch (this.dbVariant) {
            case 0:
                break;
            default:
                // The move from version 1 to 3 copies the t_event rows into memory, drops the
                // table, recreates it, and reinserts the rows. Each reinserted row gets a new id
                // and keeps its event_time and num.
                if (oldVersion == 1 && newVersion == 3) {
                    // rebuild t_event with the new schema, carrying over the old rows
                    ArrayList arrayList = new ArrayList();
                    Cursor cursor = null;
                    try {
                        cursor = db.rawQuery("SELECT * FROM t_event", null);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                BlackListRecord blackListRecord = new BlackListRecord();
                                blackListRecord.id = cursor.getLong(cursor.getColumnIndex("id"));
                                blackListRecord.appId = cursor.getString(cursor.getColumnIndex("app_id"));
                                blackListRecord.clientUid = cursor.getString(cursor.getColumnIndex("client_uid"));
                                blackListRecord.taskId = cursor.getString(cursor.getColumnIndex("task_id"));
                                blackListRecord.triggerId = cursor.getInt(cursor.getColumnIndex("trigger_id"));
                                blackListRecord.key = cursor.getString(cursor.getColumnIndex("key"));
                                blackListRecord.num = cursor.getDouble(cursor.getColumnIndex("num"));
                                blackListRecord.event = cursor.getString(cursor.getColumnIndex("event"));
                                blackListRecord.eventTime = cursor.getLong(cursor.getColumnIndex("event_time"));
                                arrayList.add(blackListRecord);
                            }
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // The drop runs even when the read above threw, so any rows not yet collected
                    // are not carried over.
                    db.execSQL("DROP TABLE t_event");
                    db.execSQL("CREATE TABLE IF NOT EXISTS t_event (id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT NOT NULL,client_uid TEXT NOT NULL, task_id TEXT NOT NULL, trigger_id INTEGER NOT NULL, key TEXT NOT NULL, event TEXT NULL, num NUMERIC NULL, event_time INTEGER NULL)");
                    insert = 0;
                    try {
                        for (int index = 0; index < arrayList.size(); index++) {
                            BlackListRecord blackListRecord2 = (BlackListRecord) arrayList.get(index);
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("app_id", blackListRecord2.appId);
                            contentValues.put("client_uid", blackListRecord2.clientUid);
                            contentValues.put("task_id", blackListRecord2.taskId);
                            contentValues.put("trigger_id", Integer.valueOf(blackListRecord2.triggerId));
                            contentValues.put("key", blackListRecord2.key);
                            contentValues.put("num", Double.valueOf(blackListRecord2.num));
                            contentValues.put("event", blackListRecord2.event);
                            contentValues.put("event_time", Long.valueOf(blackListRecord2.eventTime));
                            insert = db.insert("t_event", null, contentValues);
                        }
                        // Only the last insert's result is checked; with no saved rows, insert
                        // stays 0 and no modify time is saved.
                        if (insert > 0) {
                            updateModifyTime();
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    // Both upgrade paths end by creating t_complete_task, and from version 2 this
                    // is the only change.
                    db.execSQL("CREATE TABLE IF NOT EXISTS t_complete_task (id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT NOT NULL,client_uid TEXT NOT NULL, task_id TEXT NOT NULL, event TEXT NOT NULL, push_type INTEGER NOT NULL, event_time INTEGER NOT NULL, delay_time INTEGER NOT NULL, end_time INTEGER NOT NULL)");
                } else if (oldVersion == 2 && newVersion == 3) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS t_complete_task (id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT NOT NULL,client_uid TEXT NOT NULL, task_id TEXT NOT NULL, event TEXT NOT NULL, push_type INTEGER NOT NULL, event_time INTEGER NOT NULL, delay_time INTEGER NOT NULL, end_time INTEGER NOT NULL)");
                }
                break;
        }
    }


    /**
     * Removes every event of one task for one app and client uid.
     */
    public void deleteEvents(String appId, String clientUid, String taskId) {
        try {
            long delete = getWritableDatabase().delete("t_event", "app_id=? AND client_uid=? AND task_id=?", new String[]{appId, clientUid, taskId});
            if (delete > 0) {
                updateModifyTime();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Matches the passed record's app, client uid, task id and trigger id within the inclusive
     * window startTime to endTime, newest first, and returns fresh records that include their row
     * ids. All arguments are bound as strings. A detected file change yields an empty list, an
     * error returns the rows read so far, and the outer finally closes the cursor once the list is
     * chosen.
     */
    public ArrayList queryEvents(BlackListRecord blackListRecord, long startTime, long endTime) {
        if (checkStrategyChanged()) {
            return new ArrayList();
        }
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            try {
                cursor = getReadableDatabase().rawQuery("SELECT * FROM t_event WHERE app_id=? AND client_uid=?  AND task_id=?  AND trigger_id=?  AND event_time>=?  AND event_time<=? ORDER BY event_time DESC", new String[]{blackListRecord.appId, blackListRecord.clientUid, blackListRecord.taskId, blackListRecord.triggerId + "", startTime + "", endTime + ""});
                while (cursor.moveToNext()) {
                    BlackListRecord blackListRecord2 = new BlackListRecord();
                    blackListRecord2.id = cursor.getLong(cursor.getColumnIndex("id"));
                    blackListRecord2.appId = cursor.getString(cursor.getColumnIndex("app_id"));
                    blackListRecord2.clientUid = cursor.getString(cursor.getColumnIndex("client_uid"));
                    blackListRecord2.taskId = cursor.getString(cursor.getColumnIndex("task_id"));
                    blackListRecord2.triggerId = cursor.getInt(cursor.getColumnIndex("trigger_id"));
                    blackListRecord2.key = cursor.getString(cursor.getColumnIndex("key"));
                    blackListRecord2.num = cursor.getDouble(cursor.getColumnIndex("num"));
                    blackListRecord2.event = cursor.getString(cursor.getColumnIndex("event"));
                    blackListRecord2.eventTime = cursor.getLong(cursor.getColumnIndex("event_time"));
                    arrayList.add(blackListRecord2);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            return arrayList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes events whose key appears in list, except those equal to keptKey; a null or empty
     * list does nothing. One ? placeholder is built per remaining key: list [a, b, c] with keptKey
     * b gives key IN (?,?) bound to a and c. Entries must be Strings.
     */
    public void deleteEventsByKey(String keptKey, List list) {
        try {
            if (list != null && !list.isEmpty()) {
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < list.size(); i++) {
                    if (!TextUtils.equals((CharSequence) list.get(i), keptKey)) {
                        arrayList.add((String) list.get(i));
                    }
                }
                String[] strArr = new String[arrayList.size()];
                Arrays.fill(strArr, "?");
                String join = TextUtils.join(",", strArr);
                long delete = getWritableDatabase().delete("t_event", "key IN (" + join + ")", (String[]) arrayList.toArray(new String[0]));
                if (delete > 0) {
                    updateModifyTime();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Deletes t_complete_task rows by id, with one placeholder per element. Elements must be
     * Strings, since toArray into String[] throws otherwise; that exception, or one from a null
     * list, is caught and logged.
     */
    public void deleteCompleteTasks(ArrayList arrayList) {
        try {
            String[] strArr = new String[arrayList.size()];
            Arrays.fill(strArr, "?");
            String join = TextUtils.join(",", strArr);
            long delete = getWritableDatabase().delete("t_complete_task", "id IN (" + join + ")", (String[]) arrayList.toArray(new String[0]));
            if (delete > 0) {
                updateModifyTime();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Uses the same placeholder scheme to delete events by id; an empty list is skipped, and the
     * ids must be Strings.
     */
    public void deleteEventsByIds(List list) {
        try {
            if (!list.isEmpty()) {
                String[] strArr = new String[list.size()];
                Arrays.fill(strArr, "?");
                long delete = getWritableDatabase().delete("t_event", "id IN (" + TextUtils.join(",", strArr) + ")", (String[]) list.toArray(new String[0]));
                if (delete > 0) {
                    updateModifyTime();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * Above 1000 tasks, deletes the lowest ids until 900 remain; AUTOINCREMENT ids rise with each
     * insert, so these are the earliest inserted rows.
     */
    public void trimTasks() {
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM t_task", null);
            cursor.moveToFirst();
            long count = cursor.getInt(0);
            cursor.close();
            if (count > 1000) {
                long excess = count - 900;
                String delOldestSql = "(SELECT id FROM t_task ORDER BY id ASC LIMIT " + excess + ")";
                long deleted = getWritableDatabase().delete("t_task", "id IN " + delOldestSql, null);
                if (deleted > 0) {
                    updateModifyTime();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Applies the same 1000/900 bound to t_event, removing the rows with the earliest event_time
     * first; 1001 rows delete 101.
     */
    public void trimEvents() {
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM t_event", null);
            cursor.moveToFirst();
            long count = cursor.getInt(0);
            cursor.close();
            if (count > 1000) {
                long excess = count - 900;
                String delOldestSql = "(SELECT id FROM t_event ORDER BY event_time ASC LIMIT " + excess + ")";
                long deleted = getWritableDatabase().delete("t_event", "id IN " + delOldestSql, null);
                if (deleted > 0) {
                    updateModifyTime();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
