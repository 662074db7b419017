/*
 * Declares a table with just an AUTOINCREMENT id; the Xtrn locks, permissions, day and time area
 * tables reference it, so deleting a row here cascades to them.
 */
package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_XtrnMandantTable;

/**
 * External mandants.
 */
class XtrnMandantTable extends SqlTable implements I_XtrnMandantTable {

    XtrnMandantTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT)");
    }
}
