package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_LockHwInfoRequestTable;
import com.zenlelio.slprovider.Contract.I_LocksTable;

/**
 * One row per hardware info read of a lock. A row is deleted together with the locks row it
 * belongs to.
 */
class LockHwInfoRequestTable extends SqlTable implements I_LockHwInfoRequestTable {

    LockHwInfoRequestTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_LOCK_ID + " INTEGER NOT NULL REFERENCES " + I_LocksTable.TABLE_NAME + "(" + I_LocksTable.COLUMN_ID + ") ON DELETE CASCADE, "
                        + COLUMN_REQUESTED_ON + " INTEGER, "
                        + COLUMN_NEED_EXTRA_REQUEST + " INTEGER)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_LOCK_ID + " ON " + TABLE_NAME + "(" + COLUMN_LOCK_ID + ")");
    }
}
