package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The QR codes of a phablet.
 */
public interface I_KeyQrCodePhabletTable extends I_DbTable {

	String TABLE_NAME = "key_qr_code_phablet";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_PHABLET_ID = "phablet_id";
}
