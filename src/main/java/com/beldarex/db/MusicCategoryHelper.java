/*
 * Stores music categories in the music_category table as rows of _id and ver_code. insertData
 * upserts a category and reports the ver_code stored before the write, queryVercodeWithId reads
 * that value back, and clearData empties the table. initCV and initMusicCategory convert between
 * MaterialCategory and those two columns. A first query that fails in insertData runs the SQL that
 * Prefs returns for the table name and then retries.
 */
package com.beldarex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.beldarex.gsonentity.MaterialCategory;
import com.beldarex.tool.Prefs;

public class MusicCategoryHelper extends VideoShowDBOpenHelper {

    public static final String TABLE_NAME = "music_category";

    public MusicCategoryHelper(Context context) {
        super(context);
    }

    /**
     * Upserts by _id and returns the ver_code held before the write, or 0 for a new row or any
     * caught exception. For example, with stored ver_code 3 and info carrying 5, the row becomes 5
     * and the method returns 3.
     */
    public int insertData(MaterialCategory info) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        String countSql = "select * from '" + TABLE_NAME
                + "' where _id='" + info.getId() + "'";
        try {
            try {
                cursor = db.rawQuery(countSql, null);
            } catch (SQLiteException e) {
                // Table missing: create it and retry
                db.execSQL(Prefs.getPrefValue(TABLE_NAME));
                cursor = db.rawQuery(countSql, null);
            }

            ContentValues values = initCV(info);

            // The existing row is read into musicCategory before db.update runs, so the returned
            // value is the old ver_code and not the one just written.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                MaterialCategory musicCategory = initMusicCategory(cursor);
                db.update(TABLE_NAME, values, " _id = ? ",
                        new String[] { info.getId() + "" });
                return musicCategory.getVer_code();
            } else {
                db.insert(TABLE_NAME, null, values);
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeConntection(db, cursor);
        }
        return 0;
    }

    /**
     * Returns the stored ver_code for id, or 0 when no row matches or the query throws, so a
     * stored 0 looks the same as a miss.
     */
    public int queryVercodeWithId(int id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sql = String.format(
                "select * from %s where _id='%s'",
                new Object[] { TABLE_NAME, id });

        try {
            db = getReadableDatabase();

            cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                MaterialCategory musicCategory = initMusicCategory(cursor);
                return musicCategory.getVer_code();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeConntection(db, cursor);
        }
        return 0;
    }

    /**
     * Removes every row but keeps the table.
     */
    public void clearData() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
        closeConntection(db, null);
    }

    private ContentValues initCV(MaterialCategory info) {
        ContentValues cv = new ContentValues();
        cv.put("_id", info.getId());
        cv.put("ver_code", info.getVer_code());
        return cv;
    }

    /**
     * Reads only _id and ver_code, so the cursor must include both columns.
     */
    private MaterialCategory initMusicCategory(Cursor cursor) {
        MaterialCategory info = new MaterialCategory();
        info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        info.setVer_code(cursor.getInt(cursor.getColumnIndex("ver_code")));
        return info;
    }

}
