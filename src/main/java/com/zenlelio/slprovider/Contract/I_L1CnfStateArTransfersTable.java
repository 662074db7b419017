package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The level 1 configuration state of an access rights transfer.
 */
public interface I_L1CnfStateArTransfersTable extends I_DbTable {

	String TABLE_NAME = "l1_cnf_state_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_TRANSFER_ID = "transfer_id";
}
