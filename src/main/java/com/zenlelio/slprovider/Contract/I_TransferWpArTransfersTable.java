/*
 * Declares only the table name and the standard "_id" column name as string constants.
 */
package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * Week profile transfers.
 */
public interface I_TransferWpArTransfersTable extends I_DbTable {

	String TABLE_NAME = "transfer_wp_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
}
