package com.zenlelio.slprovider.Contract;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * One table of the database. MandantDbHelper calls onCreate on a new file and onUpgrade on a file
 * with an older schema version, both inside its transaction.
 */
public interface I_DbTable {

	void onCreate(SQLiteDatabase db, Context context);

	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, Context context);
}
