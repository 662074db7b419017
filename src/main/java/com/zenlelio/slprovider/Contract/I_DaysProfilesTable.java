package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The day profiles of a mandant.
 */
public interface I_DaysProfilesTable extends I_DbTable {

	String TABLE_NAME = "days_profiles";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_MANDANT_ID = "mandant_id";
}
