/*
 * Keeps one SQLite database file under VidFileManager's database directory and builds and extends
 * its tables. Every open goes through the nested VsDBWatchdog, a process-wide holder of a single
 * SQLiteDatabase handle that adds a reference per open; so each openDatabase, getWritableDatabase
 * or getReadableDatabase call should be paired with a close such as closeConntection. onCreate and
 * onUpgrade create or mark the schema, then release the handle and record the schema version in a
 * companion .dat file. The alter helpers each add columns to an existing table and swallow the
 * error when a column already exists, so they can be run again.
 */
package com.beldarex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldarex.manager.VidFileManager;
import com.beldarex.tool.EdLog;
import com.beldarex.tool.Prefs;
import com.obsavel.libenjoyvideoeditor.util.FileUtil;

public class VideoShowDBOpenHelper {
    private static final String TAG = VideoShowDBOpenHelper.class.getSimpleName();

    public static final String VideoShow_DATABASE_NAME = "VideoShowUserDB.db";
    /**
     * Schema version written by onCreate; the path below swaps ".db" for ".dat", giving
     * VideoShowUserDB.dat next to the database file.
     */
    public static final int VideoShow_DATABASE_VERSION = 1;
    public static final String VideoShow_VERSION_FILE_PATH =
            VidFileManager.getVideoShowDbPath() + VideoShow_DATABASE_NAME.replace(".db", ".dat");

    /**
     * Although this is an instance field, VsDBWatchdog.getInstance returns one shared holder, so
     * every helper instance works on the same database handle.
     */
    private final VsDBWatchdog dbWatchdog = VsDBWatchdog.getInstance();
    private static VideoShowDBOpenHelper mVideoShowDBOpenHelper = null;

    /**
     * The context is not used; all paths come from VidFileManager.
     */
    public VideoShowDBOpenHelper(Context context) {
    }

    public SQLiteDatabase openDatabase() {
        // Each call goes through VsDBWatchdog.openDB, which acquires one more reference on the
        // shared handle, so every caller must later release it with closeConntection or
        // db.close().
        return dbWatchdog.openDB();
    }

    public void closeDatabase() {
        // Drops the holder's handle and clears it, so the next openDatabase reopens the file
        // instead of reusing the old object.
        dbWatchdog.closeDB();
    }

