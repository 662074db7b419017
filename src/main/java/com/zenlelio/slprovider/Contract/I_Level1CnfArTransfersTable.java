package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The level 1 configurations of an access rights transfer.
 */
public interface I_Level1CnfArTransfersTable extends I_DbTable {

	String TABLE_NAME = "level_1_cnf_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_TRANSFER_ID = "transfer_id";
}
