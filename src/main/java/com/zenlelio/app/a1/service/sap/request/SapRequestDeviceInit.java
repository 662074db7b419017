package com.zenlelio.app.a1.service.sap.request;

import com.zenlelio.app.a1.service.sap.SapInitDevConf;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

/**
 * Device init request: the 3 header bytes, the init configuration (2 bytes, see SapInitDevConf)
 * at offset 3, the device id (2 bytes) at offset 5 and the object id (8 bytes) at offset 7.
 */
public class SapRequestDeviceInit {
    public static final int FRAME_LENGTH = 15;

    private final short config;
    private final int device_id;
    private final long object_id;

    public SapRequestDeviceInit(long object_id, int device_id, SapInitDevConf config) {
        this.config = config.get();
        this.device_id = device_id;
        this.object_id = object_id;
    }

    public SapRequestDeviceInit(byte[] frame) {
        if (frame.length != FRAME_LENGTH) {
            throw new IllegalArgumentException("invalid length of frame. Is=" + frame.length + ". Must be " + FRAME_LENGTH + ".");
        }
        config = ByteUtils.toShort(frame, 3);
        device_id = ByteUtils.toInt(frame, 5, 2);
        object_id = ByteUtils.toLong(frame, 7);
    }

    public short get_config() {
        return config;
    }

    public int get_device_id() {
        return device_id;
    }

    public long get_object_id() {
        return object_id;
    }

    public byte[] serialize() {
        ArrayList<Byte> body = new ArrayList<>();
        ByteUtils.shortToBytes(config, body);
        ByteUtils.shortToBytes((short) device_id, body);
        ByteUtils.longToBytes(object_id, body);
        return SapRequestFrames.build(SapRequestFrames.MCL_DEVICE, SapRequestFrames.MID_DEVICE_INIT, body);
    }
}
