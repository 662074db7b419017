package com.zenlelio.app.a1.service.sap.response;

/**
 * Configuration byte of a transponder response.
 */
public class SapMifTranspResCfg
{
  /**
   * Bits 0..2 hold the IM ID size, bits 3..4 the UID size, and bit 5 the OpenID flag. For example,
   * 0x29 (binary 101001) means a 16-bit IM ID, a 4-byte UID and OpenID available.
   */
  private static final byte IM_ID_16_BIT    = 1;
  private static final byte IM_ID_NOT_AVAILABLE= 0;
  private static final byte IM_ID_MASK     = 7;
  private static final byte OPEN_ID_MASK   = 32;

  private static final byte UID_DISABLED     = 0;
  private static final byte UID_SIZE_4_OCTET = 8;
  private static final byte UID_SIZE_7_OCTET = 16;
  private static final byte UID_SIZE_10_OCTET = 24;
  private static final byte UID_SIZE_MASK = 24;


  private byte config;

  /**
   * Create an instance of SapMifTranspResCfg
   *
   * @param config
   *          is an 8-bit-value:
   *          <table width="100%" border="1" cellpadding="5">
   *            <tr>
   *              <th>Bit 0..2</th>
   *              <th>Definition</th>
   *            </tr>
   *            <tr>
   *              <td>000</td>
   *              <td>N/A</td>
   *            </tr>
   *            <tr>
   *              <td>001</td>
   *              <td>16 bit</td>
   *            </tr>
   *          </table>
   * <p>
   *          <table width="100%" border="1" cellpadding="5">
   *            <tr>
   *              <th>Bit 3..4</th>
   *              <th>Definition</th>
   *            </tr>
   *            <tr>
   *              <td>00</td>
   *              <td>UID disabled</td>
   *            </tr>
   *            <tr>
   *              <td>01</td>
   *              <td>4 byte UID</td>
   *            </tr>
   *            <tr>
   *              <td>10</td>
   *              <td>7 byte UID</td>
   *            </tr>
   *            <tr>
   *              <td>11</td>
   *              <td>10 byte UID</td>
   *            </tr>
   *          </table>
   * <p>
   *          <table width="100%" border="1" cellpadding="5">
   *            <tr>
   *              <th>Bit 5</th>
   *              <th>Definition</th>
   *            </tr>
   *            <tr>
   *              <td>0</td>
   *              <td>No OpenID</td>
   *            </tr>
   *            <tr>
   *              <td>1</td>
   *              <td>OpenID available</td>
   *            </tr>
   *          </table>
   */
  SapMifTranspResCfg(byte config) { this.config = config; }

  /**
   * Only IM ID values 0 and 1 are accepted. Bits 3..4 can only give 0, 8, 16 or 24, so the UID
   * test never fails. Bits 5..7 are not checked.
   */
  boolean may_be_valid()
  {
    boolean is_valid = true;
    if (!((((config & IM_ID_MASK) == IM_ID_NOT_AVAILABLE) || ((config & IM_ID_MASK) == IM_ID_16_BIT))))
      is_valid = false;
    if (!(((config & UID_SIZE_MASK) == UID_DISABLED) || ((config & UID_SIZE_MASK) == UID_SIZE_4_OCTET) ||
            ((config & UID_SIZE_MASK) == UID_SIZE_7_OCTET) || ((config & UID_SIZE_MASK) == UID_SIZE_10_OCTET) ))
      is_valid = false;
    return is_valid;
  }

  int get_im_id_size_in_bit()
  {
    // Any IM ID value other than 1 gives 0, including the values 2..7 that may_be_valid rejects.
    return (config & IM_ID_MASK) == IM_ID_16_BIT ? 16 : 0;
  }

  int get_uid_size_in_byte()
  {
    if ((config & UID_SIZE_MASK) == UID_SIZE_4_OCTET)
      return 4;
    if ((config & UID_SIZE_MASK) == UID_SIZE_7_OCTET)
      return 7;
    if ((config & UID_SIZE_MASK) == UID_SIZE_10_OCTET)
      return 10;

    return 0;
  }

  boolean is_open_id_enabled()
  {
    return (config & OPEN_ID_MASK) != 0;
  }
}
