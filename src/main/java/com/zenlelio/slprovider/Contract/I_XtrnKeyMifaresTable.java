package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The mifare cards of an external lock.
 */
public interface I_XtrnKeyMifaresTable extends I_DbTable {

	String TABLE_NAME = "xtrn_key_mifares";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_XTRN_LOCK_ID = "xtrn_lock_id";
}
