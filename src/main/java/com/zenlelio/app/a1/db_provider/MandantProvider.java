/*
 * Each ContentProvider call first turns the URI into a Route through UriCon's matcher and the
 * static routes map. It then builds a WHERE clause whose placeholders are bound in a fixed order:
 * path ids first, caller arguments second. Queries read from the helper's readable database and
 * register the URI for change notices. Insert, update and delete write through the writable
 * database and notify that same URI only when a row was written or matched. Only insert copies
 * path ids into missing columns and draws a fresh mandant uid; update stores the caller's values
 * unchanged.
 */
package com.zenlelio.app.a1.db_provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlelio.slprovider.Contract.I_ArTransfersTable2;
import com.zenlelio.slprovider.Contract.I_CodeArTransfersTable;
import com.zenlelio.slprovider.Contract.I_CodeListArTransfersTable;
import com.zenlelio.slprovider.Contract.I_CodeStateArTransfersTable;
import com.zenlelio.slprovider.Contract.I_DaysProfilesTable;
import com.zenlelio.slprovider.Contract.I_DbDataTable;
import com.zenlelio.slprovider.Contract.I_DeviceInfoTable;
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
import com.zenlelio.slprovider.Contract.I_TransferMfrArTransfersTable;
import com.zenlelio.slprovider.Contract.I_TransferPhblArTransfersTable;
import com.zenlelio.slprovider.Contract.I_TransferSmrtCdArTransfersTable;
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
import com.zenlelio.slprovider.Contract.UriCon;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the URIs of UriCon from the database that MandantDbHelper opens. Each URI code maps to
 * one table and to one WHERE term per id in its path; the ids are the odd path segments, e.g. 3
 * and 8 in "mandants/3/locks/8". The terms are ANDed with the caller's selection, and the ids go in
 * front of the caller's selection args. A term "column=?" also fills that column on insert when
 * the values leave it out. A code without a table (the backups, the medium logs, the users of a
 * phablet, smartcode or code transfer) is refused like an unknown URI.
 */
public class MandantProvider extends ContentProvider {

    /**
     * One entry of the routing table; its fields are final and set by dir, item, transfer and
     * medium_transfer in the static block.
     */
    private static final class Route {
        /**
         * Table that every operation on the URI reads or writes; getType also appends this name to
         * the MIME type.
         */
        final String table;
        /**
         * The path ends in the id or key of one row.
         */
        final boolean item;
        /**
         * A last id of 0 leaves out the last term, so that e.g. "ar_transfers/0/mifare" selects
         * the mifare cards of every transfer of the mandant.
         */
        final boolean zero_is_all;
        /**
         * One SQL condition per id in the path, in path order; term i is bound to path segment
         * 2*i+1, and each condition in the static block holds exactly one ? for that id.
         */
        final String[] terms;

        Route(String table, boolean item, boolean zero_is_all, String... terms) {
            this.table = table;
            this.item = item;
            this.zero_is_all = zero_is_all;
            this.terms = terms;
        }
    }

    /**
     * Matches a term that is exactly one column compared to a placeholder, such as "mandant_id=?",
     * with the column as group 1. Insert uses matches(), so IN terms never qualify and their ids
     * are not copied into the row.
     */
    private static final Pattern COLUMN_TERM = Pattern.compile("(\\w+)=\\?");

    /**
     * Maps UriMatcher codes to routes; entries are put only in the static block, and route()
     * refuses any code without one.
     */
    private static final Map<Integer, Route> routes = new HashMap<>();

    /**
     * Source of candidate values for new_mandant_uid; static, so all provider instances share it.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * Set in onCreate; every provider method takes its database from here, so none of them may run
     * before onCreate.
     */
    private MandantDbHelper db_helper;

    /**
     * Registers a list route: getType answers a dir type, and insert returns the URI with the new
     * row id appended.
     */
    private static void dir(int code, String table, String... terms) {
        routes.put(code, new Route(table, false, false, terms));
    }

    /**
     * Registers a single-row route: getType answers an item type, and insert returns the URI
     * unchanged because the path already names the row, for example by its key.
     */
    private static void item(int code, String table, String... terms) {
        routes.put(code, new Route(table, true, false, terms));
    }

    /**
     * Condition that the column equals the next bound value.
     */
    private static String eq(String column) {
        return column + "=?";
    }

    /**
     * The rows whose column points at a row of parent_table that meets parent_term.
     */
    private static String in(String column, String parent_table, String parent_term) {
        // Example: in("lock_id", "locks", "mandant_id=?") gives "lock_id IN (SELECT _id FROM locks
        // WHERE mandant_id=?)". The placeholder of parent_term stays in, so the result still takes
        // one argument, and calls can nest to climb several tables.
        return column + " IN (SELECT " + BaseColumns._ID + " FROM " + parent_table + " WHERE " + parent_term + ")";
    }

