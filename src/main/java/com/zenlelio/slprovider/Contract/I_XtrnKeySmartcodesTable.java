package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The smartcodes of an external lock.
 */
public interface I_XtrnKeySmartcodesTable extends I_DbTable {

	String TABLE_NAME = "xtrn_key_smartcodes";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_XTRN_LOCK_ID = "xtrn_lock_id";
}
