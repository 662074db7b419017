package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The smartcode state of an access rights transfer.
 */
public interface I_SmrtCdStateArTransfersTable extends I_DbTable {

	String TABLE_NAME = "smrt_cd_state_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_TRANSFER_ID = "transfer_id";
}
