package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The level 2 configurations a lock reported as received for an access rights transfer.
 */
public interface I_L2CnfListArTransfersTable extends I_DbTable {

	String TABLE_NAME = "l2_cnf_list_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_TRANSFER_ID = "transfer_id";
}