    /**
     * For "mandants/#/ar_transfers/#/...": the rows of a transfer of the mandant.
     */
    private static void transfer(int code, String table, String transfer_column, boolean zero_is_all) {
        // The first term checks that the transfer belongs to the mandant and the second picks the
        // transfer. The static block passes true for the medium, profile and config lists and
        // false for the state, received-info and day rows, where a 0 is bound as a literal id.
        routes.put(code, new Route(table, false, zero_is_all,
                in(transfer_column, I_ArTransfersTable2.TABLE_NAME, eq(I_ArTransfersTable2.COLUMN_MANDANT_ID)),
                eq(transfer_column)));
    }

    /**
     * For "mandants/#/ar_transfer_<medium>s/#/...": the rows of a transferred medium of the
     * mandant.
     */
    private static void medium_transfer(int code, String table, String column, String medium_table, String transfer_column) {
        // The first term climbs from the row through medium_table to the transfer and checks the
        // mandant. The second compares the path id with column, which holds a medium_table row id,
        // not a transfer id. These routes never treat 0 as all.
        dir(code, table,
                in(column, medium_table, in(transfer_column, I_ArTransfersTable2.TABLE_NAME, eq(I_ArTransfersTable2.COLUMN_MANDANT_ID))),
                eq(column));
    }

    /**
     * Condition that the column names a lock of the mandant whose id is bound next.
     */
    private static String lock_of_mandant(String column) {
        return in(column, I_LocksTable.TABLE_NAME, eq(I_LocksTable.COLUMN_MANDANT_ID));
    }

    /**
     * Condition that the column names a user of the mandant whose id is bound next.
     */
    private static String user_of_mandant(String column) {
        return in(column, I_UsersTable.TABLE_NAME, eq(I_UsersTable.COLUMN_MANDANT_ID));
    }

    /**
     * For "mandants/#/users/#/<medium>": the medium that the user's medium_type and medium_id
     * name.
     */
    private static void user_medium(int code, String table, String mandant_column, String medium_column, int medium_type) {
        // medium_type is written into the SQL as a literal number, so only the mandant id and the
        // user id are bound. A user with another medium_type yields no rows, and insert fills only
        // mandant_column because the second term is not a plain column=?.
        dir(code, table, eq(mandant_column),
                medium_column + " IN (SELECT " + I_UsersTable.COLUMN_MEDIUM_ID + " FROM " + I_UsersTable.TABLE_NAME
                        + " WHERE " + I_UsersTable.COLUMN_MEDIUM_TYPE + "=" + medium_type + " AND " + I_UsersTable.COLUMN_ID + "=?)");
    }