    /**
     * Closes the cursor before the database, because the cursor reads from that handle; on the
     * shared handle db.close() releases one reference. A failure in either close is caught and
     * printed, so callers never see it, but if the cursor close throws, the database close is
     * skipped.
     */
    public synchronized void closeConntection(final SQLiteDatabase db, Cursor c) {
        try {
            if (null != c) {
                c.close();
            }

            if (null != db) {
                db.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public SQLiteDatabase getWritableDatabase() {
        // Read and write access return the same shared handle; no read-only handle is opened.
        return openDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        return openDatabase();
    }

    /**
     * Lazily creates the single helper under the class lock; a context passed on later calls is
     * ignored.
     */
    public static synchronized VideoShowDBOpenHelper getInstance(Context context) {
        if (null == mVideoShowDBOpenHelper) {
            mVideoShowDBOpenHelper = new VideoShowDBOpenHelper(context);
        }
        return mVideoShowDBOpenHelper;
    }

    /**
     * Returns true when the table's row in sqlite_master has CREATE text containing the column
     * name. The test is a LIKE on the whole statement, so it is true when the name appears
     * anywhere in that text, and ASCII case is ignored; a query error returns false.
     */
    public boolean checkColumnExists(final SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[] { tableName,
                    "%" + columnName + "%" });
            if (cursor != null && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            EdLog.e(TAG, "checkColumnExists..." + e.getMessage());
            return false;
        } finally {
            // The finally block still closes the cursor on the early return false from the catch.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * A null handle does nothing; otherwise filedownlog is created first, then two tables whose
     * CREATE statements are read from Prefs under the keys music_history and music_category.
     */
    public void onCreate(final SQLiteDatabase db) {
        if (null == db) return;

        execFileDownlogTable(db);

        //music history
        db.execSQL(Prefs.getPrefValue("music_history"));
        //music category
        db.execSQL(Prefs.getPrefValue("music_category"));

        // The handle is released before the version file is written; if any execSQL above throws,
        // the exception propagates and version 1 is never recorded.
        closeConntection(db, null);
        FileUtil.setFileDbOldVersion(VideoShow_VERSION_FILE_PATH, VideoShow_DATABASE_VERSION);
    }

    /**
     * Makes no schema changes itself; it only releases the handle and records the new version, and
     * only when moving forward, e.g. old 1 and new 2 writes 2, while 2 and 2 or 3 and 2 return at
     * once.
     */
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        if (null == db) {
            return;
        }
        if (oldVersion >= newVersion) {
            return;
        }

        closeConntection(db, null);
        FileUtil.setFileDbOldVersion(VideoShow_VERSION_FILE_PATH, newVersion);

    }

    /**
     * Each alter helper below adds one column; SQLite rejects a column that already exists, and
     * the catch turns that into a printed stack trace, so repeat calls leave the table unchanged.
     */
    public void execFiledownlogAddTypeId(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table filedownlog add type_id integer default '0'");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addFileDownloadTimestampColumn(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table filedownlog add download_timestamp LONG");
        } catch (Exception e) {
            // Unlike the sibling helpers, this one logs the failure through EdLog instead of
            // printing a stack trace.
            EdLog.e(TAG, e.toString());
        }
    }

    public void execFiledownlogAddFieldLogId(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table filedownlog add log_id varchar(50) default ''");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // add material_tag
    public void execFiledownlogAddmaterialTag(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table filedownlog add material_tag varchar(256) default ''");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // add music_id column
    public void execFiledownlogAddMusicId(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table filedownlog add music_id integer default '0'");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // add material_giphy
    public void addFileDownlogTableGiphy(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table filedownlog add material_giphy VARCHAR(256) default ''");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // add editIcon
    public void addFileDownlogTableEditIcon(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table filedownlog add edit_icon VARCHAR(256) default ''");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 草稿箱新增草稿箱名
    public void execDrafboxPrjAddName(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table drafbox_prj add draf_name VARCHAR(256) default ''");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 草稿箱新增字段
    public void execDrafboxPrjAddDurationAndIsShowName(final SQLiteDatabase db) {
        // Both statements share one try, so if show_duration already exists the first throws and
        // is_show_name is never attempted.
        try {
            db.execSQL("alter table drafbox_prj add show_duration INTEGER default '0'");
            db.execSQL("alter table drafbox_prj add is_show_name INTEGER default '0'");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 草稿箱新增ordinal字段
    public void execDrafboxPrjAddOrdinal(final SQLiteDatabase db) {
        // As with the duration helper, a failure adding ordinal skips ordinal_name.
        try {
            db.execSQL("alter table drafbox_prj add ordinal INTEGER default '0'");
            db.execSQL("alter table drafbox_prj add ordinal_name VARCHAR(256) default ''");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IF NOT EXISTS makes this a no-op on an existing table, so older tables gain new columns only
     * through the alter helpers. A fresh table already has every column those helpers add, so
     * running them afterwards just hits the swallowed duplicate-column error. Only material_giphy
     * and music_time_stamp get a '' default here; the other added columns start as NULL rather
     * than the alter helpers' defaults.
     */
    public void execFileDownlogTable(final SQLiteDatabase db) {
        if (null == db) return;

        // 文件下载表
        db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog ("
                + "material_id INTEGER PRIMARY KEY not null, "
                + "music_id INTEGER"
                + ", downpath VARCHAR(256), "
                + "savepath VARCHAR(256), log_id"
                + " VARCHAR(50), "
                + "icon VARCHAR(256)"
                + ",savename VARCHAR(256), "
                + "material_name VARCHAR(256), "
                + "material_type INTEGER,material_vercode INTEGER,"
                + "material_price DOUBLE,"
                + "material_paper VARCHAR(256),material_tag"
                + " VARCHAR(256),material_detail"
                + " VARCHAR(2000),material_pub_time VARCHAR(100),"
                + "material_is_new INTEGER,material_pic"
                + " VARCHAR(256),material_sort INTEGER,"
                + "item_list"
                + " VARCHAR(3000),is_first_url INTEGER,"
                + "filesize INTEGER"
                + ", downlength INTEGER"
                + ", material_giphy VARCHAR(256) default ''"
                + ", music_time_stamp VARCHAR(2000) default ''"
                + ", is_music INTEGER, is_pro"
                + " INTEGER"
                + ",downstate INTEGER,downstateheader"
                + " INTEGER"
                + ",download_timestamp LONG,type_id"
                + " INTEGER,edit_icon VARCHAR(256)"
                + ",sound_id VARCHAR(50)"
                + ",pip_time VARCHAR(100)"
                + ")");

    }

    /**
     * The fresh table already holds draf_name, show_duration, is_show_name, ordinal and
     * ordinal_name, the columns the drafbox alter helpers add. The index on show_time supports
     * lookups and ordering by that column.
     */
    public void execDrafboxPrjTable(final SQLiteDatabase db) {
        if (null == db) return;

        db.execSQL("CREATE TABLE IF NOT EXISTS drafbox_prj ("
                + "draf_id INTEGER primary key autoincrement, "
                + "file_path"
                + " VARCHAR(256), draf_name VARCHAR(256), "
                + "editor_time BIGINT(30)"
                + ",show_pic_path VARCHAR(256), show_time"
                + " BIGINT(30), show_duration INTEGER, "
                + "is_show_name INTEGER, ordinal INTEGER,"
                + "ordinal_name VARCHAR(256)"
                + ")");

        db.execSQL("CREATE INDEX IF NOT EXISTS "
                + "index_drafboxprj_showtime on drafbox_prj"
                + " (show_time)");
    }

    /**
     * Like drafbox_prj, myvideo_prj is created with the columns its alter helper adds, plus an
     * index on show_time.
     */
    public void execExportVideoPrjTable(final SQLiteDatabase db) {
        if (null == db) return;

        db.execSQL("CREATE TABLE IF NOT EXISTS myvideo_prj ("
                + "video_id INTEGER primary key autoincrement, "
                + "file_path"
                + " VARCHAR(256), file_size VARCHAR(256), "
                + "video_name VARCHAR(256)"
                + ", show_time BIGINT(30),video_duration"
                + " VARCHAR(256), is_show_name INTEGER, "
                + "video_new_name VARCHAR(50), video_ordinal"
                + " INTEGER) ");

        db.execSQL("CREATE INDEX IF NOT EXISTS "
                + "index_myvideo_prj_showtime on myvideo_prj"
                + " (show_time)");
    }

    // 导出视频改名，增加新的字段
    public void ExecExportVideoPrjTableAddOrdinal(final SQLiteDatabase db) {
        // A failure adding video_new_name skips video_ordinal, since both share one try.
        try {
            db.execSQL("alter table myvideo_prj add video_new_name VARCHAR(20) default ''");
            db.execSQL("alter table myvideo_prj add video_ordinal INTEGER default '0'");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 创建喜欢视频表：
    public void execUserLikeTable(final SQLiteDatabase db) {
        // video_id is a plain non-null primary key without autoincrement, so rows must carry their
        // own id and a repeated id is rejected as a constraint violation.
        if (null == db) return;

        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "userlike"
                + " ("
                + "video_id"
                + " INTEGER primary key not null"
                + ", "
                + "youtube_video_id"
                + " VARCHAR(100)"
                + ","
                + "user_id"
                + " INTEGER"
                + ","
                + "like_time"
                + " BIGINT(30)" + ")");
    }

    /**
     * Every column except the autoincrement id is stored as VARCHAR(256), including time, date,
     * size and the mp3 flag.
     */
    public void exceRecordVideoTable(final SQLiteDatabase db) {
        if (null == db) return;

        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "videodetails"
                + "("
                + "recordvideo_id"
                + " INTEGER primary key autoincrement"
                + ", "
                + "videoName"
                + " VARCHAR(256)"
                + ","
                + "videoPath"
                + " VARCHAR(256)"
                + ", "
                + "videoTime"
                + " VARCHAR(256)"
                + ", "
                + "videoDate"
                + " VARCHAR(256)"
                + ", "
                + "videoIsMp3"
                + " VARCHAR(256)"
                + ", "
                + "videoSize"
                + " VARCHAR(256)"
                + ") ");
    }

    public void addFileDownlogAddMusicTimeStamp(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table filedownlog add music_time_stamp VARCHAR(2000) default ''");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addMusicHistoryAddMusicTimeStamp(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table music_history add music_time_stamp VARCHAR(2000) default ''");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addFileDownlogAddIsMusic(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table filedownlog add is_music INTEGER default '0'");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addFileDownlogAddIsPro(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table filedownlog add is_pro INTEGER default '0'");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * add new column to filedownlog as int
     */
    public void addFileDownlogAddInt(final SQLiteDatabase db, String column) {
        // The column name is concatenated straight into the statement, so it must be a valid SQL
        // identifier; the new column is an INTEGER defaulting to 0.
        try {
            db.execSQL("alter table filedownlog add "
                    + column + " INTEGER default '0'");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * add new column to filedownlog as String
     */
    public void addFileDownlogAddString(final SQLiteDatabase db, String column) {
        // Same as the integer variant but adds a VARCHAR(256) column defaulting to the empty
        // string.
        try {
            db.execSQL("alter table filedownlog add "
                    + column + " VARCHAR(256) default ''");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addFileDownlogTableSoundId(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table filedownlog add sound_id VARCHAR(50) default ''");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addFileDownlogTablePipTime(final SQLiteDatabase db) {
        try {
            db.execSQL("alter table filedownlog add pip_time VARCHAR(100) default ''");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the one shared SQLiteDatabase for the process; both methods synchronize on this
     * holder, so opens and closes from different threads run one at a time.
     */
    static class VsDBWatchdog {
        private SQLiteDatabase database;
        private static VsDBWatchdog watchdog;

        /**
         * True once this holder has taken its own extra reference on the current handle; closeDB
         * only closes when it is set.
         */
        private boolean owned = false;

        private VsDBWatchdog() {
        }

        /**
         * Double-checked locking creates the holder once; later calls return the same object
         * without locking.
         */
        public static VsDBWatchdog getInstance() {
            if (watchdog == null) {
                synchronized (VsDBWatchdog.class) {
                    if (watchdog == null) {
                        watchdog = new VsDBWatchdog();
                    }
                }
            }

            return watchdog;
        }

        /**
         * First call opens or creates the file, marks it owned and acquires an extra reference;
         * each later call acquires one more. If the file cannot be opened, the catch returns null.
         */
        public synchronized SQLiteDatabase openDB() {
            if (database == null) {
                try {
                    database = SQLiteDatabase.openOrCreateDatabase(VidFileManager.getVideoShowDbPath() +
                            VideoShow_DATABASE_NAME, null);
                    owned = true;
                    database.acquireReference();
                } catch (Exception e) {
                    e.printStackTrace();
                    return database;
                }
            } else {
                try {
                    // After a close that cleared owned while the handle stayed set, the holder
                    // first restores its own reference before taking the caller's.
                    if (!owned) {
                        database.acquireReference();
                        owned = true;
                    }
                    database.acquireReference();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    try {
                        database.close();
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                    } finally {
                        database = null;
                    }

                    owned = false;
                    // the old handle is unusable; open a fresh one
                    return openDB();
                }
            }

            return database;
        }

        /**
         * Closes only an owned handle, releasing one reference, but always clears both fields so
         * the next openDB starts from a new handle; errors from close are printed and ignored.
         */
        public synchronized void closeDB() {
            try {
                if (database != null && owned) {
                    database.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                owned = false;
                database = null;
            }
        }
    }
}
