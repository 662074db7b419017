/*
 * Passes SqlTable the statement for the device types table, whose only column is an auto-numbered
 * integer id.
 */
package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_DeviceTypesTable;

/**
 * The device types.
 */
class DeviceTypesTable extends SqlTable implements I_DeviceTypesTable {

    DeviceTypesTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT)");
    }
}
