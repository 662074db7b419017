/*
 * Declares only the table name and the standard "_id" column name as string constants.
 */
package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * Day profile transfers.
 */
public interface I_TransferDpArTransfersTable extends I_DbTable {

	String TABLE_NAME = "transfer_dp_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
}
