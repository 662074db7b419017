/*
 * Declares only string constants: the name of one table and of its eleven columns, which any class
 * implementing this interface inherits.
 */
package com.zenlelio.slprovider.Contract;

import android.provider.BaseColumns;

/**
 * One row per board reported by a hardware info read.
 */
public interface I_LockHwInfoTable extends I_DbTable {

	String TABLE_NAME = "lock_hw_info";

	/**
	 * The key column takes Android's standard "_id" name from BaseColumns.
	 */
	String COLUMN_ID = BaseColumns._ID;
	String COLUMN_REQUEST_ID = "request_id";
	String COLUMN_ASSEMBLY_VARIANT_ID = "assembly_variant_id";
	String COLUMN_PCB_ID = "pcb_id";
	String COLUMN_PCB_UID = "pcb_uid";
	String COLUMN_PCB_ASSEMBLY_VARIANT_ID = "pcb_assembly_variant_id";
	String COLUMN_PCB_ASSEMBLY_PROCESS_ID = "pcb_assembly_process_id";
	String COLUMN_ASSEMBLY_BATCH_ID = "assembly_batch_id";
	String COLUMN_ASSEMBLY_MANUFACTURER_ID = "assembly_manufacturer_id";
	String COLUMN_CPU_ID = "cpu_id";
	String COLUMN_CPU_UID = "cpu_uid";
}
