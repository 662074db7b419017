package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The mifare cards of an access rights transfer, by their 16-bit random id.
 */
public interface I_MfrArTransfersTable extends I_DbTable {

	String TABLE_NAME = "mfr_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_TRANSFER_ID = "transfer_id";
	String COLUMN_MEDIUM_RANDOM_ID = "medium_random_id";
}
