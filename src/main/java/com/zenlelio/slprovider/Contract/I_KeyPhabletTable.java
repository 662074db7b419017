package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * The phablets of a mandant; medium_id is the medium's 16-bit random id.
 */
public interface I_KeyPhabletTable extends I_DbTable {

	String TABLE_NAME = "key_phablet";

	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_MANDANT_ID = "mandant_id";
	String COLUMN_MEDIUM_ID = "medium_id";
}
