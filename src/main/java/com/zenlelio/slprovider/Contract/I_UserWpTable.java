package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The week profile assigned to a user.
 */
public interface I_UserWpTable extends I_DbTable {

	String TABLE_NAME = "user_wp";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_USER_ID = "user_id";
	String COLUMN_WP_ID = "wp_id";
}
