package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_XtrnMandantTable;
import com.zenlelio.slprovider.Contract.I_XtrnPermissionsTable;

/**
 * The permissions of an external mandant. A row is deleted together with the xtrn_mandants row it
 * belongs to.
 */
class XtrnPermissionsTable extends SqlTable implements I_XtrnPermissionsTable {

    XtrnPermissionsTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_XTRN_MANDANT_ID + " INTEGER NOT NULL REFERENCES " + I_XtrnMandantTable.TABLE_NAME + "(" + I_XtrnMandantTable.COLUMN_ID + ") ON DELETE CASCADE)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_XTRN_MANDANT_ID + " ON " + TABLE_NAME + "(" + COLUMN_XTRN_MANDANT_ID + ")");
    }
}
