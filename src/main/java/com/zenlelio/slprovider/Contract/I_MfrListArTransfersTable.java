package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The mifare cards a lock reported as received for an access rights transfer.
 */
public interface I_MfrListArTransfersTable extends I_DbTable {

	String TABLE_NAME = "mfr_list_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_TRANSFER_ID = "transfer_id";
}
