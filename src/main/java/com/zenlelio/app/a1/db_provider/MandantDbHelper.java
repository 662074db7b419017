/*
 * Opens the local SQLite database "mandant_data" at schema version 70 and builds or migrates it by
 * handing each schema step to a fixed set of table objects. A static initializer builds one
 * instance of every table type once per process, and the getters hand out those same instances, so
 * the schema code and the rest of the package work with the same objects. On a file with no stored
 * version, onCreate creates every table in one transaction and records the version in db_data. On
 * an older file, onUpgrade passes the old and new version to every table in nearly the same order
 * and then runs an integrity check. onOpen runs after either and turns on foreign key enforcement
 * for writable connections, and a custom corruption handler closes a damaged database without
 * deleting it.
 */
package com.zenlelio.app.a1.db_provider;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlelio.app.a1.utils.Log;
import com.zenlelio.slprovider.Contract.I_ArTransfersTable2;
import com.zenlelio.slprovider.Contract.I_BatteryTypeTable;
import com.zenlelio.slprovider.Contract.I_CodeArTransfersTable;
import com.zenlelio.slprovider.Contract.I_CodeListArTransfersTable;
import com.zenlelio.slprovider.Contract.I_CodeStateArTransfersTable;
import com.zenlelio.slprovider.Contract.I_DaysProfilesTable;
import com.zenlelio.slprovider.Contract.I_DbDataTable;
import com.zenlelio.slprovider.Contract.I_DeviceInfoTable;
import com.zenlelio.slprovider.Contract.I_DeviceTypesTable;
import com.zenlelio.slprovider.Contract.I_DeviceUsageTable;
import com.zenlelio.slprovider.Contract.I_DpArTransfersTable;
import com.zenlelio.slprovider.Contract.I_DpDaysArTransfersTable;
import com.zenlelio.slprovider.Contract.I_DpDaysTable;
import com.zenlelio.slprovider.Contract.I_DpListArTransfersTable;
import com.zenlelio.slprovider.Contract.I_DpStateArTransfersTable;
import com.zenlelio.slprovider.Contract.I_KeyCodeTable;
import com.zenlelio.slprovider.Contract.I_KeyMifareTable;
import com.zenlelio.slprovider.Contract.I_KeyPhabletTable;
import com.zenlelio.slprovider.Contract.I_KeyQrCodePhabletTable;
import com.zenlelio.slprovider.Contract.I_KeySmartcodeTable;
import com.zenlelio.slprovider.Contract.I_KeyTypesTable;
import com.zenlelio.slprovider.Contract.I_L1CnfListArTransfersTable;
import com.zenlelio.slprovider.Contract.I_L1CnfStateArTransfersTable;
import com.zenlelio.slprovider.Contract.I_L2CnfListArTransfersTable;
import com.zenlelio.slprovider.Contract.I_L2CnfStateArTransfersTable;
import com.zenlelio.slprovider.Contract.I_Level1CnfArTransfersTable;
import com.zenlelio.slprovider.Contract.I_Level2CnfArTransfersTable;
import com.zenlelio.slprovider.Contract.I_LockCpuInfoTable;
import com.zenlelio.slprovider.Contract.I_LockHwInfoRequestTable;
import com.zenlelio.slprovider.Contract.I_LockHwInfoTable;
import com.zenlelio.slprovider.Contract.I_LockLicensesReadedOnTable;
import com.zenlelio.slprovider.Contract.I_LockLicensesTable;
import com.zenlelio.slprovider.Contract.I_LocksTable;
import com.zenlelio.slprovider.Contract.I_MandantDataTable;
import com.zenlelio.slprovider.Contract.I_MandantTable;
import com.zenlelio.slprovider.Contract.I_MfrArTransfersTable;
import com.zenlelio.slprovider.Contract.I_MfrConfigKeysTable;
import com.zenlelio.slprovider.Contract.I_MfrConfigsTable;
import com.zenlelio.slprovider.Contract.I_MfrListArTransfersTable;
import com.zenlelio.slprovider.Contract.I_MfrStateArTransfersTable;
import com.zenlelio.slprovider.Contract.I_PermissionsTable;
import com.zenlelio.slprovider.Contract.I_PhblArTransfersTable;
import com.zenlelio.slprovider.Contract.I_PhblListArTransfersTable;
import com.zenlelio.slprovider.Contract.I_PhblStateArTransfersTable;
import com.zenlelio.slprovider.Contract.I_SmrtCdArTransfersTable;
import com.zenlelio.slprovider.Contract.I_SmrtCdListArTransfersTable;
import com.zenlelio.slprovider.Contract.I_SmrtCdStateArTransfersTable;
import com.zenlelio.slprovider.Contract.I_TransferCodeArTransfersTable;
import com.zenlelio.slprovider.Contract.I_TransferDpArTransfersTable;
import com.zenlelio.slprovider.Contract.I_TransferL1CnfArTransfersTable;
import com.zenlelio.slprovider.Contract.I_TransferL2CnfArTransfersTable;
import com.zenlelio.slprovider.Contract.I_TransferMfrArTransfersTable;
import com.zenlelio.slprovider.Contract.I_TransferPhblArTransfersTable;
import com.zenlelio.slprovider.Contract.I_TransferSmrtCdArTransfersTable;
import com.zenlelio.slprovider.Contract.I_TransferWpArTransfersTable;
import com.zenlelio.slprovider.Contract.I_UserDpTable;
import com.zenlelio.slprovider.Contract.I_UserNotificationWpTable;
import com.zenlelio.slprovider.Contract.I_UserWpTable;
import com.zenlelio.slprovider.Contract.I_UsersHistoryTable;
import com.zenlelio.slprovider.Contract.I_UsersTable;
import com.zenlelio.slprovider.Contract.I_UsrArTransfersTable;
import com.zenlelio.slprovider.Contract.I_WeekProfilesTable;
import com.zenlelio.slprovider.Contract.I_WpArTransfersTable;
import com.zenlelio.slprovider.Contract.I_WpListArTransfersTable;
import com.zenlelio.slprovider.Contract.I_WpStateArTransfersTable;
import com.zenlelio.slprovider.Contract.I_WpTAsArTransfersTable;
import com.zenlelio.slprovider.Contract.I_WpTimeAreasTable;
import com.zenlelio.slprovider.Contract.I_XtrnDpDaysTable;
import com.zenlelio.slprovider.Contract.I_XtrnKeyMifaresTable;
import com.zenlelio.slprovider.Contract.I_XtrnKeyPhabletsTable;
import com.zenlelio.slprovider.Contract.I_XtrnKeySmartcodesTable;
import com.zenlelio.slprovider.Contract.I_XtrnLocksTable;
import com.zenlelio.slprovider.Contract.I_XtrnMandantTable;
import com.zenlelio.slprovider.Contract.I_XtrnNotifikWpTimeAreasTable;
import com.zenlelio.slprovider.Contract.I_XtrnPermissionsTable;
import com.zenlelio.slprovider.Contract.I_XtrnWpTimeAreasTable;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Package-private, so only code in db_provider can construct it or call its package-private
 * getters. Each instance wraps one helper connection. The table objects are static, so every
 * instance shares them, and onCreate or onUpgrade from any instance runs against the same objects.
 */
