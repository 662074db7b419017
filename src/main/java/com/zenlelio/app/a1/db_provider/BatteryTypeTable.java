/*
 * The table has only an autoincrement id column, and its statement is skipped when the table
 * already exists.
 */
package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_BatteryTypeTable;

/**
 * The battery types.
 */
class BatteryTypeTable extends SqlTable implements I_BatteryTypeTable {

    BatteryTypeTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT)");
    }
}
