/*
 * Checks that the ScheduleDB singleton opens a ScheduleDBItem table with the columns inserted
 * here, and that clearAllTables works only away from the main thread.
 */
package com.jalladex.controller.service.reschedule.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDBTest {

    private static long count(SupportSQLiteDatabase db) {
        // COUNT(*) always yields exactly one row, so moveToFirst cannot miss, and
        // try-with-resources closes the cursor.
        try (Cursor c = db.query("SELECT COUNT(*) FROM ScheduleDBItem")) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void opensValidatedTableAndClearsItOffTheMainThread() throws Exception {
        ScheduleDB db = ScheduleDB.getInstance(RuntimeEnvironment.getApplication());
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("user_id", 7L);
        row.put("resource_type", 1);
        row.put("resource_id", 99L);
        row.put("resource_json", "{}");
        // The row is written straight through the SupportSQLiteDatabase, so the insert only needs
        // the table and its columns to exist.
        sql.insert("ScheduleDBItem", SQLiteDatabase.CONFLICT_NONE, row);
        assertEquals(1, count(sql));

        // Robolectric runs the test on the main thread, where clearAllTables throws
        // IllegalStateException and leaves the row in place.
        assertThrows(IllegalStateException.class, db::clearAllTables);

        Thread worker = new Thread(db::clearAllTables);
        worker.start();
        // join makes the worker finish clearing before the count reads the table through the same
        // handle.
        worker.join();
        assertEquals(0, count(sql));
    }
}
