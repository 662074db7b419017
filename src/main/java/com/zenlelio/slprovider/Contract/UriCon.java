/*
 * Builds and recognises content URIs for a single provider authority. Each resource is described
 * once as a relative path template whose %s slots are filled in two ways. The static initializer
 * formats the templates with UriMatcher wildcards ("#" for numeric ids, "*" for free-text keys)
 * and registers them in the shared sURIMatcher under an int code. The public getters format the
 * same templates with real ids and append the result to CONTENT_URI, so a built URI matches back
 * to the code of its template as long as every id is non-negative and every key is a single path
 * segment. Getters validate ids before formatting and throw IllegalArgumentException when one is
 * out of range, and many treat an id of zero or less as a request for the whole collection rather
 * than one row.
 */
package com.zenlelio.slprovider.Contract;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Every member is static, and the matcher is filled when the class is initialised. The first touch
 * of any UriCon member therefore registers all patterns before sURIMatcher.match can be called.
 */
public class UriCon {
    /**
     * Used both for matcher registration and, through CONTENT_URI, for every built URI. A URI
     * produced here therefore always carries the authority its pattern was registered under.
     */
    private static final String AUTHORITY = "com.zenlelio.app.a3.dbprovider";

    /**
     * Base URI with an empty path. Getters append to it with Uri.withAppendedPath, which treats
     * the appended text as already encoded and keeps its '/' characters as segment separators, so
     * "mandants/7" becomes two path segments.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

    /**
     * Returns one of the int codes below, or UriMatcher.NO_MATCH (-1) for an unregistered URI.
     * UriMatcher walks the URI segment by segment and takes the first child that fits at each
     * level, without backtracking.
     */
    public static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Every resource follows the same layout: a literal *_SEGMENT, one or more *_PATH templates
     * with one %s per slot, and one int code per template. The key slot here becomes "*" at
     * registration, so any one-segment key such as db_data/abc matches DB_DATA_KEY.
     */
    private static final String DB_DATA_SEGMENT = "db_data";
    private static final String DB_DATA_KEY_PATH = DB_DATA_SEGMENT + "/%s";
    private static final String DB_DATA_PATH = DB_DATA_SEGMENT;
    /**
     * Callers receive only these ints from match, so codes must stay distinct. Every code defined
     * in this class differs from every other, and a new code must not reuse an existing value.
     */
    public static final int DB_DATA = 1000;
    public static final int DB_DATA_KEY = 1001;

    /**
     * Fixed path with no slots, so its getter takes no arguments and always yields the same URI.
     */
    private static final String DB_BACKUP_CREATE_SEGMENT = "db_backup_create";
    private static final String DB_BACKUP_CREATE_PATH = DB_BACKUP_CREATE_SEGMENT;
    public static final int BACKUP_CREATE = 1010;

    /**
     * Fixed path with no slots, like the backup-create entry above.
     */
    private static final String DB_BACKUP_LOAD_SEGMENT = "db_backup_load";
    private static final String DB_BACKUP_LOAD_PATH = DB_BACKUP_LOAD_SEGMENT;
    public static final int BACKUP_LOAD = 1011;

    private static final String MANDANTS_SEGMENT = "mandants";
    private static final String MANDANTS_PATH = MANDANTS_SEGMENT;
    /**
     * Registered as mandants/#, and filled by getMandantsUri(7) as mandants/7.
     */
    private static final String MANDANTS_ID_PATH = MANDANTS_SEGMENT + "/%s";
    public static final int MANDANTS = 1;
    public static final int MANDANTS_ID = 2;

    private static final String MANDANTS_DATA_SEGMENT = "mandants_data";
    private static final String MANDANTS_DATA_MANDANT_DATA_PATH = MANDANTS_SEGMENT + "/%s/" + MANDANTS_DATA_SEGMENT;
    private static final String MANDANTS_DATA_MANDANT_DATA_KEY_PATH = MANDANTS_SEGMENT + "/%s/" + MANDANTS_DATA_SEGMENT + "/%s";
    public static final int MANDANT_DATA = 3;
    public static final int MANDANT_DATA_KEY = 4;

    private static final String XTRN_MANDANTS_SEGMENT = "xtrn_mandants";
    private static final String XTRN_MANDANTS_PATH = XTRN_MANDANTS_SEGMENT;
    /**
     * Item template under the xtrn_mandants collection, a sibling of mandants at the root level.
     */
    private static final String XTRN_MANDANTS_ID_PATH = XTRN_MANDANTS_SEGMENT + "/%s";
    public static final int XTRN_MANDANTS = 5;
    public static final int XTRN_MANDANTS_ID = 6;

    private static final String WP_SEGMENT = "weekprofile";
    /**
     * WPS_SEGMENT (plural) names the collection under a mandant, while WP_SEGMENT (singular)
     * appears only under a user. So mandants/#/weekprofiles and mandants/#/users/#/weekprofile are
     * separate patterns.
     */
    private static final String WPS_SEGMENT = "weekprofiles";
    private static final String WP_PATH = MANDANTS_SEGMENT + "/%s/" + WPS_SEGMENT;
    private static final String WP_ID_PATH = MANDANTS_SEGMENT + "/%s/" + WPS_SEGMENT + "/%s";
    public static final int WEEKPROFILES = 10;
    public static final int WEEKPROFILES_ID = 11;

    private static final String WPTA_SEGMENT = "wp_timeareas";
    /**
     * Three slots in order: mandant id, weekprofile id, then an optional time-area id, for example
     * mandants/2/weekprofiles/4/wp_timeareas/9.
     */
    private static final String WPTA_PATH = MANDANTS_SEGMENT + "/%s/" + WPS_SEGMENT + "/%s/" + WPTA_SEGMENT;
    private static final String WPTA_ID_PATH = MANDANTS_SEGMENT + "/%s/" + WPS_SEGMENT + "/%s/" + WPTA_SEGMENT + "/%s";
    public static final int WP_TIMEAREAS = 12;
    public static final int WP_TIMEAREAS_ID = 13;

    private static final String XTRN_WPTAS_SEGMENT = "xtrn_wptas";
    /**
     * Only a collection template exists here, and its single slot takes the xtrn mandant id.
     */
    private static final String XTRN_WPTAS_PATH = XTRN_MANDANTS_SEGMENT + "/%s/" + XTRN_WPTAS_SEGMENT;
    public static final int XTRN_WPTAS = 14;

    private static final String XTRN_NOTIFIK_WPTAS_SEGMENT = "xtrn_notifik_wpta";
    /**
     * Another collection-only template under xtrn_mandants/#, with a segment literal of its own.
     */
    private static final String XTRN_NOTIFIK_WPTAS_PATH = XTRN_MANDANTS_SEGMENT + "/%s/" + XTRN_NOTIFIK_WPTAS_SEGMENT;
    public static final int XTRN_NOTIFIK_WPTAS = 16;

    private static final String DPS_SEGMENT = "dayprofiles";
    /**
     * The singular segment is used only in the per-user template USERS_DP_PATH; the mandant-level
     * templates use the plural DPS_SEGMENT.
     */
    private static final String DP_SEGMENT = "dayprofile";
    private static final String DP_PATH = MANDANTS_SEGMENT + "/%s/" + DPS_SEGMENT;
    private static final String DP_ID_PATH = MANDANTS_SEGMENT + "/%s/" + DPS_SEGMENT + "/%s";
    public static final int DAYPROFILES = 20;
    public static final int DAYPROFILES_ID = 21;

    private static final String DP_DAYS_SEGMENT = "dp_days";
    /**
     * Same three-slot shape as the time areas: mandant id, dayprofile id, then an optional day id.
     */
    private static final String DP_DAYS_PATH = MANDANTS_SEGMENT + "/%s/" + DPS_SEGMENT + "/%s/" + DP_DAYS_SEGMENT;
    private static final String DP_DAYS_ID_PATH = MANDANTS_SEGMENT + "/%s/" + DPS_SEGMENT + "/%s/" + DP_DAYS_SEGMENT + "/%s";
    public static final int DP_DAYS = 25;
    public static final int DP_DAYS_ID = 26;

    private static final String XTRN_DPDAYS_SEGMENT = "xtrn_dp_days";
    /**
     * Collection-only template filled with the xtrn mandant id.
     */
    private static final String XTRN_DPDAYS_PATH = XTRN_MANDANTS_SEGMENT + "/%s/" + XTRN_DPDAYS_SEGMENT;
    public static final int XTRN_DPDAYS = 27;

    /**
     * LOCKS_SEGMENT begins several lock-scoped templates further down: licence read dates,
     * hardware info requests, permissions, transfers and the data_time log paths all start with
     * mandants/#/locks/#.
     */
    private static final String LOCKS_SEGMENT = "locks";
    private static final String LOCK_HW_INFO_REQUEST_SEGMENT = "hw_info_request";
    private static final String HW_INFO_SEGMENT = "hw_info";
    private static final String CPU_INFO_SEGMENT = "cpu_info";
    private static final String LOCKS_PATH = MANDANTS_SEGMENT + "/%s/" + LOCKS_SEGMENT;
    private static final String LOCKS_ID_PATH = MANDANTS_SEGMENT + "/%s/" + LOCKS_SEGMENT + "/%s";
    public static final int LOCKS = 30;
    public static final int LOCKS_ID = 31;

    private static final String DEVICE_INFO_SEGMENT = "device_info";
    /**
     * Single template per mandant with no item form.
     */
    private static final String DEVICE_INFO_PATH = MANDANTS_SEGMENT + "/%s/" + DEVICE_INFO_SEGMENT;
    public static final int DEVICE_INFO = 38;


    private static final String LICENSES_SEGMENT = "licenses";
    private static final String LICENSES_READED_ON_SEGMENT = "licenses_readed_on";
    /**
     * Licence lists sit directly under the mandant. Only the READED_ON template places licences
     * below a specific lock id.
     */
    private static final String LOCKS_LICENSES_PATH = MANDANTS_SEGMENT + "/%s/" + LICENSES_SEGMENT;
    private static final String LOCKS_LICENSES_ID_PATH = MANDANTS_SEGMENT + "/%s/" + LICENSES_SEGMENT + "/%s";
    private static final String LOCKS_LICENSES_READED_ON_PATH = MANDANTS_SEGMENT + "/%s/" + LOCKS_SEGMENT + "/%s/" + LICENSES_READED_ON_SEGMENT;
    public static final int LOCKS_LICENSES_READED_ON = 180;
    public static final int LOCKS_LICENSES = 181;
    public static final int LOCKS_LICENSES_ID = 182;

