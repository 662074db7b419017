package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The users of one transferred mifare card.
 */
public interface I_UsrArTransfersTable extends I_DbTable {

	String TABLE_NAME = "usr_ar_transfers";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_MIFARE_AR_TRANSFER_ID = "mifare_ar_transfer_id";
}
