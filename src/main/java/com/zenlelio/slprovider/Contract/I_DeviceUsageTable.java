/*
 * Contract of the device_usage table; as an I_DbTable it is created and upgraded through
 * MandantDbHelper.
 */
package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The device usages.
 */
public interface I_DeviceUsageTable extends I_DbTable {

	String TABLE_NAME = "device_usage";

	/**
	 * _id from BaseColumns, the row id column name Android expects.
	 */
	String COLUMN_ID = BaseColumns._ID;
}
