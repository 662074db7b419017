package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_MandantTable;
import com.zenlelio.slprovider.Contract.I_UsersTable;

/**
 * The users of a mandant, each with its medium (type and random id). A row is deleted together
 * with the mandants row it belongs to.
 */
class UsersTable extends SqlTable implements I_UsersTable {

    UsersTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_MANDANT_ID + " INTEGER NOT NULL REFERENCES " + I_MandantTable.TABLE_NAME + "(" + I_MandantTable.COLUMN_ID + ") ON DELETE CASCADE, "
                        + COLUMN_NAME + " TEXT, "
                        + COLUMN_FORENAME + " TEXT, "
                        + COLUMN_NOTIFICATION_FLAGS + " INTEGER, "
                        + COLUMN_PERMANENT_FLAGS + " INTEGER, "
                        + COLUMN_ALARM_FLAGS + " INTEGER, "
                        + COLUMN_MEDIUM_TYPE + " INTEGER, "
                        + COLUMN_MEDIUM_ID + " INTEGER)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_MANDANT_ID + " ON " + TABLE_NAME + "(" + COLUMN_MANDANT_ID + ")");
    }
}
