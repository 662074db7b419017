/*
 * Declares only string constants: the table name and ten column names that code building SQL or
 * content values can refer to.
 */
package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The locks of a mandant.
 */
public interface I_LocksTable extends I_DbTable {

	String TABLE_NAME = "locks";

	/**
	 * Android's standard "_id" name, from BaseColumns.
	 */
	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_MANDANT_ID = "mandant_id";
	String COLUMN_RANDOM_ID = "random_id";
	String COLUMN_UID = "uid";
	String COLUMN_NAME = "name";
	String COLUMN_OPEN_TIME = "open_time";
	String COLUMN_IS_INITIALIZED = "is_initialized";
	String COLUMN_NEED_UPDATE = "need_update";
	String COLUMN_DEVICE_TYPE = "device_type";
	String COLUMN_DEVICE_USAGE = "device_usage";
}
