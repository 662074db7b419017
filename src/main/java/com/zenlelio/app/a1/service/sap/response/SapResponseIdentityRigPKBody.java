package com.zenlelio.app.a1.service.sap.response;

import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.response.interfaces.I_SapResponseIdentityRigPKBody;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

/**
 * Root-Public-Key + Certificate-UID.
 *
 * Syntax of body section:
 * Byte-Nr | Name | Description
 * 00 | bIDENT_CONFIG | Config byte (not evaluated)
 * 01-256 | bPUB_KEY | Root public key, 256 bytes
 * 257-258 | bCERT_UID | UID of the certificate
 */
public class SapResponseIdentityRigPKBody extends SapBody implements I_SapResponseIdentityRigPKBody
{
  private final byte[] root_public_key;
  private final int cert_uid;

  /**
   * dont_check only distinguishes this signature from the frame constructor. The values are stored
   * without any check.
   */
  public SapResponseIdentityRigPKBody(byte[] pubkey, int cuid, boolean dont_check) {
    root_public_key = pubkey; cert_uid = cuid;
  }

  public SapResponseIdentityRigPKBody(byte[] frame_bytes, int start_at) throws IllegalArgumentException
  {
    IllegalArgumentException e = check_body(frame_bytes, start_at);
    if (e != null) throw e;

    int i_act = start_at;

    // --- IDENT_CONFIG (skipped) ---

    i_act++;

    // --- PUB_KEY ---

    root_public_key = new byte[256];

    System.arraycopy(frame_bytes, i_act, root_public_key, 0, root_public_key.length);

    i_act += root_public_key.length;

    // --- CERT_UID ---

    cert_uid = ByteUtils.toInt(frame_bytes, i_act, 2);
  }

  public static IllegalArgumentException check_body(byte[] frame_bytes, int start_at)
  {

    // The length must match exactly, so trailing bytes are rejected. For example, with start_at 3
    // the frame must be 262 bytes.
    int expected_length = start_at + 1 + 256 + 2;
    if (frame_bytes.length != expected_length)
    {
      return new IllegalArgumentException("frame.length is " + frame_bytes.length +
              " but must be " +
              expected_length);
    }

    return null;
  }

  @Override
  public byte[] get_root_public_key() { return root_public_key; }

  @Override
  public int get_cert_uid() { return cert_uid; }

  @Override
  public void serialize(ArrayList<Byte> bytes)
  {
    // The config byte that the frame constructor skips at start_at comes first.
    bytes.add((byte) 0);
    for(byte b: root_public_key)
      bytes.add(b);
    // cert_uid is cut to its low 16 bits.
    ByteUtils.shortToBytes((short)cert_uid, bytes);
  }

}
