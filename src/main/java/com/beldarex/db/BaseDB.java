/*
 * Keeps the database helper from VideoShowDBOpenHelper's static getInstance for a context,
 * reachable by field or getter.
 */
package com.beldarex.db;

import android.content.Context;

public class BaseDB {
    public VideoShowDBOpenHelper dbHelper;

    public BaseDB(Context context) {
        this.dbHelper = VideoShowDBOpenHelper.getInstance(context);
    }

    public VideoShowDBOpenHelper getDbHelper() {
        return dbHelper;
    }
}