class MandantDbHelper extends SQLiteOpenHelper {

    /**
     * getSimpleName yields "MandantDbHelper", which is the tag on every log line from onCreate and
     * onUpgrade. The nested handler uses its own tag.
     */
    private static final String TAG = MandantDbHelper.class.getSimpleName();

    /**
     * File name passed to SQLiteOpenHelper, which resolves it in the app's database directory
     * through the Context. Changing the name opens a new empty file instead of renaming the old
     * one, so existing data would not be carried over.
     */
    static final String DATABASE_NAME = "mandant_data";

    /**
     * Target schema version, compared by SQLiteOpenHelper with the version stored in the file. For
     * example, a file at 68 leads to onUpgrade(db, 68, 70) and a file at 71 leads to onDowngrade,
     * which fails. A fresh file leads to onCreate, which also writes this number into db_data as
     * text.
     */
    static final int DATABASE_VERSION = 70;

    /**
     * One table object per table type, each final and assigned once in the static block. Every
     * field below has its onCreate(db, context) called from onCreate and its onUpgrade(db, old,
     * new, context) called from onUpgrade. A new table therefore needs a field, a constructor
     * call, a getter and a call in both methods.
     */
    static final private I_DbDataTable db_data_table;


    /**
     * The mandant and mandant_data objects are created right after the type tables in onCreate,
     * ahead of the profile and lock tables.
     */
    static final private I_MandantTable mandant_table;
    static final private I_MandantDataTable mandant_data_table;

    /**
     * wp and wp_ta are paired, and the wp_ta step runs directly after wp in both onCreate and
     * onUpgrade. The dp and dp_days pair below follows the same pattern.
     */
    static final private I_WeekProfilesTable wp_table;
    static final private I_WpTimeAreasTable wp_ta_table;

    static final private I_DaysProfilesTable dp_table;
    static final private I_DpDaysTable dp_days_table;

    /**
     * dev_types, dev_usage and battery_type are created near the start, just after key_types. The
     * locks and licence objects in this group come later in onCreate, after the dp tables.
     */
    static final private I_DeviceTypesTable dev_types_table;
    static final private I_DeviceUsageTable dev_usage_table;
    static final private I_BatteryTypeTable battery_type_table;
    static final private I_LocksTable locks_table;
    static final private I_DeviceInfoTable device_info_table;
    static final private I_LockLicensesReadedOnTable lock_licenses_readed_on_table;
    static final private I_LockLicensesTable lock_licenses_table;

    static final private I_LockHwInfoRequestTable lock_hw_info_request_table;

    static final private I_LockHwInfoTable lock_hw_info_table;
    static final private I_LockCpuInfoTable lock_cpu_info_table;

    /**
     * users comes before permissions and the user_* tables in both paths. users_history is placed
     * further down, after the key tables.
     */
    static final private I_UsersTable users_table;
    static final private I_UsersHistoryTable users_history_table;
    static final private I_PermissionsTable permissions_table;
    static final private I_UserWpTable user_wp_table;
    static final private I_UserNotificationWpTable user_notification_wp_table;
    static final private I_UserDpTable user_dp_table;

    /**
     * key_types is created second, right after db_data, while the other key_* tables are created
     * after the user tables.
     */
    static final private I_KeyTypesTable key_types_table;
    static final private I_KeyMifareTable key_mifare_table;
    static final private I_KeyPhabletTable key_phablet_table;
    static final private I_KeyQrCodePhabletTable key_qr_cd_phablet_table;
    static final private I_KeyCodeTable key_code_table;
    static final private I_KeySmartcodeTable key_smartcode_table;

    static final private I_MfrConfigKeysTable mfr_config_keys;
    static final private I_MfrConfigsTable mfr_configs;

