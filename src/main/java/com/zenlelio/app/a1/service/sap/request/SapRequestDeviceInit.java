package com.zenlelio.app.a1.service.sap.request;

import com.zenlelio.app.a1.service.sap.SapInitDevConf;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

/**
 * Device init request: the 3 header bytes, the init configuration (2 bytes, see SapInitDevConf)
 * at offset 3, the device id (2 bytes) at offset 5 and the object id (8 bytes) at offset 7.
 */
public class SapRequestDeviceInit {
    private final short config;
    private final int device_id;
    private final long object_id;

    public SapRequestDeviceInit(long object_id, int device_id, SapInitDevConf config) {
        this.config = config.get();
        this.device_id = device_id;
        this.object_id = object_id;
    }

    public byte[] serialize() {
        ArrayList<Byte> body = new ArrayList<>();
        ByteUtils.shortToBytes(config, body);
        ByteUtils.shortToBytes((short) device_id, body);
        ByteUtils.longToBytes(object_id, body);
        return SapRequestFrames.build(SapRequestFrames.MCL_DEVICE, SapRequestFrames.MID_DEVICE_INIT, body);
    }
}
