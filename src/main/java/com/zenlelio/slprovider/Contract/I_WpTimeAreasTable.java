package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The time areas of a week profile.
 */
public interface I_WpTimeAreasTable extends I_DbTable {

	String TABLE_NAME = "wp_time_areas";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_WP_ID = "wp_id";
}
