package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The transfers of one transferred mifare card.
 */
public interface I_TransferMfrArTransfersTable extends I_DbTable {

	String TABLE_NAME = "transfer_mfr_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_MIFARE_AR_TRANSFER_ID = "mifare_ar_transfer_id";
}
