package com.zenlelio.app.a1.service.sap.response;

import com.zenlelio.app.a1.service.sap.SapCpuInfo;
import com.zenlelio.app.a1.service.sap.SapHeader;
import com.zenlelio.app.a1.service.sap.SapHwInfo;
import com.zenlelio.app.a1.service.sap.SapTlvd;
import com.zenlelio.app.a1.service.sap.request.SapRequestFrames;
import com.zenlelio.app.a1.service.sap.response.interfaces.I_SapResponseDeviceInitOrReset;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

/**
 * Response frames: the status responses the app sends and the lock's job results. A response
 * starts with one header byte whose bits 2-3 are 8; bit 5 set means a status code follows.
 */
public class SapResponseFrames {
    public static final byte RESPONSE = 0x08;
    public static final byte STATUSCODE = 0x20;

    /**
     * Header byte, then SapStcResponseBody: status 0 (success) is the header byte alone, any
     * other status sets STATUSCODE and follows as 4 bytes.
     */
    public static byte[] build_status_response(int statuscode) {
        ArrayList<Byte> frame = new ArrayList<>();
        new SapResponseHeader((statuscode != 0) ? (byte) (RESPONSE | STATUSCODE) : RESPONSE).serialize(frame);
        new SapStcResponseBody(statuscode).serialize(frame);
        return SapRequestFrames.to_array(frame);
    }

    /**
     * Status code of a status response (see build_status_response): 0 when the header byte has no
     * status code. Throws IllegalArgumentException for a frame that is not a response or is too
     * short for its status code.
     */
    public static int parse_status(byte[] frame) {
        if (!SapHeader.is_response(frame)) {
            throw new IllegalArgumentException("frame isn't a response.");
        }
        if (!new SapResponseHeader(frame[0]).have_statuscode()) {
            return 0;
        }
        if (frame.length < 5) {
            throw new IllegalArgumentException("invalid length of status response. Is=" + frame.length + ". Must be min. 5.");
        }
        return ByteUtils.toInt(frame, 1);
    }

    /**
     * Result of a device init or reset job. Throws IllegalArgumentException for a frame that is
     * not a response or that SapResponseDeviceInitOrReset refuses.
     */
    public static I_SapResponseDeviceInitOrReset parse_device_init_or_reset(byte[] frame) {
        if (!SapHeader.is_response(frame)) {
            throw new IllegalArgumentException("frame isn't a response.");
        }
        return new SapResponseDeviceInitOrReset(frame);
    }

    /**
     * Result of a hardware info job: header byte, then one PCB_INFO TLVD per board up to the end
     * of the frame. A frame with a status code carries no boards and gives null.
     */
    public static ArrayList<SapHwInfo> parse_hw_info(byte[] frame) throws Exception {
        if (!SapHeader.is_response(frame)) {
            throw new IllegalArgumentException("frame isn't a response.");
        }
        if (new SapResponseHeader(frame[0]).have_statuscode()) {
            return null;
        }
        ArrayList<SapHwInfo> hw_info = new ArrayList<>();
        int i = 1;
        while (i < frame.length) {
            int next = SapHwInfo.check_hw_info(frame, i);
            SapTlvd tlvd = new SapTlvd();
            tlvd.set(frame, i);
            hw_info.add(new SapHwInfo(tlvd));
            i = next;
        }
        return hw_info;
    }

    /**
     * Result of a CPU info job: header byte, then SapCpuInfo.INFO_LENGTH bytes per firmware up to
     * the end of the frame. A frame with a status code gives no firmwares: that board's request
     * ends without CPU info and the exchange goes on.
     */
    public static ArrayList<SapCpuInfo> parse_cpu_info(byte[] frame) throws Exception {
        if (!SapHeader.is_response(frame)) {
            throw new IllegalArgumentException("frame isn't a response.");
        }
        if (new SapResponseHeader(frame[0]).have_statuscode()) {
            return new ArrayList<>();
        }
        ArrayList<SapCpuInfo> cpu_info = new ArrayList<>();
        int i = 1;
        while (i < frame.length) {
            cpu_info.add(new SapCpuInfo(frame, i));
            i = SapCpuInfo.check_cpu_info(frame, i);
        }
        return cpu_info;
    }
}
