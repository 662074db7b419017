package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_MfrArTransfersTable;
import com.zenlelio.slprovider.Contract.I_UsrArTransfersTable;

/**
 * The users of one transferred mifare card. A row is deleted together with the mfr_ar_transfers
 * row it belongs to.
 */
class UsrArTransfersTable extends SqlTable implements I_UsrArTransfersTable {

    UsrArTransfersTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_MIFARE_AR_TRANSFER_ID + " INTEGER NOT NULL REFERENCES " + I_MfrArTransfersTable.TABLE_NAME + "(" + I_MfrArTransfersTable.COLUMN_ID + ") ON DELETE CASCADE)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_MIFARE_AR_TRANSFER_ID + " ON " + TABLE_NAME + "(" + COLUMN_MIFARE_AR_TRANSFER_ID + ")");
    }
}
