/*
 * Contract of the lock_cpu_info table, holding one row per firmware entry of a board's CPU, with
 * its type, id and version.
 */
package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The firmware entries of one board's CPU.
 */
public interface I_LockCpuInfoTable extends I_DbTable {

	String TABLE_NAME = "lock_cpu_info";

	String COLUMN_ID = BaseColumns._ID;
	/**
	 * Points to the board's hardware info row, so a board's firmware rows are all found through
	 * this id.
	 */
	String COLUMN_HW_INFO_ID = "hw_info_id";
	String COLUMN_FIRMWARE_TYPE = "firmware_type";
	String COLUMN_FIRMWARE_ID = "firmware_id";
	String COLUMN_FIRMAWARE_VERSION = "firmaware_version";
}
