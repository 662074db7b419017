package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The week profiles a lock reported as received for an access rights transfer.
 */
public interface I_WpListArTransfersTable extends I_DbTable {

	String TABLE_NAME = "wp_list_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_TRANSFER_ID = "transfer_id";
}
