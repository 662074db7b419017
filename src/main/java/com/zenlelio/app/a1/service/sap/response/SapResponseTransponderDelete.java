/*
 * Parses the reply to a transponder delete. A frame with the status-code flag carries only the
 * status code. Otherwise a response config byte describes the layout: config ID, type, 3-byte
 * application ID, a UID of 0, 4, 7 or 10 bytes, a 2-byte medium ID and an optional length-prefixed
 * open ID. canBeSapResponseTransponderDelete checks the total length against that layout before
 * the constructor reads any field.
 */
package com.zenlelio.app.a1.service.sap.response;

import com.zenlelio.app.a1.service.sap.response.interfaces.I_SapResponseTransponderDelete;
import com.zenlelio.app.a1.utils.ByteUtils;

public class SapResponseTransponderDelete extends SapResponse implements I_SapResponseTransponderDelete
{
  private final int statuscode;
  private SapMifTranspResCfg res_conf;
  private byte config_id;
  private byte type;
  private int app_id;
  private byte[] uid;
  private int medium_id;
  private byte[] open_id;

  public SapResponseTransponderDelete(byte[] frame_bytes)
  {
    super((frame_bytes.length > 0) ? frame_bytes[0] : 0);
    if (!canBeSapResponseTransponderDelete(frame_bytes))
    {
      throw new IllegalArgumentException("frame isn't a SapResponseTransponderInit.");
    }
    int i_act;

    // With a status code, every other field keeps its default of 0 or null.
    if (header.have_statuscode())
    {
      statuscode = ByteUtils.toInt(frame_bytes, 1);
    }
    else
    {
      // --- interpret data ---
      statuscode = 0;
      res_conf = new SapMifTranspResCfg(frame_bytes[1]);
      config_id = frame_bytes[2];
      type = frame_bytes[3];
      // Bytes 4-6 hold the application ID, so the UID always starts at byte 7.
      app_id = ByteUtils.toInt(frame_bytes, 4, 3);

      if (res_conf.get_uid_size_in_byte() > 0)
      {
        uid = new byte[res_conf.get_uid_size_in_byte()];
        System.arraycopy(frame_bytes, 7, uid, 0, res_conf.get_uid_size_in_byte());
      }
      else
        uid = null;

      // The medium ID follows the UID; with a 7-byte UID it occupies bytes 14-15, and i_act
      // becomes 16.
      medium_id = ByteUtils.toInt(frame_bytes, 7 + res_conf.get_uid_size_in_byte(), 2);

      i_act = 7 + 2 + res_conf.get_uid_size_in_byte();

      if (res_conf.is_open_id_enabled())
      {
        if (frame_bytes.length > i_act)
        {
          // A length byte precedes the open ID; a zero length, or a frame that ends right after
          // the medium ID, leaves open_id null.
          int open_id_len = frame_bytes[i_act++];
          if (open_id_len > 0)
          {
            open_id = new byte[open_id_len];
            System.arraycopy(frame_bytes, i_act, open_id, 0, open_id_len);
          }
          else open_id = null;
        }
        else
          open_id = null;
      }
      else open_id = null;
    }
  }

  @Override
  public int get_statuscode()
  {
    return statuscode;
  }

  public SapMifTranspResCfg get_response_configuration()
  {
    return res_conf;
  }

  public byte get_config_id()
  {
    return config_id;
  }

  public byte get_type()
  {
    return type;
  }

  public int get_app_id()
  {
    return app_id;
  }

  @Override
  public byte[] get_uid() { return uid; }

  @Override
  public int get_medium_id()
  {
    return medium_id;
  }

  public byte[] get_open_id()
  {
    return open_id;
  }

  public static boolean canBeSapResponseTransponderDelete(byte[] frame_bytes)
  {
    // --- check min length ---
    if (frame_bytes.length < 5) {
      return false;
    }

    // --- check header oct ---

    boolean have_statuscode_field = (frame_bytes[0] & SapResponseFrames.STATUSCODE) != 0;

    // A status-code frame is the header plus a 4-byte status code, so it must be exactly 5 bytes
    // long.
    if (have_statuscode_field)
      return frame_bytes.length == 5;

    // --- compute structure offsets ---

    SapMifTranspResCfg response_configuration = new SapMifTranspResCfg(frame_bytes[1]);

    if (response_configuration.is_open_id_enabled())
    {
      if (frame_bytes.length > response_configuration.get_uid_size_in_byte() + 7 + 2)
      {
        int open_id_size = frame_bytes[response_configuration.get_uid_size_in_byte() + 7 + 2];

        // Example: a 4-byte UID puts the length byte at index 13, and a length value of 6 then
        // requires 4 + 7 + 2 + 1 + 6 = 20 bytes.
        return frame_bytes.length == response_configuration.get_uid_size_in_byte() + 7 + 2 + 1 + open_id_size;
      }
      else return frame_bytes.length == response_configuration.get_uid_size_in_byte() + 7 + 2;
    }
    else
      return frame_bytes.length == response_configuration.get_uid_size_in_byte() + 7 + 2;
  }

}
