package com.zenlelio.app.a1.service.sap.request;

/**
 * MIF transponder request configuration.
 *
 */
public class SapMifTranspReqCfg {
	/**
	 * All flags share one byte: bit 0 end, bit 1 IM id, bits 4-5 UID filter, bit 6 write open id.
	 * Each cleared value is 0.
	 */
	public static final byte START_AND_END_EXISTS	= 0b00000001;
	public static final byte ONLY_START_EXISTS		= 0b00000000;
	
	public static final byte IM_ID_16_BIT			= 0b00000010;
	public static final byte IM_ID_NOT_AVAILABLE	= 0b00000000;
	
	public static final byte UID_FILTER_4_OCTET		= 0b00010000;
	public static final byte UID_FILTER_7_OCTET		= 0b00100000;
	public static final byte UID_FILTER_10_OCTET	= 0b00110000;
	public static final byte UID_FILTER_DISABLED	= 0b00000000;
	
	public static final byte WRITE_OPEN_ID_ON		= 0b01000000;
	public static final byte WRITE_OPEN_ID_OFF		= 0b00000000;

	private byte config;

	/**
	 * Constructor.
	 * @param end ONLY_START_EXISTS or START_AND_END_EXISTS
	 * @param im_id IM_ID_NOT_AVAILABLE or IM_ID_16_BIT
	 * @param uid_filter one of the UID_FILTER_* values
	 * @param write_open_id WRITE_OPEN_ID_OFF or WRITE_OPEN_ID_ON
	 */
	public SapMifTranspReqCfg(byte end, byte im_id, byte uid_filter, byte write_open_id) {
		// Fields are only ORed, so a value outside its own field sets other flags. Example:
		// START_AND_END_EXISTS, IM_ID_16_BIT, UID_FILTER_7_OCTET, WRITE_OPEN_ID_ON give 0x63.
		config = (byte) (end | im_id | uid_filter | write_open_id);
	}

	/**
	 * Constructor.
	 * @param _config raw configuration byte
	 */
	public SapMifTranspReqCfg(byte _config) {
		config = _config;
	}
	
	public boolean end_exists() {
		return (config & START_AND_END_EXISTS) != 0;
	}

	public boolean im_id_available() {
		return (config & IM_ID_16_BIT) != 0;
	}

	/**
	 * Get UID size selected by the UID filter bits.
	 * @return 0 if the UID filter is disabled
	 */
	public int get_uid_size() {
		// UID_FILTER_10_OCTET covers both filter bits, so it doubles as the mask: 0x63 & 0x30 =
		// 0x20 returns 7.
		int uid_filter = config & UID_FILTER_10_OCTET;
		if (uid_filter == UID_FILTER_4_OCTET) {
			return 4;
		}
		if (uid_filter == UID_FILTER_7_OCTET) {
			return 7;
		}
		if (uid_filter == UID_FILTER_10_OCTET) {
			return 10;
		}
		
		return 0;
	}

	public boolean write_open_id() {
		return (config & WRITE_OPEN_ID_ON) != 0;
	}
	
	public byte get_config() {
		return config;
	}
}
