/*
 * Holds just two string constants, the table name and the "_id" key column from BaseColumns.
 */
package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * Level 2 configuration transfers.
 */
public interface I_TransferL2CnfArTransfersTable extends I_DbTable {

	String TABLE_NAME = "transfer_l2_cnf_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
}
