/*
 * Parses a device-info request body that is a sequence of TLVD elements starting at a given
 * offset, keeping the values of five known tags and ignoring any other tag. The constructor first
 * runs check_body over the whole byte range, which walks the elements with SapTlvd.check_tlvd.
 * Only if that walk succeeds does it walk them again with SapTlvd.set to read the values. Each
 * value stays null when its tag does not occur, so the getters can tell a missing tag from a zero
 * value.
 */
package com.zenlelio.app.a1.service.sap.request.set;

import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.SapTlvd;
import com.zenlelio.app.a1.service.sap.SapTlvdTag;
import com.zenlelio.app.a1.service.sap.request.interfaces.set.I_SapRequestSetDeviceInfoBody;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

/**
 * This class provides device info data read from these TLVD list elements:<br>
 * TBATT_TYPE       Battery type
 * TBATT_VOLT_IDLE  Battery voltage at idle load
 * TBATT_VOLT_LOAD  Battery voltage at critical load
 * TDEV_UPTIME      Device uptime
 * TREV_ID_GLOBAL   Device global revision ID
 */
public class SapRequestSetDeviceInfoBody extends SapBody implements I_SapRequestSetDeviceInfoBody
{
   /**
    * Null until a TBATT_TYPE element is seen; the other four fields follow the same rule for their
    * own tags.
    */
   private Integer battery_type = null;
   private Long battery_voltage_idle = null;
   private Long battery_voltage_load = null;
   private Long device_uptime = null;
   private Long revision_id_global = null;


  public SapRequestSetDeviceInfoBody(byte[] frame_bytes, int start_at) throws Exception
  {
    // Validating the full byte range before parsing means a malformed element anywhere stops
    // construction before any field is set.
    IllegalArgumentException e = check_body(frame_bytes, start_at);
    if (e != null) throw e;
    SapTlvd tlvd;


    int i_act = start_at;

    while (i_act < frame_bytes.length)
    {
      tlvd = new SapTlvd();
      // set returns the index just after the element it read, so the loop ends once the last
      // element reaches the end of the array.
      i_act = tlvd.set(frame_bytes, i_act);

      int tlvd_tag_value = tlvd.get_tag().get_tag_value();
      if (tlvd_tag_value == SapTlvdTag.TlvdTag.TBATT_TYPE.get_value())
      {
        // Reads the first 2 value bytes, and an element without value bytes yields 0 instead of
        // null. If a tag occurs more than once, the last occurrence wins.
        battery_type = (tlvd.get_value() != null) ? ByteUtils.toInt(tlvd.get_value(), 0, 2): 0;
      }
      else if (tlvd_tag_value == SapTlvdTag.TlvdTag.TBATT_VOLT_IDLE.get_value())
      {
        // The voltage, uptime and revision fields each read the first 4 value bytes into a Long in
        // the same way, with 0 for an element that has no value.
        battery_voltage_idle = (tlvd.get_value() != null) ? ByteUtils.toLong(tlvd.get_value(), 0, 4) : 0;
      }
      else if (tlvd_tag_value == SapTlvdTag.TlvdTag.TBATT_VOLT_LOAD.get_value())
      {
        battery_voltage_load = (tlvd.get_value() != null) ? ByteUtils.toLong(tlvd.get_value(), 0, 4) : 0;
      }
      else if (tlvd_tag_value == SapTlvdTag.TlvdTag.TDEV_UPTIME.get_value())
      {
        device_uptime = (tlvd.get_value() != null) ? ByteUtils.toLong(tlvd.get_value(), 0, 4) : 0;
      }
      else if (tlvd_tag_value == SapTlvdTag.TlvdTag.TREV_ID_GLOBAL.get_value())
      {
        revision_id_global = (tlvd.get_value() != null) ? ByteUtils.toLong(tlvd.get_value(), 0, 4) : 0;
      }
    }

  }

  /**
   * Returns the exception rather than throwing it, reporting the offset of the element that failed
   * together with the cause from check_tlvd; null means every element up to the end of the array
   * passed.
   */
  private IllegalArgumentException check_body(byte[] frame_bytes, int start_at)
  {
    int i_act = start_at;
    while (i_act < frame_bytes.length)
    {
      try
      {
        i_act = SapTlvd.check_tlvd(frame_bytes, i_act);
      }
      catch(Exception ex)
      {
        return new IllegalArgumentException("SapRequestSetDeviceInfoBody.check_body() position = " + i_act + " SapTlvd.check_tlvd() returns " + ex);
      }
    }
    return null;
  }

  @Override
  public Integer get_battery_type() { return battery_type; }

  @Override
  public Long get_battery_voltage_idle() { return battery_voltage_idle; }

  @Override
  public Long get_battery_voltage_load() { return battery_voltage_load; }

  @Override
  public Long get_device_uptime() { return device_uptime; }

  @Override
  public Long get_revision_id_global() { return revision_id_global; }

  @Override
  public void serialize(ArrayList<Byte> bytes)
  {
    throw new UnsupportedOperationException("Method isn't implemented.");
  }

  @Override
  public String toString()
  {
    return "SapRequestSetDeviceInfoBody{" +
            "battery_type=" + battery_type +
            ", battery_voltage_idle=" + battery_voltage_idle +
            ", battery_voltage_load=" + battery_voltage_load +
            ", device_uptime=" + device_uptime +
            ", revision_id_global=" + revision_id_global +
            '}';
  }
}