    private static final String LOCK_HW_INFO_REQUEST_PATH = MANDANTS_SEGMENT + "/%s/" + LOCKS_SEGMENT + "/%s/" + LOCK_HW_INFO_REQUEST_SEGMENT;
    /**
     * Each step of this chain uses its parent collection as the second-level segment. A request id
     * follows hw_info_request, giving mandants/3/hw_info_request/12/hw_info, and a hardware info
     * id follows hw_info, giving mandants/3/hw_info/5/cpu_info.
     */
    private static final String LOCK_HW_INFO_PATH = MANDANTS_SEGMENT + "/%s/" + LOCK_HW_INFO_REQUEST_SEGMENT + "/%s/" + HW_INFO_SEGMENT;
    private static final String LOCK_CPU_INFO_PATH = MANDANTS_SEGMENT + "/%s/" + HW_INFO_SEGMENT + "/%s/" + CPU_INFO_SEGMENT;
    public static final int LOCK_HW_INFO_REQUEST = 190;
    public static final int LOCK_HW_INFO = 191;
    public static final int LOCK_CPU_INFO = 192;

    private static final String XTRN_LOCKS_SEGMENT = "xtrn_locks";
    /**
     * Both slots sit inside the xtrn_mandants tree: the xtrn mandant id first, then an optional
     * xtrn lock id.
     */
    private static final String XTRN_LOCKS_PATH = XTRN_MANDANTS_SEGMENT + "/%s/" + XTRN_LOCKS_SEGMENT;
    private static final String XTRN_LOCKS_ID_PATH = XTRN_MANDANTS_SEGMENT + "/%s/" + XTRN_LOCKS_SEGMENT + "/%s";
    public static final int XTRN_LOCKS = 35;
    public static final int XTRN_LOCKS_ID = 36;

    private static final String CODE_SEGMENT = "code";
    private static final String CODE_STATE_SEGMENT = "code_state";
    private static final String CODE_RECIVED_INFO_SEGMENT = "code_recived_info";
    /**
     * Collection-only template. Its segment literal is reused below by the per-user and
     * per-transfer templates.
     */
    private static final String CODES_PATH = MANDANTS_SEGMENT + "/%s/" + CODE_SEGMENT;
    public static final int CODES = 40;

    private static final String MIFARE_SEGMENT = "mifare";
    private static final String XTRN_MIFARES_SEGMENT = "xtrn_mifares";
    private static final String MIFARE_STATE_SEGMENT = "mifare_state";
    private static final String MIFARE_RECIVED_INFO_SEGMENT = "mifare_recived_info";
    private static final String MIFARES_PATH = MANDANTS_SEGMENT + "/%s/" + MIFARE_SEGMENT;
    /**
     * Two-slot template nested under a specific xtrn lock:
     * xtrn_mandants/#/xtrn_locks/#/xtrn_mifares.
     */
    private static final String XTRN_MIFARES_PATH = XTRN_MANDANTS_SEGMENT + "/%s/" + XTRN_LOCKS_SEGMENT + "/%s/" + XTRN_MIFARES_SEGMENT;
    public static final int MIFARES = 41;
    public static final int XTRN_MIFARES = 47;

    private static final String PHABLET_SEGMENT = "phablet";
    private static final String PHABLET_STATE_SEGMENT = "phablet_state";
    private static final String QR_CD_PHABLET_SEGMENT = "qr_cd_phablet";
    private static final String PHABLET_RECIVED_INFO_SEGMENT = "phablet_recived_info";
    private static final String PHABLETS_PATH = MANDANTS_SEGMENT + "/%s/" + PHABLET_SEGMENT;
    /**
     * Nested below a single phablet id, so this template needs both the mandant id and the phablet
     * id.
     */
    private static final String QR_CD_PHABLETS_PATH = MANDANTS_SEGMENT + "/%s/" + PHABLET_SEGMENT + "/%s/" + QR_CD_PHABLET_SEGMENT;
    private static final String XTRN_PHABLETS_SEGMENT = "xtrn_phablets";
    private static final String XTRN_PHABLETS_PATH = XTRN_MANDANTS_SEGMENT + "/%s/" + XTRN_LOCKS_SEGMENT + "/%s/" + XTRN_PHABLETS_SEGMENT;
    public static final int PHABLETS = 42;
    public static final int QR_CD_PHABLETS = 43;
    public static final int XTRN_PHABLETS = 45;

    private static final String SMARTCODE_SEGMENT = "smartcode";
    private static final String SMARTCODE_STATE_SEGMENT = "smartcode_state";
    private static final String SMARTCODE_RECIVED_INFO_SEGMENT = "smartcode_recived_info";
    private static final String SMARTCODES_PATH = MANDANTS_SEGMENT + "/%s/" + SMARTCODE_SEGMENT;
    public static final int SMARTCODES = 44;

    private static final String XTRN_SMARTCODES_SEGMENT = "xtrn_smartcodes";
    /**
     * Like the xtrn mifare and phablet templates, this needs both the xtrn mandant id and the xtrn
     * lock id.
     */
    private static final String XTRN_SMARTCODES_PATH = XTRN_MANDANTS_SEGMENT + "/%s/" + XTRN_LOCKS_SEGMENT + "/%s/" + XTRN_SMARTCODES_SEGMENT;
    public static final int XTRN_SMARTCODES = 46;

    private static final String USERS_SEGMENT = "users";
    private static final String NOTIFIC_WP_SEGMENT = "notific_wp";
    /**
     * The per-user segments reuse the literals of the mandant-level resources.
     * mandants/1/users/5/mifare therefore differs from mandants/1/mifare only by the users/#
     * prefix, and the two match different codes.
     */
    private static final String USERS_MIFARE_SEGMENT = MIFARE_SEGMENT;
    private static final String USERS_PHABLET_SEGMENT = PHABLET_SEGMENT;
    private static final String USERS_CODE_SEGMENT = CODE_SEGMENT;
    private static final String USERS_SMARTCODE_SEGMENT = SMARTCODE_SEGMENT;
    private static final String USERS_NOTIFIC_WP_SEGMENT = NOTIFIC_WP_SEGMENT;
    private static final String USERS_DP_SEGMENT = DP_SEGMENT;
    private static final String USERS_HISTORY_SEGMENT = "users_history";
    private static final String USERS_WP_SEGMENT = WP_SEGMENT;
    private static final String PERMISSIONS_SEGMENT = "permissions";
    private static final String USERS_PATH = MANDANTS_SEGMENT + "/%s/" + USERS_SEGMENT;
    private static final String USERS_ID_PATH = MANDANTS_SEGMENT + "/%s/" + USERS_SEGMENT + "/%s";
    private static final String USERS_MIFARE_PATH = MANDANTS_SEGMENT + "/%s/" + USERS_SEGMENT +  "/%s/" + USERS_MIFARE_SEGMENT;
    private static final String USERS_PHABLET_PATH = MANDANTS_SEGMENT + "/%s/" + USERS_SEGMENT +  "/%s/" + USERS_PHABLET_SEGMENT;
    private static final String USERS_CODE_PATH = MANDANTS_SEGMENT + "/%s/" + USERS_SEGMENT +  "/%s/" + USERS_CODE_SEGMENT;
    private static final String USERS_SMARTCODE_PATH = MANDANTS_SEGMENT + "/%s/" + USERS_SEGMENT +  "/%s/" + USERS_SMARTCODE_SEGMENT;
    private static final String USERS_WP_PATH = MANDANTS_SEGMENT + "/%s/" + USERS_SEGMENT +  "/%s/" + USERS_WP_SEGMENT;
    private static final String USERS_NOTIFIC_WP_PATH = MANDANTS_SEGMENT + "/%s/" + USERS_SEGMENT +  "/%s/" + USERS_NOTIFIC_WP_SEGMENT;
    private static final String USERS_DP_PATH = MANDANTS_SEGMENT + "/%s/" + USERS_SEGMENT +  "/%s/" + USERS_DP_SEGMENT;
    /**
     * Sits directly under the mandant, not under a user id, so it has only one slot.
     */
    private static final String USERS_HISTORY_PATH = MANDANTS_SEGMENT + "/%s/" + USERS_HISTORY_SEGMENT;
    /**
     * Permissions can be reached from either side: under a user id (USER_LOCKS_PERMISSIONS) or, in
     * the next template, under a lock id (LOCK_USERS_PERMISSIONS).
     */
    private static final String USER_LOCKS_PERMISSIONS_PATH = MANDANTS_SEGMENT + "/%s/" + USERS_SEGMENT +  "/%s/" + PERMISSIONS_SEGMENT;
    private static final String LOCK_USERS_PERMISSIONS_PATH = MANDANTS_SEGMENT + "/%s/" + LOCKS_SEGMENT + "/%s/" + PERMISSIONS_SEGMENT;
    private static final String XTRN_PERMISSIONS_SEGMENT = "xtrn_permissions";
    private static final String XTRN_PERMISSIONS_PATH = XTRN_MANDANTS_SEGMENT + "/%s/" + XTRN_PERMISSIONS_SEGMENT;
    public static final int USERS = 50;
    public static final int USERS_ID = 51;
    public static final int USERS_MIFARE = 52;
    public static final int USERS_PHABLET = 53;
    public static final int USERS_CODE = 54;
    public static final int USERS_SMARTCODE = 55;
    public static final int USERS_WP = 56;
    public static final int USERS_NOTIFIC_WP = 57;
    public static final int USERS_DP = 58;
    public static final int USERS_HISTORY = 59;
    public static final int USER_LOCKS_PERMISSIONS = 60;
    public static final int LOCK_USERS_PERMISSIONS = 61;
    public static final int XTRN_PERMISSIONS = 65;

