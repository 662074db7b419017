package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_SmrtCdArTransfersTable;
import com.zenlelio.slprovider.Contract.I_TransferSmrtCdArTransfersTable;

/**
 * The transfers of one transferred smartcode. A row is deleted together with the
 * smrt_cd_ar_transfers row it belongs to.
 */
class TransferSmrtCdArTransfersTable extends SqlTable implements I_TransferSmrtCdArTransfersTable {

    TransferSmrtCdArTransfersTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_SMARTCODE_AR_TRANSFER_ID + " INTEGER NOT NULL REFERENCES " + I_SmrtCdArTransfersTable.TABLE_NAME + "(" + I_SmrtCdArTransfersTable.COLUMN_ID + ") ON DELETE CASCADE)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_SMARTCODE_AR_TRANSFER_ID + " ON " + TABLE_NAME + "(" + COLUMN_SMARTCODE_AR_TRANSFER_ID + ")");
    }
}
