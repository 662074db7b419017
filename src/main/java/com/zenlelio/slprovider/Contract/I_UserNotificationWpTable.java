package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The notification week profile assigned to a user.
 */
public interface I_UserNotificationWpTable extends I_DbTable {

	String TABLE_NAME = "user_notification_wp";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_USER_ID = "user_id";
	String COLUMN_WP_ID = "wp_id";
}
