/*
 * Defines the SQLite file and the single order table that OrderDao reads and writes, through
 * SQLiteOpenHelper's create and upgrade callbacks.
 */
package com.galratro.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galratro.core.utils.LogUtil;

class OrderDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run on devices that already hold an older file.
     */
    private static final int DB_VERSION = 2;
    public static final String DB_NAME = "zk_order.db";

    public static final String TABLE_NAME_ORDER = "payOder";

    OrderDbHelper(Context context) {
        super(context, getMyDatabaseName(), null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d("Order DbHelper  onCreate");
        // num is declared not null, so every insert must supply it, as OrderDao.add does with 0.
        db.execSQL("create table if not exists payOder (id INTEGER PRIMARY KEY AUTOINCREMENT,order_no varchar(32) not null ,product_name varchar(64), product_id varchar(32), product_amount int, pay_type int, currency_code varchar(64), total_charge int, num int not null);");

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d("Order DbHelper  onUpgrade");
        // Any version change drops the table and recreates it, so stored orders are discarded, not
        // migrated.
        db.execSQL("drop table if exists payOder;");
        db.execSQL("create table if not exists payOder (id INTEGER PRIMARY KEY AUTOINCREMENT,order_no varchar(32) not null ,product_name varchar(64), product_id varchar(32), product_amount int, pay_type int, currency_code varchar(64), total_charge int, num int not null);");
    }


    private static String getMyDatabaseName() {
        return DB_NAME;
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes any open database when the helper is garbage-collected.
        close();
        super.finalize();

    }
}
