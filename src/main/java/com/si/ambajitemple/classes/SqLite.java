/*
 * Opens or creates one SQLite file and passes raw SQL to it: reads return a Cursor, other
 * statements return nothing.
 */
package com.si.ambajitemple.classes;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class SqLite {
    String sDbName;
    SQLiteDatabase oDbObject;
    File sDirectory;
    public SqLite(String sDir, String dbName){
        sDbName = dbName;
        sDirectory = new File(sDir);
        // The path joins the directory and the name with "/".
        oDbObject = SQLiteDatabase.openDatabase(sDirectory+"/"+sDbName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    public Cursor executeSelectQuery(String query){
        // Passing no arguments means values must be written into the query text.
        return oDbObject.rawQuery(query, null);
    }

    public void executeQuery(String query){
        oDbObject.execSQL(query);
    }

    public void dbClose(){
        oDbObject.close();
    }
}