    /**
     * The transfer objects come in sets for wp, dp, l1_cnf, l2_cnf, mfr, phbl, smrt_cd and code,
     * each with a state, transfer, data and list table. wp adds wp_tas and dp adds dp_days.
     * ar_transfers_table2 is created ahead of all of them.
     */
    static final private I_ArTransfersTable2 ar_transfers_table2;
    static final private I_WpStateArTransfersTable wp_state_ar_transfers_table;
    static final private I_TransferWpArTransfersTable transfer_wp_ar_transfers_table;
    static final private I_WpArTransfersTable wp_ar_transfers_table;
    static final private I_WpTAsArTransfersTable wp_tas_ar_transfers_table;
    static final private I_WpListArTransfersTable wp_list_ar_transfers_table;
    static final private I_DpStateArTransfersTable dp_state_ar_transfers_table;
    static final private I_TransferDpArTransfersTable transfer_dp_ar_transfers_table;
    static final private I_DpArTransfersTable dp_ar_transfers_table;
    static final private I_DpDaysArTransfersTable dp_days_ar_transfers_table;
    static final private I_DpListArTransfersTable dp_list_ar_transfers_table;

    /**
     * The l1_cnf and l2_cnf sets each hold a state, transfer, level and list table, and their
     * steps run in that order in both onCreate and onUpgrade.
     */
    static final private I_L1CnfStateArTransfersTable l1_cnf_state_ar_transfers_table;
    static final private I_TransferL1CnfArTransfersTable transfer_l1_cnf_ar_transfers_table;
    static final private I_Level1CnfArTransfersTable level_1_cnf_ar_transfers_table;
    static final private I_L1CnfListArTransfersTable l1_cnf_list_ar_transfers_table;

    static final private I_L2CnfStateArTransfersTable l2_cnf_state_ar_transfers_table;
    static final private I_TransferL2CnfArTransfersTable transfer_l2_cnf_ar_transfers_table;
    static final private I_Level2CnfArTransfersTable level_2_cnf_ar_transfers_table;
    static final private I_L2CnfListArTransfersTable l2_cnf_list_ar_transfers_table;

    /**
     * usr has a single table, while mfr has the full four-table set and follows it in both paths.
     */
    static final private I_UsrArTransfersTable usr_ar_transfers_table;
    static final private I_MfrStateArTransfersTable mfr_state_ar_transfers_table;
    static final private I_TransferMfrArTransfersTable transfer_mfr_ar_transfers_table;
    static final private I_MfrArTransfersTable mfr_ar_transfers_table;
    static final private I_MfrListArTransfersTable mfr_list_ar_transfers_table;

    /**
     * phbl and smrt_cd each have a four-table set, with phbl run before smrt_cd in both paths.
     */
    static final private I_PhblStateArTransfersTable phbl_state_ar_transfers_table;
    static final private I_TransferPhblArTransfersTable transfer_phbl_ar_transfers_table;
    static final private I_PhblArTransfersTable phbl_ar_transfers_table;
    static final private I_PhblListArTransfersTable phbl_list_ar_transfers_table;
    static final private I_SmrtCdStateArTransfersTable smrt_cd_state_ar_transfers_table;
    static final private I_TransferSmrtCdArTransfersTable transfer_smrt_cd_ar_transfers_table;
    static final private I_SmrtCdArTransfersTable smrt_cd_ar_transfers_table;
    static final private I_SmrtCdListArTransfersTable smrt_cd_list_ar_transfers_table;

    static final private I_CodeStateArTransfersTable code_state_ar_transfers_table;
    static final private I_TransferCodeArTransfersTable transfer_code_ar_transfers_table;
    static final private I_CodeArTransfersTable code_ar_transfers_table;
    static final private I_CodeListArTransfersTable code_list_ar_transfers_table;

    /**
     * The xtrn objects are the last group handled in both onCreate and onUpgrade, so their steps
     * see every other table already created or migrated.
     */
    static final private I_XtrnMandantTable xtrn_mandant_table;
    static final private I_XtrnLocksTable xtrn_locks_table;
    static final private I_XtrnKeyPhabletsTable xtrn_key_phablets_table;
    static final private I_XtrnKeySmartcodesTable xtrn_key_smartcodes_table;
    static final private I_XtrnKeyMifaresTable xtrn_key_mifares_table;
    static final private I_XtrnPermissionsTable xtrn_permissions_table;
    static final private I_XtrnWpTimeAreasTable xtrn_wp_ta_table;
    static final private I_XtrnNotifikWpTimeAreasTable xtrn_notifik_wp_ta_table;
    static final private I_XtrnDpDaysTable xtrn_dp_days_table;

