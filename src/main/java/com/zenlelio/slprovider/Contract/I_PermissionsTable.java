package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * Which user may open which lock.
 */
public interface I_PermissionsTable extends I_DbTable {

	String TABLE_NAME = "permissions";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_USER_ID = "user_id";
	String COLUMN_LOCK_ID = "lock_id";
}
