package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The locks of an external mandant.
 */
public interface I_XtrnLocksTable extends I_DbTable {

	String TABLE_NAME = "xtrn_locks";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_XTRN_MANDANT_ID = "xtrn_mandant_id";
}
