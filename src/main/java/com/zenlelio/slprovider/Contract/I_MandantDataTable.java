package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * Settings of one mandant as text pairs, at most one value per key.
 */
public interface I_MandantDataTable extends I_DbTable {

	String TABLE_NAME = "mandants_data";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_MANDANT_ID = "mandant_id";
	String COLUMN_KEY = "_key";
	String COLUMN_VALUE = "_value";
}
