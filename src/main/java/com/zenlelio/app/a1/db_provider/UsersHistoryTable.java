package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_LocksTable;
import com.zenlelio.slprovider.Contract.I_MandantTable;
import com.zenlelio.slprovider.Contract.I_UsersHistoryTable;

/**
 * The log entries of a mandant: which medium did what at which lock and when. A row is deleted
 * together with the mandants or the locks row it belongs to.
 */
class UsersHistoryTable extends SqlTable implements I_UsersHistoryTable {

    UsersHistoryTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_MANDANT_ID + " INTEGER NOT NULL REFERENCES " + I_MandantTable.TABLE_NAME + "(" + I_MandantTable.COLUMN_ID + ") ON DELETE CASCADE, "
                        + COLUMN_LOCK_ID + " INTEGER REFERENCES " + I_LocksTable.TABLE_NAME + "(" + I_LocksTable.COLUMN_ID + ") ON DELETE CASCADE, "
                        + COLUMN_TIME + " INTEGER, "
                        + COLUMN_EVENT + " INTEGER, "
                        + COLUMN_MEDIUM_TYPE + " INTEGER, "
                        + COLUMN_MEDIUM_ID + " INTEGER, "
                        + COLUMN_STATUS + " INTEGER)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_MANDANT_ID + " ON " + TABLE_NAME + "(" + COLUMN_MANDANT_ID + ")",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_LOCK_ID + " ON " + TABLE_NAME + "(" + COLUMN_LOCK_ID + ")");
    }
}
