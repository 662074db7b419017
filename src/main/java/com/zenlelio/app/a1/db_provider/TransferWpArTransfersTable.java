/*
 * Holds only an AUTOINCREMENT id column, so its schema is a single statement.
 */
package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_TransferWpArTransfersTable;

/**
 * Week profile transfers.
 */
class TransferWpArTransfersTable extends SqlTable implements I_TransferWpArTransfersTable {

    TransferWpArTransfersTable() {
        // With AUTOINCREMENT, SQLite does not reuse the id of a deleted row.
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT)");
    }
}
