package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The level 2 configurations of an access rights transfer.
 */
public interface I_Level2CnfArTransfersTable extends I_DbTable {

	String TABLE_NAME = "level_2_cnf_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_TRANSFER_ID = "transfer_id";
}
