/*
 * Stores pending payment orders in a local SQLite table so they can be looked up, read back and
 * retried. Every method opens the database through OrderDbManager and closes it before returning,
 * so getInstance(context) must run first to hand that manager its OrderDbHelper. add writes an
 * order with a retry count num of 0, and update raises num on every row. delete removes the given
 * orders plus any row whose num has reached 3. findAllOrderNo lists the stored order numbers, and
 * findAll turns the rows for chosen numbers back into PayInfo beans.
 */
package com.galratro.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.PayInfoV2;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderDao {
    public static final String CUR_ACCOUNT = "cur";
    private static OrderDao sInstance;

    /**
     * This runs once, because getInstance caches the result, and it is what makes
     * OrderDbManager.getInstance() usable in every other method here.
     */
    private OrderDao(Context context) {
        //CREATE DB
        OrderDbManager.initializeInstance(new OrderDbHelper(context));
    }

    /**
     * Only the first caller's context is used to build the instance. Later calls ignore their
     * argument and return the same object.
     */
    public static OrderDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OrderDao(context);
        }
        return sInstance;
    }

    public boolean add(PayInfoV2 payInfoSDK) {
        // Orders are stored only after an SDK type has been set. A null or empty value writes
        // nothing and returns false.
        String sdkTp = SdkInfo.getInstance().getmSDKTP();
        if (sdkTp == null || TextUtils.isEmpty(sdkTp)) {
            return false;
        }
        SQLiteDatabase db = OrderDbManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("order_no", payInfoSDK.getOrder_no());
        values.put("product_name", payInfoSDK.getProduct_name());
        values.put("product_id", payInfoSDK.getProduct_id());
        values.put("product_amount", "");
        values.put("pay_type", payInfoSDK.getPay_type());
        values.put("currency_code", "CNY");
        values.put("total_charge", payInfoSDK.getTotal_charge());
        // num counts retry rounds. update adds one per call and delete purges rows once num
        // reaches 3, so a stored order outlasts two update calls and goes at the first delete
        // after the third.
        values.put("num", 0);

        LogUtil.d("将订单放入数据库:" + payInfoSDK.toString());
        // insert returns -1 on failure and the new row id otherwise, so any row id maps to true.
        long i = db.insert(OrderDbHelper.TABLE_NAME_ORDER, null, values);
        values.clear();
        OrderDbManager.getInstance().closeDatabase();

        return i != -1;
    }

    /**
     * 查看订单是否存在
     */
    public boolean isOrderExist(String orderNo) {
        boolean result;

        SQLiteDatabase db = OrderDbManager.getInstance().openDatabase();
        // moveToNext is true when at least one row matches, so an order number stored twice also
        // gives true.
        Cursor cursor = db.query(OrderDbHelper.TABLE_NAME_ORDER, new String[]{"order_no"}, "order_no=?", new String[]{orderNo}, null, null, null);
        result = cursor.moveToNext();
        cursor.close();
        OrderDbManager.getInstance().closeDatabase();

        return result;
    }

    /**
     * 删除指定的订单，并删除重试次数达到3次的订单
     *
     * @param orderNos 要删除的订单号
     */
    public boolean delete(List<String> orderNos) {
        SQLiteDatabase db = OrderDbManager.getInstance().openDatabase();
        StringBuilder whereClause = new StringBuilder();
        // For two numbers the loop builds "order_no=? or order_no=?", one placeholder per entry,
        // and the list supplies the bound values in the same order. An empty list skips this
        // targeted delete.
        if (!orderNos.isEmpty()) {
            boolean isFirst = true;
            Iterator<String> iterator = orderNos.iterator();
            while (iterator.hasNext()) {
                iterator.next();
                if (isFirst) {
                    isFirst = false;
                    whereClause.append("order_no=?");
                } else {
                    whereClause.append(" or order_no=?");
                }
            }
            db.delete(OrderDbHelper.TABLE_NAME_ORDER, whereClause.toString(), orderNos.toArray(new String[0]));
        }

        // The returned flag reflects only this purge. It is true when at least one row with num of
        // 3 or more was removed, whatever the delete above did.
        int i = db.delete(OrderDbHelper.TABLE_NAME_ORDER, "num>=?", new String[]{"3"});
        OrderDbManager.getInstance().closeDatabase();
        return i != 0;
    }

    public List<String> findAllOrderNo() {
        List<String> result = new ArrayList<>();
        SQLiteDatabase db = OrderDbManager.getInstance().openDatabase();
        // Only column 0, the order number, goes into the result. No ORDER BY is given.
        Cursor cursor = db.query(OrderDbHelper.TABLE_NAME_ORDER, new String[]{"order_no", "num"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            result.add(cursor.getString(0));
        }
        cursor.close();
        OrderDbManager.getInstance().closeDatabase();
        return result;
    }

    /**
     * 查询指定订单号的订单
     */
    public List<PayInfo> findAll(List<String> orderNos) {
        List<PayInfo> result = new ArrayList<>();
        // An empty list returns an empty result without opening the database.
        if (!orderNos.isEmpty()) {
            SQLiteDatabase db = OrderDbManager.getInstance().openDatabase();
            StringBuilder selection = new StringBuilder();
            boolean isFirst = true;
            Iterator<String> iterator = orderNos.iterator();
            while (iterator.hasNext()) {
                iterator.next();
                if (isFirst) {
                    isFirst = false;
                    selection.append("order_no=?");
                } else {
                    selection.append(" or order_no=?");
                }
            }
            // The selection is built the same way as in delete. The column order here fixes the
            // indices 0 to 6 read below.
            Cursor cursor = db.query(OrderDbHelper.TABLE_NAME_ORDER, new String[]{"order_no", "product_name", "product_id", "product_amount", "pay_type", "currency_code", "total_charge"}, selection.toString(), orderNos.toArray(new String[0]), null, null, null);
            while (cursor.moveToNext()) {
                PayInfo bean = new PayInfo();
                bean.setOrder_no(cursor.getString(0));
                bean.setProduct_name(cursor.getString(1));
                bean.setProduct_id(cursor.getString(2));
                bean.setProduct_amount(cursor.getInt(3));
                bean.setPay_type(cursor.getInt(4));
                bean.setCurrency_code(cursor.getString(5));
                bean.setTotal_charge(cursor.getInt(6));
                result.add(bean);
            }
            cursor.close();
            OrderDbManager.getInstance().closeDatabase();
        }
        return result;
    }

    public void update() {
        SQLiteDatabase db = OrderDbManager.getInstance().openDatabase();
        // This raises num on every stored order in one statement, not on a single order.
        db.execSQL("UPDATE payOder SET num=num+1");
        OrderDbManager.getInstance().closeDatabase();
    }
}
