package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_ArTransfersTable2;
import com.zenlelio.slprovider.Contract.I_CodeListArTransfersTable;

/**
 * The codes a lock reported as received for an access rights transfer. A row is deleted together
 * with the ar_transfers2 row it belongs to.
 */
class CodeListArTransfersTable extends SqlTable implements I_CodeListArTransfersTable {

    CodeListArTransfersTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_TRANSFER_ID + " INTEGER NOT NULL REFERENCES " + I_ArTransfersTable2.TABLE_NAME + "(" + I_ArTransfersTable2.COLUMN_ID + ") ON DELETE CASCADE)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_TRANSFER_ID + " ON " + TABLE_NAME + "(" + COLUMN_TRANSFER_ID + ")");
    }
}