    private static final String AR_TRANSFERS_SEGMENT = "ar_transfers";
    private static final String AR_TRANSFER_MIFARES_SEGMENT = "ar_transfer_mifares";
    private static final String AR_TRANSFER_PHABLETS_SEGMENT = "ar_transfer_phablets";
    private static final String AR_TRANSFER_SMARTCODES_SEGMENT = "ar_transfer_smartcodes";
    private static final String AR_TRANSFER_CODES_SEGMENT = "ar_transfer_codes";
    private static final String DATA_TIME_SEGMENT = "data_time";
    /**
     * Lock-scoped transfer list: mandants/#/locks/#/ar_transfers. The per-transfer templates below
     * instead start with mandants/#/ar_transfers/#.
     */
    private static final String AR_TRANSFERS_PATH2 = MANDANTS_SEGMENT + "/%s/" + LOCKS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT;
    public static final int AR_TRANSFERS2 = 72;

    /**
     * Per-transfer templates put the mandant id first, then the transfer id after ar_transfers,
     * then the kind literal, for example mandants/1/ar_transfers/8/mifare_state.
     */
    private static final String AR_TRANSFERS_MIFARES_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + MIFARE_SEGMENT;
    private static final String AR_TRANSFERS_MIFARES_STATE_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + MIFARE_STATE_SEGMENT;
    private static final String AR_TRANSFERS_MIFARES_RECIVED_INFO_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + MIFARE_RECIVED_INFO_SEGMENT;
    /**
     * The USER and TRANSFER variants hang off ar_transfer_mifares/#, a separate collection keyed
     * by a mifare transfer id rather than by the ar_transfers id.
     */
    private static final String AR_TRANSFERS_MIFARES_USER_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFER_MIFARES_SEGMENT + "/%s/" + USERS_SEGMENT;
    private static final String AR_TRANSFERS_MIFARES_TRANSFER_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFER_MIFARES_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT;
    /**
     * Three slots: mandant id, a lock id in the locks position, and a data_time value. Filled as
     * (2, 99, 1500), it gives mandants/2/locks/99/data_time/1500/mifare.
     */
    private static final String AR_TRANSFERS_MIFARES_LOG_PATH = MANDANTS_SEGMENT + "/%s/" + LOCKS_SEGMENT + "/%s/" + DATA_TIME_SEGMENT + "/%s/" + MIFARE_SEGMENT;

    public static final int AR_TRANSFERS_MIFARE = 73;
    public static final int AR_TRANSFERS_MIFARE_STATE = 74;
    public static final int AR_TRANSFERS_MIFARE_RECIVED_INFO = 75;
    public static final int AR_TRANSFERS_MIFARE_USER = 76;
    public static final int AR_TRANSFERS_MIFARE_TRANSFER = 77;
    public static final int AR_TRANSFERS_MIFARE_LOG = 78;

    /**
     * Same six-template set as the mifare block, with the phablet literals and the
     * ar_transfer_phablets collection.
     */
    private static final String AR_TRANSFERS_PHABLETS_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + PHABLET_SEGMENT;
    private static final String AR_TRANSFERS_PHABLETS_STATE_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + PHABLET_STATE_SEGMENT;
    private static final String AR_TRANSFERS_PHABLETS_RECIVED_INFO_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + PHABLET_RECIVED_INFO_SEGMENT;
    private static final String AR_TRANSFERS_PHABLETS_USER_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFER_PHABLETS_SEGMENT + "/%s/" + USERS_SEGMENT;
    private static final String AR_TRANSFERS_PHABLETS_TRANSFER_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFER_PHABLETS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT;
    private static final String AR_TRANSFERS_PHABLETS_LOG_PATH = MANDANTS_SEGMENT + "/%s/" + LOCKS_SEGMENT + "/%s/" + DATA_TIME_SEGMENT + "/%s/" + PHABLET_SEGMENT;

    public static final int AR_TRANSFERS_PHABLET = 80;
    public static final int AR_TRANSFERS_PHABLET_STATE = 81;
    public static final int AR_TRANSFERS_PHABLET_RECIVED_INFO = 82;
    public static final int AR_TRANSFERS_PHABLET_USER = 83;
    public static final int AR_TRANSFERS_PHABLET_TRANSFER = 84;
    public static final int AR_TRANSFERS_PHABLET_LOG = 85;

    /**
     * Same six-template set again, with the smartcode literals and the ar_transfer_smartcodes
     * collection.
     */
    private static final String AR_TRANSFERS_SMARTCODES_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + SMARTCODE_SEGMENT;
    private static final String AR_TRANSFERS_SMARTCODES_STATE_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + SMARTCODE_STATE_SEGMENT;
    private static final String AR_TRANSFERS_SMARTCODES_RECIVED_INFO_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + SMARTCODE_RECIVED_INFO_SEGMENT;
    private static final String AR_TRANSFERS_SMARTCODES_USER_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFER_SMARTCODES_SEGMENT + "/%s/" + USERS_SEGMENT;
    private static final String AR_TRANSFERS_SMARTCODES_TRANSFER_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFER_SMARTCODES_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT;
    private static final String AR_TRANSFERS_SMARTCODES_LOG_PATH = MANDANTS_SEGMENT + "/%s/" + LOCKS_SEGMENT + "/%s/" + DATA_TIME_SEGMENT + "/%s/" + SMARTCODE_SEGMENT;

    public static final int AR_TRANSFERS_SMARTCODE = 90;
    public static final int AR_TRANSFERS_SMARTCODE_STATE = 91;
    public static final int AR_TRANSFERS_SMARTCODE_RECIVED_INFO = 92;
    public static final int AR_TRANSFERS_SMARTCODE_USER = 93;
    public static final int AR_TRANSFERS_SMARTCODE_TRANSFER = 94;
    public static final int AR_TRANSFERS_SMARTCODES_LOG = 95;

    /**
     * Same six-template set, with the code literals and the ar_transfer_codes collection.
     */
    private static final String AR_TRANSFERS_CODES_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + CODE_SEGMENT;
    private static final String AR_TRANSFERS_CODES_STATE_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + CODE_STATE_SEGMENT;
    private static final String AR_TRANSFERS_CODES_RECIVED_INFO_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + CODE_RECIVED_INFO_SEGMENT;
    private static final String AR_TRANSFERS_CODES_USER_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFER_CODES_SEGMENT + "/%s/" + USERS_SEGMENT;
    private static final String AR_TRANSFERS_CODES_TRANSFER_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFER_CODES_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT;
    private static final String AR_TRANSFERS_CODES_LOG_PATH = MANDANTS_SEGMENT + "/%s/" + LOCKS_SEGMENT + "/%s/" + DATA_TIME_SEGMENT + "/%s/" + CODE_SEGMENT;

    public static final int AR_TRANSFERS_CODE = 100;
    public static final int AR_TRANSFERS_CODE_STATE = 101;
    public static final int AR_TRANSFERS_CODE_RECIVED_INFO = 102;
    public static final int AR_TRANSFERS_CODE_USER = 103;
    public static final int AR_TRANSFERS_CODE_TRANSFER = 104;
    public static final int AR_TRANSFERS_CODE_LOG = 105;

    private static final String WPS_STATE_SEGMENT = "wps_state";
    private static final String WPS_RECIVED_INFO_SEGMENT = "wps_recived_info";
    /**
     * Reuses the weekprofiles literal at a deeper level (mandants/#/ar_transfers/#/weekprofiles),
     * so it cannot collide with WP_PATH, which has that literal as the third segment.
     */
    private static final String AR_TRANSFERS_WPS_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + WPS_SEGMENT;
    private static final String AR_TRANSFERS_WPS_STATE_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + WPS_STATE_SEGMENT;
    private static final String AR_TRANSFERS_WPS_RECIVED_INFO_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + WPS_RECIVED_INFO_SEGMENT;

    public static final int AR_TRANSFERS_WPS = 110;
    public static final int AR_TRANSFERS_WPS_STATE = 111;
    public static final int AR_TRANSFERS_WPS_RECIVED_INFO = 112;

    /**
     * Only a collection template, keyed by mandant id and transfer id.
     */
    private static final String AR_TRANSFERS_WPTAS_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + WPTA_SEGMENT;

    public static final int AR_TRANSFERS_WPTAS = 120;

    private static final String DPS_STATE_SEGMENT = "dps_state";
    private static final String DPS_RECIVED_INFO_SEGMENT = "dps_recived_info";
    /**
     * Mirrors the weekprofile transfer templates with dayprofile literals.
     */
    private static final String AR_TRANSFERS_DPS_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + DPS_SEGMENT;
    private static final String AR_TRANSFERS_DPS_STATE_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + DPS_STATE_SEGMENT;
    private static final String AR_TRANSFERS_DPS_RECIVED_INFO_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + DPS_RECIVED_INFO_SEGMENT;

    public static final int AR_TRANSFERS_DPS = 130;
    public static final int AR_TRANSFERS_DPS_STATE = 131;
    public static final int AR_TRANSFERS_DPS_RECIVED_INFO = 132;

    /**
     * Only a collection template, keyed by mandant id and transfer id.
     */
    private static final String AR_TRANSFERS_DP_DAYS_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + DP_DAYS_SEGMENT;

    public static final int AR_TRANSFERS_DP_DAYS = 140;

    /**
     * The URI segment text is the literal value, including its trailing "_segment", so built URIs
     * end in, for example, /l1_conf_segment.
     */
    private static final String L1_CONF_SEGMENT = "l1_conf_segment";
    private static final String L1_CONF_STATE_SEGMENT = "l1_conf_state_segment";
    private static final String L1_CONF_RECIVED_INFO_SEGMENT = "l1_conf_recived_info_segment";
    private static final String AR_TRANSFERS_L1_CONF_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + L1_CONF_SEGMENT;
    private static final String AR_TRANSFERS_L1_CONF_STATE_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + L1_CONF_STATE_SEGMENT;
    private static final String AR_TRANSFERS_L1_CONF_RECIVED_INFO_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + L1_CONF_RECIVED_INFO_SEGMENT;