    static {
        // No terms: a query, update or delete without a selection covers every row of the table.
        dir(UriCon.DB_DATA, I_DbDataTable.TABLE_NAME);
        // The key from the path is bound like an id, so insert fills the key column from the path
        // when the values leave it out.
        item(UriCon.DB_DATA_KEY, I_DbDataTable.TABLE_NAME, eq(I_DbDataTable.COLUMN_KEY));
        dir(UriCon.MANDANTS, I_MandantTable.TABLE_NAME);
        item(UriCon.MANDANTS_ID, I_MandantTable.TABLE_NAME, eq(I_MandantTable.COLUMN_ID));
        // The mandant id from the path fills mandant_id on insert, so callers may leave it out of
        // the values.
        dir(UriCon.MANDANT_DATA, I_MandantDataTable.TABLE_NAME, eq(I_MandantDataTable.COLUMN_MANDANT_ID));
        // Because mandant and key are unique together, inserting a key that already has a value
        // fails, and insert returns null.
        item(UriCon.MANDANT_DATA_KEY, I_MandantDataTable.TABLE_NAME, eq(I_MandantDataTable.COLUMN_MANDANT_ID), eq(I_MandantDataTable.COLUMN_KEY));
        // The external mandant routes take no id from the path except the row id of the item
        // route.
        dir(UriCon.XTRN_MANDANTS, I_XtrnMandantTable.TABLE_NAME);
        item(UriCon.XTRN_MANDANTS_ID, I_XtrnMandantTable.TABLE_NAME, eq(I_XtrnMandantTable.COLUMN_ID));

        dir(UriCon.WEEKPROFILES, I_WeekProfilesTable.TABLE_NAME, eq(I_WeekProfilesTable.COLUMN_MANDANT_ID));
        item(UriCon.WEEKPROFILES_ID, I_WeekProfilesTable.TABLE_NAME, eq(I_WeekProfilesTable.COLUMN_MANDANT_ID), eq(I_WeekProfilesTable.COLUMN_ID));
        // Shared first term of both time-area routes. It checks that the week profile in the path
        // belongs to the mandant, so a profile id of another mandant matches nothing even though
        // the second term alone would match it.
        String wp_of_mandant = in(I_WpTimeAreasTable.COLUMN_WP_ID, I_WeekProfilesTable.TABLE_NAME, eq(I_WeekProfilesTable.COLUMN_MANDANT_ID));
        dir(UriCon.WP_TIMEAREAS, I_WpTimeAreasTable.TABLE_NAME, wp_of_mandant, eq(I_WpTimeAreasTable.COLUMN_WP_ID));
        item(UriCon.WP_TIMEAREAS_ID, I_WpTimeAreasTable.TABLE_NAME, wp_of_mandant, eq(I_WpTimeAreasTable.COLUMN_WP_ID), eq(I_WpTimeAreasTable.COLUMN_ID));
        // External time areas are filtered only by the external mandant id.
        dir(UriCon.XTRN_WPTAS, I_XtrnWpTimeAreasTable.TABLE_NAME, eq(I_XtrnWpTimeAreasTable.COLUMN_XTRN_MANDANT_ID));
        dir(UriCon.XTRN_NOTIFIK_WPTAS, I_XtrnNotifikWpTimeAreasTable.TABLE_NAME, eq(I_XtrnNotifikWpTimeAreasTable.COLUMN_XTRN_MANDANT_ID));
        dir(UriCon.DAYPROFILES, I_DaysProfilesTable.TABLE_NAME, eq(I_DaysProfilesTable.COLUMN_MANDANT_ID));
        item(UriCon.DAYPROFILES_ID, I_DaysProfilesTable.TABLE_NAME, eq(I_DaysProfilesTable.COLUMN_MANDANT_ID), eq(I_DaysProfilesTable.COLUMN_ID));
        // Same check as wp_of_mandant, for day profiles.
        String dp_of_mandant = in(I_DpDaysTable.COLUMN_DP_ID, I_DaysProfilesTable.TABLE_NAME, eq(I_DaysProfilesTable.COLUMN_MANDANT_ID));
        dir(UriCon.DP_DAYS, I_DpDaysTable.TABLE_NAME, dp_of_mandant, eq(I_DpDaysTable.COLUMN_DP_ID));
        item(UriCon.DP_DAYS_ID, I_DpDaysTable.TABLE_NAME, dp_of_mandant, eq(I_DpDaysTable.COLUMN_DP_ID), eq(I_DpDaysTable.COLUMN_ID));
        dir(UriCon.XTRN_DPDAYS, I_XtrnDpDaysTable.TABLE_NAME, eq(I_XtrnDpDaysTable.COLUMN_XTRN_MANDANT_ID));

        // Locks and the other direct children of a mandant get mandant_id filled from the path on
        // insert.
        dir(UriCon.LOCKS, I_LocksTable.TABLE_NAME, eq(I_LocksTable.COLUMN_MANDANT_ID));
        item(UriCon.LOCKS_ID, I_LocksTable.TABLE_NAME, eq(I_LocksTable.COLUMN_MANDANT_ID), eq(I_LocksTable.COLUMN_ID));
        dir(UriCon.DEVICE_INFO, I_DeviceInfoTable.TABLE_NAME, eq(I_DeviceInfoTable.COLUMN_MANDANT_ID));
        // Hardware info requests are matched through their lock: the lock must belong to the
        // mandant and equal the second path id.
        dir(UriCon.LOCK_HW_INFO_REQUEST, I_LockHwInfoRequestTable.TABLE_NAME, lock_of_mandant(I_LockHwInfoRequestTable.COLUMN_LOCK_ID), eq(I_LockHwInfoRequestTable.COLUMN_LOCK_ID));
        // Two levels up: the request of a board row must belong to a lock of the mandant. The CPU
        // route below reuses this and climbs one level further.
        String request_of_mandant = in(I_LockHwInfoTable.COLUMN_REQUEST_ID, I_LockHwInfoRequestTable.TABLE_NAME,
                lock_of_mandant(I_LockHwInfoRequestTable.COLUMN_LOCK_ID));
        dir(UriCon.LOCK_HW_INFO, I_LockHwInfoTable.TABLE_NAME, request_of_mandant, eq(I_LockHwInfoTable.COLUMN_REQUEST_ID));
        // Three nested subqueries (CPU row to board to request to lock) still bind only the one
        // mandant id.
        dir(UriCon.LOCK_CPU_INFO, I_LockCpuInfoTable.TABLE_NAME,
                in(I_LockCpuInfoTable.COLUMN_HW_INFO_ID, I_LockHwInfoTable.TABLE_NAME, request_of_mandant), eq(I_LockCpuInfoTable.COLUMN_HW_INFO_ID));
        // License reads hang off a lock, while licenses on the next line hang off the mandant
        // directly.
        dir(UriCon.LOCKS_LICENSES_READED_ON, I_LockLicensesReadedOnTable.TABLE_NAME,
                lock_of_mandant(I_LockLicensesReadedOnTable.COLUMN_LOCK_ID), eq(I_LockLicensesReadedOnTable.COLUMN_LOCK_ID));
        dir(UriCon.LOCKS_LICENSES, I_LockLicensesTable.TABLE_NAME, eq(I_LockLicensesTable.COLUMN_MANDANT_ID));
        item(UriCon.LOCKS_LICENSES_ID, I_LockLicensesTable.TABLE_NAME, eq(I_LockLicensesTable.COLUMN_MANDANT_ID), eq(I_LockLicensesTable.COLUMN_ID));
        dir(UriCon.XTRN_LOCKS, I_XtrnLocksTable.TABLE_NAME, eq(I_XtrnLocksTable.COLUMN_XTRN_MANDANT_ID));
        item(UriCon.XTRN_LOCKS_ID, I_XtrnLocksTable.TABLE_NAME, eq(I_XtrnLocksTable.COLUMN_XTRN_MANDANT_ID), eq(I_XtrnLocksTable.COLUMN_ID));

        // Medium lists of the mandant; none has an item route, so inserts here return the URI with
        // the row id appended.
        dir(UriCon.CODES, I_KeyCodeTable.TABLE_NAME, eq(I_KeyCodeTable.COLUMN_MANDANT_ID));
        dir(UriCon.MIFARES, I_KeyMifareTable.TABLE_NAME, eq(I_KeyMifareTable.COLUMN_MANDANT_ID));
        dir(UriCon.PHABLETS, I_KeyPhabletTable.TABLE_NAME, eq(I_KeyPhabletTable.COLUMN_MANDANT_ID));
        dir(UriCon.SMARTCODES, I_KeySmartcodeTable.TABLE_NAME, eq(I_KeySmartcodeTable.COLUMN_MANDANT_ID));
        // QR codes are scoped through their phablet, which must belong to the mandant.
        dir(UriCon.QR_CD_PHABLETS, I_KeyQrCodePhabletTable.TABLE_NAME,
                in(I_KeyQrCodePhabletTable.COLUMN_PHABLET_ID, I_KeyPhabletTable.TABLE_NAME, eq(I_KeyPhabletTable.COLUMN_MANDANT_ID)),
                eq(I_KeyQrCodePhabletTable.COLUMN_PHABLET_ID));
        // One condition reused for all three external medium tables, scoping through the external
        // lock to the external mandant.
        String xtrn_lock_of_mandant = in(I_XtrnKeyPhabletsTable.COLUMN_XTRN_LOCK_ID, I_XtrnLocksTable.TABLE_NAME, eq(I_XtrnLocksTable.COLUMN_XTRN_MANDANT_ID));
        dir(UriCon.XTRN_PHABLETS, I_XtrnKeyPhabletsTable.TABLE_NAME, xtrn_lock_of_mandant, eq(I_XtrnKeyPhabletsTable.COLUMN_XTRN_LOCK_ID));
        dir(UriCon.XTRN_SMARTCODES, I_XtrnKeySmartcodesTable.TABLE_NAME, xtrn_lock_of_mandant, eq(I_XtrnKeySmartcodesTable.COLUMN_XTRN_LOCK_ID));
        dir(UriCon.XTRN_MIFARES, I_XtrnKeyMifaresTable.TABLE_NAME, xtrn_lock_of_mandant, eq(I_XtrnKeyMifaresTable.COLUMN_XTRN_LOCK_ID));

        dir(UriCon.USERS, I_UsersTable.TABLE_NAME, eq(I_UsersTable.COLUMN_MANDANT_ID));
        item(UriCon.USERS_ID, I_UsersTable.TABLE_NAME, eq(I_UsersTable.COLUMN_MANDANT_ID), eq(I_UsersTable.COLUMN_ID));
        // Medium types as Medium names them: mifare 2, phablet 3, code 4, smartcode 5.
        user_medium(UriCon.USERS_MIFARE, I_KeyMifareTable.TABLE_NAME, I_KeyMifareTable.COLUMN_MANDANT_ID, I_KeyMifareTable.COLUMN_MEDIUM_ID, 2);
        user_medium(UriCon.USERS_PHABLET, I_KeyPhabletTable.TABLE_NAME, I_KeyPhabletTable.COLUMN_MANDANT_ID, I_KeyPhabletTable.COLUMN_MEDIUM_ID, 3);
        user_medium(UriCon.USERS_CODE, I_KeyCodeTable.TABLE_NAME, I_KeyCodeTable.COLUMN_MANDANT_ID, I_KeyCodeTable.COLUMN_MEDIUM_ID, 4);
        user_medium(UriCon.USERS_SMARTCODE, I_KeySmartcodeTable.TABLE_NAME, I_KeySmartcodeTable.COLUMN_MANDANT_ID, I_KeySmartcodeTable.COLUMN_MEDIUM_ID, 5);
        // User profile links are scoped through the user, who must belong to the mandant and equal
        // the second path id; the next two routes work the same way.
        dir(UriCon.USERS_WP, I_UserWpTable.TABLE_NAME, user_of_mandant(I_UserWpTable.COLUMN_USER_ID), eq(I_UserWpTable.COLUMN_USER_ID));
        dir(UriCon.USERS_NOTIFIC_WP, I_UserNotificationWpTable.TABLE_NAME, user_of_mandant(I_UserNotificationWpTable.COLUMN_USER_ID), eq(I_UserNotificationWpTable.COLUMN_USER_ID));
        dir(UriCon.USERS_DP, I_UserDpTable.TABLE_NAME, user_of_mandant(I_UserDpTable.COLUMN_USER_ID), eq(I_UserDpTable.COLUMN_USER_ID));
        // History rows carry the mandant id directly, so this route binds only that id.
        dir(UriCon.USERS_HISTORY, I_UsersHistoryTable.TABLE_NAME, eq(I_UsersHistoryTable.COLUMN_MANDANT_ID));
        // The permissions table is reached from both sides: by user here and by lock on the next
        // line, each checked against the mandant.
        dir(UriCon.USER_LOCKS_PERMISSIONS, I_PermissionsTable.TABLE_NAME, user_of_mandant(I_PermissionsTable.COLUMN_USER_ID), eq(I_PermissionsTable.COLUMN_USER_ID));
        dir(UriCon.LOCK_USERS_PERMISSIONS, I_PermissionsTable.TABLE_NAME, lock_of_mandant(I_PermissionsTable.COLUMN_LOCK_ID), eq(I_PermissionsTable.COLUMN_LOCK_ID));
        dir(UriCon.XTRN_PERMISSIONS, I_XtrnPermissionsTable.TABLE_NAME, eq(I_XtrnPermissionsTable.COLUMN_XTRN_MANDANT_ID));

        // Both terms are plain column=? terms, so insert fills both the mandant id and the lock id
        // from the path.
        dir(UriCon.AR_TRANSFERS2, I_ArTransfersTable2.TABLE_NAME, eq(I_ArTransfersTable2.COLUMN_MANDANT_ID), eq(I_ArTransfersTable2.COLUMN_LOCK_ID));
        // Each medium gets a list route where 0 means every transfer, plus state, received-info
        // and medium_transfer routes; only mifare also has a user route.
        transfer(UriCon.AR_TRANSFERS_MIFARE, I_MfrArTransfersTable.TABLE_NAME, I_MfrArTransfersTable.COLUMN_TRANSFER_ID, true);
        transfer(UriCon.AR_TRANSFERS_MIFARE_STATE, I_MfrStateArTransfersTable.TABLE_NAME, I_MfrStateArTransfersTable.COLUMN_TRANSFER_ID, false);
        transfer(UriCon.AR_TRANSFERS_MIFARE_RECIVED_INFO, I_MfrListArTransfersTable.TABLE_NAME, I_MfrListArTransfersTable.COLUMN_TRANSFER_ID, false);
        medium_transfer(UriCon.AR_TRANSFERS_MIFARE_USER, I_UsrArTransfersTable.TABLE_NAME, I_UsrArTransfersTable.COLUMN_MIFARE_AR_TRANSFER_ID,
                I_MfrArTransfersTable.TABLE_NAME, I_MfrArTransfersTable.COLUMN_TRANSFER_ID);
        medium_transfer(UriCon.AR_TRANSFERS_MIFARE_TRANSFER, I_TransferMfrArTransfersTable.TABLE_NAME, I_TransferMfrArTransfersTable.COLUMN_MIFARE_AR_TRANSFER_ID,
                I_MfrArTransfersTable.TABLE_NAME, I_MfrArTransfersTable.COLUMN_TRANSFER_ID);
        transfer(UriCon.AR_TRANSFERS_PHABLET, I_PhblArTransfersTable.TABLE_NAME, I_PhblArTransfersTable.COLUMN_TRANSFER_ID, true);
        transfer(UriCon.AR_TRANSFERS_PHABLET_STATE, I_PhblStateArTransfersTable.TABLE_NAME, I_PhblStateArTransfersTable.COLUMN_TRANSFER_ID, false);
        transfer(UriCon.AR_TRANSFERS_PHABLET_RECIVED_INFO, I_PhblListArTransfersTable.TABLE_NAME, I_PhblListArTransfersTable.COLUMN_TRANSFER_ID, false);
        medium_transfer(UriCon.AR_TRANSFERS_PHABLET_TRANSFER, I_TransferPhblArTransfersTable.TABLE_NAME, I_TransferPhblArTransfersTable.COLUMN_PHABLET_AR_TRANSFER_ID,
                I_PhblArTransfersTable.TABLE_NAME, I_PhblArTransfersTable.COLUMN_TRANSFER_ID);
        transfer(UriCon.AR_TRANSFERS_SMARTCODE, I_SmrtCdArTransfersTable.TABLE_NAME, I_SmrtCdArTransfersTable.COLUMN_TRANSFER_ID, true);
        transfer(UriCon.AR_TRANSFERS_SMARTCODE_STATE, I_SmrtCdStateArTransfersTable.TABLE_NAME, I_SmrtCdStateArTransfersTable.COLUMN_TRANSFER_ID, false);
        transfer(UriCon.AR_TRANSFERS_SMARTCODE_RECIVED_INFO, I_SmrtCdListArTransfersTable.TABLE_NAME, I_SmrtCdListArTransfersTable.COLUMN_TRANSFER_ID, false);
        medium_transfer(UriCon.AR_TRANSFERS_SMARTCODE_TRANSFER, I_TransferSmrtCdArTransfersTable.TABLE_NAME, I_TransferSmrtCdArTransfersTable.COLUMN_SMARTCODE_AR_TRANSFER_ID,
                I_SmrtCdArTransfersTable.TABLE_NAME, I_SmrtCdArTransfersTable.COLUMN_TRANSFER_ID);
        transfer(UriCon.AR_TRANSFERS_CODE, I_CodeArTransfersTable.TABLE_NAME, I_CodeArTransfersTable.COLUMN_TRANSFER_ID, true);
        transfer(UriCon.AR_TRANSFERS_CODE_STATE, I_CodeStateArTransfersTable.TABLE_NAME, I_CodeStateArTransfersTable.COLUMN_TRANSFER_ID, false);
        transfer(UriCon.AR_TRANSFERS_CODE_RECIVED_INFO, I_CodeListArTransfersTable.TABLE_NAME, I_CodeListArTransfersTable.COLUMN_TRANSFER_ID, false);
        medium_transfer(UriCon.AR_TRANSFERS_CODE_TRANSFER, I_TransferCodeArTransfersTable.TABLE_NAME, I_TransferCodeArTransfersTable.COLUMN_CODE_AR_TRANSFER_ID,
                I_CodeArTransfersTable.TABLE_NAME, I_CodeArTransfersTable.COLUMN_TRANSFER_ID);

        // Week profile transfers get the same three routes; their time areas are matched through
        // wp_ar_transfers.
        transfer(UriCon.AR_TRANSFERS_WPS, I_WpArTransfersTable.TABLE_NAME, I_WpArTransfersTable.COLUMN_TRANSFER_ID, true);
        transfer(UriCon.AR_TRANSFERS_WPS_STATE, I_WpStateArTransfersTable.TABLE_NAME, I_WpStateArTransfersTable.COLUMN_TRANSFER_ID, false);
        transfer(UriCon.AR_TRANSFERS_WPS_RECIVED_INFO, I_WpListArTransfersTable.TABLE_NAME, I_WpListArTransfersTable.COLUMN_TRANSFER_ID, false);
        // The time areas hang off a transferred week profile (ArTransferWpTa writes wp_id), so both
        // ids are matched through wp_ar_transfers.
        dir(UriCon.AR_TRANSFERS_WPTAS, I_WpTAsArTransfersTable.TABLE_NAME,
                in(I_WpTAsArTransfersTable.COLUMN_WP_ID, I_WpArTransfersTable.TABLE_NAME,
                        in(I_WpArTransfersTable.COLUMN_TRANSFER_ID, I_ArTransfersTable2.TABLE_NAME, eq(I_ArTransfersTable2.COLUMN_MANDANT_ID))),
                in(I_WpTAsArTransfersTable.COLUMN_WP_ID, I_WpArTransfersTable.TABLE_NAME, eq(I_WpArTransfersTable.COLUMN_TRANSFER_ID)));
        // Day profiles and the level 1 and level 2 configurations follow the same pattern; the day
        // rows of transferred day profiles take no 0-for-all.
        transfer(UriCon.AR_TRANSFERS_DPS, I_DpArTransfersTable.TABLE_NAME, I_DpArTransfersTable.COLUMN_TRANSFER_ID, true);
        transfer(UriCon.AR_TRANSFERS_DPS_STATE, I_DpStateArTransfersTable.TABLE_NAME, I_DpStateArTransfersTable.COLUMN_TRANSFER_ID, false);
        transfer(UriCon.AR_TRANSFERS_DPS_RECIVED_INFO, I_DpListArTransfersTable.TABLE_NAME, I_DpListArTransfersTable.COLUMN_TRANSFER_ID, false);
        transfer(UriCon.AR_TRANSFERS_DP_DAYS, I_DpDaysArTransfersTable.TABLE_NAME, I_DpDaysArTransfersTable.COLUMN_TRANSFER_ID, false);
        transfer(UriCon.L1_CONFIG, I_Level1CnfArTransfersTable.TABLE_NAME, I_Level1CnfArTransfersTable.COLUMN_TRANSFER_ID, true);
        transfer(UriCon.L1_CONFIG_STATE, I_L1CnfStateArTransfersTable.TABLE_NAME, I_L1CnfStateArTransfersTable.COLUMN_TRANSFER_ID, false);
        transfer(UriCon.L1_CONFIG_RECIVED_INFO, I_L1CnfListArTransfersTable.TABLE_NAME, I_L1CnfListArTransfersTable.COLUMN_TRANSFER_ID, false);
        transfer(UriCon.L2_CONFIG, I_Level2CnfArTransfersTable.TABLE_NAME, I_Level2CnfArTransfersTable.COLUMN_TRANSFER_ID, true);
        transfer(UriCon.L2_CONFIG_STATE, I_L2CnfStateArTransfersTable.TABLE_NAME, I_L2CnfStateArTransfersTable.COLUMN_TRANSFER_ID, false);
        transfer(UriCon.L2_CONFIG_RECIVED_INFO, I_L2CnfListArTransfersTable.TABLE_NAME, I_L2CnfListArTransfersTable.COLUMN_TRANSFER_ID, false);

        // Mifare configs are key pairs per mandant; on insert the item route fills mandant and key
        // from the path, as mandant data does.
        dir(UriCon.MIFARE_CONFIG, I_MfrConfigsTable.TABLE_NAME, eq(I_MfrConfigsTable.COLUMN_MANDANT_ID));
        item(UriCon.MIFARE_CONFIG_KEY, I_MfrConfigsTable.TABLE_NAME, eq(I_MfrConfigsTable.COLUMN_MANDANT_ID), eq(I_MfrConfigsTable.COLUMN_KEY));
    }

