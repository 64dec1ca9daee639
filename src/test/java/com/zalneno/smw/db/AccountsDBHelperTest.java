package com.zalneno.smw.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
	public void freshDatabaseHasTablesAndTheSeededCity() {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = AccountsDBHelper.getInstance(context).getReadableDatabase();
		Cursor c = db.rawQuery("select city_name, service_tel, open_state from citylist where city_code = ?",
				new String[] { "110000" });
		assertTrue(c.moveToFirst());
		assertEquals("北京", c.getString(0));
		assertEquals("null", c.getString(1));
		assertEquals("1", c.getString(2));
		c.close();
		for (String table : new String[] { "accounts", "messages", "message_threads", "scity_notes", "sys_config" }) {
			Cursor t = db.rawQuery("select name from sqlite_master where type='table' and name=?", new String[] { table });
			assertEquals(table, 1, t.getCount());
			t.close();
		}
	}

	@Test
	public void upgradeFromVersion7AppliesTheStepOfVersion8() {
		Context context = RuntimeEnvironment.getApplication();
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
