package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The level 2 configuration state of an access rights transfer.
 */
public interface I_L2CnfStateArTransfersTable extends I_DbTable {

	String TABLE_NAME = "l2_cnf_state_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_TRANSFER_ID = "transfer_id";
}
