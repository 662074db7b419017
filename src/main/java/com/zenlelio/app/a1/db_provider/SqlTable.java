package com.zenlelio.app.a1.db_provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenlelio.slprovider.Contract.I_DbTable;

/**
 * A table whose schema is a fixed list of "IF NOT EXISTS" statements: the table first, then its
 * indexes. onCreate runs them on a new file. onUpgrade runs them again, so an older file gets any
 * missing table or index, while existing ones are left as they are.
 */
abstract class SqlTable implements I_DbTable {

    private final String[] statements;

    SqlTable(String... statements) {
        this.statements = statements;
    }

    @Override
    public void onCreate(SQLiteDatabase db, Context context) {
        for (String statement : statements) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, Context context) {
        onCreate(db, context);
    }
}
