package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The license reads of a lock.
 */
public interface I_LockLicensesReadedOnTable extends I_DbTable {

	String TABLE_NAME = "lock_licenses_readed_on";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_LOCK_ID = "lock_id";
}
