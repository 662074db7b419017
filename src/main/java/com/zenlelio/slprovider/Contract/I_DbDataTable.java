package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * Settings of the whole database as text pairs, e.g. "database_version".
 */
public interface I_DbDataTable extends I_DbTable {

	String TABLE_NAME = "db_data";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_KEY = "_key";
	String COLUMN_VALUE = "_value";
}
