package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_LocksTable;
import com.zenlelio.slprovider.Contract.I_PermissionsTable;
import com.zenlelio.slprovider.Contract.I_UsersTable;

/**
 * Which user may open which lock. A row is deleted together with the users or the locks row it
 * belongs to.
 */
class PermissionsTable extends SqlTable implements I_PermissionsTable {

    PermissionsTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_USER_ID + " INTEGER NOT NULL REFERENCES " + I_UsersTable.TABLE_NAME + "(" + I_UsersTable.COLUMN_ID + ") ON DELETE CASCADE, "
                        + COLUMN_LOCK_ID + " INTEGER NOT NULL REFERENCES " + I_LocksTable.TABLE_NAME + "(" + I_LocksTable.COLUMN_ID + ") ON DELETE CASCADE)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_USER_ID + " ON " + TABLE_NAME + "(" + COLUMN_USER_ID + ")",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_LOCK_ID + " ON " + TABLE_NAME + "(" + COLUMN_LOCK_ID + ")");
    }
}
