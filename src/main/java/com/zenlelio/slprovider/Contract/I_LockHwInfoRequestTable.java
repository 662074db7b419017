package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * One row per hardware info read of a lock.
 */
public interface I_LockHwInfoRequestTable extends I_DbTable {

	String TABLE_NAME = "lock_hw_info_request";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_LOCK_ID = "lock_id";
	String COLUMN_REQUESTED_ON = "requested_on";
	String COLUMN_NEED_EXTRA_REQUEST = "need_extra_request";
}
