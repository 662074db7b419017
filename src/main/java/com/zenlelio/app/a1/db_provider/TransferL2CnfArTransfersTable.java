/*
 * Builds a single-statement schema of one AUTOINCREMENT id column, with no index and no reference
 * to a parent table.
 */
package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_TransferL2CnfArTransfersTable;

/**
 * Level 2 configuration transfers.
 */
class TransferL2CnfArTransfersTable extends SqlTable implements I_TransferL2CnfArTransfersTable {

    TransferL2CnfArTransfersTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT)");
    }
}
