/*
 * Keeps saved users in version 1 of user_data.db, in a table with an autoincrement _id and a
 * unique name. Every read goes through queryUserData, which sorts by _id, so lists come back in
 * the order the rows were inserted. getUserData returns the first match or null, and
 * deleteUserData removes rows by name.
 */
package com.dalletia.sole.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The saved users, one row each in the table user_data, in the order they were saved.
 */
public class UserDataDB extends SQLiteOpenHelper {

    private static final String TABLE = "user_data";
    private static final String[] COLUMNS = {"name", "gender", "age", "weight"};

    public UserDataDB(Context context) {
        super(context, "user_data.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because name is UNIQUE, SQLite rejects a second row with a name that already exists.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT NOT NULL UNIQUE, gender INTEGER, age INTEGER, weight INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<UserData> getAllUserData() {
        return queryUserData(null, null);
    }

    /**
     * The user saved under name, or null when there is none.
     */
    public UserData getUserData(String name) {
        ArrayList<UserData> userDataArray = queryUserData("name = ?", new String[]{name});
        // The UNIQUE name means at most one row can match.
        return userDataArray.isEmpty() ? null : userDataArray.get(0);
    }

    public void deleteUserData(String name) {
        getWritableDatabase().delete(TABLE, "name = ?", new String[]{name});
    }

    private ArrayList<UserData> queryUserData(String selection, String[] selectionArgs) {
        ArrayList<UserData> userDataArray = new ArrayList<UserData>();
        // The cursor reads columns in COLUMNS order, so indexes 0 to 3 below are name, gender, age
        // and weight; if that array is reordered, those getters must change with it.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, selectionArgs, null, null, "_id");
        while(cursor.moveToNext()) {
            userDataArray.add(new UserData(cursor.getString(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3)));
        }
        cursor.close();
        return userDataArray;
    }
}
