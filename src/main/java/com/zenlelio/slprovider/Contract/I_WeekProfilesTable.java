package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The week profiles of a mandant.
 */
public interface I_WeekProfilesTable extends I_DbTable {

	String TABLE_NAME = "week_profiles";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_MANDANT_ID = "mandant_id";
}
