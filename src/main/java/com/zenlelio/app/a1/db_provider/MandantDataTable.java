package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_MandantDataTable;
import com.zenlelio.slprovider.Contract.I_MandantTable;

/**
 * Settings of one mandant as text pairs, at most one value per key. A row is deleted together with
 * the mandants row it belongs to.
 */
class MandantDataTable extends SqlTable implements I_MandantDataTable {

    MandantDataTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_MANDANT_ID + " INTEGER NOT NULL REFERENCES " + I_MandantTable.TABLE_NAME + "(" + I_MandantTable.COLUMN_ID + ") ON DELETE CASCADE, "
                        + COLUMN_KEY + " TEXT NOT NULL, "
                        + COLUMN_VALUE + " TEXT, "
                        + "UNIQUE(" + COLUMN_MANDANT_ID + ", " + COLUMN_KEY + "))");
    }
}
