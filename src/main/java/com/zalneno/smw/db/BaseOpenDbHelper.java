package com.zalneno.smw.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the app's database helpers: creation goes through createTables, an upgrade backs the old
 * data up, applies one updateDatabase step per version reached, then copies and deletes the old data.
 */
public abstract class BaseOpenDbHelper extends SQLiteOpenHelper {

	public BaseOpenDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		backupOldData(db, oldVersion);
		for (int version = oldVersion + 1; version <= newVersion; version++) {
			updateDatabase(db, version);
		}
		copyOldData(db, oldVersion);
		deleteOldData(db, oldVersion);
	}

	protected abstract void createTables(SQLiteDatabase db);

	protected abstract void backupOldData(SQLiteDatabase db, int oldVersion);

	protected abstract void updateDatabase(SQLiteDatabase db, int oldVersion);

	protected abstract void copyOldData(SQLiteDatabase db, int oldVersion);

	protected abstract void deleteOldData(SQLiteDatabase db, int oldVersion);
}
