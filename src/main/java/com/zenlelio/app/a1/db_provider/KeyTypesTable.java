/*
 * Passes SqlTable the statement for the key types table, with an auto-numbered integer id as its
 * only column.
 */
package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_KeyTypesTable;

/**
 * The key types.
 */
class KeyTypesTable extends SqlTable implements I_KeyTypesTable {

    KeyTypesTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT)");
    }
}