    /**
     * Any code without a route, including a URI the matcher does not know, ends in
     * IllegalArgumentException before the database is touched.
     */
    private static Route route(Uri uri) {
        Route route = routes.get(UriCon.sURIMatcher.match(uri));
        if (route == null) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return route;
    }

    /**
     * The id that fills the route's i-th term, or null when a 0 leaves that term out.
     */
    private static String path_id(Route route, Uri uri, int i) {
        // Term i reads segment 2*i+1, so a route with two terms needs at least four path segments.
        String id = uri.getPathSegments().get(2 * i + 1);
        // Only the last term of a zero_is_all route can be dropped, and only for the exact string
        // "0"; "00" is still bound as an id.
        if (route.zero_is_all && i == route.terms.length - 1 && "0".equals(id)) {
            return null;
        }
        return id;
    }

    /**
     * Returns the route's terms ANDed with selection, and puts their ids and then selectionArgs
     * into args.
     */
    private static String where(Route route, Uri uri, String selection, String[] selectionArgs, List<String> args) {
        // Only term strings go into the SQL; path ids are always added to args as bound values.
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < route.terms.length; i++) {
            String id = path_id(route, uri, i);
            // A dropped term adds no argument either, so the number of placeholders stays equal to
            // the size of args.
            if (id == null) {
                continue;
            }
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(route.terms[i]);
            args.add(id);
        }
        // The caller's selection is put in parentheses so that an OR inside it cannot escape the
        // AND with the path terms.
        if (selection != null && !selection.isEmpty()) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append('(').append(selection).append(')');
        }
        // Caller args go after the ids because their placeholders come after the terms in the
        // string.
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                args.add(arg);
            }
        }
        // Null when there is neither a term nor a selection; SQLite then applies no WHERE and
        // every row matches.
        return where.length() > 0 ? where.toString() : null;
    }

    private void notify_change(Uri uri) {
        // Passing null as the observer leaves no observer out of the notice.
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * A random 64-bit value that is not 0 and not yet used by another mandant.
     */
    private static long new_mandant_uid(SQLiteDatabase db) {
        long uid;
        do {
            // Any long can come up; 0 is rejected, and each candidate is counted against existing
            // mandant_uid values so that a repeat draws again.
            uid = random.nextLong();
        } while (uid == 0L || DatabaseUtils.queryNumEntries(db, I_MandantTable.TABLE_NAME,
                eq(I_MandantTable.COLUMN_MANDANT_UID), new String[]{String.valueOf(uid)}) > 0);
        return uid;
    }

    @Override
    public boolean onCreate() {
        // Only creates the helper; returning true tells Android the provider loaded.
        db_helper = new MandantDbHelper(getContext());
        return true;
    }

    /**
     * Closes the database. Android never calls this; tests do, so that no open file outlives them.
     */
    @Override
    public void shutdown() {
        db_helper.close();
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Route route = route(uri);
        List<String> args = new ArrayList<>();
        String where = where(route, uri, selection, selectionArgs, args);
        // Group by and having are always null; projection and sortOrder are passed through
        // unchanged.
        Cursor cursor = db_helper.getReadableDatabase().query(route.table, projection, where,
                args.toArray(new String[0]), null, null, sortOrder);
        // Ties the cursor to the request URI, so a later notify_change on that URI marks the
        // cursor as changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @NonNull
    @Override
    public String getType(@NonNull Uri uri) {
        Route route = route(uri);
        // Example: a list route on table t gives "vnd.android.cursor.dir/vnd.<authority>.t"; the
        // subtype comes from the table name, not from the path.
        return (route.item ? ContentResolver.CURSOR_ITEM_BASE_TYPE : ContentResolver.CURSOR_DIR_BASE_TYPE)
                + "/vnd." + uri.getAuthority() + "." + route.table;
    }

    /**
     * The path's ids and key fill the columns that the values leave out, and a mandant without a
     * mandant_uid gets a new one. Returns the list URI with the new row's id appended, the URI
     * itself when it names one row (e.g. a mandant data key), or null when the insert failed.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Route route = route(uri);
        // Works on a copy, so adding path ids leaves the caller's ContentValues unchanged; null
        // values start an empty row.
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        for (int i = 0; i < route.terms.length; i++) {
            Matcher matcher = COLUMN_TERM.matcher(route.terms[i]);
            String id = path_id(route, uri, i);
            // A value the caller set wins over the path. A column whose value is null counts as
            // missing, because get returns null for both cases.
            if (id != null && matcher.matches() && row.get(matcher.group(1)) == null) {
                row.put(matcher.group(1), id);
            }
        }
        SQLiteDatabase db = db_helper.getWritableDatabase();
        // Only for the mandants table and only when no uid was given; a uid supplied by the caller
        // is kept as it is.
        if (route.table.equals(I_MandantTable.TABLE_NAME) && row.get(I_MandantTable.COLUMN_MANDANT_UID) == null) {
            row.put(I_MandantTable.COLUMN_MANDANT_UID, new_mandant_uid(db));
        }
        // SQLiteDatabase.insert returns -1 on failure, for example on a unique or NOT NULL
        // violation, instead of throwing.
        long id = db.insert(route.table, null, row);
        if (id == -1) {
            return null;
        }
        notify_change(uri);
        // Item routes return the given URI; list routes append the row id, so row 42 gives the
        // list URI followed by "/42".
        return route.item ? uri : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        Route route = route(uri);
        List<String> args = new ArrayList<>();
        String where = where(route, uri, selection, selectionArgs, args);
        // Only this URI is notified, not the URIs of tables whose rows go with the deleted ones
        // through ON DELETE CASCADE.
        int count = db_helper.getWritableDatabase().delete(route.table, where, args.toArray(new String[0]));
        // No notice when nothing matched.
        if (count > 0) {
            notify_change(uri);
        }
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        Route route = route(uri);
        List<String> args = new ArrayList<>();
        String where = where(route, uri, selection, selectionArgs, args);
        // Unlike insert, path ids are not copied into values; a path id only narrows which rows
        // change.
        int count = db_helper.getWritableDatabase().update(route.table, values, where, args.toArray(new String[0]));
        if (count > 0) {
            notify_change(uri);
        }
        return count;
    }
}
