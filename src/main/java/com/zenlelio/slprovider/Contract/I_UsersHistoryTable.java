package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The log entries of a mandant: which medium did what at which lock and when.
 */
public interface I_UsersHistoryTable extends I_DbTable {

	String TABLE_NAME = "users_history";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_MANDANT_ID = "mandant_id";
	String COLUMN_LOCK_ID = "lock_id";
	String COLUMN_TIME = "time";
	String COLUMN_EVENT = "event";
	String COLUMN_MEDIUM_TYPE = "medium_type";
	String COLUMN_MEDIUM_ID = "medium_id";
	String COLUMN_STATUS = "status";
}
