package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The smartcodes of an access rights transfer, by their 16-bit random id.
 */
public interface I_SmrtCdArTransfersTable extends I_DbTable {

	String TABLE_NAME = "smrt_cd_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_TRANSFER_ID = "transfer_id";
	String COLUMN_MEDIUM_RANDOM_ID = "medium_random_id";
}
