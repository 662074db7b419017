/*
 * Passes SqlTable two statements: the table of boards found by a hardware info read, and an index
 * on its request column.
 */
package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_LockHwInfoRequestTable;
import com.zenlelio.slprovider.Contract.I_LockHwInfoTable;

/**
 * One row per board reported by a hardware info read. A row is deleted together with the
 * lock_hw_info_request row it belongs to.
 */
class LockHwInfoTable extends SqlTable implements I_LockHwInfoTable {

    LockHwInfoTable() {
        // The request column is NOT NULL and references the request table with ON DELETE CASCADE,
        // so every board row must name a request. The nine other columns are plain INTEGERs with
        // no constraints and may be null. The second statement indexes the request column, which
        // MandantProvider filters on when it lists the boards of one request.
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_REQUEST_ID + " INTEGER NOT NULL REFERENCES " + I_LockHwInfoRequestTable.TABLE_NAME + "(" + I_LockHwInfoRequestTable.COLUMN_ID + ") ON DELETE CASCADE, "
                        + COLUMN_ASSEMBLY_VARIANT_ID + " INTEGER, "
                        + COLUMN_PCB_ID + " INTEGER, "
                        + COLUMN_PCB_UID + " INTEGER, "
                        + COLUMN_PCB_ASSEMBLY_VARIANT_ID + " INTEGER, "
                        + COLUMN_PCB_ASSEMBLY_PROCESS_ID + " INTEGER, "
                        + COLUMN_ASSEMBLY_BATCH_ID + " INTEGER, "
                        + COLUMN_ASSEMBLY_MANUFACTURER_ID + " INTEGER, "
                        + COLUMN_CPU_ID + " INTEGER, "
                        + COLUMN_CPU_UID + " INTEGER)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_REQUEST_ID + " ON " + TABLE_NAME + "(" + COLUMN_REQUEST_ID + ")");
    }
}
