package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The day profile days of an external mandant.
 */
public interface I_XtrnDpDaysTable extends I_DbTable {

	String TABLE_NAME = "xtrn_dp_days";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_XTRN_MANDANT_ID = "xtrn_mandant_id";
}
