/*
 * Parses the reply frame to a device init or reset in one of three shapes, chosen by the header's
 * status-code flag and the status code value. A frame without a status code yields device type,
 * UID length and a 3-byte UID. A status-code frame whose code is -8232 fills a
 * SapResponseExtDeviceInfo from the extended config and the optional fields it enables. Any other
 * status-code frame keeps only the code. canBeSapResponseDeviceInitOrReset gates the constructor,
 * so its length rules decide which frames reach the reading code.
 */
package com.zenlelio.app.a1.service.sap.response;

import com.zenlelio.app.a1.service.sap.SapDeviceType;
import com.zenlelio.app.a1.service.sap.StcExtDeviceConfig;
import com.zenlelio.app.a1.service.sap.response.interfaces.I_SapResponseDeviceInitOrReset;
import com.zenlelio.app.a1.service.sap.response.interfaces.I_SapResponseExtDeviceInfo;
import com.zenlelio.app.a1.utils.ByteUtils;

/**
 * Response to a device init or reset.
 * <p>
 * Without status code field:
 * <ul>
 *   <li>byte 1: config (bits 0..1 == 01: 3 byte device UID)</li>
 *   <li>bytes 2-3: device type; see {@link SapDeviceType}</li>
 *   <li>bytes 4-6: device UID</li>
 * </ul>
 * With status code field -8232 (extended format):
 * <ul>
 *   <li>bytes 5-8: extended config; see {@link StcExtDeviceConfig}</li>
 *   <li>bytes 9-12: status code</li>
 *   <li>then, if enabled by the config: device type (2 bytes), device usage (1 byte),
 *       API version (2 bytes), device ID (2 bytes), device UID (3 bytes)</li>
 * </ul>
 */
public class SapResponseDeviceInitOrReset extends SapResponse implements I_SapResponseDeviceInitOrReset
{
  /**
   * Zero when the header has no status-code field; in the extended format it holds the marker
   * -8232, while the inner status code is kept in ext_dev_info.
   */
  private final int statuscode;

  private SapDeviceType dev_type;

  private long device_uid;

  /**
   * Non-null only in the extended format; dev_type, device_uid and len_of_device_uid then keep
   * their defaults of null and 0.
   */
  private final I_SapResponseExtDeviceInfo ext_dev_info;

  private int len_of_device_uid;


  SapResponseDeviceInitOrReset(byte[] frame_bytes)
  {
    // An empty array passes header byte 0 to the superclass, so the length check below, rather
    // than an index error, rejects the frame.
    super((frame_bytes.length > 0) ? frame_bytes[0] : 0);

    if (!canBeSapResponseDeviceInitOrReset(frame_bytes))
    {
      throw new IllegalArgumentException("frame isn't a " + getClass().getSimpleName() + ".");
    }

    if (header.have_statuscode())
    {
      // The status code is read from the 4 bytes right after the header byte.
      statuscode = ByteUtils.toInt(frame_bytes, 1);

      // status code marking the extended format
      if (statuscode == -8232)
      {
        ext_dev_info = new SapResponseExtDeviceInfo();

        StcExtDeviceConfig cfg = new StcExtDeviceConfig(ByteUtils.toInt(frame_bytes, 5));

        ext_dev_info.set_config(cfg);
        ext_dev_info.set_statuscode(ByteUtils.toInt(frame_bytes, 9));

        // The optional fields start after header, marker, config and inner status code, i.e. 1 + 4
        // + 4 + 4 = 13. Each available field advances i_act by its width, in the order type,
        // usage, API version, ID, UID.
        int i_act = 13;

        switch (cfg.get_dev_type_available())
        {
          case StcExtDeviceConfig.DEVICE_TYPE_NA:
            break;

          case StcExtDeviceConfig.DEVICE_TYPE_AVAILABLE:
            ext_dev_info.set_dev_type(ByteUtils.toShort(frame_bytes, i_act));
            i_act += 2;
            break;

          // A flag value other than the two known constants aborts construction; the same holds
          // for the four switches below.
          default:
            throw new IllegalArgumentException("unknown external device type size = " + ByteUtils.intToHexString(cfg.get_dev_type_available()));
        }

        switch (cfg.get_dev_usage_available())
        {
          case StcExtDeviceConfig.DEVICE_USAGE_NA:
            break;

          case StcExtDeviceConfig.DEVICE_USAGE_AVAILABLE:
            ext_dev_info.set_dev_usage(frame_bytes[i_act]);
            i_act += 1;
            break;

          default:
            throw new IllegalArgumentException("unknown external device usage size = " + ByteUtils.intToHexString(cfg.get_dev_usage_available()));
        }

        switch (cfg.get_api_version_available())
        {
          case StcExtDeviceConfig.API_VERSION_NA:
            break;

          case StcExtDeviceConfig.API_VERSION_AVAILABLE:
            ext_dev_info.set_api_version(ByteUtils.toInt(frame_bytes, i_act, 2));
            i_act += 2;
            break;

          default:
            throw new IllegalArgumentException("unknown external api version size = " + ByteUtils.intToHexString(cfg.get_api_version_available()));
        }

        switch (cfg.get_dev_id_available())
        {
          case StcExtDeviceConfig.DEV_ID_SIZE_NA:
            break;

          case StcExtDeviceConfig.DEV_ID_SIZE_AVAILABLE:
            ext_dev_info.set_dev_id(ByteUtils.toInt(frame_bytes, i_act, 2));
            i_act += 2;
            break;

          default:
            throw new IllegalArgumentException("unknown external device id size = " + ByteUtils.intToHexString(cfg.get_dev_id_available()));
        }

        switch (cfg.get_device_uid_size())
        {
          case StcExtDeviceConfig.DEV_UID_SIZE_NA:
            break;

          case StcExtDeviceConfig.DEV_UID_SIZE_24:
            // The UID is the last field, so i_act is not advanced after it.
            ext_dev_info.set_dev_uid(ByteUtils.toInt(frame_bytes, i_act, 3));
            break;

          default:
            throw new IllegalArgumentException("unknown external device uid size = " + ByteUtils.intToHexString(cfg.get_device_uid_size()));
        }
      }
      else
      {
        dev_type = null;
        len_of_device_uid = 0;
        device_uid = 0;
        ext_dev_info = null;
      }
    }
    else
    {
      statuscode = 0;
      // Bits 0..1 of byte 1 equal to 01 mean a 3-byte UID; since the length check only admits byte
      // 1 == 0x01 in this branch, the result here is 3.
      len_of_device_uid = ((frame_bytes[1] & 0x03) == 0x01) ? 3 : 0;
      dev_type = new SapDeviceType(SapDeviceType.to_type(ByteUtils.toShort(frame_bytes, 2)));
      // Reads bytes 4-6 as the UID, the last bytes of the 7-byte frame the check requires.
      device_uid = ByteUtils.toLong(frame_bytes, 4, 3);
      ext_dev_info = null;
    }
  }