    static {
        db_data_table = new DbDataTable();


        mandant_table = new MandantTable();
        mandant_data_table = new MandantDataTable();
        wp_table = new WeekProfilesTable();
        wp_ta_table = new WpTimeAreasTable();
        dp_table = new DaysProfilesTable();
        dp_days_table = new DpDaysTable();

        dev_types_table = new DeviceTypesTable();
        dev_usage_table = new DeviceUsageTable();
        battery_type_table = new BatteryTypeTable();
        locks_table = new LocksTable();
        device_info_table = new DeviceInfoTable();
        lock_licenses_readed_on_table = new LockLicensesReadedOnTable();
        lock_licenses_table = new LockLicensesTable();

        lock_hw_info_request_table = new LockHwInfoRequestTable();

        lock_hw_info_table = new LockHwInfoTable();
        lock_cpu_info_table = new LockCpuInfoTable();

        users_table = new UsersTable();
        users_history_table = new UsersHistoryTable();
        permissions_table = new PermissionsTable();
        user_wp_table = new UserWpTable();
        user_notification_wp_table = new UserNotificationWpTable();
        user_dp_table = new UserDpTable();

        key_types_table = new KeyTypesTable();
        key_mifare_table = new KeyMifareTable();
        key_phablet_table = new KeyPhabletTable();
        key_qr_cd_phablet_table = new KeyQrCodePhabletTable();
        key_code_table = new KeyCodeTable();
        key_smartcode_table = new KeySmartcodeTable();

        mfr_config_keys = new MfrConfigKeysTable();
        mfr_configs = new MfrConfigsTable();

        ar_transfers_table2 = new ArTransfersTable2();
        wp_state_ar_transfers_table = new WpStateArTransfersTable();
        transfer_wp_ar_transfers_table = new TransferWpArTransfersTable();
        wp_ar_transfers_table = new WpArTransfersTable();
        wp_tas_ar_transfers_table = new WpTAsArTransfersTable();
        wp_list_ar_transfers_table = new WpListArTransfersTable();
        dp_state_ar_transfers_table = new DpStateArTransfersTable();
        transfer_dp_ar_transfers_table = new TransferDpArTransfersTable();
        dp_ar_transfers_table = new DpArTransfersTable();
        dp_days_ar_transfers_table = new DpDaysArTransfersTable();
        dp_list_ar_transfers_table = new DpListArTransfersTable();

        l1_cnf_state_ar_transfers_table = new L1CnfStateArTransfersTable();
        transfer_l1_cnf_ar_transfers_table = new TransferL1CnfArTransfersTable();
        level_1_cnf_ar_transfers_table = new Level1CnfArTransfersTable();
        l1_cnf_list_ar_transfers_table = new L1CnfListArTransfersTable();

        l2_cnf_state_ar_transfers_table = new L2CnfStateArTransfersTable();
        transfer_l2_cnf_ar_transfers_table = new TransferL2CnfArTransfersTable();
        level_2_cnf_ar_transfers_table = new Level2CnfArTransfersTable();
        l2_cnf_list_ar_transfers_table = new L2CnfListArTransfersTable();

        usr_ar_transfers_table = new UsrArTransfersTable();
        mfr_state_ar_transfers_table = new MfrStateArTransfersTable();
        transfer_mfr_ar_transfers_table = new TransferMfrArTransfersTable();
        mfr_ar_transfers_table = new MfrArTransfersTable();
        mfr_list_ar_transfers_table = new MfrListArTransfersTable();

        phbl_state_ar_transfers_table = new PhblStateArTransfersTable();
        transfer_phbl_ar_transfers_table = new TransferPhblArTransfersTable();
        phbl_ar_transfers_table = new PhblArTransfersTable();
        phbl_list_ar_transfers_table = new PhblListArTransfersTable();
        smrt_cd_state_ar_transfers_table = new SmrtCdStateArTransfersTable();
        transfer_smrt_cd_ar_transfers_table = new TransferSmrtCdArTransfersTable();
        smrt_cd_ar_transfers_table = new SmrtCdArTransfersTable();
        smrt_cd_list_ar_transfers_table = new SmrtCdListArTransfersTable();

        code_state_ar_transfers_table = new CodeStateArTransfersTable();
        transfer_code_ar_transfers_table = new TransferCodeArTransfersTable();
        code_ar_transfers_table = new CodeArTransfersTable();
        code_list_ar_transfers_table = new CodeListArTransfersTable();

        xtrn_mandant_table = new XtrnMandantTable();
        xtrn_locks_table = new XtrnLocksTable();
        xtrn_key_phablets_table = new XtrnKeyPhabletsTable();
        xtrn_key_smartcodes_table = new XtrnKeySmartcodesTable();
        xtrn_key_mifares_table = new XtrnKeyMifaresTable();
        xtrn_permissions_table = new XtrnPermissionsTable();
        xtrn_wp_ta_table = new XtrnWpTimeAreasTable();
        xtrn_notifik_wp_ta_table = new XtrnNotifikWpTimeAreasTable();
        xtrn_dp_days_table = new XtrnDpDaysTable();
    }

    /**
     * Each getter returns the shared instance built in the static block and never creates a new
     * object. Callers therefore hold the same table object that the schema code uses.
     */
    static I_DbDataTable getDb_data_table() {
        return db_data_table;
    }

    static I_MandantDataTable getMandant_data_table() {
        return mandant_data_table;
    }

    static I_MandantTable getMandant_table() {
        return mandant_table;
    }

    static I_WeekProfilesTable getWp_table() {
        return wp_table;
    }

    static I_WpTimeAreasTable getWp_ta_table() {
        return wp_ta_table;
    }

    static I_DaysProfilesTable getDp_table() {
        return dp_table;
    }

    static I_DpDaysTable getDp_days_table() {
        return dp_days_table;
    }

    static I_DeviceTypesTable getDev_types_table() {
        return dev_types_table;
    }

    static I_DeviceUsageTable getDev_usage_table() {
        return dev_usage_table;
    }

    static I_BatteryTypeTable getBattery_type_table() {
        return battery_type_table;
    }

    static I_LocksTable getLocks_table() {
        return locks_table;
    }

    static I_DeviceInfoTable getDevice_info_table() {
        return device_info_table;
    }

    static I_LockLicensesReadedOnTable getLock_licenses_readed_on_table() {
        return lock_licenses_readed_on_table;
    }

    static I_LockLicensesTable getLock_licenses_table() {
        return lock_licenses_table;
    }

    static I_LockHwInfoRequestTable getLock_hw_info_request_table() {
        return lock_hw_info_request_table;
    }

    static I_LockHwInfoTable getLock_hw_info_table() {
        return lock_hw_info_table;
    }
    static I_LockCpuInfoTable getLock_cpu_info_table() {
        return lock_cpu_info_table;
    }

    static I_UsersTable getUsers_table() {
        return users_table;
    }

