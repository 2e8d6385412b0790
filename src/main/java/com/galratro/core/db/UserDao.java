package com.galratro.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galratro.core.common.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The remembered accounts: a name and its password (or a phone login's token) with the time it
 * was last saved. The row named "cur" holds, as its password, the name of the current account.
 */
public class UserDao {
    private static final String TABLE = "user";
    private static UserDao sInstance;
    private final SQLiteOpenHelper helper;

    private UserDao(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "zk_user.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table if not exists user (name varchar(64) primary key, password varchar(64), time integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The first caller's context opens the database, and later contexts are ignored.
     */
    public static synchronized UserDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserDao(context);
        }
        return sInstance;
    }

    /**
     * "" when the name is not remembered.
     */
    public synchronized String findPassword(String name) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"password"}, "name=?", new String[]{name}, null, null, null);
        try {
            return cursor.moveToNext() && cursor.getString(0) != null ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Inserts or replaces the name's row, stamped with the current time.
     */
    public synchronized void update(String name, String password) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("password", password);
        values.put("time", System.currentTimeMillis());
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Renames the row that holds this password.
     */
    public synchronized void updateByPassword(String name, String password) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        helper.getWritableDatabase().updateWithOnConflict(TABLE, values, "password=? and name<>?",
                new String[]{password, OrderDao.CUR_ACCOUNT}, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Every remembered account but "cur", newest first.
     */
    public synchronized List<UserInfo> findAllByTimeOrder() {
        List<UserInfo> result = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"name", "password", "time"}, "name<>?",
                new String[]{OrderDao.CUR_ACCOUNT}, null, null, "time desc");
        while (cursor.moveToNext()) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(cursor.getString(0));
            userInfo.setPassword(cursor.getString(1));
            userInfo.setTime(cursor.getLong(2));
            result.add(userInfo);
        }
        cursor.close();
        return result;
    }
}