  @Override
  public int get_statuscode()
  {
    return statuscode;
  }

  @Override
  public SapDeviceType get_device_type()
  {
    return dev_type;
  }

  @Override
  public int get_len_of_device_uid()
  {
    return len_of_device_uid;
  }

  @Override
  public long get_device_uid()
  {
    return device_uid;
  }

  @Override
  public I_SapResponseExtDeviceInfo get_ext_dev_info()
  {
    return ext_dev_info;
  }

  /**
   * Returns false instead of throwing so that callers can probe a frame; the constructor throws
   * IllegalArgumentException when it returns false.
   */
  static boolean canBeSapResponseDeviceInitOrReset(byte[] frame_bytes)
  {
    if (frame_bytes.length < 7)
    {
      return false;
    }

    // --- check header oct ---

    boolean have_statuscode_field = (frame_bytes[0] & SapResponseFrames.STATUSCODE) != 0;

    // --- check extended format ---

    if (have_statuscode_field && ByteUtils.toInt(frame_bytes, 1) == -8232)
    {
      // Header, marker, config and inner status code need 13 bytes before the optional fields can
      // be measured.
      if (frame_bytes.length < 13)
        return false;

      // --- check extended config ---

      int cfg = ByteUtils.toInt(frame_bytes, 5);

      if (!StcExtDeviceConfig.config_is_ok(cfg))
        return false;
      else
      {
        StcExtDeviceConfig ext_cfg = new StcExtDeviceConfig(cfg);

        // The expected length is 13 plus the total optional field size reported by the config,
        // converted from bits to bytes; if the config reported 16 and 8 bits and nothing else, the
        // frame would have to be 13 + 24 / 8 = 16 bytes.
        int cmp_length =
                13
                        + (ext_cfg.get_dev_type_size_in_bit()
                        + ext_cfg.get_dev_usage_size_in_bit()
                        + ext_cfg.get_api_version_size_in_bit()
                        + ext_cfg.get_dev_id_size_in_bit()
                        + ext_cfg.get_device_uid_size_in_bit()) / 8;

        // The length must match exactly, so trailing bytes also reject the frame.
        return frame_bytes.length == cmp_length;
      }
    }

    // Every frame outside the extended format, with or without the status-code flag, passes only
    // when it is exactly 7 bytes long and byte 1 is 0x01.
    return frame_bytes.length == 7 && frame_bytes[1] == 0x01;
  }
}
