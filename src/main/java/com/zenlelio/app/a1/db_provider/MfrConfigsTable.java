package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_MandantTable;
import com.zenlelio.slprovider.Contract.I_MfrConfigsTable;

/**
 * The mifare configurations of a mandant, one per key. A row is deleted together with the mandants
 * row it belongs to.
 */
class MfrConfigsTable extends SqlTable implements I_MfrConfigsTable {

    MfrConfigsTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_MANDANT_ID + " INTEGER NOT NULL REFERENCES " + I_MandantTable.TABLE_NAME + "(" + I_MandantTable.COLUMN_ID + ") ON DELETE CASCADE, "
                        + COLUMN_KEY + " TEXT NOT NULL, "
                        + "UNIQUE(" + COLUMN_MANDANT_ID + ", " + COLUMN_KEY + "))");
    }
}
