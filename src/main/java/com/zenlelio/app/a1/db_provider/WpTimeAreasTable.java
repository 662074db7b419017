package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_WeekProfilesTable;
import com.zenlelio.slprovider.Contract.I_WpTimeAreasTable;

/**
 * The time areas of a week profile. A row is deleted together with the week_profiles row it
 * belongs to.
 */
class WpTimeAreasTable extends SqlTable implements I_WpTimeAreasTable {

    WpTimeAreasTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_WP_ID + " INTEGER NOT NULL REFERENCES " + I_WeekProfilesTable.TABLE_NAME + "(" + I_WeekProfilesTable.COLUMN_ID + ") ON DELETE CASCADE)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_WP_ID + " ON " + TABLE_NAME + "(" + COLUMN_WP_ID + ")");
    }
}
