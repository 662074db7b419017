package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The mifare configurations of a mandant, one per key.
 */
public interface I_MfrConfigsTable extends I_DbTable {

	String TABLE_NAME = "mfr_configs";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_MANDANT_ID = "mandant_id";
	String COLUMN_KEY = "_key";
}