    static I_UsersHistoryTable getUsers_history_table() {
        return users_history_table;
    }

    static I_PermissionsTable getPermissions_table() {
        return permissions_table;
    }

    static I_UserWpTable getUser_wp_table() {
        return user_wp_table;
    }

    static I_UserNotificationWpTable getUser_notification_wp_table() {
        return user_notification_wp_table;
    }

    static I_UserDpTable getUser_dp_table() {
        return user_dp_table;
    }

    /**
     * Declared public, unlike the other getters, but the enclosing class is package-private. Code
     * outside db_provider still cannot name MandantDbHelper to reach it.
     */
    public static I_KeyTypesTable getKey_types_table() {
        return key_types_table;
    }

    static I_KeyMifareTable getKey_mifare_table() {
        return key_mifare_table;
    }

    static I_KeyPhabletTable getKey_phablet_table() {
        return key_phablet_table;
    }

    static I_KeyQrCodePhabletTable getKey_qr_cd_phablet_table() {
        return key_qr_cd_phablet_table;
    }

    static I_KeyCodeTable getKey_code_table() {
        return key_code_table;
    }

    static I_KeySmartcodeTable getKey_smartcode_table() {
        return key_smartcode_table;
    }

    /**
     * Both getters carry a _table suffix that their fields, mfr_config_keys and mfr_configs, lack.
     */
    static I_MfrConfigKeysTable getMfr_config_keys_table() {
        return mfr_config_keys;
    }

    static I_MfrConfigsTable getMfr_configs_table() {
        return mfr_configs;
    }

    static I_ArTransfersTable2 getAr_transfers_table2() {
        return ar_transfers_table2;
    }

    static I_WpStateArTransfersTable getWp_state_ar_transfers_table() {
        return wp_state_ar_transfers_table;
    }

    static I_TransferWpArTransfersTable getTransfer_wp_ar_transfers_table() {
        return transfer_wp_ar_transfers_table;
    }

    static I_WpArTransfersTable getWp_ar_transfers_table() {
        return wp_ar_transfers_table;
    }

    static I_WpTAsArTransfersTable getWp_tas_ar_transfers_table() {
        return wp_tas_ar_transfers_table;
    }

    static I_WpListArTransfersTable getWp_list_ar_transfers_table() {
        return wp_list_ar_transfers_table;
    }

    static I_DpStateArTransfersTable getDp_state_ar_transfers_table() {
        return dp_state_ar_transfers_table;
    }

    static I_TransferDpArTransfersTable getTransfer_dp_ar_transfers_table() {
        return transfer_dp_ar_transfers_table;
    }

    static I_DpArTransfersTable getDp_ar_transfers_table() {
        return dp_ar_transfers_table;
    }

    static I_DpDaysArTransfersTable getDp_days_ar_transfers_table() {
        return dp_days_ar_transfers_table;
    }

    static I_DpListArTransfersTable getDp_list_ar_transfers_table() {
        return dp_list_ar_transfers_table;
    }

    static I_L1CnfStateArTransfersTable getL1_cnf_state_ar_transfers_table() {
        return l1_cnf_state_ar_transfers_table;
    }

    static I_TransferL1CnfArTransfersTable getTransfer_l1_cnf_ar_transfers_table() {
        return transfer_l1_cnf_ar_transfers_table;
    }

    static I_Level1CnfArTransfersTable getLevel_1_cnf_ar_transfers_table() {
        return level_1_cnf_ar_transfers_table;
    }

    static I_L1CnfListArTransfersTable getL1_cnf_list_ar_transfers_table() {
        return l1_cnf_list_ar_transfers_table;
    }

    static I_L2CnfStateArTransfersTable getL2_cnf_state_ar_transfers_table() {
        return l2_cnf_state_ar_transfers_table;
    }

    static I_TransferL2CnfArTransfersTable getTransfer_l2_cnf_ar_transfers_table() {
        return transfer_l2_cnf_ar_transfers_table;
    }

    static I_Level2CnfArTransfersTable getLevel_2_cnf_ar_transfers_table() {
        return level_2_cnf_ar_transfers_table;
    }

    static I_L2CnfListArTransfersTable getL2_cnf_list_ar_transfers_table() {
        return l2_cnf_list_ar_transfers_table;
    }

    static I_UsrArTransfersTable getUsr_ar_transfers_table() {
        return usr_ar_transfers_table;
    }

    static I_MfrStateArTransfersTable getMfr_state_ar_transfers_table() {
        return mfr_state_ar_transfers_table;
    }

    static I_TransferMfrArTransfersTable getTransfer_mfr_ar_transfers_table() {
        return transfer_mfr_ar_transfers_table;
    }

    static I_MfrArTransfersTable getMfr_ar_transfers_table() {
        return mfr_ar_transfers_table;
    }

    static I_MfrListArTransfersTable getMfr_list_ar_transfers_table() {
        return mfr_list_ar_transfers_table;
    }

    static I_PhblStateArTransfersTable getPhbl_state_ar_transfers_table() {
        return phbl_state_ar_transfers_table;
    }

    static I_TransferPhblArTransfersTable getTransfer_phbl_ar_transfers_table() {
        return transfer_phbl_ar_transfers_table;
    }

    static I_PhblArTransfersTable getPhbl_ar_transfers_table() {
        return phbl_ar_transfers_table;
    }

    static I_PhblListArTransfersTable getPhbl_list_ar_transfers_table() {
        return phbl_list_ar_transfers_table;
    }

    static I_SmrtCdStateArTransfersTable getSmrt_cd_state_ar_transfers_table() {
        return smrt_cd_state_ar_transfers_table;
    }

