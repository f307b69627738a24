/*
 * Keeps a history of played music in the music_history table. insertData upserts a MusicInf,
 * deleteWithPath and deleteData remove entries, queryRecentHistory pages through them newest first
 * by last_time, and getCount, isEmpty and clearData cover counting and wiping. A song with songId
 * 0 is stored under the MD5 of its path, so song_id holds either a numeric id or a hash.
 * initMusicInf turns a hash back into 0 and drops rows whose file no longer exists. Most methods
 * pass their db and cursor to closeConntection in a finally block.
 */
package com.beldarex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.beldarex.gsonentity.MusicInf;
import com.beldarex.tool.Prefs;
import com.beldarex.utils.MD5;
import com.obsavel.libenjoyvideoeditor.util.FileUtil;
import com.obsavel.libenjoyvideoeditor.util.MathUtil;

import java.util.ArrayList;
import java.util.Locale;

public class MusicHistoryHelper extends VideoShowDBOpenHelper {
    public static final String TABLE_MUSIC_HISTORY = "music_history";
    public MusicHistoryHelper(Context context) {
        super(context);
    }

    /**
     * Upserts one entry. It looks up the song_id key, updates the matching rows if any are found
     * and inserts otherwise. Exceptions are printed and swallowed, so the caller never learns that
     * a write failed.
     */
    public void insertData(MusicInf info) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        // Songs without an id are keyed by the MD5 of their path
        String countSql = "select * from '" + TABLE_MUSIC_HISTORY
                + "' where song_id='" + (info.songId==0?MD5.toMD5(info.path):info.songId) + "'";
        try {
            try {
                cursor = db.rawQuery(countSql, null);
            } catch (SQLiteException e) {
                // Table missing: create it and retry
                db.execSQL(Prefs.getPrefValue(TABLE_MUSIC_HISTORY));
                cursor = db.rawQuery(countSql, null);
            }
            ContentValues values = initCV(info);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // For songId 0 this binds "0" as song_id, so the path alternative is what matches
                // a row keyed by the path hash. Every row matching either value gets the same
                // values.
                db.update(TABLE_MUSIC_HISTORY, values, " song_id = ? OR path = ?",
                        new String[]{info.songId +"", info.path});
            } else {
                db.insert(TABLE_MUSIC_HISTORY, null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeConntection(db, cursor);
        }
    }

    /**
     * Deletes every entry with this path, but only after a select finds at least one. With no
     * match, nothing is written. The path is passed as a bound argument rather than spliced into
     * the SQL.
     */
    public void deleteWithPath(String path) {
        SQLiteDatabase db = getWritableDatabase();
        String deleteSql = String.format(
                "select * from %s where path=?",
                new Object[]{TABLE_MUSIC_HISTORY});
        Cursor cursor = db.rawQuery(deleteSql, new String[]{String.valueOf(path)});
        try {

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                db.delete(TABLE_MUSIC_HISTORY, " path = ? ",
                        new String[]{path});

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeConntection(db, cursor);
        }
    }

