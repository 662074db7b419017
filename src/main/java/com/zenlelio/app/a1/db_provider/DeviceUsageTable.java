/*
 * Passes SqlTable the statement for the device usages table, whose only column is an auto-numbered
 * integer id.
 */
package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_DeviceUsageTable;

/**
 * The device usages.
 */
class DeviceUsageTable extends SqlTable implements I_DeviceUsageTable {

    DeviceUsageTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT)");
    }
}
