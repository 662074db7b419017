package com.zenlelio.app.a1.service.sap.request;

import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.SapHeader;
import com.zenlelio.app.a1.service.sap.SapHelloBody;
import com.zenlelio.app.a1.service.sap.request.set.SapRequestSetDeviceInfoBody;

import java.util.ArrayList;

/**
 * Request frames: byte 0 the common byte, byte 1 the message class, byte 2 the message id (low 6
 * bits), then the body. The message class and id numbers of both sides are defined here.
 */
public class SapRequestFrames {
    /**
     * Common byte of the requests the app sends. Bits 2-3 clear mark a request.
     */
    public static final byte REQUEST = 0x00;

    public static final byte MCL_DEVICE = 0x01;
    public static final byte MCL_JOB = 0x02;
    public static final byte MCL_DATA_REVISION = 0x03;
    public static final byte MCL_LOG = 0x04;
    public static final byte MCL_IDENTITY = 0x05;

    // message ids of MCL_DEVICE
    public static final byte MID_HELLO = 0x01;
    public static final byte MID_PING = 0x02;
    public static final byte MID_HARDWARE_INFO = 0x03;
    public static final byte MID_CPU_INFO = 0x04;
    public static final byte MID_SET_DEVICE_INFO = 0x05;
    public static final byte MID_FW_UPDATE_FILE = 0x06;
    public static final byte MID_DEVICE_INIT = 0x07;

    // message ids of MCL_JOB
    public static final byte MID_JOB_RESULT = 0x01;
    public static final byte MID_BATCH_RESULT = 0x02;

    // message ids of MCL_DATA_REVISION
    public static final byte MID_REVISION_GLOBAL = 0x01;
    public static final byte MID_REVISION_CLASS = 0x02;
    public static final byte MID_REVISION_PART = 0x03;
    public static final byte MID_BY_REVISION_ID = 0x04;

    // message ids of MCL_LOG
    public static final byte MID_LOG_BASIC = 0x01;
    public static final byte MID_LOG_ACCESS = 0x02;
    public static final byte MID_LOG_COMMON = 0x03;
    public static final byte MID_LOG_UPDATE = 0x04;
    /**
     * The app's request (handed to the lock as a job, see SapRequestGetLogs): the lock answers with
     * its log frames of the ids above and then the job result.
     */
    public static final byte MID_GET_LOGS = 0x05;

    // message ids of MCL_IDENTITY
    public static final byte MID_IDENTITY_READ = 0x01;
    public static final byte MID_IDENTITY_GENERATE = 0x02;

    /**
     * Turns a received request frame into its body, chosen by message class and id. A frame that
     * is not a request, is shorter than the 3 header bytes or has an unknown class or id throws
     * IllegalArgumentException; a bad body throws what its constructor throws.
     */
    public static SapBody parse_body(byte[] frame) throws Exception {
        if (!SapHeader.is_request(frame)) {
            throw new IllegalArgumentException("frame isn't a request.");
        }
        byte message_class = SapRequestHeader.get_message_class(frame);
        byte message_id = SapRequestHeader.get_mid(frame);

        switch (message_class) {
            case MCL_DEVICE:
                switch (message_id) {
                    case MID_HELLO:
                        return new SapHelloBody(frame, 3);
                    case MID_SET_DEVICE_INFO:
                        return new SapRequestSetDeviceInfoBody(frame, 3);
                    case MID_FW_UPDATE_FILE:
                        return new SapRequestFwUpdateFileBody(frame);
                }
                break;
            case MCL_JOB:
                switch (message_id) {
                    case MID_JOB_RESULT:
                        return new SapRequestJobResultBody(frame);
                    case MID_BATCH_RESULT:
                        return new SapRequestBatchResultBody(frame);
                }
                break;
            case MCL_DATA_REVISION:
                switch (message_id) {
                    case MID_REVISION_GLOBAL:
                        return new SapRequestDataRevisionGlobalBody(frame);
                    case MID_REVISION_CLASS:
                        return new SapRequestDataRevisionClassBody(frame);
                    case MID_REVISION_PART:
                        return new SapRequestDataRevisionPartBody(frame);
                    case MID_BY_REVISION_ID:
                        return new SapRequestByRevIdBody(frame);
                }
                break;
            case MCL_LOG:
                switch (message_id) {
                    case MID_LOG_BASIC:
                        return new SapRequestLogBasicBody(frame);
                    case MID_LOG_ACCESS:
                        return new SapRequestLogAccessBody(frame);
                    case MID_LOG_COMMON:
                        return new SapRequestLogCommonBody(frame);
                    case MID_LOG_UPDATE:
                        return new SapRequestLogUpdateBody(frame);
                }
                break;
            case MCL_IDENTITY:
                switch (message_id) {
                    case MID_IDENTITY_READ:
                        return new SapRequestIdentityReadBody(frame, 3);
                    case MID_IDENTITY_GENERATE:
                        return new SapRequestIdentytyGenerateBody(frame, 3);
                }
                break;
        }
        throw new IllegalArgumentException("unknown request: message class " + message_class + " message id " + message_id);
    }

    /**
     * Builds a request frame: common byte REQUEST, message class, message id, then the body
     * bytes.
     */
    public static byte[] build(byte message_class, byte message_id, ArrayList<Byte> body) {
        ArrayList<Byte> frame = new ArrayList<>();
        new SapRequestHeader(REQUEST, message_class, message_id).serialize(frame);
        frame.addAll(body);
        return to_array(frame);
    }

    public static byte[] to_array(ArrayList<Byte> frame) {
        byte[] bytes = new byte[frame.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = frame.get(i);
        }
        return bytes;
    }
}
