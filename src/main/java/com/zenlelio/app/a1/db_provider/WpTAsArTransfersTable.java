package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_WpArTransfersTable;
import com.zenlelio.slprovider.Contract.I_WpTAsArTransfersTable;

/**
 * The time areas of a transferred week profile. A row is deleted together with the wp_ar_transfers
 * row it belongs to.
 */
class WpTAsArTransfersTable extends SqlTable implements I_WpTAsArTransfersTable {

    WpTAsArTransfersTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_WP_ID + " INTEGER NOT NULL REFERENCES " + I_WpArTransfersTable.TABLE_NAME + "(" + I_WpArTransfersTable.COLUMN_ID + ") ON DELETE CASCADE, "
                        + COLUMN_START_TIME + " INTEGER, "
                        + COLUMN_END_TIME + " INTEGER, "
                        + COLUMN_WEEKDAYS + " INTEGER, "
                        + COLUMN_CURRENT_ID_IN_TRANSFER + " INTEGER)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_WP_ID + " ON " + TABLE_NAME + "(" + COLUMN_WP_ID + ")");
    }
}
