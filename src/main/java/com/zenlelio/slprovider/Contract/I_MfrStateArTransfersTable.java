package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The mifare card state of an access rights transfer.
 */
public interface I_MfrStateArTransfersTable extends I_DbTable {

	String TABLE_NAME = "mfr_state_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_TRANSFER_ID = "transfer_id";
}
