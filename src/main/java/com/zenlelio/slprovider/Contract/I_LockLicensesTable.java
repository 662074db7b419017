/*
 * Declares only the table name and two column names, as implicitly public static final strings.
 */
package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The licenses of a mandant.
 */
public interface I_LockLicensesTable extends I_DbTable {

	String TABLE_NAME = "lock_licenses";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_MANDANT_ID = "mandant_id";
}
