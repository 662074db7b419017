/*
 * Declares only string constants for one table: its name, the standard "_id" key column and one
 * further column name.
 */
package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The transfers of one transferred code.
 */
public interface I_TransferCodeArTransfersTable extends I_DbTable {

	String TABLE_NAME = "transfer_code_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_CODE_AR_TRANSFER_ID = "code_ar_transfer_id";
}
