package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_XtrnKeyMifaresTable;
import com.zenlelio.slprovider.Contract.I_XtrnLocksTable;

/**
 * The mifare cards of an external lock. A row is deleted together with the xtrn_locks row it
 * belongs to.
 */
class XtrnKeyMifaresTable extends SqlTable implements I_XtrnKeyMifaresTable {

    XtrnKeyMifaresTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_XTRN_LOCK_ID + " INTEGER NOT NULL REFERENCES " + I_XtrnLocksTable.TABLE_NAME + "(" + I_XtrnLocksTable.COLUMN_ID + ") ON DELETE CASCADE)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_XTRN_LOCK_ID + " ON " + TABLE_NAME + "(" + COLUMN_XTRN_LOCK_ID + ")");
    }
}
