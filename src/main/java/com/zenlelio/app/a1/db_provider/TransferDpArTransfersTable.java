/*
 * Declares a one-column table, holding only an AUTOINCREMENT id, with no index and no foreign key.
 */
package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_TransferDpArTransfersTable;

/**
 * Day profile transfers.
 */
class TransferDpArTransfersTable extends SqlTable implements I_TransferDpArTransfersTable {

    TransferDpArTransfersTable() {
        // With AUTOINCREMENT, SQLite does not hand out a deleted row's id again.
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT)");
    }
}
