/*
 * Declares only string constants for one table: its name, the "_id" key column from BaseColumns
 * and one further column.
 */
package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The transfers of one transferred smartcode.
 */
public interface I_TransferSmrtCdArTransfersTable extends I_DbTable {

	String TABLE_NAME = "transfer_smrt_cd_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_SMARTCODE_AR_TRANSFER_ID = "smartcode_ar_transfer_id";
}
