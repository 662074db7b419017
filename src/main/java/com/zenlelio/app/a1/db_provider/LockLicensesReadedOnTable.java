package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_LockLicensesReadedOnTable;
import com.zenlelio.slprovider.Contract.I_LocksTable;

/**
 * The license reads of a lock. A row is deleted together with the locks row it belongs to.
 */
class LockLicensesReadedOnTable extends SqlTable implements I_LockLicensesReadedOnTable {

    LockLicensesReadedOnTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_LOCK_ID + " INTEGER NOT NULL REFERENCES " + I_LocksTable.TABLE_NAME + "(" + I_LocksTable.COLUMN_ID + ") ON DELETE CASCADE)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_LOCK_ID + " ON " + TABLE_NAME + "(" + COLUMN_LOCK_ID + ")");
    }
}
