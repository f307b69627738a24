/*
 * Holds the account, distinct and client IDs of one t_users row. fromCursor moves the cursor
 * forward one row and fills a record by column name. It returns null when the cursor is null or
 * has no further row. app_id and update_time are read but thrown away.
 */
package cn.thinkingdata.remoteconfig.user;

import android.database.Cursor;

/**
 * 用户记录
 */
public final class UserRecord {
    public String accountId;
    public String distinctId;
    public String clientUid;

    public UserRecord(String accountId, String distinctId, String clientUid) {
        this.accountId = accountId;
        this.distinctId = distinctId;
        this.clientUid = clientUid;
    }

    public UserRecord() {
    }

    /**
     * Does not close the cursor, so callers must. Each call moves the cursor one row forward, so a
     * second call reads the next row.
     */
    public static UserRecord fromCursor(Cursor cursor) {
        if (cursor == null || !cursor.moveToNext()) {
            return null;
        }
        UserRecord record = new UserRecord();
        cursor.getString(cursor.getColumnIndex("app_id"));
        record.accountId = cursor.getString(cursor.getColumnIndex("account_id"));
        record.distinctId = cursor.getString(cursor.getColumnIndex("distinct_id"));
        record.clientUid = cursor.getString(cursor.getColumnIndex("client_uid"));
        cursor.getLong(cursor.getColumnIndex("update_time"));
        return record;
    }
}
