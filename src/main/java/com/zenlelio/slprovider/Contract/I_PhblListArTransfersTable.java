package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The phablets a lock reported as received for an access rights transfer.
 */
public interface I_PhblListArTransfersTable extends I_DbTable {

	String TABLE_NAME = "phbl_list_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_TRANSFER_ID = "transfer_id";
}
