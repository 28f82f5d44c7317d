/*
 * Room database over ScheduleDBItem rows, with one lazily built, process-wide instance whose DAO
 * callers use.
 */
package com.jalladex.controller.service.reschedule.model.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import schedule.ScheduleDBItem;
import schedule.ScheduleDao;

@Database(entities = {ScheduleDBItem.class},version = 1, exportSchema = false)
public abstract class ScheduleDB extends RoomDatabase {
    public abstract ScheduleDao getScheduleDao();

    private static volatile ScheduleDB instance;

    public static ScheduleDB getInstance(@NonNull Context ctx) {
        // The volatile field plus a second check under the lock keeps two racing first callers
        // from each building a database.
        if (instance == null) {
            synchronized (ScheduleDB.class) {
                if(instance == null){
                    // Only the Context passed on the first call reaches the builder; contexts from
                    // later calls are ignored.
                    instance = Room.databaseBuilder(ctx,
                            ScheduleDB.class, "schedule-db-v3").build();
                }
            }
        }
        return instance;
    }


}
