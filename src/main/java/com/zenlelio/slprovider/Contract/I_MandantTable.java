package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The mandants. mandant_uid is the 64-bit id that identifies the mandant to its locks.
 */
public interface I_MandantTable extends I_DbTable {

	String TABLE_NAME = "mandants";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_MANDANT_UID = "mandant_uid";
	String COLUMN_NAME = "name";
}
