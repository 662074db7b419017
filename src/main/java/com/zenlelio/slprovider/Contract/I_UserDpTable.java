package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The day profile assigned to a user.
 */
public interface I_UserDpTable extends I_DbTable {

	String TABLE_NAME = "user_dp";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_USER_ID = "user_id";
	String COLUMN_DP_ID = "dp_id";
}
