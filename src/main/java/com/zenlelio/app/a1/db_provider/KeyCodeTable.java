package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_KeyCodeTable;
import com.zenlelio.slprovider.Contract.I_MandantTable;

/**
 * The codes of a mandant; medium_id is the medium's 16-bit random id. A row is deleted together
 * with the mandants row it belongs to.
 */
class KeyCodeTable extends SqlTable implements I_KeyCodeTable {

    KeyCodeTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_MANDANT_ID + " INTEGER NOT NULL REFERENCES " + I_MandantTable.TABLE_NAME + "(" + I_MandantTable.COLUMN_ID + ") ON DELETE CASCADE, "
                        + COLUMN_MEDIUM_ID + " INTEGER)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_MANDANT_ID + " ON " + TABLE_NAME + "(" + COLUMN_MANDANT_ID + ")");
    }
}
