package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The week profile state of an access rights transfer.
 */
public interface I_WpStateArTransfersTable extends I_DbTable {

	String TABLE_NAME = "wp_state_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_TRANSFER_ID = "transfer_id";
}
