/*
 * Keeps the app's download records in the SQLite table filedownlog and turns its rows into
 * SiteInfoBean download tasks or Material display entries. save writes a whole row and update
 * rewrites only the progress columns. Both queue their work on ThreadUtil pools and return before
 * it runs, while most other methods are synchronized on this instance and run on the caller's
 * thread. Each read method maps columns by their position in its own projection, so an index in a
 * getter only means something against the column array of that same method. The list queries
 * select rows whose downstate is 3, and read, readGif and queryMaterialGifData also clear the task
 * material list held by the EditorApp instance.
 */
package com.beldarex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.EditorApp;
import com.beldarex.gsonentity.Material;
import com.beldarex.gsonentity.SiteInfoBean;
import com.beldarex.tool.EdLog;
import com.beldarex.tool.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class FileDownloadDB extends BaseDB {
    /**
     * Table and column names shared by the SQL below; many other columns are named inline as
     * string literals, so renaming a column means changing both kinds of reference.
     */
    public static final String FILEDOWNLOG_TABLE = "filedownlog";
    public static final String SAVE_PATH = "savepath";
    public static final String ICON = "icon";
    public static final String SAVE_NAME = "savename";
    public static final String MATERIAL_NAME = "material_name";
    public static final String MATERIAL_ID = "material_id";
    public static final String MATERIAL_TYPE = "material_type";
    public static final String DOWNLOAD_TIMESTAMP = "download_timestamp";


    /**
     * All database access below goes through dbHelper, which is inherited rather than declared
     * here, and each method opens and closes its own connection through it.
     */
    public FileDownloadDB(Context context) {
        super(context);
    }

    /**
     * Loads every row of filedownlog into a table of download tasks and rebuilds the app's task
     * material list from the same rows. It returns an empty table when there are no rows and null
     * when a read fails; on duplicate keys a later row replaces an earlier one.
     */
    public synchronized Hashtable<String, SiteInfoBean> read() {
        Hashtable<String, SiteInfoBean> tasks = new Hashtable<>();
        // The shared list is emptied before the query, so if the query then fails it stays empty
        // while the method returns null.
        EditorApp.Companion.getApp().getTaskMaterialList().clear();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Column positions matter below: index 6 is music_id and the loop never reads it, and
            // indices 23 to 26 are the ones read inside the inner try.
            cursor = db.query(FILEDOWNLOG_TABLE, new String[]{"downpath", "savepath", "icon", "savename", "material_name", "material_id", "music_id", "material_type", "material_vercode", "material_price", "material_paper", "material_tag", "material_detail", "material_pub_time", "material_is_new", "material_pic", "material_sort", "filesize", "downlength", "downstate", "downstateheader", "is_first_url", "log_id", "material_giphy", "edit_icon", "sound_id", "pip_time"}, null, null, null, null, null, null);
            int numRows = cursor.getCount();
            // moveToFirst is called once and moveToNext at the end of each pass, so the row count
            // bounds the loop; with zero rows the body never runs.
            cursor.moveToFirst();
            for (int i = 0; i < numRows; ++i) {
                SiteInfoBean task = new SiteInfoBean();
                task.zipUrl = cursor.getString(0);
                task.sFilePath = cursor.getString(1);
                task.materialIcon = cursor.getString(2);
                task.sFileName = cursor.getString(3);
                task.materialName = cursor.getString(4);
                // material_id is read as an integer and turned back into its decimal string, so 57
                // becomes "57".
                task.materialID = cursor.getInt(5) + "";
                task.materialType = cursor.getInt(7);
                task.materialVerCode = cursor.getInt(8);
                task.materialPrice = cursor.getDouble(9);
                task.materialPaper = cursor.getString(10);
                task.materialTag = cursor.getString(11);
                task.materialDetail = cursor.getString(12);
                task.materialPubTime = cursor.getString(13);
                task.materialIsNew = cursor.getInt(14);
                task.materialPic = cursor.getString(15);
                task.materialSort = cursor.getInt(16);
                task.fileSize = cursor.getInt(17);
                task.downloadLength = cursor.getInt(18);
                task.state = cursor.getInt(19);
                task.downloadstateHeader = cursor.getInt(20);
                task.isFirstUrl = cursor.getInt(21);
                task.logId = cursor.getString(22);
                // A failure in these later columns is caught per row, so the row is still kept
                // with an empty giphy id instead of aborting the whole read; fields assigned
                // before the failure keep their values.
                try {
                    task.materialGiphyId = cursor.getString(23);
                    task.edit_icon = cursor.getString(24);
                    task.musicID = cursor.getString(25);
                    // pip_time is overwritten only when the stored value is non-empty, so a null
                    // or empty column leaves whatever default SiteInfoBean gives it.
                    if (cursor != null && !TextUtils.isEmpty(cursor.getString(26))) {
                        task.pip_time = cursor.getString(26);
                    }
                } catch (Exception e) {
                    task.materialGiphyId = "";
                    e.printStackTrace();
                }
                // Hashtable rejects null keys, and for type 12 the giphy id becomes the key below,
                // so null is replaced with an empty string first.
                if (task.materialGiphyId == null) {
                    task.materialGiphyId = "";
                }

                // Stored states 0 and -1 are both reported to callers as 1.
                if (task.state == 0 || task.state == -1) {
                    task.state = 1;
                }
                // Type 12 rows are keyed by giphy id and all others by the numeric id; a type 12
                // row with giphy id g1 goes under g1, while a type 3 row with id 57 goes under
                // "57".
                tasks.put(task.materialType == 12 ? task.materialGiphyId : task.materialID, task);
                // The entry is chosen by materialCategory, which is not read from the cursor here,
                // rather than by materialType; the contains check keeps duplicates out at the cost
                // of a linear scan for each row.
                if (!EditorApp.Companion.getApp().getTaskMaterialList().contains(task.materialCategory == 0 ? task.materialID : task.materialGiphyId)) {
                    EditorApp.Companion.getApp().getTaskMaterialList().add(task.materialCategory == 0 ? task.materialID : task.materialGiphyId);
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed read returns null, never a partly filled table.
            return null;
        } finally {
            // Runs on both the success and the failure path, closing the cursor and the
            // connection.
            dbHelper.closeConntection(db, cursor);
        }
        return tasks;
    }

    /**
     * 查询gif列表
     **/
    public synchronized Hashtable<String, SiteInfoBean> readGif() {
        // Builds a table of finished giphy tasks keyed by giphy id, empty when nothing matches and
        // null on a read failure. The projection leaves out material_tag and edit_icon, so from
        // index 11 on the positions differ from those in read.
        Hashtable<String, SiteInfoBean> tasks = new Hashtable<>();
        // The shared task material list is emptied but not refilled here, so after this call it
        // holds nothing until another method adds to it.
        EditorApp.Companion.getApp().getTaskMaterialList().clear();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query(FILEDOWNLOG_TABLE, new String[]{"downpath", "savepath", "icon", "savename", "material_name", "material_id", "music_id", "material_type", "material_vercode", "material_price", "material_paper", "material_detail", "material_pub_time", "material_is_new", "material_pic", "material_sort", "filesize", "downlength", "downstate", "downstateheader", "is_first_url", "log_id", "material_giphy", "sound_id", "pip_time"}, null, null, null, null, null, null);
            int numRows = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < numRows; ++i) {

                // Reading the giphy column is guarded on its own, so a failure there only leaves
                // the id empty, which then excludes the row instead of failing the whole query.
                String giphyId = "";
                try {
                    giphyId = cursor.getString(22);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (giphyId == null) {
                    giphyId = "";
                }

                // Index 18 is downstate in this projection, so only rows with a non-empty giphy id
                // and state 3 become tasks; other rows are skipped, but the cursor still advances
                // below.
                if (!TextUtils.isEmpty(giphyId) && cursor.getInt(18) == 3) {
                    SiteInfoBean task = new SiteInfoBean();
                    task.zipUrl = cursor.getString(0);
                    task.sFilePath = cursor.getString(1);
                    task.materialIcon = cursor.getString(2);
                    task.sFileName = cursor.getString(3);
                    task.materialName = cursor.getString(4);
                    task.materialID = cursor.getInt(5) + "";
                    // Index 23 is sound_id in this projection; music_id sits at 6 and is not read.
                    task.musicID = cursor.getString(23);
                    task.materialType = cursor.getInt(7);
                    task.materialVerCode = cursor.getInt(8);
                    task.materialPrice = cursor.getDouble(9);
                    task.materialPaper = cursor.getString(10);
                    task.materialDetail = cursor.getString(11);
                    task.materialPubTime = cursor.getString(12);
                    task.materialIsNew = cursor.getInt(13);
                    task.materialPic = cursor.getString(14);
                    task.materialSort = cursor.getInt(15);
                    task.fileSize = cursor.getInt(16);
                    task.downloadLength = cursor.getInt(17);
                    task.state = cursor.getInt(18);
                    task.downloadstateHeader = cursor.getInt(19);
                    task.isFirstUrl = cursor.getInt(20);
                    task.logId = cursor.getString(21);
                    if (cursor != null && !TextUtils.isEmpty(cursor.getString(24))) {
                        task.pip_time = cursor.getString(24);
                    }

                    task.materialGiphyId = giphyId;

                    if (task.state == 0 || task.state == -1) {
                        task.state = 1;

                    }
                    // Two rows with the same giphy id collapse into one entry, the later row
                    // winning.
                    tasks.put(task.materialGiphyId, task);
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            dbHelper.closeConntection(db, cursor);
        }
        return tasks;
    }

    /**
     * Writes one full row for the task on a pool thread and returns at once, so a query made right
     * after this call may not see the row yet. When materialCategory is non-zero it first replaces
     * the bean's materialID with a fresh id, which changes the caller's object, possibly after
     * this method has returned.
     */
    public void save(final SiteInfoBean downloadInfo) {
        ThreadUtil.getThreadPool(1).submit(() -> {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                // The id lookup and the write share this transaction and connection; getMaxId
                // reads through the same db and leaves it open.
                db.beginTransaction();
                if (downloadInfo.materialCategory != 0) {
                    // The new id is one above the highest for this type; for type 12 with no rows
                    // getMaxId gives 1200000, so the first id is 1200001.
                    int id = getMaxId(db,downloadInfo.materialType) + 1;
                    downloadInfo.materialID = id + "";
                }
                ContentValues values = new ContentValues();
                values.put("downpath", downloadInfo.zipUrl);
                values.put(SAVE_PATH, downloadInfo.sFilePath);
                values.put(ICON, downloadInfo.materialIcon);
                values.put(SAVE_NAME, downloadInfo.sFileName);
                values.put(MATERIAL_NAME, downloadInfo.materialName);
                // materialID must parse as an int; a non-numeric value throws
                // NumberFormatException, the catch swallows it, and the transaction then rolls
                // back with no row written.
                values.put(MATERIAL_ID, Integer.parseInt(downloadInfo.materialID));
                values.put(MATERIAL_TYPE, downloadInfo.materialType);
                values.put("material_vercode", downloadInfo.materialVerCode);
                values.put("material_price", downloadInfo.materialPrice);
                values.put("material_paper", downloadInfo.materialPaper);
                values.put("material_tag", downloadInfo.materialTag);
                values.put("material_detail", downloadInfo.materialDetail);
                values.put("material_pub_time", downloadInfo.materialPubTime);
                values.put("material_is_new", downloadInfo.materialIsNew);
                values.put("material_pic", downloadInfo.materialPic);
                values.put("material_sort", downloadInfo.materialSort);
                values.put("music_time_stamp", downloadInfo.music_timeStamp);
                // item_list and type_id are read back only by queryMaterialView.
                values.put("item_list", downloadInfo.itemList);
                values.put("filesize", downloadInfo.fileSize);
                values.put("downlength", downloadInfo.downloadLength);
                values.put("downstate", downloadInfo.state);
                values.put("downstateheader", downloadInfo.downloadstateHeader);
                values.put("is_first_url", downloadInfo.isFirstUrl);
                values.put("log_id", downloadInfo.logId);
                // A null giphy id is stored as an empty string, so read and readGif never see null
                // for rows written here; the bean itself is changed as well.
                if (downloadInfo.materialGiphyId == null) downloadInfo.materialGiphyId = "";
                values.put("material_giphy", downloadInfo.materialGiphyId);
                values.put("is_music", downloadInfo.is_music);
                values.put("is_pro", downloadInfo.is_pro);
                values.put("type_id", downloadInfo.type_id);
                values.put("edit_icon", downloadInfo.edit_icon);
                values.put("sound_id", downloadInfo.musicID);
                values.put("pip_time", downloadInfo.pip_time);
                // Each save stamps the row with the current wall-clock time in milliseconds.
                values.put(DOWNLOAD_TIMESTAMP, System.currentTimeMillis());

                // replace inserts the row or, when it conflicts with an existing row under the
                // table's constraints, removes that row and inserts this one; Android uses the
                // second argument only when values is empty.
                db.replace(FILEDOWNLOG_TABLE, MATERIAL_ID, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (db != null) {
                        // Commits only if setTransactionSuccessful ran; after an exception above
                        // it rolls the transaction back.
                        db.endTransaction();
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
                dbHelper.closeConntection(db, null);
            }
        });
    }

    /**
     * Rewrites only the progress and ordering columns of existing rows on a pool thread and
     * returns before the write is done; no row is created when none matches the id.
     */
    public void update(final SiteInfoBean downloadInfo) {
        ThreadUtil.getThreadPool(4).submit(() -> {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                // The caller's bean is normalized in place, although the giphy id is not part of
                // the statement below.
                if (downloadInfo.materialGiphyId == null) {
                    downloadInfo.materialGiphyId = "";
                }
                // save() stores every row under the numeric materialID, so that id is matched
                // against material_id for every category.
                String id = downloadInfo.materialID;
                db.beginTransaction();
                String sql = "update filedownlog set downlength=?, filesize=?, downstate=?,is_first_url=?,log_id=?, material_sort=? ,downstateheader=? where material_id=?";
                // Arguments follow the placeholders in order: the seven column values first and
                // the id last.
                db.execSQL(sql, new Object[]{downloadInfo.downloadLength, downloadInfo.fileSize, downloadInfo.state, downloadInfo.isFirstUrl, downloadInfo.logId, downloadInfo.materialSort, downloadInfo.downloadstateHeader, id});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (db != null) {
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dbHelper.closeConntection(db, null);
            }
        });
    }

    /**
     * Sets a row's state and gives it the next sort value, counted across finished rows of every
     * type. With four rows already at state 3 the row gets sort 5; if this row is itself already
     * at state 3 it is counted too.
     */
    public synchronized void updateStateAndSetSort(int state, int id) {
        SQLiteDatabase db = null;
        String sql = "update filedownlog set downstate=?,material_sort=?,is_first_url=? where material_id=?";
        try {
            db = dbHelper.getWritableDatabase();

            // This cursor is used only for its count, never iterated.
            Cursor cursor = db.query(FILEDOWNLOG_TABLE, new String[]{"material_id", "downstate"}, "downstate = ?", new String[]{"3"}, null, null, null, null);

            int sort = cursor.getCount() + 1;
            // Only state 3 also sets is_first_url to 1; any other state leaves that column as it
            // is.
            if (state == 3) {
                db.execSQL(sql, new Object[]{state, sort, 1, id});
            } else {
                db.execSQL("update filedownlog set downstate=?,material_sort=? where material_id=?", new Object[]{state, sort, id});
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeConntection(db, null);
        }
    }

    /**
     * Changes only downstate for rows with the given id, on the calling thread; failures are
     * printed and otherwise ignored.
     */
    public synchronized void updateState(int state, int id) {
        SQLiteDatabase db = null;
        String sql = "update filedownlog set downstate=? where material_id=?";
        try {
            db = dbHelper.getWritableDatabase();
            db.execSQL(sql, new Object[]{state, id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeConntection(db, null);
        }
    }

    /**
     * 查询某条下载任务的详细下载信息
     */
    public synchronized SiteInfoBean query(int materialId) {
        // Returns the first row whose material_id equals the given number; both a missing row and
        // a failed read yield null.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        SiteInfoBean info = null;

        try {
            db = dbHelper.getReadableDatabase();
            // Index 6 is music_id and is not read; musicID comes from sound_id at index 19.
            cursor = db.query(FILEDOWNLOG_TABLE, new String[]{"downpath", "savepath", "icon", "savename", "material_name", "material_id", "music_id", "material_type", "material_vercode", "filesize", "downlength", "downstate", "downstateheader", "is_first_url", "log_id", "music_time_stamp", "is_music", "is_pro", "edit_icon", "sound_id", "pip_time"}, MATERIAL_ID + " = ?", new String[]{String.valueOf(materialId)}, null, null, null, null);
            EdLog.e("FileDownLoadDB", "cursor.getCount()" + cursor.getCount());
            if (cursor.getCount() != 0) {
                info = new SiteInfoBean();
                cursor.moveToFirst();
                info.zipUrl = cursor.getString(0);
                info.sFilePath = cursor.getString(1);
                info.materialIcon = cursor.getString(2);
                info.sFileName = cursor.getString(3);
                info.materialName = cursor.getString(4);
                info.materialID = cursor.getInt(5) + "";
                info.musicID = cursor.getString(19);
                info.materialType = cursor.getInt(7);
                info.materialVerCode = cursor.getInt(8);
                info.fileSize = cursor.getInt(9);
                info.downloadLength = cursor.getInt(10);
                info.state = cursor.getInt(11);
                info.downloadstateHeader = cursor.getInt(12);
                info.isFirstUrl = cursor.getInt(13);
                info.logId = cursor.getString(14);
                info.music_timeStamp = cursor.getString(15);
                info.is_music = cursor.getInt(16);
                info.is_pro = cursor.getInt(17);
                info.edit_icon = cursor.getString(18);
                if (cursor != null && !TextUtils.isEmpty(cursor.getString(20))) {
                    info.pip_time = cursor.getString(20);
                }
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            dbHelper.closeConntection(db, cursor);
        }
    }

    public synchronized SiteInfoBean query(String materialId) {
        // Same lookup as the int overload with the id bound as text; columns are read from the
        // same positions.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        SiteInfoBean info = null;

        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query(FILEDOWNLOG_TABLE, new String[]{"downpath", "savepath", "icon", "savename", "material_name", "material_id", "music_id", "material_type", "material_vercode", "filesize", "downlength", "downstate", "downstateheader", "is_first_url", "log_id", "music_time_stamp", "is_music", "is_pro", "edit_icon", "sound_id", "pip_time"}, MATERIAL_ID + " = ?", new String[]{materialId}, null, null, null, null);
            EdLog.e("FileDownLoadDB", "cursor.getCount()" + cursor.getCount());
            if (cursor.getCount() != 0) {
                info = new SiteInfoBean();
                cursor.moveToFirst();
                info.zipUrl = cursor.getString(0);
                info.sFilePath = cursor.getString(1);
                info.materialIcon = cursor.getString(2);
                info.sFileName = cursor.getString(3);
                info.materialName = cursor.getString(4);
                info.materialID = cursor.getInt(5) + "";
                info.materialType = cursor.getInt(7);
                info.materialVerCode = cursor.getInt(8);
                info.fileSize = cursor.getInt(9);
                info.downloadLength = cursor.getInt(10);
                info.state = cursor.getInt(11);
                info.downloadstateHeader = cursor.getInt(12);
                info.isFirstUrl = cursor.getInt(13);
                info.logId = cursor.getString(14);
                info.music_timeStamp = cursor.getString(15);
                info.is_music = cursor.getInt(16);
                info.is_pro = cursor.getInt(17);
                info.edit_icon = cursor.getString(18);
                info.musicID = cursor.getString(19);
                if (cursor != null && !TextUtils.isEmpty(cursor.getString(20))) {
                    info.pip_time = cursor.getString(20);
                }
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            dbHelper.closeConntection(db, cursor);
        }
    }

    /**
     * 通过giphyId查询某条下载任务的详细下载信息
     */
    public synchronized SiteInfoBean queryGiphy(String gihppID) {
        // Looks up a task by giphy id instead of material_id and returns the first match or null.
        // Unlike the two query overloads it does not fetch edit_icon, so that field keeps its
        // default.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        SiteInfoBean info = null;

        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query(FILEDOWNLOG_TABLE, new String[]{"downpath", "savepath", "icon", "savename", "material_name", "material_id", "music_id", "material_type", "material_vercode", "filesize", "downlength", "downstate", "downstateheader", "is_first_url", "log_id", "material_giphy", "music_time_stamp", "is_music", "is_pro", "sound_id", "pip_time"}, "material_giphy = ?", new String[]{gihppID}, null, null, null, null);
            EdLog.e("FileDownLoadDB", "cursor.getCount()" + cursor.getCount());
            if (cursor.getCount() != 0) {
                info = new SiteInfoBean();
                cursor.moveToFirst();
                info.zipUrl = cursor.getString(0);
                info.sFilePath = cursor.getString(1);
                info.materialIcon = cursor.getString(2);
                info.sFileName = cursor.getString(3);
                info.materialName = cursor.getString(4);
                info.materialID = cursor.getInt(5) + "";
                info.musicID = cursor.getString(19);
                info.materialType = cursor.getInt(7);
                info.materialVerCode = cursor.getInt(8);
                info.fileSize = cursor.getInt(9);
                info.downloadLength = cursor.getInt(10);
                info.state = cursor.getInt(11);
                info.downloadstateHeader = cursor.getInt(12);
                info.isFirstUrl = cursor.getInt(13);
                info.logId = cursor.getString(14);

                try {
                    // A failure reading material_giphy leaves the id empty instead of discarding
                    // the row that was found.
                    info.materialGiphyId = cursor.getString(15);
                } catch (Exception e) {
                    info.materialGiphyId = "";
                    e.printStackTrace();
                }

                if (info.materialGiphyId == null) info.materialGiphyId = "";

                info.music_timeStamp = cursor.getString(16);
                info.is_music = cursor.getInt(17);
                info.is_pro = cursor.getInt(18);

                if (cursor != null && !TextUtils.isEmpty(cursor.getString(20))) {
                    info.pip_time = cursor.getString(20);
                }
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            dbHelper.closeConntection(db, cursor);
        }
    }

    /**
     * Removes rows with the given id bound as text; any exception is dropped without even being
     * printed.
     */
    public synchronized void delete(String id) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.execSQL("delete from filedownlog where material_id=?", new Object[]{id});
        } catch (Exception e) {
        } finally {
            dbHelper.closeConntection(db, null);
        }
    }

    /**
     * 删除已下载完的任务
     */
    public synchronized void delete(int id) {
        // Removes all rows whose material_id equals the number; an id with no row changes nothing.
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.execSQL("delete from filedownlog where material_id=?", new Object[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeConntection(db, null);
        }
    }

    /**
     * 删除已下载完的任务
     */
    public synchronized void deleteGiphy(String giphy) {
        // Removes every row with this giphy id, which can be more than one row because the match
        // is not on material_id.
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.execSQL("delete from filedownlog where material_giphy=?", new Object[]{giphy});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeConntection(db, null);
        }
    }

    /**
     * 更新未完成下载任务的状态为暂停状态
     */
    public synchronized void updatePause() {
        // If the app holds no task table yet, one is loaded with read, which also rebuilds the
        // task material list; the nested synchronized call takes the same lock again, which Java
        // allows.
        if (EditorApp.Companion.getApp().getTaskList() == null || EditorApp.Companion.getApp().getTaskList().size() == 0) {
            EditorApp.Companion.getApp().setTaskList(read());
        }

        // Iterates the live values of the app's table, so the state changes below alter the shared
        // SiteInfoBean objects directly.
        Collection c = EditorApp.Companion.getApp().getTaskList().values();
        for (Iterator iterator = c.iterator(); iterator.hasNext(); ) {
            SiteInfoBean bean = (SiteInfoBean) iterator.next();
            // States 1 and 2 are skipped, state 3 is written back unchanged and any other state
            // becomes 1 and is saved; state 0 turns into 1, while state 2 is neither changed nor
            // written. Each write goes through update, so it runs on a pool thread after this
            // method may have returned.
            if (bean.state != 2 && bean.state != 1) {
                if (bean.state != 3) {
                    bean.state = 1;
                }
                update(bean);
            }
        }
    }

    /**
     * 查询filedownlog表中已下载完成的某种类型的素材
     */
    public synchronized List<Material> queryMaterialSetting(int type1) {
        // Lists finished materials of one type, highest material_sort first, as Material entries.
        // It returns an empty list when nothing matches and null after a failure.
        List<Material> userList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // music_id at index 2 is fetched but never set on the result; the music id comes from
            // sound_id at index 18.
            cursor = db.query(FILEDOWNLOG_TABLE, new String[]{
                            "material_sort", "material_id", "music_id", "icon", "material_name", "material_type",
                            "material_vercode", "material_price", "material_pub_time",
                            "material_is_new", "material_paper",
                            "material_tag", "material_detail", "material_pic", "savepath",
                            "music_time_stamp",
                            "is_music", "is_pro",
                            "sound_id",
                            "pip_time"
                    },
                    "material_type=? and downstate=? ",
                    new String[]{type1 + "", "3"}, null, null, "material_sort desc", null);

            int numRows = cursor.getCount();
            cursor.moveToFirst();
            EdLog.e("test", "===========numRows=" + numRows);
            for (int i = 0; i < numRows; ++i) {
                Material f = new Material();
                f.setMaterial_sort(cursor.getInt(0));
                f.setId(cursor.getInt(1));
                f.setMaterial_icon(cursor.getString(3));
                f.setMaterial_name(cursor.getString(4));
                f.setMaterial_type(cursor.getInt(5));
                f.setVer_code(cursor.getInt(6));
                f.setPrice(cursor.getFloat(7));
                f.setPub_time(cursor.getString(8));
                f.setIs_new(cursor.getInt(9));
                f.setMaterial_paper(cursor.getString(10));
                f.setTag_name_merge(cursor.getString(11));
                f.setMaterial_detail(cursor.getString(12));
                f.setMaterial_pic(cursor.getString(13));
                // For types 4 and 7 the save path names an audio file under the stored folder:
                // with savepath /a and id 42 it becomes /a/42material/audio.mp3 where the
                // separator is /. Other types get an empty path.
                if (type1 == 4 || type1 == 7) {
                    f.setSave_path(cursor.getString(14) + File.separator + f.getId() + "material" + File.separator + "audio.mp3");
                } else {
                    f.setSave_path("");
                }
                f.setMusic_timeStamp(cursor.getString(15));
                f.setIs_music(cursor.getInt(16));
                f.setIs_pro(cursor.getInt(17));
                f.setMusic_id(cursor.getString(18));

                if (cursor != null && !TextUtils.isEmpty(cursor.getString(19))) {
                    f.setPip_time(cursor.getString(19));
                }

                userList.add(f);

                cursor.moveToNext();
            }
            return userList;

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the connection is handed to execFiledownlogAddFieldLogId before null is
            // returned; db is still null here if opening it was what failed.
            dbHelper.execFiledownlogAddFieldLogId(db);
            return null;
        } finally {
            dbHelper.closeConntection(db, cursor);
        }
    }

    /**
     * 查询filedownlog表中已下载完成的某种类型的素材
     */
    public synchronized List<Material> queryMaterial(int type1, String text) {
        // Same as queryMaterialSetting, with an extra filter on material_name.
        List<Material> userList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // The search text is wrapped in % so it matches anywhere in the name, and a null text
            // becomes %%, which matches every non-null name. A % or _ inside text also acts as a
            // wildcard, since nothing escapes it.
            cursor = db.query(FILEDOWNLOG_TABLE, new String[]{
                            "material_sort", "material_id", "music_id", "icon", "material_name", "material_type",
                            "material_vercode", "material_price", "material_pub_time",
                            "material_is_new", "material_paper",
                            "material_tag", "material_detail", "material_pic", "savepath",
                            "music_time_stamp",
                            "is_music", "is_pro",
                            "sound_id",
                            "pip_time",
                    },
                    "material_type=? and downstate=? and material_name like ? ",
                    new String[]{
                            type1 + "", "3",
                            "%" + (text == null ? "" : text) + "%"
                    }, null, null, "material_sort desc", null);

            int numRows = cursor.getCount();
            cursor.moveToFirst();
            EdLog.e("test", "===========numRows=" + numRows);
            for (int i = 0; i < numRows; ++i) {
                Material f = new Material();
                f.setMaterial_sort(cursor.getInt(0));
                f.setId(cursor.getInt(1));
                f.setMaterial_icon(cursor.getString(3));
                f.setMaterial_name(cursor.getString(4));
                f.setMaterial_type(cursor.getInt(5));
                f.setVer_code(cursor.getInt(6));
                f.setPrice(cursor.getFloat(7));
                f.setPub_time(cursor.getString(8));
                f.setIs_new(cursor.getInt(9));
                f.setMaterial_paper(cursor.getString(10));
                f.setTag_name_merge(cursor.getString(11));
                f.setMaterial_detail(cursor.getString(12));
                f.setMaterial_pic(cursor.getString(13));
                if (type1 == 4 || type1 == 7) {
                    f.setSave_path(cursor.getString(14) + File.separator + f.getId() + "material" + File.separator + "audio.mp3");
                } else {
                    f.setSave_path("");
                }
                f.setMusic_timeStamp(cursor.getString(15));
                f.setIs_music(cursor.getInt(16));
                f.setIs_pro(cursor.getInt(17));
                f.setMusic_id(cursor.getString(18));

                if (cursor != null && !TextUtils.isEmpty(cursor.getString(19))) {
                    f.setPip_time(cursor.getString(19));
                }

                userList.add(f);
                cursor.moveToNext();
            }
            return userList;

        } catch (Exception e) {
            e.printStackTrace();
            dbHelper.execFiledownlogAddFieldLogId(db);
            return null;
        } finally {
            dbHelper.closeConntection(db, cursor);
        }
    }

    /**
     * 更新下载素材的排序
     */
    public synchronized boolean upMaterialSort(final List<Material> mList) {
        // Writes each entry's material_sort to its row inside one transaction, so either every
        // update commits or none does. A null list returns false without writing, and an empty
        // list returns true with nothing changed.
        SQLiteDatabase db = null;
        boolean isOk = false;
        try {
            db = this.dbHelper.getReadableDatabase();
            db.beginTransaction();
            if (mList != null) {
                for (Material f : mList) {
                    // Rows are matched by getId, and an entry whose id has no row is passed over
                    // without notice.
                    db.execSQL("update filedownlog set material_sort=? where material_id=?",
                            new Object[]{f.getMaterial_sort(), f.getId()});
                }
                db.setTransactionSuccessful();
                isOk = true;
            } else {
                isOk = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        } finally {
            if (db != null) {
                try {
                    // Commits only when setTransactionSuccessful ran; otherwise the updates are
                    // rolled back.
                    db.endTransaction();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
            }
            dbHelper.closeConntection(db, null);
        }

        return isOk;
    }

    /**
     * 查询filedownlog表中已下载完成的某种类型素材
     */
    public List<Material> queryMaterialView(int type1) {
        // Lists finished materials of one type for display, highest sort first. Unlike the other
        // list queries it is not synchronized and looks columns up by name, so the order of the
        // projection does not matter. A failure gives an empty list, never null.
        List<Material> userList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query(FILEDOWNLOG_TABLE, new String[]{"material_id", "music_id", "material_name", "icon", "material_type", "savepath", "item_list", "is_music", "is_pro", "material_vercode", "material_paper","type_id","edit_icon","sound_id","pip_time"}, "material_type=? and downstate=?", new String[]{type1 + "", "3"}, null, null, "material_sort desc", null);
            int numRows = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < numRows; ++i) {
                Material f = new Material();
                f.setId(cursor.getInt(cursor.getColumnIndex("material_id")));
                // The music id is taken from sound_id; music_id is in the projection but is not
                // read.
                f.setMusic_id(cursor.getString(cursor.getColumnIndex("sound_id")));
                f.setMaterial_name(cursor.getString(cursor.getColumnIndex(MATERIAL_NAME)));
                f.setMaterial_icon(cursor.getString(cursor.getColumnIndex(ICON)));
                f.setMaterial_type(cursor.getInt(cursor.getColumnIndex(MATERIAL_TYPE)));
                // The save path here is the material's folder with a trailing separator for every
                // type: savepath /a and id 42 give /a/42material/.
                f.setSave_path(cursor.getString(cursor.getColumnIndex("savepath"))  + File.separator+ f.getId() + "material" + File.separator);
                f.setItemlist_str(cursor.getString(cursor.getColumnIndex("item_list")));
                f.setIs_music(cursor.getInt(cursor.getColumnIndex("is_music")));
                f.setIs_pro(cursor.getInt(cursor.getColumnIndex("is_pro")));
                f.setVer_code(cursor.getInt(cursor.getColumnIndex("material_vercode")));
                f.setMaterial_paper(cursor.getString(cursor.getColumnIndex("material_paper")));
                f.setType_id(cursor.getInt(cursor.getColumnIndex("type_id")));
                //edit_icon
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("edit_icon")))) {
                    f.setEdit_icon(cursor.getString(cursor.getColumnIndex("edit_icon")));
                }
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("pip_time")))) {
                    f.setPip_time(cursor.getString(cursor.getColumnIndex("pip_time")));
                }
                userList.add(f);
                cursor.moveToNext();
            }
            return userList;
        } catch (Exception e) {
            e.printStackTrace();
            userList.clear();
            return userList;
        } finally {
            dbHelper.closeConntection(db, cursor);
        }
    }

    /**
     * 查询filedownlog表中已下载完成的某种类型的素材
     */
    public synchronized List<SiteInfoBean> queryMaterialGifData() {
        // Collects finished rows that carry a giphy id into a list, in whatever order the query
        // returns them, since it has no ORDER BY. Unlike readGif it does not read pip_time and
        // keeps rows with the same giphy id as separate entries. It returns null on a read
        // failure.
        List<SiteInfoBean> tasks = new ArrayList<>();
        // Clears the shared task material list without refilling it, as readGif does.
        EditorApp.Companion.getApp().getTaskMaterialList().clear();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("filedownlog", new String[]{"downpath", "savepath",
                    "icon", "savename", "material_name", "material_id",
                    "music_id", "material_type", "material_vercode",
                    "material_price", "material_paper", "material_detail",
                    "material_pub_time", "material_is_new", "material_pic",
                    "material_sort", "filesize", "downlength", "downstate",
                    "downstateheader", "is_first_url", "log_id", "material_giphy"
                    , "sound_id"}, null, null,
                    null, null, null, null);
            int numRows = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < numRows; ++i) {
                String giphyId = "";
                try {
                    giphyId = cursor.getString(22);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (giphyId == null) giphyId = "";
                // Rows with no giphy id or not at state 3 are skipped; the cursor has to advance
                // before continue, or the next pass would reread the same row.
                if (TextUtils.isEmpty(giphyId) || cursor.getInt(18) != 3) {
                    cursor.moveToNext();
                    continue;
                }
                SiteInfoBean task = new SiteInfoBean();
                task.zipUrl = cursor.getString(0);
                task.sFilePath = cursor.getString(1);
                task.materialIcon = cursor.getString(2);
                task.sFileName = cursor.getString(3);
                task.materialName = cursor.getString(4);
                task.materialID = cursor.getInt(5) + "";
                // Index 23 is sound_id in this projection.
                task.musicID = cursor.getString(23);
                task.materialType = cursor.getInt(7);
                task.materialVerCode = cursor.getInt(8);
                task.materialPrice = cursor.getDouble(9);
                task.materialPaper = cursor.getString(10);
                task.materialDetail = cursor.getString(11);
                task.materialPubTime = cursor.getString(12);
                task.materialIsNew = cursor.getInt(13);
                task.materialPic = cursor.getString(14);
                task.materialSort = cursor.getInt(15);
                task.fileSize = cursor.getInt(16);
                task.downloadLength = cursor.getInt(17);
                task.state = cursor.getInt(18);
                task.downloadstateHeader = cursor.getInt(19);
                task.isFirstUrl = cursor.getInt(20);
                task.logId = cursor.getString(21);
                task.materialGiphyId = giphyId;
                if (task.state == 0 || task.state == -1) {
                    task.state = 1;
                }
                tasks.add(task);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            dbHelper.closeConntection(db, cursor);
        }
        return tasks;
    }

    /**
     * 获取指定类型已下载素材的下一个排序值
     */
    public synchronized int getMaxMaterialSort(int type) {
        // Gives the next sort value for finished rows of a type, which is the current maximum plus
        // one. With no matching rows MAX yields NULL, which the cursor reads as 0, so the result
        // is 1; after an error it returns 0.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            String sql = "select max(material_sort) from filedownlog where material_type=? and downstate=?";
            cursor = db.rawQuery(
                    sql,
                    new String[]{type + "", "3"});
            cursor.moveToFirst();
            return cursor.getInt(0) + 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            dbHelper.closeConntection(db, cursor);
        }
    }

    /**
     * Returns the highest material_id of a type. It uses the caller's connection when one is
     * given, so it can run inside that caller's transaction, and it closes only the cursor, never
     * db.
     */
    public int getMaxId(SQLiteDatabase db, int type) {
        int maxId = 0;
        Cursor cursor = null;
        try {
            // With a null db a readable connection is opened here.
            if (db == null) db = dbHelper.getReadableDatabase();
            // Ids equal to Integer.MAX_VALUE are left out, so the maximum is at most 2147483646
            // and the +1 in save cannot overflow an int.
            cursor = db.rawQuery(
                    "select max(material_id) from filedownlog where material_type=? and material_id <2147483647",
                    new String[]{type + ""});
            cursor.moveToFirst();
            // A failed query leaves maxId at 0, so the type 12 fallback below also applies after
            // an error.
            maxId = cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (type == 12 && maxId == 0) {//12为gif类型，无记录时id从1200000开始
            maxId = 1200000;
        }

        return maxId;
    }
}