    public static final int L1_CONFIG = 150;
    public static final int L1_CONFIG_STATE = 151;
    public static final int L1_CONFIG_RECIVED_INFO = 152;

    /**
     * Same three-template shape as the L1 block, with its own segment literals.
     */
    private static final String L2_CONF_SEGMENT = "l2_conf_segment";
    private static final String L2_CONF_STATE_SEGMENT = "l2_conf_state_segment";
    private static final String L2_CONF_RECIVED_INFO_SEGMENT = "l2_conf_recived_info_segment";
    private static final String AR_TRANSFERS_L2_CONF_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + L2_CONF_SEGMENT;
    private static final String AR_TRANSFERS_L2_CONF_STATE_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + L2_CONF_STATE_SEGMENT;
    private static final String AR_TRANSFERS_L2_CONF_RECIVED_INFO_PATH = MANDANTS_SEGMENT + "/%s/" + AR_TRANSFERS_SEGMENT + "/%s/" + L2_CONF_RECIVED_INFO_SEGMENT;

    public static final int L2_CONFIG = 160;
    public static final int L2_CONFIG_STATE = 161;
    public static final int L2_CONFIG_RECIVED_INFO = 162;

    private static final String MIFARE_CONFIG_SEGMENT = "mifare_config";
    private static final String MIFARE_CONFIG_PATH = MANDANTS_SEGMENT + "/%s/" + MIFARE_CONFIG_SEGMENT;
    private static final String MIFARE_CONFIG_KEY_PATH = MANDANTS_SEGMENT + "/%s/" + MIFARE_CONFIG_SEGMENT + "/%s";

    public static final int MIFARE_CONFIG = 170;
    public static final int MIFARE_CONFIG_KEY = 171;

