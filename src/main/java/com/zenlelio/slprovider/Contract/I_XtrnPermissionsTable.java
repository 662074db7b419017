package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The permissions of an external mandant.
 */
public interface I_XtrnPermissionsTable extends I_DbTable {

	String TABLE_NAME = "xtrn_permissions";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_XTRN_MANDANT_ID = "xtrn_mandant_id";
}
