package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The phablet state of an access rights transfer.
 */
public interface I_PhblStateArTransfersTable extends I_DbTable {

	String TABLE_NAME = "phbl_state_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_TRANSFER_ID = "transfer_id";
}
