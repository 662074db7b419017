package com.zenlelio.app.a1.db_provider;

import com.zenlelio.slprovider.Contract.I_KeyPhabletTable;
import com.zenlelio.slprovider.Contract.I_KeyQrCodePhabletTable;

/**
 * The QR codes of a phablet. A row is deleted together with the key_phablet row it belongs to.
 */
class KeyQrCodePhabletTable extends SqlTable implements I_KeyQrCodePhabletTable {

    KeyQrCodePhabletTable() {
        super("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_PHABLET_ID + " INTEGER NOT NULL REFERENCES " + I_KeyPhabletTable.TABLE_NAME + "(" + I_KeyPhabletTable.COLUMN_ID + ") ON DELETE CASCADE)",
                "CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_" + COLUMN_PHABLET_ID + " ON " + TABLE_NAME + "(" + COLUMN_PHABLET_ID + ")");
    }
}
