/*
 * Decodes a configuration word whose bit groups give the configuration's source and say which
 * optional device fields are present and how wide they are. Each get_*_available method returns
 * its group's raw masked bits. Each get_*_size_in_bit method maps the same bits to a field width
 * in bits and returns -1 for any pattern it does not list. config_is_ok accepts exactly the
 * patterns the size methods know, so for a word that passes it no size method returns -1.
 */
package com.zenlelio.app.a1.service.sap;

public class StcExtDeviceConfig {
    /**
     * Bits 0 to 3 hold the source, 4 to 5 the status code setting, 6 to 7 device type, 8 to 9
     * device usage, 10 to 11 API version, 12 to 13 device id size and 14 to 15 device UID size.
     * Each group's public constants are its codes already shifted into place.
     */
    private int config;
    private static final int SOURCE_MASK = 0x000F;
    public static final int SOURCE_LOCAL_DEFINED = 0x0000;
    public static final int SOURCE_FORWARDED = 0x0001;
    private static final int ADD_STATUSCODE_MASK = 0x0030;
    public static final int ADD_STATUSCODE_DEFAULT = 0x0000;
    private static final int DEVICE_TYPE_MASK = 0x00C0;
    public static final int DEVICE_TYPE_NA = 0x0000;
    public static final int DEVICE_TYPE_AVAILABLE = 0x0040;
    private static final int DEVICE_USAGE_MASK = 0x0300;
    public static final int DEVICE_USAGE_NA = 0x0000;
    public static final int DEVICE_USAGE_AVAILABLE = 0x0100;
    private static final int API_VERSION_MASK = 0x0C00;
    public static final int API_VERSION_NA = 0x0000;
    public static final int API_VERSION_AVAILABLE = 0x0400;
    private static final int DEV_ID_SIZE_MASK = 0x3000;
    public static final int DEV_ID_SIZE_NA = 0x0000;
    public static final int DEV_ID_SIZE_AVAILABLE = 0x1000;
    private static final int DEV_UID_SIZE_MASK = 0xC000;
    public static final int DEV_UID_SIZE_NA = 0x0000;
    public static final int DEV_UID_SIZE_24 = 0x4000;

    public StcExtDeviceConfig(int config) {
        this.config = config;
    }

    public int get() {
        return this.config;
    }

    public int get_dev_type_available() {
        return this.config & DEVICE_TYPE_MASK;
    }

    /**
     * For example, config 0x0040 gives 16, 0x0000 gives 0, and 0x0080 or 0x00C0 give -1.
     */
    public int get_dev_type_size_in_bit() {
        switch (this.config & DEVICE_TYPE_MASK) {
            case DEVICE_TYPE_NA: { return 0; }
            case DEVICE_TYPE_AVAILABLE: { return 16; }
        }

        return -1;
    }

    public int get_dev_usage_available() {
        return this.config & DEVICE_USAGE_MASK;
    }

    public int get_dev_usage_size_in_bit() {
        switch (this.config & DEVICE_USAGE_MASK) {
            case DEVICE_USAGE_NA: { return 0; }
            case DEVICE_USAGE_AVAILABLE: { return 8; }
        }

        return -1;
    }

    public int get_api_version_available() {
        return this.config & API_VERSION_MASK;
    }

    public int get_api_version_size_in_bit() {
        switch (this.config & API_VERSION_MASK) {
            case API_VERSION_NA: { return 0; }
            case API_VERSION_AVAILABLE: { return 16; }
        }

        return -1;
    }

    public int get_dev_id_available() {
        return this.config & DEV_ID_SIZE_MASK;
    }

    public int get_dev_id_size_in_bit() {
        switch (this.config & DEV_ID_SIZE_MASK) {
            case DEV_ID_SIZE_NA: { return 0; }
            case DEV_ID_SIZE_AVAILABLE: { return 16; }
        }

        return -1;
    }

    /**
     * Unlike the other groups, this one's non-zero code names a width of 24 bits rather than plain
     * availability.
     */
    public int get_device_uid_size() {
        return this.config & DEV_UID_SIZE_MASK;
    }

    public int get_device_uid_size_in_bit() {
        switch (this.config & DEV_UID_SIZE_MASK) {
            case DEV_UID_SIZE_NA: { return 0; }
            case DEV_UID_SIZE_24: { return 24; }
        }

        return -1;
    }

    /**
     * Accepts a word only if every group holds a listed code: source 0 or 1, status code group 0,
     * and each of the other five groups 0 or its single non-zero code. For example, 0x5140 (UID of
     * 24 bits, device id, usage and type present) passes, while 0x0002 fails on the source and
     * 0x0010 on the status code group. Bits above bit 15 are not examined.
     */
    public static boolean config_is_ok(int config) {
        boolean source_is_ok = false;
        boolean add_statuscode_is_ok = false;
        boolean dev_type_is_ok = false;
        boolean dev_usage_is_ok = false;
        boolean api_version_is_ok = false;
        boolean dev_id_is_ok = false;
        boolean dev_uid_is_ok = false;

        int source = config & SOURCE_MASK;
        // Source codes 2 to 15 match no case, so the flag stays false and the word is rejected.
        switch (source) {
            case SOURCE_LOCAL_DEFINED:
            case SOURCE_FORWARDED: { source_is_ok = true; break;}
        }

        int add_statuscode = config & ADD_STATUSCODE_MASK;
        switch (add_statuscode) {
            case ADD_STATUSCODE_DEFAULT: { add_statuscode_is_ok = true; break; }
        }

        int dev_type = config & DEVICE_TYPE_MASK;
        switch (dev_type) {
            case DEVICE_TYPE_NA:
            case DEVICE_TYPE_AVAILABLE: { dev_type_is_ok = true; break; }
        }

        int dev_usage = config & DEVICE_USAGE_MASK;
        switch (dev_usage) {
            case DEVICE_USAGE_NA:
            case DEVICE_USAGE_AVAILABLE: { dev_usage_is_ok = true; break; }
        }

        int api_version = config & API_VERSION_MASK;
        switch (api_version) {
            case API_VERSION_NA:
            case API_VERSION_AVAILABLE: { api_version_is_ok = true; break; }
        }

        int dev_id = config & DEV_ID_SIZE_MASK;
        switch (dev_id) {
            case DEV_ID_SIZE_NA:
            case DEV_ID_SIZE_AVAILABLE: { dev_id_is_ok = true; break; }
        }

        int dev_uid = config & DEV_UID_SIZE_MASK;
        switch (dev_uid) {
            case DEV_UID_SIZE_NA:
            case DEV_UID_SIZE_24: { dev_uid_is_ok = true; break; }
        }

        return source_is_ok &&
                add_statuscode_is_ok &&
                dev_type_is_ok &&
                dev_usage_is_ok &&
                api_version_is_ok &&
                dev_id_is_ok &&
                dev_uid_is_ok;
    }
}
