/*
 * Declares only string constants for one table: its name, the standard "_id" key column and one
 * further column.
 */
package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The transfers of one transferred phablet.
 */
public interface I_TransferPhblArTransfersTable extends I_DbTable {

	String TABLE_NAME = "transfer_phbl_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_PHABLET_AR_TRANSFER_ID = "phablet_ar_transfer_id";
}
