/*
 * Contract of the device_info table, with rows kept per mandant; MandantDbHelper creates and
 * upgrades it.
 */
package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * Device information kept per mandant.
 */
public interface I_DeviceInfoTable extends I_DbTable {

	String TABLE_NAME = "device_info";

	String COLUMN_ID = BaseColumns._ID;
	/**
	 * Ties each row to the mandant whose device information it holds.
	 */
	String COLUMN_MANDANT_ID = "mandant_id";
}
