/*
 * Parses a transponder initialisation reply into fields, after a static check that the byte array
 * fits the layout; the constructor throws IllegalArgumentException on any frame that check
 * refuses. The status flag in the first byte picks the layout: with it, bytes 1–4 hold a status
 * and only status -10387 carries data after it; without it, the data starts at byte 1. Fields that
 * a layout does not fill keep Java defaults, 0 or null.
 */
package com.zenlelio.app.a1.service.sap.response;

import com.zenlelio.app.a1.service.sap.response.interfaces.I_SapResponseTransponderInit;
import com.zenlelio.app.a1.utils.ByteUtils;

public class SapResponseTransponderInit
        extends SapResponse
        implements I_SapResponseTransponderInit {

  private final int statuscode;

  private SapMifTranspResCfg resp_conf;
  private byte config_id;
  private byte type;
  private int app_id;
  private byte[] uid;
  private int medium_id;

  public SapResponseTransponderInit(byte[] frame) {
    // The header comes from the first byte; an empty array yields 0 instead of failing on index 0,
    // and the check below then rejects it for being shorter than five bytes.
    super((frame.length > 0) ? frame[0] : 0);

    if (!canBeSapResponseTransponderInit(frame)) {
      throw new IllegalArgumentException(
          "frame isn't a SapResponseTransponderInit.");
    }

    if (header.have_statuscode()) {
      statuscode = ByteUtils.toInt(frame, 1);

      // Any other accepted status arrives as a bare five-byte frame, so every data field stays at
      // 0 or null.
      if (statuscode == -10387) {
        resp_conf =
            new SapMifTranspResCfg(frame[5]);

        config_id = frame[6];
        type = frame[7];
        app_id = ByteUtils.toInt(frame, 8, 3);

        if (resp_conf.get_uid_size_in_byte() > 0) {
          uid = new byte[resp_conf.get_uid_size_in_byte()];
          System.arraycopy(frame, 11, uid, 0,
              resp_conf.get_uid_size_in_byte());
        } else {
          uid = null;
        }

        // Example: uid size 7 and a 16-bit id mean a 20-byte frame, with the uid in bytes 11–17
        // and the medium id in bytes 18–19; any other bit size leaves the medium id at 0.
        if (resp_conf.get_im_id_size_in_bit() == 16) {
          medium_id = ByteUtils.toInt(frame,
              11 + resp_conf.get_uid_size_in_byte(), 2);
        } else {
          medium_id = 0;
        }
      }

    } else {
      statuscode = 0;

      // Without a status the layout sits four bytes earlier: config byte at 1, config id at 2,
      // type at 3, app id at 4–6 and the uid from byte 7.
      resp_conf = new SapMifTranspResCfg(frame[1]);

      config_id = frame[2];
      type = frame[3];
      app_id = ByteUtils.toInt(frame, 4, 3);

      if (resp_conf.get_uid_size_in_byte() > 0) {
        uid = new byte[resp_conf.get_uid_size_in_byte()];
        System.arraycopy(frame, 7, uid, 0,
            resp_conf.get_uid_size_in_byte());
      } else {
        uid = null;
      }
    }
  }

  @Override
  public int get_statuscode() {
    return statuscode;
  }

  @Override
  public SapMifTranspResCfg get_resp_conf() {
    return resp_conf;
  }

  @Override
  public byte get_config_id() {
    return config_id;
  }

  @Override
  public byte get_type() {
    return type;
  }

  @Override
  public int get_app_id() {
    return app_id;
  }

  @Override
  public byte[] get_uid() {
    return uid;
  }

  @Override
  public int get_medium_id() {
    return medium_id;
  }

  public static boolean canBeSapResponseTransponderInit(byte[] frame) {
    // Five bytes is the shortest accepted frame: the header byte and a four-byte status.
    if (frame.length < 5) {
      return false;
    }

    /* statuscode flag in the header byte */
    boolean have_status =
        (frame[0] & SapResponseFrames.STATUSCODE) != 0;

    if (have_status) {
      int statuscode = ByteUtils.toInt(frame, 1);

      if (statuscode == -10387) {
        if (frame.length < 11) {
          return false;
        }

        SapMifTranspResCfg res_cfg =
            new SapMifTranspResCfg(frame[5]);

        if (!res_cfg.may_be_valid()) {
            return false;
        }

        // The frame length must match exactly; for example, uid size 4 and a 16-bit id give 2 + 4
        // + 11 = 17 bytes.
        int len = res_cfg.get_im_id_size_in_bit()/8
            + res_cfg.get_uid_size_in_byte()
            + 11;

        return (frame.length == len);

      } else {
        return (frame.length == 5) &&
            ((statuscode == -62 /* ETIMEOUT */) ||
             (statuscode == -10385) ||
             (statuscode == -10386) ||
             (statuscode == -10384) ||
             (statuscode == -10383));
      }
    } else {
      if (frame.length < 7) {
        return false;
      }

      SapMifTranspResCfg res_cfg =
          new SapMifTranspResCfg(frame[1]);

      if (!res_cfg.may_be_valid()) {
          return false;
      }

      return (frame.length == 7 + res_cfg.get_uid_size_in_byte());
    }
  }
}
