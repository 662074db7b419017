package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_LockCpuInfoTable;
import com.zenlelio.slprovider.Contract.I_LockHwInfoTable;

/**
 * The firmware entries of one board's CPU. A row is deleted together with the lock_hw_info row it
 * belongs to.
 */
class LockCpuInfoTable extends SqlTable implements I_LockCpuInfoTable {

    LockCpuInfoTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_HW_INFO_ID + " INTEGER NOT NULL REFERENCES " + I_LockHwInfoTable.TABLE_NAME + "(" + I_LockHwInfoTable.COLUMN_ID + ") ON DELETE CASCADE, "
                        + COLUMN_FIRMWARE_TYPE + " INTEGER, "
                        + COLUMN_FIRMWARE_ID + " INTEGER, "
                        + COLUMN_FIRMAWARE_VERSION + " INTEGER)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_HW_INFO_ID + " ON " + TABLE_NAME + "(" + COLUMN_HW_INFO_ID + ")");
    }
}
