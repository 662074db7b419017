package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The week profiles of an access rights transfer.
 */
public interface I_WpArTransfersTable extends I_DbTable {

	String TABLE_NAME = "wp_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_TRANSFER_ID = "transfer_id";
}
