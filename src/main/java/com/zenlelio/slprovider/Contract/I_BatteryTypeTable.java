/*
 * Contract of the battery_type table; as an I_DbTable it is created and upgraded through
 * MandantDbHelper.
 */
package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The battery types.
 */
public interface I_BatteryTypeTable extends I_DbTable {

	String TABLE_NAME = "battery_type";

	/**
	 * _id from BaseColumns, the row id column name Android expects.
	 */
	String COLUMN_ID = BaseColumns._ID;
}
