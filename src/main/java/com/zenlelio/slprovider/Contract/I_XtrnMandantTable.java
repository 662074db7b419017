/*
 * Declares only the table name and the standard "_id" key column name.
 */
package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * External mandants.
 */
public interface I_XtrnMandantTable extends I_DbTable {

	String TABLE_NAME = "xtrn_mandants";

	String COLUMN_ID = BaseColumns._ID;
}
