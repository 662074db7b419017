/*
 * Declares only the table name and its one key column, named with Android's standard "_id".
 */
package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The mifare configuration keys.
 */
public interface I_MfrConfigKeysTable extends I_DbTable {

	String TABLE_NAME = "mfr_config_keys";

	String COLUMN_ID = BaseColumns._ID;
}