    static I_TransferSmrtCdArTransfersTable getTransfer_smrt_cd_ar_transfers_table() {
        return transfer_smrt_cd_ar_transfers_table;
    }

    static I_SmrtCdArTransfersTable getSmrt_cd_ar_transfers_table() {
        return smrt_cd_ar_transfers_table;
    }

    static I_SmrtCdListArTransfersTable getSmrt_cd_list_ar_transfers_table() {
        return smrt_cd_list_ar_transfers_table;
    }

    static I_CodeStateArTransfersTable getCode_state_ar_transfers_table() {
        return code_state_ar_transfers_table;
    }

    static I_TransferCodeArTransfersTable getTransfer_code_ar_transfers_table() {
        return transfer_code_ar_transfers_table;
    }

    static I_CodeArTransfersTable getCode_ar_transfers_table() {
        return code_ar_transfers_table;
    }

    static I_CodeListArTransfersTable getCode_list_ar_transfers_table() {
        return code_list_ar_transfers_table;
    }

    static I_XtrnMandantTable getXtrn_mandant_table() {
        return xtrn_mandant_table;
    }

    static I_XtrnLocksTable getXtrn_locks_table() {
        return xtrn_locks_table;
    }

    static I_XtrnKeyPhabletsTable getXtrn_key_phablets_table() {
        return xtrn_key_phablets_table;
    }

    static I_XtrnKeySmartcodesTable getXtrn_key_smartcodes_table() {
        return xtrn_key_smartcodes_table;
    }

    static I_XtrnKeyMifaresTable getXtrn_key_mifares_table() {
        return xtrn_key_mifares_table;
    }

    static I_XtrnPermissionsTable getXtrn_permissions_table() {
        return xtrn_permissions_table;
    }

    static I_XtrnWpTimeAreasTable getXtrn_wp_ta_table() {
        return xtrn_wp_ta_table;
    }

    static I_XtrnNotifikWpTimeAreasTable getXtrn_notifik_wp_ta_table() {
        return xtrn_notifik_wp_ta_table;
    }

    static I_XtrnDpDaysTable getXtrn_dp_days_table() {
        return xtrn_dp_days_table;
    }

    /**
     * Passed to the SQLiteOpenHelper constructor, so it replaces the platform's default handler,
     * which deletes the damaged database files. This handler only logs and closes, leaving the
     * file on disk for whatever opens it next.
     */
    private static class DbErrorHandler implements DatabaseErrorHandler {
        /**
         * getName gives the binary name
         * "com.zenlelio.app.a1.db_provider.MandantDbHelper$DbErrorHandler", unlike the simple-name
         * tag of the outer class.
         */
        private static final String TAG = DbErrorHandler.class.getName();
        @Override
        public void onCorruption(SQLiteDatabase db) {
            // Logged before the open check, so the path is recorded even when the database is
            // already closed and the method returns early.
            Log.e(TAG, "Corruption reported by sqlite on database: " + db.getPath());
            // A database that is already closed needs no further action, so the handler stops
            // after logging.
            if (!db.isOpen()) {
                return;
            }
            // A failure while closing is swallowed so the corruption callback itself does not
            // throw. In that case the log line above is the only trace.
            try {
                db.close();
            } catch (SQLiteException ignored) {}
        }
    }

    /**
     * Passed to each table object's onCreate and onUpgrade. The same Context also goes to the
     * superclass, which uses it to locate the database file.
     */
    private final Context context;

