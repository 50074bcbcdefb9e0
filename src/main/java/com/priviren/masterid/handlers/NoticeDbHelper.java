/*
 * Opens the local SQLite database "masterId" at schema version 2 and defines its one table,
 * notices, whose _id column is unique.
 */
package com.priviren.masterid.handlers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.priviren.masterid.utilities.Logger;

public class NoticeDbHelper extends SQLiteOpenHelper
{
	private final String tag = NoticeDbHelper.class.getName();

	public NoticeDbHelper(Context context)
	{
		super(context, "masterId", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		Logger.log(tag, "onCreate table ");
		db.execSQL("Create table notices( _id integer unique, username text,title text, description text, date text, message_type text );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Logger.log(tag, "onUpgrade");
		// Any upgrade drops notices before recreating it, so stored rows are lost rather than
		// migrated.
		db.execSQL("DROP TABLE IF EXISTS notices");
		onCreate(db);
	}
}
