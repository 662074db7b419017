/*
 * Immutable record of one device: the owning mandant's id and uid, the device id, a random id, a
 * name and an initialised flag. It travels through Android Parcels: writeToParcel writes the
 * fields in a fixed order, the protected constructor reads them back in that same order, and
 * CREATOR is how Android rebuilds instances and arrays from a Parcel.
 */
package com.zenlelio.app.a1.service;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements I_DeviceInfo
{
    private final long mandant_id;
    private final long mandant_uid;
    private final long id;
    private final int random_id;
    private final String name;
    private final boolean is_initialised;


    public DeviceInfo(long mandant_id, long mandant_uid, long id, int random_id, String name, boolean is_initialised)
    {
        this.mandant_id = mandant_id;
        this.mandant_uid = mandant_uid;
        this.id = id;
        this.random_id = random_id;
        this.name = name;
        this.is_initialised = is_initialised;
    }

    /**
     * Must read exactly in the order writeToParcel writes: three longs, an int, a string and then
     * a byte. Reordering either side would put values into the wrong fields.
     */
    protected DeviceInfo(Parcel in) {
        this.mandant_id = in.readLong();
        this.mandant_uid = in.readLong();
        this.id = in.readLong();
        this.random_id = in.readInt();
        this.name = in.readString();
        // Any positive byte counts as true; writeToParcel only ever writes 1 or 0.
        this.is_initialised = (in.readByte() > 0);
    }

    @Override
    public int describeContents() {
        // 0 says the parcelled content carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong( this.mandant_id );
        dest.writeLong( this.mandant_uid );
        dest.writeLong( this.id );
        dest.writeInt( this.random_id );
        dest.writeString( this.name );
        // The boolean is stored as one byte because it is written with writeByte; for example,
        // true goes out as 1.
        dest.writeByte((byte) (this.is_initialised ? 1 : 0) );
    }

    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    @Override
    public long get_mandant_id() {
        return mandant_id;
    }
    @Override
    public long get_mandant_uid() {
        return mandant_uid;
    }
    @Override
    public long get_id() {
        return id;
    }
    @Override
    public int get_random_id() {
        return random_id;
    }
    @Override
    public String get_name() {
        return name;
    }
    @Override
    public boolean is_initialised() {
        return is_initialised;
    }

    @Override
    public String toString() {
        // The uid is printed in hex without leading zeros; for example, a uid of 255 appears as
        // ff.
        return "DeviceInfo{" +
                "mandant_id=" + mandant_id +
                ", mandant_uid=" + Long.toHexString(mandant_uid) +
                ", id=" + id +
                ", random_id=" + random_id +
                ", name='" + name + '\'' +
                ", is_initialised=" + is_initialised +
                '}';
    }
}
