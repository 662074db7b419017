package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The day profiles of an access rights transfer.
 */
public interface I_DpArTransfersTable extends I_DbTable {

	String TABLE_NAME = "dp_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_TRANSFER_ID = "transfer_id";
}
