package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_LockLicensesTable;
import com.zenlelio.slprovider.Contract.I_MandantTable;

/**
 * The licenses of a mandant. A row is deleted together with the mandants row it belongs to.
 */
class LockLicensesTable extends SqlTable implements I_LockLicensesTable {

    LockLicensesTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_MANDANT_ID + " INTEGER NOT NULL REFERENCES " + I_MandantTable.TABLE_NAME + "(" + I_MandantTable.COLUMN_ID + ") ON DELETE CASCADE)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_MANDANT_ID + " ON " + TABLE_NAME + "(" + COLUMN_MANDANT_ID + ")");
    }
}
