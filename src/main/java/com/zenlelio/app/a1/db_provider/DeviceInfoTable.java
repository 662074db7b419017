package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_DeviceInfoTable;
import com.zenlelio.slprovider.Contract.I_MandantTable;

/**
 * Device information kept per mandant. A row is deleted together with the mandants row it belongs
 * to.
 */
class DeviceInfoTable extends SqlTable implements I_DeviceInfoTable {

    DeviceInfoTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_MANDANT_ID + " INTEGER NOT NULL REFERENCES " + I_MandantTable.TABLE_NAME + "(" + I_MandantTable.COLUMN_ID + ") ON DELETE CASCADE)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_MANDANT_ID + " ON " + TABLE_NAME + "(" + COLUMN_MANDANT_ID + ")");
    }
}
