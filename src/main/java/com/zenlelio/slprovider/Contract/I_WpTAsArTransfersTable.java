/*
 * Declares only string constants: the table name and six column names, of which the key column
 * takes Android's standard "_id" from BaseColumns.
 */
package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The time areas of a transferred week profile.
 */
public interface I_WpTAsArTransfersTable extends I_DbTable {

	String TABLE_NAME = "wp_tas_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_WP_ID = "wp_id";
	String COLUMN_START_TIME = "start_time";
	String COLUMN_END_TIME = "end_time";
	String COLUMN_WEEKDAYS = "weekdays";
	String COLUMN_CURRENT_ID_IN_TRANSFER = "current_id_in_transfer";
}
