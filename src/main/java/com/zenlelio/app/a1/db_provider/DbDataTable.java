package com.zenlelio.app.a1.db_provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenlelio.slprovider.Contract.I_DbDataTable;

/**
 * Settings of the whole database as text pairs, e.g. "database_version".
 */
class DbDataTable extends SqlTable implements I_DbDataTable {

    DbDataTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_KEY + " TEXT NOT NULL UNIQUE, "
                        + COLUMN_VALUE + " TEXT)");
    }

    /**
     * Also stores newVersion as the file's "database_version", the row that MandantDbHelper
     * writes on creation.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, Context context) {
        super.onUpgrade(db, oldVersion, newVersion, context);
        db.execSQL("INSERT OR REPLACE INTO " + TABLE_NAME + "(" + COLUMN_KEY + ", " + COLUMN_VALUE + ") VALUES (?, ?)",
                new Object[]{"database_version", String.valueOf(newVersion)});
    }
}
