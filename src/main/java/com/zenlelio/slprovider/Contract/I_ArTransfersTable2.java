/*
 * Lists the table name ar_transfers2 and its column names as constants; COLUMN_ID reuses the
 * standard _id column name from BaseColumns.
 */
package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

public interface I_ArTransfersTable2 extends I_DbTable {
	
	String TABLE_NAME = "ar_transfers2";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_DATA_STATE_ID = "data_state_id";
	// das Erstellungsdatum des transfers
	String COLUMN_TRANSFER_CREATED_TS = "transfer_created_ts";
	String COLUMN_LOCK_ID = "lock_id";
	String COLUMN_MANDANT_ID = "mandanten_id";
	String COLUMN_LOCK_RANDOM_ID = "lock_random_id";
	// das Oeffnungsdatum
	String COLUMN_OPENING_TIME = "opening_time";
	String COLUMN_DEVICE_SAP_API_VERSION = "device_sap_api_version";

}
