/*
 * Builds the table from one create-table statement followed by two index statements, which
 * SqlTable receives in that order so that each index refers to a table that already exists.
 */
package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_ArTransfersTable2;
import com.zenlelio.slprovider.Contract.I_LocksTable;
import com.zenlelio.slprovider.Contract.I_MandantTable;

/**
 * The access rights transfers to a lock. A row is deleted together with the locks or the mandants
 * row it belongs to.
 */
class ArTransfersTable2 extends SqlTable implements I_ArTransfersTable2 {

    ArTransfersTable2() {
        // Each statement uses IF NOT EXISTS, so on an existing database an older table stays as it
        // is and a column added here reaches only new databases. The cascades work only while
        // SQLite foreign key enforcement is on. The two indexes cover the columns that lookups and
        // cascading deletes search by.
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_DATA_STATE_ID + " INTEGER, "
                        + COLUMN_TRANSFER_CREATED_TS + " INTEGER, "
                        + COLUMN_LOCK_ID + " INTEGER NOT NULL REFERENCES " + I_LocksTable.TABLE_NAME + "(" + I_LocksTable.COLUMN_ID + ") ON DELETE CASCADE, "
                        + COLUMN_MANDANT_ID + " INTEGER NOT NULL REFERENCES " + I_MandantTable.TABLE_NAME + "(" + I_MandantTable.COLUMN_ID + ") ON DELETE CASCADE, "
                        + COLUMN_LOCK_RANDOM_ID + " INTEGER, "
                        + COLUMN_OPENING_TIME + " INTEGER, "
                        + COLUMN_DEVICE_SAP_API_VERSION + " INTEGER)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_LOCK_ID + " ON " + TABLE_NAME + "(" + COLUMN_LOCK_ID + ")",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_MANDANT_ID + " ON " + TABLE_NAME + "(" + COLUMN_MANDANT_ID + ")");
    }
}
