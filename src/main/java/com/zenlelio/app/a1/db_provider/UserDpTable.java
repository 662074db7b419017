package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_DaysProfilesTable;
import com.zenlelio.slprovider.Contract.I_UserDpTable;
import com.zenlelio.slprovider.Contract.I_UsersTable;

/**
 * The day profile assigned to a user. A row is deleted together with the users or the
 * days_profiles row it belongs to.
 */
class UserDpTable extends SqlTable implements I_UserDpTable {

    UserDpTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_USER_ID + " INTEGER NOT NULL REFERENCES " + I_UsersTable.TABLE_NAME + "(" + I_UsersTable.COLUMN_ID + ") ON DELETE CASCADE, "
                        + COLUMN_DP_ID + " INTEGER NOT NULL REFERENCES " + I_DaysProfilesTable.TABLE_NAME + "(" + I_DaysProfilesTable.COLUMN_ID + ") ON DELETE CASCADE)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_USER_ID + " ON " + TABLE_NAME + "(" + COLUMN_USER_ID + ")",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_DP_ID + " ON " + TABLE_NAME + "(" + COLUMN_DP_ID + ")");
    }
}
