/*
 * Passes SqlTable the statement for the locks table plus an index on its mandant column, the
 * column MandantProvider filters on for every lock route.
 */
package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_LocksTable;
import com.zenlelio.slprovider.Contract.I_MandantTable;

/**
 * The locks of a mandant. A row is deleted together with the mandants row it belongs to.
 */
class LocksTable extends SqlTable implements I_LocksTable {

    LocksTable() {
        // Apart from the NOT NULL mandant reference, every column may be null: name is TEXT and
        // the other seven, including the flags is_initialized and need_update, are INTEGER.
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_MANDANT_ID + " INTEGER NOT NULL REFERENCES " + I_MandantTable.TABLE_NAME + "(" + I_MandantTable.COLUMN_ID + ") ON DELETE CASCADE, "
                        + COLUMN_RANDOM_ID + " INTEGER, "
                        + COLUMN_UID + " INTEGER, "
                        + COLUMN_NAME + " TEXT, "
                        + COLUMN_OPEN_TIME + " INTEGER, "
                        + COLUMN_IS_INITIALIZED + " INTEGER, "
                        + COLUMN_NEED_UPDATE + " INTEGER, "
                        + COLUMN_DEVICE_TYPE + " INTEGER, "
                        + COLUMN_DEVICE_USAGE + " INTEGER)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_MANDANT_ID + " ON " + TABLE_NAME + "(" + COLUMN_MANDANT_ID + ")");
    }
}
