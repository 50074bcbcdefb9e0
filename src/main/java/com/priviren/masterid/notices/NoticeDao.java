/*
 * Keeps pushed messages in a local SQLite table. Each method opens a database from the one helper
 * made in the constructor, runs a single insert, query or delete, and closes it again, so no
 * connection stays open between calls. Rows are written and read with the same five columns, and
 * reads filter by username.
 */
package com.priviren.masterid.notices;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priviren.masterid.dto.Notice;
import com.priviren.masterid.handlers.NoticeDbHelper;
import com.priviren.masterid.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores pushed messages in the notices table, keyed by the user who was logged in when they
 * arrived.
 */
public class NoticeDao {

    private final String tag = NoticeDao.class.getSimpleName();
    private NoticeDbHelper dbHelper;

    public NoticeDao(Context context) {
        dbHelper = new NoticeDbHelper(context);
    }

    /**
     * Returns false when the message could not be stored, for example when its id is already in
     * the table.
     */
    public boolean insertNotice(Notice notice) {
        ContentValues values = new ContentValues();
        values.put("_id", notice.getId());
        values.put("username", notice.getUsername());
        values.put("title", notice.getTitle());
        values.put("description", notice.getDescription());
        values.put("date", notice.getDate());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // insert returns the new row id, or -1 when SQLite rejects the row, which is the only case
        // that makes this method return false.
        long row = db.insert("notices", null, values);
        db.close();
        Logger.log(tag, "inserted row :: " + row);
        return row != -1;
    }

    /**
     * The messages stored for the given user, newest date first.
     */
    public List<Notice> getMessages(String username) {
        List<Notice> messages = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The username is bound as a parameter, so its characters are matched literally and not
        // read as SQL; the column order here fixes the indexes 0 to 4 read below.
        Cursor cursor = db.rawQuery("SELECT _id, username, title, description, date FROM notices"
                + " WHERE username = ? ORDER BY date DESC", new String[]{username});
        while (cursor.moveToNext()) {
            Notice notice = new Notice();
            notice.setId(cursor.getInt(0));
            notice.setUsername(cursor.getString(1));
            notice.setTitle(cursor.getString(2));
            notice.setDescription(cursor.getString(3));
            notice.setDate(cursor.getString(4));
            messages.add(notice);
        }
        // Cursor and database are both closed before returning; the Notice objects already hold
        // their values, so the list stays usable afterwards.
        cursor.close();
        db.close();
        return messages;
    }

    public int deleteMessage(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The id goes in as a string argument; the count is 0 when no row has that id.
        int deleted = db.delete("notices", "_id = ?", new String[]{String.valueOf(id)});
        db.close();
        return deleted;
    }

    public int deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int deleted = db.delete("notices", null, null);
        db.close();
        return deleted;
    }
}
