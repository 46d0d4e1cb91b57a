/*
 * Opens tive.db through SQLiteOpenHelper and, when the file is first created, builds its five
 * tables from the CREATE_TABLE string each table class defines.
 */
package com.sylelin.tive.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database and creates its five tables on first use.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "tive.db";
    /**
     * SQLiteOpenHelper compares this number with the stored one; raising it makes onUpgrade run on
     * existing databases.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when tive.db does not exist yet, so tables added here later would not reach
     * installed databases.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(TiveObject.CREATE_TABLE);
        db.execSQL(TiveDevice.CREATE_TABLE);
        db.execSQL(TiveRecorder.CREATE_TABLE);
        db.execSQL(TiveLayout.CREATE_TABLE);
        db.execSQL(TiveGroup.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
