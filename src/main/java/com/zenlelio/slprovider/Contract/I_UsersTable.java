package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The users of a mandant, each with its medium (type and random id).
 */
public interface I_UsersTable extends I_DbTable {

	String TABLE_NAME = "users";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_MANDANT_ID = "mandant_id";
	String COLUMN_NAME = "name";
	String COLUMN_FORENAME = "forename";
	String COLUMN_NOTIFICATION_FLAGS = "notification_flags";
	String COLUMN_PERMANENT_FLAGS = "permanent_flags";
	String COLUMN_ALARM_FLAGS = "alarm_flags";
	String COLUMN_MEDIUM_TYPE = "medium_type";
	String COLUMN_MEDIUM_ID = "medium_id";
}
