package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The notification week profile time areas of an external mandant.
 */
public interface I_XtrnNotifikWpTimeAreasTable extends I_DbTable {

	String TABLE_NAME = "xtrn_notifik_wp_time_areas";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_XTRN_MANDANT_ID = "xtrn_mandant_id";
}
