package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_PhblArTransfersTable;
import com.zenlelio.slprovider.Contract.I_TransferPhblArTransfersTable;

/**
 * The transfers of one transferred phablet. A row is deleted together with the phbl_ar_transfers
 * row it belongs to.
 */
class TransferPhblArTransfersTable extends SqlTable implements I_TransferPhblArTransfersTable {

    TransferPhblArTransfersTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_PHABLET_AR_TRANSFER_ID + " INTEGER NOT NULL REFERENCES " + I_PhblArTransfersTable.TABLE_NAME + "(" + I_PhblArTransfersTable.COLUMN_ID + ") ON DELETE CASCADE)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_PHABLET_AR_TRANSFER_ID + " ON " + TABLE_NAME + "(" + COLUMN_PHABLET_AR_TRANSFER_ID + ")");
    }
}
