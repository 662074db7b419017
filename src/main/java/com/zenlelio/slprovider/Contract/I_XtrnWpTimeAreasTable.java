package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The week profile time areas of an external mandant.
 */
public interface I_XtrnWpTimeAreasTable extends I_DbTable {

	String TABLE_NAME = "xtrn_wp_time_areas";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_XTRN_MANDANT_ID = "xtrn_mandant_id";
}
