package com.ElvoLix.Khulfa_E_Rashideen.DataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ElvoLix.Khulfa_E_Rashideen.Internet.Utils;
import com.ElvoLix.Khulfa_E_Rashideen.Model.IndexListModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The chapter index. It ships prebuilt in the assets and is copied into the app's database folder
 * on first use.
 */
public class DataBase {
    private static final String DATABASE_NAME = "KR_index.db";
    private static final String TABLE_INDEX = "book_index";

    private Context context;
    private SQLiteDatabase database;

    public DataBase(Context context) {
        this.context = context;
    }

    // Copies the prebuilt database from the assets unless an earlier start has already done so.
    public void createDatabase() throws IOException {
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        if (dbFile.exists()) {
            return;
        }
        dbFile.getParentFile().mkdirs();
        InputStream is = context.getAssets().open(DATABASE_NAME);
        OutputStream os = new FileOutputStream(dbFile);
        Utils.CopyStream(is, os);
        os.close();
        is.close();
    }

    public void openDatabase() throws SQLException {
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    // Every chapter in list order. Opens the database itself when openDatabase was not called.
    public ArrayList<IndexListModel> getCompleteArray() {
        if (database == null) {
            openDatabase();
        }
        ArrayList<IndexListModel> chapters = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT id, page_no, title FROM " + TABLE_INDEX + " ORDER BY id", null);
        while (cursor.moveToNext()) {
            IndexListModel model = new IndexListModel();
            model.setId(cursor.getString(0));
            model.setPage_no(cursor.getString(1));
            model.setTitle(cursor.getString(2));
            chapters.add(model);
        }
        cursor.close();
        return chapters;
    }
}
