/*
 * Parses a transponder read reply into fields, after a static check that the byte array fits the
 * layout; the constructor throws on any frame that check refuses. With the status flag set in the
 * first byte, the frame is only the header and four status bytes, and only the status is kept.
 * Otherwise it reads fixed fields, an open id prefixed by its length, and a uid made of all
 * remaining bytes, while the status stays 0.
 */
package com.zenlelio.app.a1.service.sap.response;

import com.zenlelio.app.a1.service.sap.response.interfaces.I_SapResponseTransponderRead;
import com.zenlelio.app.a1.utils.ByteUtils;

public class SapResponseTransponderRead
        extends SapResponse
        implements I_SapResponseTransponderRead {

  private final int statuscode;
  private byte config_id;
  private byte type;
  private int app_id;
  private int medium_id;
  private byte[] open_id;
  private byte[] uid;

  public SapResponseTransponderRead(byte[] frame) {
    super((frame.length > 0) ? frame[0] : 0);

    if (!canBeSapResponseTransponderRead(frame)) {
      throw new IllegalArgumentException(
          "frame isn't a SapResponseTransponderRead.");
    }

    if (header.have_statuscode()) {
      statuscode = ByteUtils.toInt(frame, 1);
    } else {
      statuscode = 0;

      config_id = frame[1];
      type = frame[2];
      app_id = ByteUtils.toInt(frame, 3, 3);
      // Byte 6, between the app id at 3–5 and the medium id at 7–8, is not read.
      medium_id = ByteUtils.toInt(frame, 7, 2);

      byte oid_len = frame[9];

      if (oid_len > 0) {
        open_id = new byte[oid_len];
        System.arraycopy(frame, 10, open_id, 0,
            oid_len);
      } else {
        open_id = null;
      }

      // Example: a 17-byte frame with open id length 3 puts the open id at bytes 10–12 and a
      // 4-byte uid at bytes 13–16.
      int idx = 10 + oid_len;

      /* the bytes after the open id are the uid */
      int uid_len = frame.length - idx;

      if (uid_len > 0) {
        uid = new byte[uid_len];
        System.arraycopy(frame, idx, uid, 0, uid_len);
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
  public int get_medium_id() {
    return medium_id;
  }

  @Override
  public byte[] get_open_id() {
    return open_id;
  }

  @Override
  public byte[] get_uid() {
    return uid;
  }

  public static boolean canBeSapResponseTransponderRead(byte[] frame) {
    if (frame.length < 5) {
      return false;
    }

    /* statuscode flag in the header byte */
    boolean have_status =
        (frame[0] & SapResponseFrames.STATUSCODE) != 0;

    if (have_status) {
      return (frame.length == 5);
    } else {
      if (frame.length < 10) {
        return false;
      }

      byte oid_len = frame[9];

      // The length is a signed Java byte, so stored values above 127 come out negative; rejecting
      // them here keeps the constructor's copy length valid.
      if (oid_len < 0) {
        return false;
      }

      int uid_len = frame.length - 10 - oid_len;

      if (uid_len < 0) {
        return false;
      }

      // Only these uid lengths pass, and a length of 0 leaves the parsed uid null.
      return (uid_len == 0) ||
          (uid_len == 4) ||
          (uid_len == 7) ||
          (uid_len == 10);
    }
  }
}
