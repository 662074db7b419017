package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_CodeArTransfersTable;
import com.zenlelio.slprovider.Contract.I_TransferCodeArTransfersTable;

/**
 * The transfers of one transferred code. A row is deleted together with the code_ar_transfers row
 * it belongs to.
 */
class TransferCodeArTransfersTable extends SqlTable implements I_TransferCodeArTransfersTable {

    TransferCodeArTransfersTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_CODE_AR_TRANSFER_ID + " INTEGER NOT NULL REFERENCES " + I_CodeArTransfersTable.TABLE_NAME + "(" + I_CodeArTransfersTable.COLUMN_ID + ") ON DELETE CASCADE)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_CODE_AR_TRANSFER_ID + " ON " + TABLE_NAME + "(" + COLUMN_CODE_AR_TRANSFER_ID + ")");
    }
}
