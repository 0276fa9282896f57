/*
 * Keeps saved accounts in one SQLite table. A password goes through Encrypt.encode when saved and
 * Encrypt.decode when read. One process-wide instance is built on the application context. Every
 * database method is synchronized on that instance and closes the database when done. Rows come
 * back newest-first, and saving never checks for an existing name, so callers needing one row per
 * name must check or delete first.
 */
package com.fendevio.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.util.Encrypt;

import java.util.ArrayList;
import java.util.List;

/** Saved accounts (name, encoded password), newest first. */
public class UserLoginInfoDao extends SQLiteOpenHelper {

    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static UserLoginInfoDao instance;

    private UserLoginInfoDao(Context context) {
        super(context, "fendevio_user.db", null, 1);
    }

    public static synchronized UserLoginInfoDao getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the singleton never holds on to an activity.
            instance = new UserLoginInfoDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE userlogin (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT)");
    }

    /**
     * Empty, so raising the version number would leave the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized List<WancmsUserInfo> getUserLoginInfo() {
        List<WancmsUserInfo> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Descending _id puts the newest insert first. For example, rows 1, 2, 3 come back as 3,
        // 2, 1.
        Cursor c = db.rawQuery("SELECT username, password FROM userlogin ORDER BY _id DESC", null);
        try {
            while (c.moveToNext()) {
                WancmsUserInfo info = new WancmsUserInfo();
                info.username = c.getString(0);
                info.password = Encrypt.decode(c.getString(1));
                list.add(info);
            }
        } finally {
            c.close();
            db.close();
        }
        return list;
    }

    /** The account saved last, or null. */
    public WancmsUserInfo getUserInfoLast() {
        List<WancmsUserInfo> list = getUserLoginInfo();
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized boolean findUserLoginInfoByName(String username) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("SELECT 1 FROM userlogin WHERE username = ?", new String[]{username});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
            db.close();
        }
    }

    public synchronized void saveUserLoginInfo(String username, String password) {
        ContentValues v = new ContentValues();
        v.put("username", username);
        // A null password is stored as the encoded empty string.
        v.put("password", Encrypt.encode(password == null ? "" : password));
        SQLiteDatabase db = getWritableDatabase();
        // Inserts without checking for the name, so saving the same name twice leaves two rows.
        db.insert("userlogin", null, v);
        db.close();
    }

    public synchronized void deleteUserLoginByName(String username) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every row with this name, including duplicates.
        db.delete("userlogin", "username = ?", new String[]{username});
        db.close();
    }
}
