package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The days of a day profile.
 */
public interface I_DpDaysTable extends I_DbTable {

	String TABLE_NAME = "dp_days";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_DP_ID = "dp_id";
}
