package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The smartcodes a lock reported as received for an access rights transfer.
 */
public interface I_SmrtCdListArTransfersTable extends I_DbTable {

	String TABLE_NAME = "smrt_cd_list_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_TRANSFER_ID = "transfer_id";
}
