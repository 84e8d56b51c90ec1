/*
 * Keeps two SQLite tables in eday.db. Notifications are stored as a flattened copy of the whole
 * object alongside its id and time; wishlist rows hold a product's id, three names, image and
 * time. Both save methods insert or replace on the primary key, so saving an existing id
 * overwrites it. Each reader opens a cursor, builds objects and closes it. Notifications come back
 * through Reflex.inflate; wishlist rows come back through the private cursor reader that both the
 * page lookup and the single-product lookup use.
 */
package com.app.markeet.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.markeet.model.Notification;
import com.app.markeet.model.Wishlist;
import com.app.markeet.utils.Reflex;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's own store: push notifications as they arrived, and the wishlist.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "eday.db";
    /**
     * Raising this number runs onUpgrade, which drops and recreates both tables, losing what they
     * held.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NOTIFICATION = "notification";
    private static final String TABLE_WISHLIST = "wishlist";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // created_at is kept as its own column so it can be sorted on; the rest of the
        // notification lives only in data.
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATION + " (id INTEGER PRIMARY KEY, created_at INTEGER, data TEXT)");
        // product_id is the primary key, so a product appears at most once.
        db.execSQL("CREATE TABLE " + TABLE_WISHLIST + " (product_id INTEGER PRIMARY KEY, name TEXT, name_zh TEXT, name_ms TEXT, image TEXT, created_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WISHLIST);
        // Recreating the tables after the drops leaves them empty, in the current schema.
        onCreate(db);
    }

    /**
     * Inserts the notification, or replaces the stored one with the same id.
     */
    public void saveNotification(Notification notification) {
        ContentValues values = new ContentValues();
        values.put("id", notification.id);
        values.put("created_at", notification.created_at);
        // The whole object is stored here, and getNotificationList reads back only this column.
        values.put("data", Reflex.flat(notification));
        // With CONFLICT_REPLACE, an existing row with the same id is deleted and the new one
        // inserted.
        getWritableDatabase().insertWithOnConflict(TABLE_NOTIFICATION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Every stored notification, newest first.
     */
    public List<Notification> getNotificationList() {
        List<Notification> list = new ArrayList<>();
        // Sorting uses the created_at column, not the flattened data.
        Cursor cursor = getReadableDatabase().query(TABLE_NOTIFICATION, new String[]{"data"}, null, null, null, null, "created_at DESC");
        while (cursor.moveToNext()) {
            list.add(Reflex.inflate(cursor.getString(0), Notification.class));
        }
        cursor.close();
        return list;
    }

    public void saveWishlist(Wishlist wishlist) {
        ContentValues values = new ContentValues();
        values.put("product_id", wishlist.product_id);
        values.put("name", wishlist.getNameEN());
        values.put("name_zh", wishlist.getNameZH());
        values.put("name_ms", wishlist.getNameMS());
        values.put("image", wishlist.image);
        values.put("created_at", wishlist.created_at);
        // Re-saving a product replaces its row, which also refreshes created_at and so its place
        // in the order.
        getWritableDatabase().insertWithOnConflict(TABLE_WISHLIST, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * A page of the wishlist, newest first.
     */
    public List<Wishlist> getWishlistByPage(int limit, int offset) {
        // limit and offset are bound as strings: limit 10 with offset 20 returns the 21st to 30th
        // newest entries.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_WISHLIST + " ORDER BY created_at DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(limit), String.valueOf(offset)});
        return getWishlist(cursor);
    }

    /**
     * The wishlist entry of a product, or null when the product is not on the wishlist.
     */
    public Wishlist getWishlist(long productId) {
        Cursor cursor = getReadableDatabase().query(TABLE_WISHLIST, null, "product_id = ?", new String[]{String.valueOf(productId)}, null, null, null);
        List<Wishlist> list = getWishlist(cursor);
        // product_id is unique, so at most one row can match.
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteWishlist(long productId) {
        // Deleting an id that is not on the list changes nothing.
        getWritableDatabase().delete(TABLE_WISHLIST, "product_id = ?", new String[]{String.valueOf(productId)});
    }

    private List<Wishlist> getWishlist(Cursor cursor) {
        List<Wishlist> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Columns are looked up by name, so the column order of SELECT * does not matter.
            list.add(new Wishlist(cursor.getInt(cursor.getColumnIndex("product_id")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("name_zh")),
                    cursor.getString(cursor.getColumnIndex("name_ms")),
                    cursor.getString(cursor.getColumnIndex("image")),
                    cursor.getLong(cursor.getColumnIndex("created_at"))));
        }
        // The cursor is closed here for both callers, so neither may use it afterwards.
        cursor.close();
        return list;
    }
}
