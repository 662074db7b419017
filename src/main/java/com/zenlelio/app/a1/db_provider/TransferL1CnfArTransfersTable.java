/*
 * Defines a table whose only column is an AUTOINCREMENT integer id; it has no index and references
 * no other table.
 */
package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_TransferL1CnfArTransfersTable;

/**
 * Level 1 configuration transfers.
 */
class TransferL1CnfArTransfersTable extends SqlTable implements I_TransferL1CnfArTransfersTable {

    TransferL1CnfArTransfersTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT)");
    }
}
