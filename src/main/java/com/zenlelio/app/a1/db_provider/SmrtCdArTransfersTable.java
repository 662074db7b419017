package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_ArTransfersTable2;
import com.zenlelio.slprovider.Contract.I_SmrtCdArTransfersTable;

/**
 * The smartcodes of an access rights transfer, by their 16-bit random id. A row is deleted
 * together with the ar_transfers2 row it belongs to.
 */
class SmrtCdArTransfersTable extends SqlTable implements I_SmrtCdArTransfersTable {

    SmrtCdArTransfersTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_TRANSFER_ID + " INTEGER NOT NULL REFERENCES " + I_ArTransfersTable2.TABLE_NAME + "(" + I_ArTransfersTable2.COLUMN_ID + ") ON DELETE CASCADE, "
                        + COLUMN_MEDIUM_RANDOM_ID + " INTEGER)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_TRANSFER_ID + " ON " + TABLE_NAME + "(" + COLUMN_TRANSFER_ID + ")");
    }
}
