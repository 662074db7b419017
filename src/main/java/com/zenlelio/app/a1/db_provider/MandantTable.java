package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_MandantTable;

/**
 * The mandants. mandant_uid is the 64-bit id that identifies the mandant to its locks.
 */
class MandantTable extends SqlTable implements I_MandantTable {

    MandantTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_MANDANT_UID + " INTEGER NOT NULL UNIQUE, "
                        + COLUMN_NAME + " TEXT)");
    }
}
