package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_XtrnKeyPhabletsTable;
import com.zenlelio.slprovider.Contract.I_XtrnLocksTable;

/**
 * The phablets of an external lock. A row is deleted together with the xtrn_locks row it belongs
 * to.
 */
class XtrnKeyPhabletsTable extends SqlTable implements I_XtrnKeyPhabletsTable {

    XtrnKeyPhabletsTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_XTRN_LOCK_ID + " INTEGER NOT NULL REFERENCES " + I_XtrnLocksTable.TABLE_NAME + "(" + I_XtrnLocksTable.COLUMN_ID + ") ON DELETE CASCADE)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_XTRN_LOCK_ID + " ON " + TABLE_NAME + "(" + COLUMN_XTRN_LOCK_ID + ")");
    }
}
