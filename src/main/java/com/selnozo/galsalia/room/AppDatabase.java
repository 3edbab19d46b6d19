/*
 * Abstract Room database that declares three DAO accessors, two of which return TimerDao. It also
 * holds a volatile static instance slot, a shared ServiceHelper built with 23, and migrations for
 * schema versions 1 to 2, 2 to 3 and 3 to 4.
 */
package com.selnozo.galsalia.room;

import androidx.room.RoomDatabase;

import app.galsalia.support.ServiceHelper;

import migration.DatabaseMigration;

import app.prefs.ParrotPrefDao;
import app.prefs.TimerDao;

public abstract class AppDatabase extends RoomDatabase {

    public abstract TimerDao timerDao();

    public abstract ParrotPrefDao parrotDao();

    public abstract TimerDao backgroundDao();

    public static volatile AppDatabase instance;

    public static final ServiceHelper flushLock = new ServiceHelper(23);

    public static final DatabaseMigration migration1To2 = new DatabaseMigration(1,2,7);
    public static final DatabaseMigration migration2To3 = new DatabaseMigration(2,3, 8);
    public static final DatabaseMigration migration3To4 = new DatabaseMigration(3,4, 9);
}
