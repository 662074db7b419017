package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The days of the day profiles of an access rights transfer.
 */
public interface I_DpDaysArTransfersTable extends I_DbTable {

	String TABLE_NAME = "dp_days_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_TRANSFER_ID = "transfer_id";
}
