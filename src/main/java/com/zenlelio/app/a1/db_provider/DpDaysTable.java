package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_DaysProfilesTable;
import com.zenlelio.slprovider.Contract.I_DpDaysTable;

/**
 * The days of a day profile. A row is deleted together with the days_profiles row it belongs to.
 */
class DpDaysTable extends SqlTable implements I_DpDaysTable {

    DpDaysTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_DP_ID + " INTEGER NOT NULL REFERENCES " + I_DaysProfilesTable.TABLE_NAME + "(" + I_DaysProfilesTable.COLUMN_ID + ") ON DELETE CASCADE)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_DP_ID + " ON " + TABLE_NAME + "(" + COLUMN_DP_ID + ")");
    }
}
