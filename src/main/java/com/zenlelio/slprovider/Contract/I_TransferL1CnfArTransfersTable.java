/*
 * Declares only two string constants: the table name and the standard "_id" key column.
 */
package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * Level 1 configuration transfers.
 */
public interface I_TransferL1CnfArTransfersTable extends I_DbTable {

	String TABLE_NAME = "transfer_l1_cnf_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
}