    /**
     * Does not open the database. The platform opens it on the first getReadableDatabase or
     * getWritableDatabase call, and that is when onCreate, onUpgrade or onDowngrade and then
     * onOpen run. The null factory selects default cursors.
     */
    MandantDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, new DbErrorHandler());
        this.context = context;
    }

    /**
     * Called by SQLiteOpenHelper only when the file has no stored version. Each table step sees
     * the schema as the earlier steps left it, so a step that reads or writes another table must
     * come after that table's own step. A throw anywhere rolls all of them back, so no partial
     * schema is left behind.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Nests inside the transaction that SQLiteOpenHelper already holds around onCreate. The
        // work commits only when that outer transaction ends successfully, and ending this one
        // unmarked makes the outer one roll back as well.
        db.beginTransaction();
        try {
            // db_data's step runs first because the insert on the next line writes into db_data
            // and needs the table to exist.
            db_data_table.onCreate(db, context);
            // Records the schema version as text. With DATABASE_VERSION at 70, the row written is
            // ('database_version', '70'). The value comes from the int constant, so it changes
            // only when that constant does.
            db.execSQL("insert into db_data(_key, _value) values ('database_version', '" + DATABASE_VERSION + "')");
            // The type tables are created before the mandant, profile, lock, user and key tables,
            // so a later step that fills or reads them finds them already present.
            key_types_table.onCreate(db, context);
            dev_types_table.onCreate(db, context);
            dev_usage_table.onCreate(db, context);
            battery_type_table.onCreate(db, context);

            mandant_table.onCreate(db, context);
            mandant_data_table.onCreate(db, context);
            wp_table.onCreate(db, context);
            wp_ta_table.onCreate(db, context);
            dp_table.onCreate(db, context);
            dp_days_table.onCreate(db, context);
            locks_table.onCreate(db, context);
            lock_licenses_readed_on_table.onCreate(db, context);
            lock_licenses_table.onCreate(db, context);

            lock_hw_info_request_table.onCreate(db, context);

            lock_hw_info_table.onCreate(db, context);
            lock_cpu_info_table.onCreate(db, context);

            device_info_table.onCreate(db, context);

            users_table.onCreate(db, context);
            permissions_table.onCreate(db, context);
            user_wp_table.onCreate(db, context);
            user_notification_wp_table.onCreate(db, context);
            user_dp_table.onCreate(db, context);

            key_mifare_table.onCreate(db, context);
            key_phablet_table.onCreate(db, context);
            key_qr_cd_phablet_table.onCreate(db, context);
            key_code_table.onCreate(db, context);
            key_smartcode_table.onCreate(db, context);

            // Placed after the key tables rather than next to users, and onUpgrade keeps it in the
            // same position.
            users_history_table.onCreate(db, context);

            mfr_config_keys.onCreate(db, context);
            mfr_configs.onCreate(db, context);

            ar_transfers_table2.onCreate(db, context);
            wp_state_ar_transfers_table.onCreate(db, context);
            transfer_wp_ar_transfers_table.onCreate(db, context);
            wp_ar_transfers_table.onCreate(db, context);
            wp_tas_ar_transfers_table.onCreate(db, context);
            wp_list_ar_transfers_table.onCreate(db, context);
            dp_state_ar_transfers_table.onCreate(db, context);
            transfer_dp_ar_transfers_table.onCreate(db, context);
            dp_ar_transfers_table.onCreate(db, context);
            dp_days_ar_transfers_table.onCreate(db, context);
            dp_list_ar_transfers_table.onCreate(db, context);

            l1_cnf_state_ar_transfers_table.onCreate(db, context);
            transfer_l1_cnf_ar_transfers_table.onCreate(db, context);
            level_1_cnf_ar_transfers_table.onCreate(db, context);
            l1_cnf_list_ar_transfers_table.onCreate(db, context);

            l2_cnf_state_ar_transfers_table.onCreate(db, context);
            transfer_l2_cnf_ar_transfers_table.onCreate(db, context);
            level_2_cnf_ar_transfers_table.onCreate(db, context);
            l2_cnf_list_ar_transfers_table.onCreate(db, context);

            usr_ar_transfers_table.onCreate(db, context);
            mfr_state_ar_transfers_table.onCreate(db, context);
            transfer_mfr_ar_transfers_table.onCreate(db, context);
            mfr_ar_transfers_table.onCreate(db, context);
            mfr_list_ar_transfers_table.onCreate(db, context);

            phbl_state_ar_transfers_table.onCreate(db, context);
            transfer_phbl_ar_transfers_table.onCreate(db, context);
            phbl_ar_transfers_table.onCreate(db, context);
            phbl_list_ar_transfers_table.onCreate(db, context);
            smrt_cd_state_ar_transfers_table.onCreate(db, context);
            transfer_smrt_cd_ar_transfers_table.onCreate(db, context);
            smrt_cd_ar_transfers_table.onCreate(db, context);
            smrt_cd_list_ar_transfers_table.onCreate(db, context);

            code_state_ar_transfers_table.onCreate(db, context);
            transfer_code_ar_transfers_table.onCreate(db, context);
            code_ar_transfers_table.onCreate(db, context);
            code_list_ar_transfers_table.onCreate(db, context);

            // Last group in onCreate. The xtrn_key steps run phablets, smartcodes, mifares here,
            // while onUpgrade runs mifares before smartcodes.
            xtrn_mandant_table.onCreate(db, context);
            xtrn_locks_table.onCreate(db, context);
            xtrn_key_phablets_table.onCreate(db, context);
            xtrn_key_smartcodes_table.onCreate(db, context);
            xtrn_key_mifares_table.onCreate(db, context);
            xtrn_permissions_table.onCreate(db, context);
            xtrn_wp_ta_table.onCreate(db, context);
            xtrn_notifik_wp_ta_table.onCreate(db, context);
            xtrn_dp_days_table.onCreate(db, context);

            // Reached only when every step above has returned. It marks the work to be committed
            // when endTransaction runs in finally.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The full stack trace is rendered into one string so it goes out as a single log
            // entry through the app's Log class.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Log.e(TAG, "onCreate() failed:\n" + sw);
            // The open fails with it, so no caller gets a database without its tables.
            throw e;
        } finally {
            // Ending without the success mark rolls back everything done since beginTransaction.
            // The inTransaction check keeps endTransaction from running when no transaction is
            // open.
            if (db.inTransaction())
                db.endTransaction();
        }

    }

    /**
     * Called when the stored version is lower than DATABASE_VERSION. Every table gets the same
     * oldVersion and newVersion and chooses its own steps. For example, upgrading a file from 65
     * to 70 calls each table once with (65, 70), not once per version, so each table's onUpgrade
     * must cover any gap in that single call.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Foreign keys stay off while the tables are migrated
        db.execSQL("PRAGMA foreign_keys=OFF");

        // Joins the transaction that SQLiteOpenHelper holds around onUpgrade. The helper stores
        // the new version in the same transaction and only after this method returns normally, so
        // any throw here leaves the file at oldVersion.
        db.beginTransaction();
        try {
            // db_data is migrated first, so later table steps find it already in its new form.
            db_data_table.onUpgrade(db, oldVersion, newVersion, context);
            key_types_table.onUpgrade(db, oldVersion, newVersion, context);
            dev_types_table.onUpgrade(db, oldVersion, newVersion, context);
            dev_usage_table.onUpgrade(db, oldVersion, newVersion, context);
            battery_type_table.onUpgrade(db, oldVersion, newVersion, context);

            mandant_table.onUpgrade(db, oldVersion, newVersion, context);
            mandant_data_table.onUpgrade(db, oldVersion, newVersion, context);
            wp_table.onUpgrade(db, oldVersion, newVersion, context);
            wp_ta_table.onUpgrade(db, oldVersion, newVersion, context);
            dp_table.onUpgrade(db, oldVersion, newVersion, context);
            dp_days_table.onUpgrade(db, oldVersion, newVersion, context);
            locks_table.onUpgrade(db, oldVersion, newVersion, context);
            lock_licenses_readed_on_table.onUpgrade(db, oldVersion, newVersion, context);
            lock_licenses_table.onUpgrade(db, oldVersion, newVersion, context);

            lock_hw_info_request_table.onUpgrade(db, oldVersion, newVersion, context);

            lock_hw_info_table.onUpgrade(db, oldVersion, newVersion, context);
            lock_cpu_info_table.onUpgrade(db, oldVersion, newVersion, context);

            device_info_table.onUpgrade(db, oldVersion, newVersion, context);

            users_table.onUpgrade(db, oldVersion, newVersion, context);
            permissions_table.onUpgrade(db, oldVersion, newVersion, context);
            user_wp_table.onUpgrade(db, oldVersion, newVersion, context);
            user_notification_wp_table.onUpgrade(db, oldVersion, newVersion, context);
            user_dp_table.onUpgrade(db, oldVersion, newVersion, context);

            key_mifare_table.onUpgrade(db, oldVersion, newVersion, context);
            key_phablet_table.onUpgrade(db, oldVersion, newVersion, context);
            key_qr_cd_phablet_table.onUpgrade(db, oldVersion, newVersion, context);
            key_code_table.onUpgrade(db, oldVersion, newVersion, context);
            key_smartcode_table.onUpgrade(db, oldVersion, newVersion, context);

            users_history_table.onUpgrade(db, oldVersion, newVersion, context);

            mfr_config_keys.onUpgrade(db, oldVersion, newVersion, context);
            mfr_configs.onUpgrade(db, oldVersion, newVersion, context);

            ar_transfers_table2.onUpgrade(db, oldVersion, newVersion, context);
            wp_state_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            transfer_wp_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            wp_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            wp_tas_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            wp_list_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            dp_state_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            transfer_dp_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            dp_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            dp_days_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            dp_list_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);

            l1_cnf_state_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            transfer_l1_cnf_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            level_1_cnf_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            l1_cnf_list_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);

            l2_cnf_state_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            transfer_l2_cnf_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            level_2_cnf_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            l2_cnf_list_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);

            usr_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            mfr_state_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            transfer_mfr_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            mfr_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            mfr_list_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);

            phbl_state_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            transfer_phbl_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            phbl_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            phbl_list_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            smrt_cd_state_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            transfer_smrt_cd_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            smrt_cd_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            smrt_cd_list_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);

            code_state_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            transfer_code_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);
            code_ar_transfers_table.onUpgrade(db, oldVersion,newVersion, context);
            code_list_ar_transfers_table.onUpgrade(db, oldVersion, newVersion, context);

            xtrn_mandant_table.onUpgrade(db, oldVersion, newVersion, context);
            xtrn_locks_table.onUpgrade(db, oldVersion, newVersion, context);
            xtrn_key_phablets_table.onUpgrade(db, oldVersion, newVersion, context);
            // xtrn_key_mifares runs before xtrn_key_smartcodes here, the reverse of onCreate. Each
            // step works on the tables as the earlier steps left them.
            xtrn_key_mifares_table.onUpgrade(db, oldVersion, newVersion, context);
            xtrn_key_smartcodes_table.onUpgrade(db, oldVersion, newVersion, context);
            xtrn_permissions_table.onUpgrade(db, oldVersion, newVersion, context);
            xtrn_wp_ta_table.onUpgrade(db, oldVersion, newVersion, context);
            xtrn_notifik_wp_ta_table.onUpgrade(db, oldVersion, newVersion, context);
            xtrn_dp_days_table.onUpgrade(db, oldVersion, newVersion, context);


            // Reached only if every table step returned. The actual commit waits for the outer
            // transaction owned by SQLiteOpenHelper.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Same stack-trace rendering as in onCreate, with an onUpgrade prefix on the message.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Log.e(TAG, "onUpgrade() failed:\n" + sw);
            // The open fails with it, so no caller gets a database with the old schema.
            throw e;
        } finally {
            // Logs the transaction state just before it is ended, as a trace for upgrades that
            // fail part way.
            Log.d(TAG, "In finally: db.inTransaction() = " + db.inTransaction());
            if (db.inTransaction())
                db.endTransaction();
        }

        if (!db.isDatabaseIntegrityOk()) {
            // The log line and the exception carry the same text, so the cause appears both in the
            // log and in the crash report.
            Log.e(TAG, "Database integrity is NOT OK !!! -> foreign keys KAN'T BE TURN ON after DB update !!!");
            throw new IllegalStateException("Database integrity is NOT OK !!! -> foreign keys KAN'T BE TURN ON after DB update !!!");
        } else Log.d(TAG, "Database integrity ok.");

        // Runs only once the integrity check has passed. onOpen, which the platform calls after
        // onUpgrade returns, enables foreign keys again through setForeignKeyConstraintsEnabled.
        db.execSQL("PRAGMA foreign_keys=ON");

    }

    /**
     * Called on every open, after onCreate or onUpgrade when either ran. It runs outside their
     * transaction, which setForeignKeyConstraintsEnabled needs because it throws while a
     * transaction is open.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Enforcement is set only on writable connections. getReadableDatabase normally returns a
        // writable connection too, and in that case the constraint is enabled as well.
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.setForeignKeyConstraintsEnabled(true);
        }
    }

    /**
     * Delegates to the base implementation, which throws SQLiteException. A file stored at a
     * version above 70 therefore fails to open here, and its tables are left unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

}
