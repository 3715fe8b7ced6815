/*
 * Opens a prepackaged SQLite database through SQLiteAssetHelper, with the name, folder path,
 * cursor factory and version all chosen by the caller.
 */
package com.galbelia.galbelia.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class database extends SQLiteAssetHelper {
    private final String DB_NAME = "CARERRANN.DB";

    public database(Context context,String DATABASE_NAME,String FOLDERPATH,SQLiteDatabase.CursorFactory factory,int DATABASE_VERSION) {
        super(context, DATABASE_NAME, FOLDERPATH, factory, DATABASE_VERSION);
    }
}