    // Register all URI patterns: "#" matches a numeric id, "*" any text key
    static {
        // Registration order does not change any result. At each path level the siblings
        // registered here are either distinct literal segments or one lone wildcard, so
        // UriMatcher's first-match rule never has to choose between two candidates.
        sURIMatcher.addURI(AUTHORITY, DB_DATA_PATH, DB_DATA);
        sURIMatcher.addURI(AUTHORITY, String.format(DB_DATA_KEY_PATH, "*"), DB_DATA_KEY);
        sURIMatcher.addURI(AUTHORITY, DB_BACKUP_CREATE_PATH, BACKUP_CREATE);
        sURIMatcher.addURI(AUTHORITY, DB_BACKUP_LOAD_PATH, BACKUP_LOAD);
        sURIMatcher.addURI(AUTHORITY, MANDANTS_PATH, MANDANTS);
        // "#" accepts only segments made entirely of digits, so mandants/abc or mandants/-1 return
        // NO_MATCH.
        sURIMatcher.addURI(AUTHORITY, String.format(MANDANTS_ID_PATH, "#"), MANDANTS_ID);
        sURIMatcher.addURI(AUTHORITY, String.format(MANDANTS_DATA_MANDANT_DATA_PATH, "#"), MANDANT_DATA);
        // Arguments fill the slots left to right: the mandant slot gets "#" and the key slot gets
        // "*".
        sURIMatcher.addURI(AUTHORITY, String.format(MANDANTS_DATA_MANDANT_DATA_KEY_PATH, "#", "*"), MANDANT_DATA_KEY);
        sURIMatcher.addURI(AUTHORITY, XTRN_MANDANTS_PATH, XTRN_MANDANTS);
        sURIMatcher.addURI(AUTHORITY, String.format(XTRN_MANDANTS_ID_PATH, "#"), XTRN_MANDANTS_ID);
        sURIMatcher.addURI(AUTHORITY, String.format(WP_PATH, "#"), WEEKPROFILES);
        sURIMatcher.addURI(AUTHORITY, String.format(WP_ID_PATH, "#", "#"), WEEKPROFILES_ID);
        sURIMatcher.addURI(AUTHORITY, String.format(WPTA_PATH, "#", "#"), WP_TIMEAREAS);
        // Three numeric slots give mandants/#/weekprofiles/#/wp_timeareas/#.
        sURIMatcher.addURI(AUTHORITY, String.format(WPTA_ID_PATH, "#", "#", "#"), WP_TIMEAREAS_ID);
        sURIMatcher.addURI(AUTHORITY, String.format(XTRN_WPTAS_PATH, "#"), XTRN_WPTAS);
        sURIMatcher.addURI(AUTHORITY, String.format(XTRN_NOTIFIK_WPTAS_PATH, "#"), XTRN_NOTIFIK_WPTAS);
        sURIMatcher.addURI(AUTHORITY, String.format(DP_PATH, "#"), DAYPROFILES);
        sURIMatcher.addURI(AUTHORITY, String.format(DP_ID_PATH, "#", "#"), DAYPROFILES_ID);
        sURIMatcher.addURI(AUTHORITY, String.format(DP_DAYS_PATH, "#", "#"), DP_DAYS);
        sURIMatcher.addURI(AUTHORITY, String.format(DP_DAYS_ID_PATH, "#", "#", "#"), DP_DAYS_ID);
        sURIMatcher.addURI(AUTHORITY, String.format(XTRN_DPDAYS_PATH, "#"), XTRN_DPDAYS);
        sURIMatcher.addURI(AUTHORITY, String.format(LOCKS_PATH, "#"), LOCKS);
        sURIMatcher.addURI(AUTHORITY, String.format(LOCKS_ID_PATH, "#", "#"), LOCKS_ID);
        sURIMatcher.addURI(AUTHORITY, String.format(DEVICE_INFO_PATH, "#"), DEVICE_INFO);
        // Lock-scoped, so it is registered under the same mandants/#/locks/# prefix as LOCKS_ID
        // and extends it by one literal segment.
        sURIMatcher.addURI(AUTHORITY, String.format(LOCK_HW_INFO_REQUEST_PATH, "#", "#"), LOCK_HW_INFO_REQUEST);
        sURIMatcher.addURI(AUTHORITY, String.format(LOCK_HW_INFO_PATH, "#", "#"), LOCK_HW_INFO);
        // Shares the hw_info literal with the third segment of LOCK_HW_INFO, but at a different
        // depth, so the two patterns never compete.
        sURIMatcher.addURI(AUTHORITY, String.format(LOCK_CPU_INFO_PATH, "#", "#"), LOCK_CPU_INFO);
        sURIMatcher.addURI(AUTHORITY, String.format(LOCKS_LICENSES_READED_ON_PATH, "#", "#"), LOCKS_LICENSES_READED_ON);
        sURIMatcher.addURI(AUTHORITY, String.format(LOCKS_LICENSES_PATH, "#"), LOCKS_LICENSES);
        sURIMatcher.addURI(AUTHORITY, String.format(LOCKS_LICENSES_ID_PATH, "#", "#"), LOCKS_LICENSES_ID);
        sURIMatcher.addURI(AUTHORITY, String.format(XTRN_LOCKS_PATH, "#"), XTRN_LOCKS);
        sURIMatcher.addURI(AUTHORITY, String.format(XTRN_LOCKS_ID_PATH, "#", "#"), XTRN_LOCKS_ID);
        sURIMatcher.addURI(AUTHORITY, String.format(CODES_PATH, "#"), CODES);
        sURIMatcher.addURI(AUTHORITY, String.format(MIFARES_PATH, "#"), MIFARES);
        sURIMatcher.addURI(AUTHORITY, String.format(PHABLETS_PATH, "#"), PHABLETS);
        // Two numeric slots: the mandant id and the phablet id.
        sURIMatcher.addURI(AUTHORITY, String.format(QR_CD_PHABLETS_PATH, "#", "#"), QR_CD_PHABLETS);
        sURIMatcher.addURI(AUTHORITY, String.format(SMARTCODES_PATH, "#"), SMARTCODES);
        sURIMatcher.addURI(AUTHORITY, String.format(XTRN_PHABLETS_PATH, "#", "#"), XTRN_PHABLETS);
        sURIMatcher.addURI(AUTHORITY, String.format(XTRN_SMARTCODES_PATH, "#", "#"), XTRN_SMARTCODES);
        sURIMatcher.addURI(AUTHORITY, String.format(XTRN_MIFARES_PATH, "#", "#"), XTRN_MIFARES);
        sURIMatcher.addURI(AUTHORITY, String.format(USERS_PATH, "#"), USERS);
        sURIMatcher.addURI(AUTHORITY, String.format(USERS_ID_PATH, "#", "#"), USERS_ID);
        sURIMatcher.addURI(AUTHORITY, String.format(USERS_MIFARE_PATH, "#", "#"), USERS_MIFARE);
        sURIMatcher.addURI(AUTHORITY, String.format(USERS_PHABLET_PATH, "#", "#"), USERS_PHABLET);
        sURIMatcher.addURI(AUTHORITY, String.format(USERS_CODE_PATH, "#", "#"), USERS_CODE);
        sURIMatcher.addURI(AUTHORITY, String.format(USERS_SMARTCODE_PATH, "#", "#"), USERS_SMARTCODE);
        sURIMatcher.addURI(AUTHORITY, String.format(USERS_WP_PATH, "#", "#"), USERS_WP);
        sURIMatcher.addURI(AUTHORITY, String.format(USERS_NOTIFIC_WP_PATH, "#", "#"), USERS_NOTIFIC_WP);
        sURIMatcher.addURI(AUTHORITY, String.format(USERS_DP_PATH, "#", "#"), USERS_DP);
        sURIMatcher.addURI(AUTHORITY, String.format(USERS_HISTORY_PATH, "#"), USERS_HISTORY);
        sURIMatcher.addURI(AUTHORITY, String.format(USER_LOCKS_PERMISSIONS_PATH, "#", "#"), USER_LOCKS_PERMISSIONS);
        sURIMatcher.addURI(AUTHORITY, String.format(LOCK_USERS_PERMISSIONS_PATH, "#", "#"), LOCK_USERS_PERMISSIONS);
        sURIMatcher.addURI(AUTHORITY, String.format(XTRN_PERMISSIONS_PATH, "#"), XTRN_PERMISSIONS);
        // Lock-scoped transfer pattern, distinct from the per-transfer patterns that start with
        // mandants/#/ar_transfers/#.
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_PATH2, "#", "#"), AR_TRANSFERS2);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_MIFARES_PATH, "#", "#"), AR_TRANSFERS_MIFARE);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_MIFARES_STATE_PATH, "#", "#"), AR_TRANSFERS_MIFARE_STATE);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_MIFARES_RECIVED_INFO_PATH, "#", "#"), AR_TRANSFERS_MIFARE_RECIVED_INFO);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_MIFARES_USER_PATH, "#", "#"), AR_TRANSFERS_MIFARE_USER);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_MIFARES_TRANSFER_PATH, "#", "#"), AR_TRANSFERS_MIFARE_TRANSFER);
        // One of the four log patterns with three numeric slots; they differ only in their final
        // literal.
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_MIFARES_LOG_PATH, "#", "#", "#"), AR_TRANSFERS_MIFARE_LOG);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_PHABLETS_PATH, "#", "#"), AR_TRANSFERS_PHABLET);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_PHABLETS_STATE_PATH, "#", "#"), AR_TRANSFERS_PHABLET_STATE);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_PHABLETS_RECIVED_INFO_PATH, "#", "#"), AR_TRANSFERS_PHABLET_RECIVED_INFO);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_PHABLETS_USER_PATH, "#", "#"), AR_TRANSFERS_PHABLET_USER);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_PHABLETS_TRANSFER_PATH, "#", "#"), AR_TRANSFERS_PHABLET_TRANSFER);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_PHABLETS_LOG_PATH, "#", "#", "#"), AR_TRANSFERS_PHABLET_LOG);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_SMARTCODES_PATH, "#", "#"), AR_TRANSFERS_SMARTCODE);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_SMARTCODES_STATE_PATH, "#", "#"), AR_TRANSFERS_SMARTCODE_STATE);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_SMARTCODES_RECIVED_INFO_PATH, "#", "#"), AR_TRANSFERS_SMARTCODE_RECIVED_INFO);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_SMARTCODES_USER_PATH, "#", "#"), AR_TRANSFERS_SMARTCODE_USER);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_SMARTCODES_TRANSFER_PATH, "#", "#"), AR_TRANSFERS_SMARTCODE_TRANSFER);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_SMARTCODES_LOG_PATH, "#", "#", "#"), AR_TRANSFERS_SMARTCODES_LOG);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_CODES_PATH, "#", "#"), AR_TRANSFERS_CODE);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_CODES_STATE_PATH, "#", "#"), AR_TRANSFERS_CODE_STATE);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_CODES_RECIVED_INFO_PATH, "#", "#"), AR_TRANSFERS_CODE_RECIVED_INFO);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_CODES_USER_PATH, "#", "#"), AR_TRANSFERS_CODE_USER);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_CODES_TRANSFER_PATH, "#", "#"), AR_TRANSFERS_CODE_TRANSFER);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_CODES_LOG_PATH, "#", "#", "#"), AR_TRANSFERS_CODE_LOG);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_WPS_PATH, "#", "#"), AR_TRANSFERS_WPS);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_WPS_STATE_PATH, "#", "#"), AR_TRANSFERS_WPS_STATE);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_WPS_RECIVED_INFO_PATH, "#", "#"), AR_TRANSFERS_WPS_RECIVED_INFO);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_WPTAS_PATH, "#", "#"), AR_TRANSFERS_WPTAS);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_DPS_PATH, "#", "#"), AR_TRANSFERS_DPS);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_DPS_STATE_PATH, "#", "#"), AR_TRANSFERS_DPS_STATE);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_DPS_RECIVED_INFO_PATH, "#", "#"), AR_TRANSFERS_DPS_RECIVED_INFO);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_DP_DAYS_PATH, "#", "#"), AR_TRANSFERS_DP_DAYS);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_L1_CONF_PATH, "#", "#"), L1_CONFIG);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_L1_CONF_STATE_PATH, "#", "#"), L1_CONFIG_STATE);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_L1_CONF_RECIVED_INFO_PATH, "#", "#"), L1_CONFIG_RECIVED_INFO);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_L2_CONF_PATH, "#", "#"), L2_CONFIG);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_L2_CONF_STATE_PATH, "#", "#"), L2_CONFIG_STATE);
        sURIMatcher.addURI(AUTHORITY, String.format(AR_TRANSFERS_L2_CONF_RECIVED_INFO_PATH, "#", "#"), L2_CONFIG_RECIVED_INFO);
        sURIMatcher.addURI(AUTHORITY, String.format(MIFARE_CONFIG_PATH, "#"), MIFARE_CONFIG);
        // Final registration: mandant id as "#" and the config key as "*".
        sURIMatcher.addURI(AUTHORITY, String.format(MIFARE_CONFIG_KEY_PATH, "#", "*"), MIFARE_CONFIG_KEY);
    }

    public static Uri getDbDataUri(final String db_data_key) {
        String path;
        if (db_data_key == null || db_data_key.length() <= 0) {
            // The template has no format specifiers and no arguments are passed, so String.format
            // returns it unchanged.
            path = String.format(DB_DATA_PATH);
        } else {
            path = String.format(DB_DATA_KEY_PATH, db_data_key);
        }
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    public static Uri getBackupCreateUri() {
        String path = String.format(DB_BACKUP_CREATE_PATH);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    public static Uri getBackupLoadUri() {
        String path = String.format(DB_BACKUP_LOAD_PATH);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Never throws. Any id of zero or below, negatives included, selects the whole mandants
     * collection, while a positive id such as 7 gives mandants/7, matched as MANDANTS_ID.
     */
    public static Uri getMandantsUri(final long mandant_id) {
        String path;
        if (mandant_id <= 0) {
            path = String.format(MANDANTS_PATH);
        } else {
            // %s prints a long as plain decimal digits with no grouping, which is exactly what the
            // "#" wildcard accepts.
            path = String.format(MANDANTS_ID_PATH, mandant_id);
        }
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * mandant_id must be at least 1 and is checked before the key. A null or empty key gives
     * mandants/<id>/mandants_data (MANDANT_DATA); any other key gives
     * mandants/<id>/mandants_data/<key> (MANDANT_DATA_KEY). The key must be a single path segment
     * to fit the "*" slot.
     */
    public static Uri getMandantDataUri(final long mandant_id, String mandant_data_key) {
        String path;
        if (mandant_id < 1) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (mandant_data_key == null || mandant_data_key.length() <= 0) {
            path = String.format(MANDANTS_DATA_MANDANT_DATA_PATH, mandant_id);
        } else {
            path = String.format(MANDANTS_DATA_MANDANT_DATA_KEY_PATH, mandant_id, mandant_data_key);
        }
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Same rules as the mandant data getter: throws for mandant_id below 1, and a null or empty
     * key means the collection. (4, "k") gives mandants/4/mifare_config/k, matched as
     * MIFARE_CONFIG_KEY; (4, null) gives mandants/4/mifare_config.
     */
    public static Uri getMifareConfigUri(final long mandant_id, String mifare_config_key) {
        String path;
        if (mandant_id < 1) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (mifare_config_key == null || mifare_config_key.length() <= 0) {
            path = String.format(MIFARE_CONFIG_PATH, mandant_id);
        } else {
            path = String.format(MIFARE_CONFIG_KEY_PATH, mandant_id, mifare_config_key);
        }
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Never throws. Zero or a negative id gives xtrn_mandants (XTRN_MANDANTS), and a positive id
     * such as 3 gives xtrn_mandants/3 (XTRN_MANDANTS_ID).
     */
    public static Uri getXtrnMandantsUri(final long xtrn_mandant_id) {
        String path;
        if (xtrn_mandant_id <= 0) {
            path = String.format(XTRN_MANDANTS_PATH);
        } else {
            path = String.format(XTRN_MANDANTS_ID_PATH, xtrn_mandant_id);
        }
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Only the mandant id is validated. wp_id of zero or less selects the collection: (2, 0) gives
     * mandants/2/weekprofiles and (2, 5) gives mandants/2/weekprofiles/5.
     */
    public static Uri getWeekProfilesUri(final long mandant_id, final long wp_id) {
        String path;
        if (mandant_id < 1) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (wp_id <= 0) {
            path = String.format(WP_PATH, mandant_id);
        } else {
            path = String.format(WP_ID_PATH, mandant_id, wp_id);
        }
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both parent ids are checked in one test, and the exception reports both values. wpta_id of
     * zero or less means the whole time-area list, so (2, 5, 0) gives
     * mandants/2/weekprofiles/5/wp_timeareas and (2, 5, 9) appends /9.
     */
    public static Uri getWPTAsUri(final long mandant_id, final long wp_id, final long wpta_id) {
        String path;
        if (mandant_id < 1 || wp_id < 1) {
            throw new IllegalArgumentException("mandant_id and wp_id must be > 0, is: mandant_id=" + mandant_id + " wp_id=" + wp_id);
        }
        if (wpta_id <= 0) {
            path = String.format(WPTA_PATH, mandant_id, wp_id);
        } else {
            path = String.format(WPTA_ID_PATH, mandant_id, wp_id, wpta_id);
        }
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Collection-only: there is no item form, and the single id fills the xtrn_mandants slot, so 3
     * gives xtrn_mandants/3/xtrn_wptas.
     */
    public static Uri getXtrnWPTAsUri(final long xtrn_mandant_id) {
        String path;
        if (xtrn_mandant_id < 1) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + xtrn_mandant_id);
        }
        path = String.format(XTRN_WPTAS_PATH, xtrn_mandant_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Collection-only like the previous getter. The id fills the xtrn_mandants slot, giving, for
     * example, xtrn_mandants/3/xtrn_notifik_wpta.
     */
    public static Uri getXtrnNotifikWPTAsUri(final long xtrn_mandant_id) {
        String path;
        if (xtrn_mandant_id < 1) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + xtrn_mandant_id);
        }
        path = String.format(XTRN_NOTIFIK_WPTAS_PATH, xtrn_mandant_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * mandant_id must be at least 1. dp_id of zero or less selects mandants/<id>/dayprofiles, and
     * a positive dp_id appends it as one more segment.
     */
    public static Uri getDaysProfilesUri(final long mandant_id, final long dp_id) {
        String path;
        if (mandant_id < 1) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (dp_id <= 0) {
            path = String.format(DP_PATH, mandant_id);
        } else {
            path = String.format(DP_ID_PATH, mandant_id, dp_id);
        }
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both the mandant and dayprofile ids must be at least 1. day_id of zero or less yields the
     * dp_days collection, so (1, 6, 0) gives mandants/1/dayprofiles/6/dp_days and (1, 6, 2) adds
     * /2.
     */
    public static Uri getDpDaysUri(final long mandant_id, final long dp_id, final long day_id) {
        String path;
        if (mandant_id < 1 || dp_id < 1) {
            throw new IllegalArgumentException("mandant_id and dp_id must be > 0, is: mandant_id=" + mandant_id + " dp_id=" + dp_id);
        }
        if (day_id <= 0) {
            path = String.format(DP_DAYS_PATH, mandant_id, dp_id);
        } else {
            path = String.format(DP_DAYS_ID_PATH, mandant_id, dp_id, day_id);
        }
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Collection-only, keyed by the xtrn mandant id, for example xtrn_mandants/3/xtrn_dp_days.
     */
    public static Uri getXtrnDpDaysUri(final long xtrn_mandant_id) {
        String path;
        if (xtrn_mandant_id < 1) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + xtrn_mandant_id);
        }
        path = String.format(XTRN_DPDAYS_PATH, xtrn_mandant_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * mandant_id below 1 throws. lock_id of zero or less gives mandants/<id>/locks (LOCKS), and a
     * positive lock id gives mandants/<id>/locks/<lock> (LOCKS_ID).
     */
    public static Uri getLocksUri(final long mandant_id, final long lock_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (lock_id <= 0L) {
            path = String.format(LOCKS_PATH, mandant_id);
        } else {
            path = String.format(LOCKS_ID_PATH, mandant_id, lock_id);
        }
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Single-slot URI per mandant, for example mandants/4/device_info, matched as DEVICE_INFO.
     */
    public static Uri getDeviceInfoUri(final long mandant_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        path = String.format(DEVICE_INFO_PATH, mandant_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids are required and checked separately, mandant first, so an invalid pair reports only
     * the mandant. (1, 42) gives mandants/1/locks/42/licenses_readed_on.
     */
    public static Uri getLocksLicensesReadedOnUri(final long mandant_id, final long lock_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (lock_id < 1L) {
            throw new IllegalArgumentException("lock_id must be > 0, is: lock_id=" + lock_id);
        }
        path = String.format(LOCKS_LICENSES_READED_ON_PATH, mandant_id, lock_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * The path sits directly under the mandant, with no lock segment. license_id of zero or less
     * returns the licences collection, and a positive value selects one licence.
     */
    public static Uri getLocksLicensesUri(final long mandant_id, final long license_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (license_id <= 0L) {
            path = String.format(LOCKS_LICENSES_PATH, mandant_id);
        } else {
            path = String.format(LOCKS_LICENSES_ID_PATH, mandant_id, license_id);
        }
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Requires a real lock id, because the request collection lives under
     * mandants/<id>/locks/<lock>. It has no item form.
     */
    public static Uri getLockHwInfoRequestUri(final long mandant_id, final long lock_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (lock_id < 1L) {
            throw new IllegalArgumentException("lock_id must be > 0, is: lock_id=" + lock_id);
        }
        path = String.format(LOCK_HW_INFO_REQUEST_PATH, mandant_id, lock_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * The second id is placed after hw_info_request, not after locks, so (3, 12) gives
     * mandants/3/hw_info_request/12/hw_info.
     */
    public static Uri getLockHwInfoUri(final long mandant_id, final long hw_info_request_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (hw_info_request_id < 1L) {
            throw new IllegalArgumentException("hw_info_request_id must be > 0, is: hw_info_request_id=" + hw_info_request_id);
        }
        path = String.format(LOCK_HW_INFO_PATH, mandant_id, hw_info_request_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * The second id is a hardware info id placed after the hw_info literal, so (3, 5) gives
     * mandants/3/hw_info/5/cpu_info.
     */
    public static Uri getLockCpuInfoUri(final long mandant_id, final long hw_info_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (hw_info_id < 1L) {
            throw new IllegalArgumentException("hw_info_id must be > 0, is: hw_info_id=" + hw_info_id);
        }
        path = String.format(LOCK_CPU_INFO_PATH, mandant_id, hw_info_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * The first argument fills the xtrn_mandants slot, not a mandants slot. xtrn_lock_id of zero
     * or less gives the xtrn_locks collection, and a positive value gives
     * xtrn_mandants/<id>/xtrn_locks/<lock>.
     */
    public static Uri getXtrnLocksUri(final long mandant_id, final long xtrn_lock_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (xtrn_lock_id <= 0L) {
            path = String.format(XTRN_LOCKS_PATH, mandant_id);
        } else {
            path = String.format(XTRN_LOCKS_ID_PATH, mandant_id, xtrn_lock_id);
        }
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Single-slot collection URI, mandants/<id>/code, matched as CODES.
     */
    public static Uri getCodesUri(final long mandant_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        path = String.format(CODES_PATH, mandant_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Single-slot collection URI, mandants/<id>/smartcode, matched as SMARTCODES.
     */
    public static Uri getSmartcodesUri(final long mandant_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        path = String.format(SMARTCODES_PATH, mandant_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids go into the xtrn tree: (3, 8) gives xtrn_mandants/3/xtrn_locks/8/xtrn_smartcodes. A
     * zero or negative value in either id throws.
     */
    public static Uri getXtrnSmartcodesUri(final long mandant_id, final long lock_id) {
        String path;
        if (mandant_id < 1L || lock_id < 1L) {
            throw new IllegalArgumentException("mandant_id and lock_id must be > 0, is: mandant_id=" + mandant_id + " lock_id=" + lock_id);
        }
        path = String.format(XTRN_SMARTCODES_PATH, mandant_id, lock_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Single-slot collection URI, mandants/<id>/mifare, matched as MIFARES.
     */
    public static Uri getMifaresUri(final long mandant_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        path = String.format(MIFARES_PATH, mandant_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Same shape as the xtrn smartcode getter, ending in xtrn_mifares, and matched as
     * XTRN_MIFARES.
     */
    public static Uri getXtrnMifaresUri(final long mandant_id, final long lock_id) {
        String path;
        if (mandant_id < 1L || lock_id < 1L) {
            throw new IllegalArgumentException("mandant_id and lock_id must be > 0, is: mandant_id=" + mandant_id + " lock_id=" + lock_id);
        }
        path = String.format(XTRN_MIFARES_PATH, mandant_id, lock_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Single-slot collection URI, mandants/<id>/phablet, matched as PHABLETS.
     */
    public static Uri getPhabletsUri(final long mandant_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        path = String.format(PHABLETS_PATH, mandant_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids are required. The phablet id follows the phablet literal, so (1, 4) gives
     * mandants/1/phablet/4/qr_cd_phablet.
     */
    public static Uri getQrCdPhabletsUri(final long mandant_id, final long phablet_id) {
        String path;
        if (mandant_id < 1L || phablet_id < 1L) {
            throw new IllegalArgumentException("mandant_id and phablet_id must be > 0, is: mandant_id=" + mandant_id + " phablet_id=" + phablet_id);
        }
        path = String.format(QR_CD_PHABLETS_PATH, mandant_id, phablet_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Same shape as the other xtrn lock getters, ending in xtrn_phablets.
     */
    public static Uri getXtrnPhabletsUri(final long mandant_id, final long lock_id) {
        String path;
        if (mandant_id < 1L || lock_id < 1L) {
            throw new IllegalArgumentException("mandant_id and lock_id must be > 0, is: mandant_id=" + mandant_id + " lock_id=" + lock_id);
        }
        path = String.format(XTRN_PHABLETS_PATH, mandant_id, lock_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * mandant_id below 1 throws. user_id of zero or less returns mandants/<id>/users (USERS), and
     * a positive user id gives mandants/<id>/users/<user> (USERS_ID).
     */
    public static Uri getUsersUri(final long mandant_id, final long user_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (user_id <= 0L) {
            path = String.format(USERS_PATH, mandant_id);
        } else {
            path = String.format(USERS_ID_PATH, mandant_id, user_id);
        }
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids must be at least 1, checked together. (1, 5) gives mandants/1/users/5/mifare,
     * matched as USERS_MIFARE rather than MIFARES because of the users/# prefix.
     */
    public static Uri getUsersMifareUri(final long mandant_id, final long user_id) {
        String path;
        if (mandant_id < 1L || user_id < 1L) {
            throw new IllegalArgumentException("mandant_id and user_id must be > 0, is: mandant_id=" + mandant_id + " user_id=" + user_id);
        }
        path = String.format(USERS_MIFARE_PATH, mandant_id, user_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Per-user variant of the phablet list, mandants/<m>/users/<u>/phablet, with both ids
     * required.
     */
    public static Uri getUsersPhabletUri(final long mandant_id, final long user_id) {
        String path;
        if (mandant_id < 1L || user_id < 1L) {
            throw new IllegalArgumentException("mandant_id and user_id must be > 0, is: mandant_id=" + mandant_id + " user_id=" + user_id);
        }
        path = String.format(USERS_PHABLET_PATH, mandant_id, user_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Per-user variant of the code list, mandants/<m>/users/<u>/code, with both ids required.
     */
    public static Uri getUsersCodeUri(final long mandant_id, final long user_id) {
        String path;
        if (mandant_id < 1L || user_id < 1L) {
            throw new IllegalArgumentException("mandant_id and user_id must be > 0, is: mandant_id=" + mandant_id + " user_id=" + user_id);
        }
        path = String.format(USERS_CODE_PATH, mandant_id, user_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Per-user variant of the smartcode list, mandants/<m>/users/<u>/smartcode, with both ids
     * required.
     */
    public static Uri getUsersSmartcodeUri(final long mandant_id, final long user_id) {
        String path;
        if (mandant_id < 1L || user_id < 1L) {
            throw new IllegalArgumentException("mandant_id and user_id must be > 0, is: mandant_id=" + mandant_id + " user_id=" + user_id);
        }
        path = String.format(USERS_SMARTCODE_PATH, mandant_id, user_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Uses the singular weekprofile segment, so (1, 5) gives mandants/1/users/5/weekprofile, which
     * cannot be confused with mandants/1/weekprofiles.
     */
    public static Uri getUsersWpUri(final long mandant_id, final long user_id) {
        String path;
        if (mandant_id < 1L || user_id < 1L) {
            throw new IllegalArgumentException("mandant_id and user_id must be > 0, is: mandant_id=" + mandant_id + " user_id=" + user_id);
        }
        path = String.format(USERS_WP_PATH, mandant_id, user_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Per-user URI ending in notific_wp, matched as USERS_NOTIFIC_WP. Both ids are required.
     */
    public static Uri getUsersNotificationWpUri(final long mandant_id, final long user_id) {
        String path;
        if (mandant_id < 1L || user_id < 1L) {
            throw new IllegalArgumentException("mandant_id and user_id must be > 0, is: mandant_id=" + mandant_id + " user_id=" + user_id);
        }
        path = String.format(USERS_NOTIFIC_WP_PATH, mandant_id, user_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Uses the singular dayprofile segment, so the result, for example
     * mandants/1/users/5/dayprofile, matches USERS_DP.
     */
    public static Uri getUsersDpUri(final long mandant_id, final long user_id) {
        String path;
        if (mandant_id < 1L || user_id < 1L) {
            throw new IllegalArgumentException("mandant_id and user_id must be > 0, is: mandant_id=" + mandant_id + " user_id=" + user_id);
        }
        path = String.format(USERS_DP_PATH, mandant_id, user_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Needs only the mandant id, because users_history sits directly below it:
     * mandants/4/users_history.
     */
    public static Uri getUsersHistoryUri(final long mandant_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        path = String.format(USERS_HISTORY_PATH, mandant_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Permissions seen from the user side: mandants/<m>/users/<u>/permissions, matched as
     * USER_LOCKS_PERMISSIONS.
     */
    public static Uri getUserLocksPermissionsUri(final long mandant_id, final long user_id) {
        String path;
        if (mandant_id < 1L || user_id < 1L) {
            throw new IllegalArgumentException("mandant_id and user_id must be > 0, is: mandant_id=" + mandant_id + " user_id=" + user_id);
        }
        path = String.format(USER_LOCKS_PERMISSIONS_PATH, mandant_id, user_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Permissions seen from the lock side: mandants/<m>/locks/<l>/permissions, matched as
     * LOCK_USERS_PERMISSIONS.
     */
    public static Uri getLockUsersPermissionsUri(final long mandant_id, final long lock_id) {
        String path;
        if (mandant_id < 1L || lock_id < 1L) {
            throw new IllegalArgumentException("mandant_id and lock_id must be > 0, is: mandant_id=" + mandant_id + " lock_id=" + lock_id);
        }
        path = String.format(LOCK_USERS_PERMISSIONS_PATH, mandant_id, lock_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Collection-only, keyed by the xtrn mandant id, giving xtrn_mandants/<id>/xtrn_permissions.
     */
    public static Uri getXtrnPermissionsUri(final long mandant_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        path = String.format(XTRN_PERMISSIONS_PATH, mandant_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Lock-scoped transfer list with both ids required, for example (2, 9) gives
     * mandants/2/locks/9/ar_transfers, matched as AR_TRANSFERS2.
     */
    public static Uri getArTransfersUri2(final long mandant_id, final long lock_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (lock_id < 1L) {
            throw new IllegalArgumentException("lock_id must be > 0, is: lock_id=" + lock_id);
        }
        path = String.format(AR_TRANSFERS_PATH2, mandant_id, lock_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Only mandant_id is checked, and transfer_id is formatted as given. A value of 0 gives
     * mandants/1/ar_transfers/0/mifare, which still matches AR_TRANSFERS_MIFARE, while a negative
     * value brings a '-' into the segment and fails the "#" wildcard.
     */
    public static Uri getArTransfersMifaresUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        path = String.format(AR_TRANSFERS_MIFARES_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Unlike the plain mifare transfer getter, this one also requires transfer_id of at least 1.
     * (1, 8) gives mandants/1/ar_transfers/8/mifare_state.
     */
    public static Uri getArTransfersMifaresStateUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (transfer_id < 1L) {
            throw new IllegalArgumentException("transfer_id must be > 0, is: transfer_id=" + transfer_id);
        }
        path = String.format(AR_TRANSFERS_MIFARES_STATE_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids are required and checked one after the other, so the first invalid one decides the
     * exception message. The URI ends in mifare_recived_info.
     */
    public static Uri getArTransfersMifaresRecivedInfoUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (transfer_id < 1L) {
            throw new IllegalArgumentException("transfer_id must be > 0, is: transfer_id=" + transfer_id);
        }
        path = String.format(AR_TRANSFERS_MIFARES_RECIVED_INFO_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * The second id is a mifare transfer id in the ar_transfer_mifares collection, so (1, 3) gives
     * mandants/1/ar_transfer_mifares/3/users.
     */
    public static Uri getArTransfersMifaresUserUri(final long mandant_id, final long mifare_ar_transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (mifare_ar_transfer_id < 1L) {
            throw new IllegalArgumentException("mifare_ar_transfer_id must be > 0, is: mifare_ar_transfer_id=" + mifare_ar_transfer_id);
        }
        path = String.format(AR_TRANSFERS_MIFARES_USER_PATH, mandant_id, mifare_ar_transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Same id as the user variant, but the URI ends in ar_transfers, giving
     * mandants/1/ar_transfer_mifares/3/ar_transfers.
     */
    public static Uri getArTransfersMifaresTransferUri(final long mandant_id, final long mifare_ar_transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (mifare_ar_transfer_id < 1L) {
            throw new IllegalArgumentException("mifare_ar_transfer_id must be > 0, is: mifare_ar_transfer_id=" + mifare_ar_transfer_id);
        }
        path = String.format(AR_TRANSFERS_MIFARES_TRANSFER_PATH, mandant_id, mifare_ar_transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Three ids, each checked for a value of at least 1 in argument order. The lock id goes into
     * the locks slot and data_time into the data_time slot, so (2, 99, 1500) gives
     * mandants/2/locks/99/data_time/1500/mifare.
     */
    public static Uri getArTransfersMifaresLogUri(final long mandant_id, final long lock_random_id, final long data_time) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (lock_random_id < 1L) {
            throw new IllegalArgumentException("lock_random_id must be > 0, is: lock_random_id=" + lock_random_id);
        }
        if (data_time < 1L) {
            throw new IllegalArgumentException("data_time must be > 0, is: data_time=" + data_time);
        }
        path = String.format(AR_TRANSFERS_MIFARES_LOG_PATH, mandant_id, lock_random_id, data_time);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * As with the mifare counterpart, only the mandant id is validated. A zero transfer id still
     * yields a matching URI, while a negative one does not match.
     */
    public static Uri getArTransfersPhabletsUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        path = String.format(AR_TRANSFERS_PHABLETS_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids must be at least 1. Yields mandants/<m>/ar_transfers/<t>/phablet_state.
     */
    public static Uri getArTransfersPhabletsStateUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (transfer_id < 1L) {
            throw new IllegalArgumentException("transfer_id must be > 0, is: transfer_id=" + transfer_id);
        }
        path = String.format(AR_TRANSFERS_PHABLETS_STATE_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids must be at least 1. Yields mandants/<m>/ar_transfers/<t>/phablet_recived_info.
     */
    public static Uri getArTransfersPhabletsRecivedInfoUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (transfer_id < 1L) {
            throw new IllegalArgumentException("transfer_id must be > 0, is: transfer_id=" + transfer_id);
        }
        path = String.format(AR_TRANSFERS_PHABLETS_RECIVED_INFO_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Keyed by a phablet transfer id under ar_transfer_phablets, and ends in users.
     */
    public static Uri getArTransfersPhabletsUserUri(final long mandant_id, final long phablet_ar_transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (phablet_ar_transfer_id < 1L) {
            throw new IllegalArgumentException("phablet_ar_transfer_id must be > 0, is: phablet_ar_transfer_id=" + phablet_ar_transfer_id);
        }
        path = String.format(AR_TRANSFERS_PHABLETS_USER_PATH, mandant_id, phablet_ar_transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Keyed by a phablet transfer id under ar_transfer_phablets, and ends in ar_transfers.
     */
    public static Uri getArTransfersPhabletsTransferUri(final long mandant_id, final long phablet_ar_transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (phablet_ar_transfer_id < 1L) {
            throw new IllegalArgumentException("phablet_ar_transfer_id must be > 0, is: phablet_ar_transfer_id=" + phablet_ar_transfer_id);
        }
        path = String.format(AR_TRANSFERS_PHABLETS_TRANSFER_PATH, mandant_id, phablet_ar_transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Same three checks and slot order as the mifare log getter. Only the last segment differs
     * (phablet).
     */
    public static Uri getArTransfersPhabletsLogUri(final long mandant_id, final long lock_random_id, final long data_time) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (lock_random_id < 1L) {
            throw new IllegalArgumentException("lock_random_id must be > 0, is: lock_random_id=" + lock_random_id);
        }
        if (data_time < 1L) {
            throw new IllegalArgumentException("data_time must be > 0, is: data_time=" + data_time);
        }
        path = String.format(AR_TRANSFERS_PHABLETS_LOG_PATH, mandant_id, lock_random_id, data_time);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Only the mandant id is validated. The transfer id is formatted unchecked into
     * mandants/<m>/ar_transfers/<t>/smartcode.
     */
    public static Uri getArTransfersSmrtCdsUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        path = String.format(AR_TRANSFERS_SMARTCODES_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids must be at least 1. Yields mandants/<m>/ar_transfers/<t>/smartcode_state.
     */
    public static Uri getArTransfersSmartcodesStateUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (transfer_id < 1L) {
            throw new IllegalArgumentException("transfer_id must be > 0, is: transfer_id=" + transfer_id);
        }
        path = String.format(AR_TRANSFERS_SMARTCODES_STATE_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids must be at least 1. Yields mandants/<m>/ar_transfers/<t>/smartcode_recived_info.
     */
    public static Uri getArTransfersSmrtCdRecivedInfoUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (transfer_id < 1L) {
            throw new IllegalArgumentException("transfer_id must be > 0, is: transfer_id=" + transfer_id);
        }
        path = String.format(AR_TRANSFERS_SMARTCODES_RECIVED_INFO_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Keyed by a smartcode transfer id under ar_transfer_smartcodes, and ends in users.
     */
    public static Uri getArTransfersSmrtCdUserUri(final long mandant_id, final long smartcode_ar_transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (smartcode_ar_transfer_id < 1L) {
            throw new IllegalArgumentException("smartcode_ar_transfer_id must be > 0, is: smartcode_ar_transfer_id=" + smartcode_ar_transfer_id);
        }
        path = String.format(AR_TRANSFERS_SMARTCODES_USER_PATH, mandant_id, smartcode_ar_transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Keyed by a smartcode transfer id under ar_transfer_smartcodes, and ends in ar_transfers.
     */
    public static Uri getArTransfersSmrtCdTransferUri(final long mandant_id, final long smartcode_ar_transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (smartcode_ar_transfer_id < 1L) {
            throw new IllegalArgumentException("smartcode_ar_transfer_id must be > 0, is: smartcode_ar_transfer_id=" + smartcode_ar_transfer_id);
        }
        path = String.format(AR_TRANSFERS_SMARTCODES_TRANSFER_PATH, mandant_id, smartcode_ar_transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Three checked ids; the result ends in /smartcode and is matched as
     * AR_TRANSFERS_SMARTCODES_LOG.
     */
    public static Uri getArTransfersSmrtCdLogUri(final long mandant_id, final long lock_random_id, final long data_time) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (lock_random_id < 1L) {
            throw new IllegalArgumentException("lock_random_id must be > 0, is: lock_random_id=" + lock_random_id);
        }
        if (data_time < 1L) {
            throw new IllegalArgumentException("data_time must be > 0, is: data_time=" + data_time);
        }
        path = String.format(AR_TRANSFERS_SMARTCODES_LOG_PATH, mandant_id, lock_random_id, data_time);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Only the mandant id is validated. The transfer id is formatted unchecked into
     * mandants/<m>/ar_transfers/<t>/code.
     */
    public static Uri getArTransfersCodesUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        path = String.format(AR_TRANSFERS_CODES_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids must be at least 1. Yields mandants/<m>/ar_transfers/<t>/code_state.
     */
    public static Uri getArTransfersCodesStateUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (transfer_id < 1L) {
            throw new IllegalArgumentException("transfer_id must be > 0, is: transfer_id=" + transfer_id);
        }
        path = String.format(AR_TRANSFERS_CODES_STATE_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids must be at least 1. Yields mandants/<m>/ar_transfers/<t>/code_recived_info.
     */
    public static Uri getArTransfersCodesRecivedInfoUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (transfer_id < 1L) {
            throw new IllegalArgumentException("transfer_id must be > 0, is: transfer_id=" + transfer_id);
        }
        path = String.format(AR_TRANSFERS_CODES_RECIVED_INFO_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Keyed by a code transfer id under ar_transfer_codes, and ends in users.
     */
    public static Uri getArTransfersCodesUserUri(final long mandant_id, final long code_ar_transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (code_ar_transfer_id < 1L) {
            throw new IllegalArgumentException("code_ar_transfer_id must be > 0, is: code_ar_transfer_id=" + code_ar_transfer_id);
        }
        path = String.format(AR_TRANSFERS_CODES_USER_PATH, mandant_id, code_ar_transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Keyed by a code transfer id under ar_transfer_codes, and ends in ar_transfers.
     */
    public static Uri getArTransfersCodesTransferUri(final long mandant_id, final long code_ar_transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (code_ar_transfer_id < 1L) {
            throw new IllegalArgumentException("code_ar_transfer_id must be > 0, is: code_ar_transfer_id=" + code_ar_transfer_id);
        }
        path = String.format(AR_TRANSFERS_CODES_TRANSFER_PATH, mandant_id, code_ar_transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Three checked ids, in the same slot order as the other log getters, ending in /code.
     */
    public static Uri getArTransfersCodesLogUri(final long mandant_id, final long lock_random_id, final long data_time) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (lock_random_id < 1L) {
            throw new IllegalArgumentException("lock_random_id must be > 0, is: lock_random_id=" + lock_random_id);
        }
        if (data_time < 1L) {
            throw new IllegalArgumentException("data_time must be > 0, is: data_time=" + data_time);
        }
        path = String.format(AR_TRANSFERS_CODES_LOG_PATH, mandant_id, lock_random_id, data_time);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Only the mandant id is validated. The result ends in the weekprofiles literal one level
     * below the transfer id, for example mandants/1/ar_transfers/8/weekprofiles.
     */
    public static Uri getArTransfersWPsUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        path = String.format(AR_TRANSFERS_WPS_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids must be at least 1. Yields mandants/<m>/ar_transfers/<t>/wps_state.
     */
    public static Uri getArTransfersWPsStateUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (transfer_id < 1L) {
            throw new IllegalArgumentException("transfer_id must be > 0, is: transfer_id=" + transfer_id);
        }
        path = String.format(AR_TRANSFERS_WPS_STATE_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids must be at least 1. Yields mandants/<m>/ar_transfers/<t>/wps_recived_info.
     */
    public static Uri getArTransfersWPsRecivedInfoUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (transfer_id < 1L) {
            throw new IllegalArgumentException("transfer_id must be > 0, is: transfer_id=" + transfer_id);
        }
        path = String.format(AR_TRANSFERS_WPS_RECIVED_INFO_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Unlike the weekprofile transfer getter, this one requires a transfer id of at least 1.
     * Yields mandants/<m>/ar_transfers/<t>/wp_timeareas.
     */
    public static Uri getArTransfersWptasUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (transfer_id < 1L) {
            throw new IllegalArgumentException("transfer_id must be > 0, is: transfer_id=" + transfer_id);
        }
        path = String.format(AR_TRANSFERS_WPTAS_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Only the mandant id is validated. The transfer id is formatted unchecked into
     * mandants/<m>/ar_transfers/<t>/dayprofiles.
     */
    public static Uri getArTransfersDPsUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        path = String.format(AR_TRANSFERS_DPS_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids must be at least 1. Yields mandants/<m>/ar_transfers/<t>/dps_state.
     */
    public static Uri getArTransfersDPsStateUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (transfer_id < 1L) {
            throw new IllegalArgumentException("transfer_id must be > 0, is: transfer_id=" + transfer_id);
        }
        path = String.format(AR_TRANSFERS_DPS_STATE_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids must be at least 1. Yields mandants/<m>/ar_transfers/<t>/dps_recived_info.
     */
    public static Uri getArTransfersDPsRecivedInfoUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (transfer_id < 1L) {
            throw new IllegalArgumentException("transfer_id must be > 0, is: transfer_id=" + transfer_id);
        }
        path = String.format(AR_TRANSFERS_DPS_RECIVED_INFO_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids must be at least 1. Yields mandants/<m>/ar_transfers/<t>/dp_days, matched as
     * AR_TRANSFERS_DP_DAYS.
     */
    public static Uri getArTransfersDpDaysUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (transfer_id < 1L) {
            throw new IllegalArgumentException("transfer_id must be > 0, is: transfer_id=" + transfer_id);
        }
        path = String.format(AR_TRANSFERS_DP_DAYS_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Only the mandant id is validated. The URI ends in the literal l1_conf_segment and is matched
     * as L1_CONFIG.
     */
    public static Uri getArTransfersL1ConfigsUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        path = String.format(AR_TRANSFERS_L1_CONF_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids must be at least 1. Yields a URI ending in l1_conf_state_segment, matched as
     * L1_CONFIG_STATE.
     */
    public static Uri getArTransfersL1ConfStateUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (transfer_id < 1L) {
            throw new IllegalArgumentException("transfer_id must be > 0, is: transfer_id=" + transfer_id);
        }
        path = String.format(AR_TRANSFERS_L1_CONF_STATE_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids must be at least 1. Yields a URI ending in l1_conf_recived_info_segment, matched as
     * L1_CONFIG_RECIVED_INFO.
     */
    public static Uri getArTransfersL1ConfRecivedInfoUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (transfer_id < 1L) {
            throw new IllegalArgumentException("transfer_id must be > 0, is: transfer_id=" + transfer_id);
        }
        path = String.format(AR_TRANSFERS_L1_CONF_RECIVED_INFO_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Only the mandant id is validated. The URI ends in l2_conf_segment and is matched as
     * L2_CONFIG.
     */
    public static Uri getArTransfersL2ConfigsUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        path = String.format(AR_TRANSFERS_L2_CONF_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids must be at least 1. Yields a URI ending in l2_conf_state_segment, matched as
     * L2_CONFIG_STATE.
     */
    public static Uri getArTransfersL2ConfStateUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (transfer_id < 1L) {
            throw new IllegalArgumentException("transfer_id must be > 0, is: transfer_id=" + transfer_id);
        }
        path = String.format(AR_TRANSFERS_L2_CONF_STATE_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }

    /**
     * Both ids must be at least 1. Yields a URI ending in l2_conf_recived_info_segment, matched as
     * L2_CONFIG_RECIVED_INFO.
     */
    public static Uri getArTransfersL2ConfRecivedInfoUri(final long mandant_id, final long transfer_id) {
        String path;
        if (mandant_id < 1L) {
            throw new IllegalArgumentException("mandant_id must be > 0, is: mandant_id=" + mandant_id);
        }
        if (transfer_id < 1L) {
            throw new IllegalArgumentException("transfer_id must be > 0, is: transfer_id=" + transfer_id);
        }
        path = String.format(AR_TRANSFERS_L2_CONF_RECIVED_INFO_PATH, mandant_id, transfer_id);
        return Uri.withAppendedPath(CONTENT_URI, path);
    }
}
