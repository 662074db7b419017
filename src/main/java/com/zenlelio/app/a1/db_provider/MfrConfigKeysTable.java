/*
 * Declares the mifare configuration keys table as an id-only schema and hands its single create
 * statement to the SqlTable constructor.
 */
package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_MfrConfigKeysTable;

/**
 * The mifare configuration keys.
 */
class MfrConfigKeysTable extends SqlTable implements I_MfrConfigKeysTable {

    MfrConfigKeysTable() {
        // IF NOT EXISTS lets this statement run again on an existing database without error.
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT)");
    }
}
