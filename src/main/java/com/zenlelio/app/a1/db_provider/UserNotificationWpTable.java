package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_UserNotificationWpTable;
import com.zenlelio.slprovider.Contract.I_UsersTable;
import com.zenlelio.slprovider.Contract.I_WeekProfilesTable;

/**
 * The notification week profile assigned to a user. A row is deleted together with the users or
 * the week_profiles row it belongs to.
 */
class UserNotificationWpTable extends SqlTable implements I_UserNotificationWpTable {

    UserNotificationWpTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_USER_ID + " INTEGER NOT NULL REFERENCES " + I_UsersTable.TABLE_NAME + "(" + I_UsersTable.COLUMN_ID + ") ON DELETE CASCADE, "
                        + COLUMN_WP_ID + " INTEGER NOT NULL REFERENCES " + I_WeekProfilesTable.TABLE_NAME + "(" + I_WeekProfilesTable.COLUMN_ID + ") ON DELETE CASCADE)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_USER_ID + " ON " + TABLE_NAME + "(" + COLUMN_USER_ID + ")",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_WP_ID + " ON " + TABLE_NAME + "(" + COLUMN_WP_ID + ")");
    }
}
