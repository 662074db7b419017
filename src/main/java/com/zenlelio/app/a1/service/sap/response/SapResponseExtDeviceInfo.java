/*
 * Holds the fields of the extended device-init reply and carries them across Android process
 * boundaries as a Parcelable. SapResponseDeviceInitOrReset creates it with the package-private
 * constructor and fills it through the setters, one call per field the extended config enables.
 * Fields the config leaves out keep their constructor defaults. writeToParcel and the Parcel
 * constructor must keep the same field order and widths: config as its int value, then status
 * code, type, usage, API version, ID and UID.
 */
package com.zenlelio.app.a1.service.sap.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlelio.app.a1.service.sap.SapDeviceType;
import com.zenlelio.app.a1.service.sap.SapDeviceUsage;
import com.zenlelio.app.a1.service.sap.StcExtDeviceConfig;
import com.zenlelio.app.a1.service.sap.response.interfaces.I_SapResponseExtDeviceInfo;

public class SapResponseExtDeviceInfo implements I_SapResponseExtDeviceInfo
{
  // --- Parcelable implementation ---

  public static final Parcelable.Creator<SapResponseExtDeviceInfo> CREATOR = new Parcelable.Creator<SapResponseExtDeviceInfo>()
  {
    @Override
    public SapResponseExtDeviceInfo createFromParcel(Parcel in) { return new SapResponseExtDeviceInfo(in); }

    @Override
    public SapResponseExtDeviceInfo[] newArray(int size) { return new SapResponseExtDeviceInfo[size]; }
  };

  protected SapResponseExtDeviceInfo(Parcel parcel)
  {
    config      = new StcExtDeviceConfig(parcel.readInt());
    statuscode  = parcel.readInt();
    // dev_type is written as an int and narrowed back to short here, so a short value round-trips
    // unchanged.
    dev_type    = (short)parcel.readInt();
    dev_usage   = parcel.readByte();
    api_version = parcel.readInt();
    dev_id      = parcel.readInt();
    dev_uid     = parcel.readInt();
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // Requires config to be non-null, because it is dereferenced here to get the int that is
    // written first.
    parcel.writeInt(config.get());
    parcel.writeInt(statuscode);
    parcel.writeInt(dev_type);
    parcel.writeByte(dev_usage);
    parcel.writeInt(api_version);
    parcel.writeInt(dev_id);
    parcel.writeInt(dev_uid);
  }

  // --- body data ---

  private StcExtDeviceConfig config;

  private int statuscode;

  private short dev_type;

  private byte dev_usage;

  private int api_version;

  private int dev_id;

  private int dev_uid;

  // --- construction ---

  SapResponseExtDeviceInfo()
  {
    config      = null;
    statuscode  = 0;
    // The getters return -1 for type, usage and API version, and 0 for ID and UID, when the
    // reply's config did not enable that field.
    dev_type    = -1;
    dev_usage   = -1;
    api_version = -1;
    dev_id      = 0;
    dev_uid     = 0;
  }

  // --- implementation of I_SapResponseExtDeviceInfo  ---

  @Override
  public StcExtDeviceConfig get_config()
  {
    return config;
  }

  @Override
  public void set_config(StcExtDeviceConfig config)
  {
    this.config = config;
  }

  @Override
  public int get_statuscode()
  {
    return statuscode;
  }

  @Override
  public void set_statuscode(int statuscode)
  {
    this.statuscode = statuscode;
  }

  @Override
  public short get_dev_type()
  {
    return dev_type;
  }

  @Override
  public void set_dev_type(short dev_type)
  {
    this.dev_type = dev_type;
  }

  @Override
  public byte get_dev_usage()
  {
    return dev_usage;
  }

  @Override
  public void set_dev_usage(byte dev_usage)
  {
    this.dev_usage = dev_usage;
  }

  @Override
  public int get_api_version()
  {
    return api_version;
  }

  @Override
  public void set_api_version(int api_version)
  {
    this.api_version = api_version;
  }

  @Override
  public int get_dev_id()
  {
    return dev_id;
  }

  @Override
  public void set_dev_id(int dev_id)
  {
    this.dev_id = dev_id;
  }

  @Override
  public int get_dev_uid()
  {
    return dev_uid;
  }

  @Override
  public void set_dev_uid(int dev_uid)
  {
    this.dev_uid = dev_uid;
  }

  // --- overwritten methods ---

  @Override
  public String toString()
  {
    // Numbers that SapDeviceType.is_valid_type rejects are shown raw in an "Unknown device type"
    // text instead of being converted, so toString does not depend on to_type accepting the value;
    // usage is handled the same way with SapDeviceUsage.
    String dev_type_string = SapDeviceType.is_valid_type(dev_type)
            ? SapDeviceType.to_type(dev_type).toString()
            : ("Unknown device type (" + dev_type + ")");

    String dev_usage_string = SapDeviceUsage.is_valid_usage(dev_usage)
            ? SapDeviceUsage.to_usage(dev_usage).toString()
            : ("Unknown device usage (" + dev_usage + ")");

    return "SapResponseExtDeviceInfo{" +
            "config=" + config +
            ", statuscode=" + statuscode +
            ", dev_type=" + dev_type_string +
            ", dev_usage=" + dev_usage_string +
            ", api_version=" + api_version +
            ", dev_id=" + dev_id +
            ", dev_uid=" + dev_uid +
            '}';
  }
}
