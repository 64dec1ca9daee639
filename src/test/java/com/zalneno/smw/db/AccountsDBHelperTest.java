/*
 * Checks that AccountsDBHelper upgrades a version-7 accounts.db to version 8 and that this step
 * adds the sys_config table; the helper's static sInstance is cleared after each test so the next
 * one opens a fresh helper.
 */
package com.zalneno.smw.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountsDBHelperTest {

	@After
	public void forgetTheHelper() throws Exception {
		java.lang.reflect.Field instance = AccountsDBHelper.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void upgradeFromVersion7AppliesTheStepOfVersion8() {
		Context context = RuntimeEnvironment.getApplication();
		// The old file is made by hand at the helper's path with version 7, so getWritableDatabase
		// below must run the upgrade.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("accounts.db"), null);
		old.execSQL("CREATE TABLE citylist (_id INTEGER PRIMARY KEY, city_code TEXT)");
		old.setVersion(7);
		old.close();
		SQLiteDatabase db = AccountsDBHelper.getInstance(context).getWritableDatabase();
		assertEquals(8, db.getVersion());
		Cursor t = db.rawQuery("select name from sqlite_master where type='table' and name='sys_config'", null);
		assertEquals(1, t.getCount());
		t.close();
	}
}
