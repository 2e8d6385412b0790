/*
 * Counts how many callers currently hold the database open. initializeInstance must run before
 * getInstance, which throws otherwise. Later initializeInstance calls keep the first helper. Each
 * openDatabase must be matched by exactly one closeDatabase.
 */
package com.galratro.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one database between the DAO calls: it opens on the first openDatabase and closes when
 * every opener has called closeDatabase.
 */
public class OrderDbManager {
    private static OrderDbManager sInstance;
    private static SQLiteOpenHelper sHelper;
    private int openCount;
    private SQLiteDatabase database;

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (sInstance == null) {
            sInstance = new OrderDbManager();
            sHelper = helper;
        }
    }

    public static synchronized OrderDbManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("OrderDbManager.initializeInstance was not called");
        }
        return sInstance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the call that raises the count from 0 to 1 opens the database. With two openers,
        // both get the same database, the first close leaves the count at 1, and the second close
        // shuts it.
        if (openCount++ == 0) {
            database = sHelper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (--openCount == 0) {
            database.close();
        }
    }
}
