/*
 * Contract of the device_types table; as an I_DbTable it is created and upgraded through
 * MandantDbHelper.
 */
package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The device types.
 */
public interface I_DeviceTypesTable extends I_DbTable {

	String TABLE_NAME = "device_types";

	/**
	 * _id from BaseColumns, the row id column name Android expects.
	 */
	String COLUMN_ID = BaseColumns._ID;
}