    /**
     * Deletes the history entry with the song id of the given music
     * @param info data music information
     */
    public void deleteData(MusicInf info){
        SQLiteDatabase db = getWritableDatabase();
        String deleteSql = String.format(
                "select * from %s where song_id='%s'",
                new Object[]{TABLE_MUSIC_HISTORY, info.songId==0?MD5.toMD5(info.path):info.songId});
        // Songs without an id are keyed by the MD5 of their path, as initCV stores them.
        Cursor cursor = db.rawQuery(deleteSql, null);
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Repeats the key expression from the select, so the delete removes exactly the
                // rows the count found. The ternary binds more loosely than +, so the id branch
                // alone becomes text.
                db.delete(TABLE_MUSIC_HISTORY, " song_id = ? ",
                        new String[]{info.songId==0?MD5.toMD5(info.path):info.songId + ""});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeConntection(db, cursor);
        }
    }

    /**
     * inquire about the most recently played audio file
     * @param start starting point
     * @param len   has its length
     * @return      return files list
     */
    public ArrayList<MusicInf> queryRecentHistory(int start, int len,String comeMode) {
        ArrayList<MusicInf> list = new ArrayList<MusicInf>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sqlString ="";
        try {
            db = getReadableDatabase();
            // In editor_mode_easy only rows with a non-empty music_time_stamp are listed. Other
            // modes list every row. A null comeMode throws inside the try and yields an empty
            // list.
            if (comeMode.equalsIgnoreCase("editor_mode_easy")) {
                // Locale.US keeps the %d digits ASCII. LIMIT start,len means offset then count, so
                // start 20 and len 10 return the 21st to 30th most recent entries.
                sqlString = String
                        .format(Locale.US,
                                "select * from %s where (music_time_stamp is not null and music_time_stamp <> '') order by %s desc limit %d,%d",
                                "music_history", "last_time", start, len);
            } else {
                sqlString = String
                        .format(Locale.US, "select * from %s order by %s desc limit %d,%d", "music_history", "last_time",
                                start, len);
            }
            cursor = db.rawQuery(sqlString, null);
            // Rows whose file is gone come back null and are skipped, so the list can hold fewer
            // than len items even when more rows exist.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                MusicInf kind = initMusicInf(cursor);
                if (kind != null) {
                    list.add(kind);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeConntection(db, cursor);
        }
        return list;
    }

    /**
     * Counts rows by running a full select. It returns -1 only if getCount throws. Exceptions from
     * opening or querying the database are raised outside the try, so they reach the caller.
     */
    public int getCount() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_MUSIC_HISTORY, null,
                null, null, null, null, null);
        try {
            return cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeConntection(db, cursor);
        }
        return -1;
    }

    /**
     * True for zero rows and also for the -1 error result.
     */
    public boolean isEmpty(){
        return getCount() <=0;
    }

    /**
     * Deletes all history rows. Unlike the other methods, it has no try or finally around the
     * delete.
     */
    public void clearData() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_MUSIC_HISTORY, null, null);
        closeConntection(db, null);
    }

    /**
     * Maps a MusicInf to a full row. type is stored as 1 or 0, isplay is always stored as 0, and
     * song_id is the id or the MD5 of path when the id is 0.
     */
    private ContentValues initCV(MusicInf info) {
        ContentValues cv = new ContentValues();
        cv.put("name", info.name);
        cv.put("artist", info.artist);
        cv.put("time", info.time);
        cv.put("duration", info.duration);
        cv.put("album_artist", info.albumArtist);
        cv.put("express", info.express);
        cv.put("music_name", info.musicName);
        cv.put("music_express", info.musicExpress);
        if(info.songId ==0){
            cv.put("song_id", MD5.toMD5(info.path));
        }else{
            cv.put("song_id", info.songId);
        }
        cv.put("album_id", info.albumId);
        cv.put("path", info.path);
        cv.put("type", info.type ? 1:0);
        cv.put("isplay", 0);
        cv.put("file_state", info.fileState);
        cv.put("last_time", info.last_time);
        cv.put("music_time_stamp", info.musicTimeStamp);
        return cv;
    }

    /**
     * Checks the file first and returns null before reading any other column when path does not
     * name an existing file.
     */
    private MusicInf initMusicInf(Cursor cursor) {
        MusicInf info = new MusicInf();
        info.path = cursor.getString(cursor.getColumnIndex("path"));
        // Skip entries whose file no longer exists
        if (!FileUtil.isFile(info.path)) {
            return null;
        }
        info.name = cursor.getString(cursor.getColumnIndex("name"));
        info.artist = cursor.getString(cursor.getColumnIndex("artist"));
        info.time = cursor.getString(cursor.getColumnIndex("time"));
        info.duration = cursor.getInt(cursor.getColumnIndex("duration"));
        info.albumArtist = cursor.getString(cursor
                .getColumnIndex("album_artist"));
        info.express = cursor.getString(cursor.getColumnIndex("express"));
        info.musicName = cursor.getString(cursor.getColumnIndex("music_name"));

        info.musicExpress = cursor.getString(cursor
                .getColumnIndex("music_express"));
        // song_id is read as text because it may hold a hash. Only values that MathUtil.isInteger
        // accepts are parsed to a long, and hash keys become 0 again, matching what insertData
        // started from.
        String songIdString = cursor.getString(cursor.getColumnIndex("song_id"));
        if(MathUtil.isInteger(songIdString)){
            info.songId =Long.parseLong(songIdString) ;
        }else{
            info.songId=0;
        }
        info.albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
        info.type = cursor.getInt(cursor.getColumnIndex("type")) != 0;
        info.isplay = cursor.getInt(cursor.getColumnIndex("isplay")) != 0;
        info.fileState = cursor.getInt(cursor.getColumnIndex("file_state"));
        info.last_time = cursor.getLong(cursor.getColumnIndex("last_time"));
        info.musicTimeStamp = cursor.getString(cursor.getColumnIndex("music_time_stamp"));

        return info;
    }
}
