/*
 * Stores rows of Model objects (id, file name, file size) in one SQLite table and reads them back.
 * Android's open helper calls onCreate on first open and onUpgrade when DATABASE_VERSION rises.
 * onUpgrade drops the table and recreates it, so all stored rows are lost. AddBytesData writes a
 * whole list in one transaction and then closes the connection. GetBytesData reads every row back
 * into new Model objects, taking the columns in table order.
 */
package com.ElvoLix.Khulfa_E_Rashideen.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ElvoLix.Khulfa_E_Rashideen.Model.Model;

import java.util.ArrayList;

public class SqliteHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes onUpgrade run on the next open, which deletes every stored row.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Khulfa_E_Rashideen";


    //Bytes Data Database Table Name
    private static final String TABLE_BYTES_DATA = "bytes_data";
    // table keys
    private static final String KEY_ID = "id";
    private static final String KEY_FILENAME = "filename";
    private static final String KEY_FILESIZE = "filesize";

    public SqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create bytes data database table

        String CREATE_BYTES_DATA_TABLE = "CREATE TABLE " + TABLE_BYTES_DATA + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_FILENAME + " TEXT,"
                + KEY_FILESIZE + " TEXT" + ")";
        // Because id is INTEGER PRIMARY KEY, inserting an id that already exists fails for that
        // row. File size is stored as TEXT rather than a number.
        db.execSQL(CREATE_BYTES_DATA_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On upgrade drop older table and check if exists
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BYTES_DATA);
        onCreate(db);
    }

    // Adding  Bytes Data in Bytes Data Database
    public void AddBytesData(ArrayList<Model> Bytes_Array) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();


        // One ContentValues object is reused for every row. All three keys are put on each pass,
        // so no value is carried over from the previous row.
        ContentValues values = new ContentValues();
        for (int i = 0; i < Bytes_Array.size(); i++) {
            values.put(KEY_ID, Bytes_Array.get(i).getId());
            values.put(KEY_FILENAME, Bytes_Array.get(i).getFileName());
            values.put(KEY_FILESIZE, Bytes_Array.get(i).getFileSize());


            System.out.print("this is bytes data insertion");
            // Inserting Row
            db.insert(TABLE_BYTES_DATA, null, values);
        }
        // Without this call, endTransaction rolls back every insert in the loop. A row whose
        // insert fails, such as a duplicate id, makes insert return -1 instead of throwing, so the
        // other rows are still committed.
        db.setTransactionSuccessful();
        db.endTransaction();
        //Closing database connection
        db.close();
    }

    // Get ALL Bytes Data in Bytes Data Database
    public ArrayList<Model> GetBytesData() {
        ArrayList<Model> Bytes_Array_Data = new ArrayList<Model>();
        // Select All Query
        String selectQuery = "Select * from " + TABLE_BYTES_DATA;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst returns false on an empty table, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                Model model = new Model();

                // Columns are read by position 0, 1 and 2, which matches the column order from
                // CREATE TABLE under "Select *". The integer id is returned as a String here.
                model.setId(cursor.getString(0));
                model.setFileName(cursor.getString(1));
                model.setFileSize(cursor.getString(2));

                Bytes_Array_Data.add(model);

            } while (cursor.moveToNext());
        }
        cursor.close();


        return Bytes_Array_Data;
    }
}
