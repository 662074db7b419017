/*
 * Checks that frames as the lock sends them are parsed into the expected body and response
 * objects. Each test builds a byte array with the stub's Frame builder, hands it to
 * SapRequestFrames.parse_body or to a response parser, casts the result to the interface for that
 * message and compares every field. Request frames share the three-byte header from request(), and
 * log frames add the send config and counter through log(). A job result carries a whole response
 * frame, which job_result() unpacks in a second step. The last test feeds cut, mislabelled and
 * unknown frames and expects IllegalArgumentException from every one.
 */
package com.zenlelio.app.a1.service.sap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.zenlelio.app.a1.service.sap.request.SapRequestFrames;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestJobResultBody;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestLogAccessBody;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestLogBasicBody;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestLogCommonBody;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestLogUpdateBody;
import com.zenlelio.app.a1.service.sap.request.interfaces.set.I_SapRequestSetDeviceInfoBody;
import com.zenlelio.app.a1.service.sap.response.SapResponseFrames;
import com.zenlelio.app.a1.service.sap.response.SapResponseTransponderRead;
import com.zenlelio.app.a1.service.sap.response.interfaces.I_SapResponseDeviceInitOrReset;
import com.zenlelio.app.a1.service.sap.response.interfaces.I_SapResponseExtDeviceInfo;

import com.zenlelio.lockstub.LockStandIn.Frame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Frames the lock sends, built byte by byte from the layouts in the classes' comments and parsed
 * through SapRequestFrames / SapResponseFrames.
 */
public class LockFramesTest {
    /**
     * Device type code written into frames. The asserts expect it back as
     * SapDeviceType.Type.DKC_AXIS, and the extended device info test compares the raw code itself.
     */
    private static final int DKC_AXIS = 0x3A98;
    /**
     * Usage byte that the asserts expect to map to SapDeviceUsage.Usage.ACCESS_UNIT.
     */
    private static final int ACCESS_UNIT = 3;
    /**
     * Shared time stamp. The log tests write its packed get_timedata() value into every entry and
     * check that it comes back unchanged, with hour 13 as a spot check of the unpacked fields.
     */
    private static final TimeDataRelative TIME = new TimeDataRelative(24, 4, 17, 13, 45, 30, true);

    /**
     * Request header: a leading 0x00 followed by message class and id. The malformed test shows
     * that a leading 0x08 is taken as a response and refused. helloWithAllOptionalFields relies on
     * the body starting right after these three bytes.
     */
    private static Frame request(int message_class, int message_id) {
        return new Frame().b(0x00, message_class, message_id);
    }

    /**
     * Log request header followed by the send configuration and the last individual counter. The
     * log tests read the counter back via get_last_log_cntr_individual (42 and 77 here).
     */
    private static Frame log(int message_id, int cfg, int cntr) {
        return request(SapRequestFrames.MCL_LOG, message_id).le(4, cfg).le(4, cntr);
    }

    @Test
    public void helloWithAllOptionalFields() throws Exception {
        // Field order here is the wire order. The round trip at the end compares these bytes with
        // what serialize() writes, so reordering a field breaks both the asserts and the round
        // trip.
        byte[] frame = request(SapRequestFrames.MCL_DEVICE, SapRequestFrames.MID_HELLO)
                .b(5)                    // API version
                .le(3, 0x0C8095)         // config: id 16, uid 24, object id 64, host with job, IM 16, host info, sub type
                .b(2)                    // firmware type APPLICATION_ZENLELIO
                .le(2, 30000)            // firmware id
                .le(2, 0x0203)           // firmware version
                .le(2, DKC_AXIS)         // device type
                .b(ACCESS_UNIT)          // device usage
                .b(7)                    // device type sub
                .le(3, 0x123456)         // device uid
                .le(2, 0x0102)           // device id
                .le(8, 0x1122334455667788L)
                .b(0x0A).le(2, 0x0BCD)   // IM type MIF_EV3, IM id
                .le(2, 0x4242)           // host info
                .bytes();

        // parse_body picks the body type from message class and id. A frame with another id would
        // make this cast fail with ClassCastException.
        I_SapHelloBody hello = (I_SapHelloBody) SapRequestFrames.parse_body(frame);

        assertEquals(5, hello.get_api_version());
        assertEquals(SapFirmwareType.Type.APPLICATION_ZENLELIO, hello.get_firmware_type().get_type());
        assertEquals(30000, hello.get_firmware_id().get_id());
        assertEquals(0x0203, hello.get_firmware_version());
        assertEquals(SapDeviceType.Type.DKC_AXIS, hello.get_dev_type().getType());
        assertEquals(SapDeviceUsage.Usage.ACCESS_UNIT, hello.get_dev_usage().getUsage());
        assertEquals(7, hello.get_dev_type_sub());
        assertEquals(0x123456, hello.get_device_uid());
        assertEquals(0x0102, hello.get_current_device_id());
        assertEquals(0x1122334455667788L, hello.get_current_object_id());
        assertEquals(SapImType.ImType.MIF_EV3, hello.get_im_type().get_type());
        assertEquals(0x0BCD, hello.get_im_id());
        assertEquals(0x4242, hello.get_host_information());
        // Serializing the parsed body must reproduce the frame minus its three header bytes. This
        // proves that the optional fields flagged in the config are written back in the same order
        // and width.
        ArrayList<Byte> body = new ArrayList<>();
        hello.serialize(body);
        assertArrayEquals(Arrays.copyOfRange(frame, 3, frame.length), SapRequestFrames.to_array(body));
    }

    /**
     * Wraps a response frame in a job result request with job id 11. It checks that the job id is
     * read and that the embedded frame is handed back byte for byte, then parses that frame as a
     * device init or reset response.
     */
    private static I_SapResponseDeviceInitOrReset job_result(byte[] result) throws Exception {
        byte[] frame = request(SapRequestFrames.MCL_JOB, SapRequestFrames.MID_JOB_RESULT).le(4, 11).bytes();
        // Arrays.copyOf pads the header with zeros to the full length, and arraycopy then fills
        // that tail with the result bytes.
        byte[] whole = Arrays.copyOf(frame, frame.length + result.length);
        System.arraycopy(result, 0, whole, frame.length, result.length);
        I_SapRequestJobResultBody job = (I_SapRequestJobResultBody) SapRequestFrames.parse_body(whole);
        assertEquals(11, job.get_job_id());
        assertArrayEquals(result, job.get_job_result_frame());
        return SapResponseFrames.parse_device_init_or_reset(job.get_job_result_frame());
    }

    @Test
    public void jobResultWithDeviceInit() throws Exception {
        // header, config 0x01 (3 byte uid), device type, device uid
        I_SapResponseDeviceInitOrReset init = job_result(new Frame().b(0x08, 0x01).le(2, DKC_AXIS).le(3, 0xFEDCBA).bytes());

        // The plain 0x08 format has no status code field, so 0 is expected. Config 0x01 gives a
        // three-byte uid, and without the extended format there is no extended device info.
        assertEquals(0, init.get_statuscode());
        assertEquals(SapDeviceType.Type.DKC_AXIS, init.get_device_type().getType());
        assertEquals(3, init.get_len_of_device_uid());
        assertEquals(0xFEDCBAL, init.get_device_uid());
        assertNull(init.get_ext_dev_info());
    }

    @Test
    public void jobResultWithExtendedDeviceInit() throws Exception {
        // A leading 0x28 selects the extended format. It holds a status code, a config word naming
        // the fields that follow, the extended device's own status code and then those fields. The
        // malformed test shows that config 0x0010 is refused where 0x5540 is accepted.
        byte[] result = new Frame().b(0x28).le(4, -8232)
                .le(4, 0x5540)           // type, usage, API version, id and 24 bit uid present
                .le(4, -8243)            // status code of the extended device
                .le(2, DKC_AXIS).b(ACCESS_UNIT).le(2, 0x0105).le(2, 0x0203).le(3, 0x0A0B0C)
                .bytes();

        I_SapResponseDeviceInitOrReset init = job_result(result);

        assertEquals(-8232, init.get_statuscode());
        I_SapResponseExtDeviceInfo ext = init.get_ext_dev_info();
        assertEquals(0x5540, ext.get_config().get());
        assertEquals(-8243, ext.get_statuscode());
        assertEquals(DKC_AXIS, ext.get_dev_type());
        assertEquals(ACCESS_UNIT, ext.get_dev_usage());
        assertEquals(0x0105, ext.get_api_version());
        assertEquals(0x0203, ext.get_dev_id());
        assertEquals(0x0A0B0C, ext.get_dev_uid());
    }

    @Test
    public void basicLogWithCounterAndFailure() throws Exception {
        // With the absolute-counter flag each entry begins with its own counter (101, 102), and
        // with LOG_TYPE_FAILED each entry carries a status code. In
        // accessLogWithoutCounterAndStatus both are absent and read as 0.
        Frame f = log(SapRequestFrames.MID_LOG_BASIC, SapLogSndCfg.LOG_CNT_ABS_SIZE_32 | SapLogSndCfg.LOG_TYPE_FAILED, 42);
        for (int i = 1; i <= 2; i++) {
            // Per entry: absolute counter, time, event, status, bind id and year, then the
            // requesting usage, type and device id, then the local config usage, device id and
            // object id. For i = 2 that gives counter 102, event 0x22, bind id 14 and object id
            // 2000, the values checked below.
            f.le(4, 100 + i).le(4, TIME.get_timedata()).b(0x20 + i).le(4, -22).le(4, 7 * i)
                    .le(2, 2024).b(ACCESS_UNIT).le(2, DKC_AXIS).le(2, 0x0301).b(1).le(2, 0x0401).le(8, 1000L * i);
        }

        I_SapRequestLogBasicBody body = (I_SapRequestLogBasicBody) SapRequestFrames.parse_body(f.bytes());

        assertEquals(42, body.get_last_log_cntr_individual());
        assertEquals(2, body.get_log_entrys().size());
        // The second entry is checked so that a wrong entry length would shift its fields and fail
        // the test.
        SapLogBasicEntry e = body.get_log_entrys().get(1);
        assertEquals(102, e.get_log_cnt_absolute());
        assertEquals(TIME.get_timedata(), e.get_time_data().get_timedata());
        assertEquals(13, e.get_time_data().get_hour());
        assertEquals("SapLogBasicEvent{event=0x22}", e.get_log_event().toString());
        assertEquals(-22, e.get_statuscode());
        assertEquals(14, e.get_log_bind_id());
        assertEquals(2024, e.get_year_absolute());
        assertEquals(SapDeviceUsage.Usage.ACCESS_UNIT, e.get_request_from_du().getUsage());
        assertEquals(SapDeviceType.Type.DKC_AXIS, e.get_request_from_dt().getType());
        assertEquals(0x0301, e.get_request_from_dev_id());
        // The byte 1 written for the local configuration usage is expected as ADMIN_TOP.
        assertEquals(SapDeviceUsage.Usage.ADMIN_TOP, e.get_local_conf_du().getUsage());
        assertEquals(0x0401, e.get_local_conf_dev_id());
        assertEquals(2000L, e.get_local_conf_obj_id());
    }

    @Test
    public void accessLogWithoutCounterAndStatus() throws Exception {
        // The access log header differs from log(). After the config come device type, device id,
        // uid and actuator id, and only then the last individual counter (9). Each entry is just
        // time, event, medium type and medium id.
        Frame f = request(SapRequestFrames.MCL_LOG, SapRequestFrames.MID_LOG_ACCESS)
                .le(4, SapLogSndCfg.LOG_TYPE_SUCCEED).le(2, DKC_AXIS).le(2, 0x0102).le(3, 0x123456).b(1).le(4, 9);
        for (int i = 1; i <= 2; i++) {
            f.le(4, TIME.get_timedata()).b(0x30 + i).b(0x01).le(2, 500 + i);
        }

        I_SapRequestLogAccessBody body = (I_SapRequestLogAccessBody) SapRequestFrames.parse_body(f.bytes());

        assertEquals(SapDeviceType.Type.DKC_AXIS, body.get_device_type().getType());
        assertEquals(0x0102, body.get_device_id());
        assertEquals(0x123456, body.get_device_uid());
        assertEquals(1, body.get_actuator_id());
        assertEquals(9, body.get_last_log_cntr_individual());
        assertEquals(2, body.get_log_entrys().size());
        SapLogAccessEntry e = body.get_log_entrys().get(1);
        // Neither the absolute-counter flag nor the failed flag is set, so counter and status code
        // are expected as 0 rather than read from the frame.
        assertEquals(0, e.get_log_cnt_absolute());
        assertEquals("SapLogAccessEvent{event=0x32}", e.get_log_event().toString());
        assertEquals(0, e.get_statuscode());
        // Medium type byte 0x01 is expected as MIF_EV1, just as 0x0A in the hello frame is
        // MIF_EV3.
        assertEquals(SapImType.ImType.MIF_EV1, e.get_medium_type().get_type());
        assertEquals(502, e.get_medium_id());
    }

    @Test
    public void commonLogWithCounterAndFailure() throws Exception {
        Frame f = log(SapRequestFrames.MID_LOG_COMMON, SapLogSndCfg.LOG_CNT_ABS_SIZE_32 | SapLogSndCfg.LOG_TYPE_FAILED, 5);
        for (int i = 1; i <= 2; i++) {
            // Each common entry holds counter, time, source info byte, status, bind id and peer
            // status, then message class and id, usage, device type, id and uid. The message id
            // MID_LOG_COMMON + i makes the two entries differ, so the second one can be told
            // apart.
            f.le(4, i).le(4, TIME.get_timedata()).b(0x05).le(4, -62).le(4, 3).le(4, -5)
                    .b(SapRequestFrames.MCL_LOG, SapRequestFrames.MID_LOG_COMMON + i).b(ACCESS_UNIT).le(2, DKC_AXIS).le(2, 0x0102).le(3, 0x030201);
        }

        I_SapRequestLogCommonBody body = (I_SapRequestLogCommonBody) SapRequestFrames.parse_body(f.bytes());

        assertEquals(2, body.get_log_entrys().size());
        SapLogCommonEntry e = body.get_log_entrys().get(1);
        assertEquals(2, e.get_log_cnt_absolute());
        // The expected text is what toString gives for the source info byte 0x05.
        assertEquals("SapLogSourceInfo{config=REQUEST_GET TX}", e.get_log_src_info().toString());
        assertEquals(-62, e.get_statuscode());
        assertEquals(3, e.get_log_bind_id());
        assertEquals(-5, e.get_extern_peer_status_code());
        assertEquals(SapRequestFrames.MCL_LOG, e.get_message_class());
        assertEquals(SapRequestFrames.MID_LOG_COMMON + 2, e.get_message_id());
        assertEquals(SapDeviceType.Type.DKC_AXIS, e.get_dev_type().getType());
        assertEquals(0x0102, e.get_device_id());
        assertEquals(0x030201, e.get_device_uid());
    }

    @Test
    public void updateLogWithFailure() throws Exception {
        // Without the absolute-counter flag, update entries start with the time. LOG_TYPE_FAILED
        // still adds a status code (-8282).
        Frame f = log(SapRequestFrames.MID_LOG_UPDATE, SapLogSndCfg.LOG_TYPE_FAILED, 77);
        for (int i = 1; i <= 2; i++) {
            f.le(4, TIME.get_timedata()).b(0x40 + i).le(4, -8282).le(4, i).b(ACCESS_UNIT).le(2, DKC_AXIS).le(2, 0x0102).le(4, 0x80000000L + i);
        }

        I_SapRequestLogUpdateBody body = (I_SapRequestLogUpdateBody) SapRequestFrames.parse_body(f.bytes());

        assertEquals(77, body.get_last_log_cntr_individual());
        assertEquals(2, body.get_log_entrys().size());
        SapLogUpdateEntry e = body.get_log_entrys().get(1);
        assertEquals("SapLogUpdateEvent{event=0x42}", e.get_log_event().toString());
        assertEquals(-8282, e.get_statuscode());
        assertEquals(2, e.get_log_bind_id());
        assertEquals(SapDeviceUsage.Usage.ACCESS_UNIT, e.get_dev_usage().getUsage());
        assertEquals(0x0102, e.get_device_id());
        // The revision id is written as 0x80000000 + i and read back as the long 0x80000002. The
        // parser is expected to treat it as unsigned rather than sign-extend it to a negative
        // value.
        assertEquals(0x80000002L, e.get_revision_id_global());
    }

    @Test
    public void setDeviceInfoReadsKnownTagsAndSkipsOthers() throws Exception {
        // Each TLVD item is tag, length, value, with the tag as ULeb128. 0xDC 0x01 is 0x5C + 1 *
        // 128 = 220, while 0x74 is below 0x80 and stands alone as 116.
        byte[] frame = request(SapRequestFrames.MCL_DEVICE, SapRequestFrames.MID_SET_DEVICE_INFO)
                .b(0xDC, 0x01, 2).le(2, 3)        // TBATT_TYPE (220 as ULeb128), length 2
                .b(0xDD, 0x01, 4).le(4, 3000)     // TBATT_VOLT_IDLE (221)
                .b(0x01, 1, 9)                    // VERSION: valid, not kept
                .b(0x74, 4).le(4, 86400)          // TDEV_UPTIME (116)
                .bytes();

        I_SapRequestSetDeviceInfoBody body = (I_SapRequestSetDeviceInfoBody) SapRequestFrames.parse_body(frame);

        // Only the tags sent come back set. Battery voltage under load and the global revision id
        // were not in the frame and stay null. The VERSION item between known tags shows that its
        // length is used to step past a value that is not kept.
        assertEquals(Integer.valueOf(3), body.get_battery_type());
        assertEquals(Long.valueOf(3000), body.get_battery_voltage_idle());
        assertNull(body.get_battery_voltage_load());
        assertEquals(Long.valueOf(86400), body.get_device_uptime());
        assertNull(body.get_revision_id_global());
    }

    @Test
    public void transponderReadTakesTheRestAsUid() {
        // config id, type, app id, unread byte 6, medium id, open id length and open id, uid
        Frame f = new Frame().b(0x08, 1, 2).le(3, 0x030201).b(0).le(2, 0x0506).b(2, 0xAA, 0xBB);

        // After the open id length (2) and its two bytes, every remaining byte becomes the uid,
        // here 1, 2, 3, 4.
        SapResponseTransponderRead read = new SapResponseTransponderRead(f.b(1, 2, 3, 4).bytes());

        assertEquals(0x030201, read.get_app_id());
        assertEquals(0x0506, read.get_medium_id());
        assertArrayEquals(new byte[] {(byte) 0xAA, (byte) 0xBB}, read.get_open_id());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, read.get_uid());
        // The test expects IllegalArgumentException once a further byte 5 is appended to f.
        assertThrows(IllegalArgumentException.class, () -> new SapResponseTransponderRead(f.b(5).bytes()));
    }

    @Test
    public void malformedFramesAreRefused() {
        // too short for the request header, a response where a request is expected, unknown id
        assertThrows(IllegalArgumentException.class, () -> SapRequestFrames.parse_body(new byte[] {0x00, 0x01}));
        // A leading 0x08 marks a response frame, which parse_body refuses.
        assertThrows(IllegalArgumentException.class, () -> SapRequestFrames.parse_body(new byte[] {0x08, 0x01, 0x01}));
        // 0x3F is expected not to be a known log message id.
        assertThrows(IllegalArgumentException.class, () -> SapRequestFrames.parse_body(request(SapRequestFrames.MCL_LOG, 0x3F).bytes()));
        // hello body of 11 bytes, log without its counter, log with a cut entry
        assertThrows(IllegalArgumentException.class, () -> SapRequestFrames.parse_body(request(SapRequestFrames.MCL_DEVICE, SapRequestFrames.MID_HELLO).le(11, 0).bytes()));
        // Only the send config follows the header, and with the counter absent the frame is too
        // short.
        assertThrows(IllegalArgumentException.class, () -> SapRequestFrames.parse_body(request(SapRequestFrames.MCL_LOG, SapRequestFrames.MID_LOG_UPDATE).le(4, 0).bytes()));
        // With config 0 and counter 1, the 22 zero bytes are fewer than one basic entry needs, so
        // the entry is cut.
        assertThrows(IllegalArgumentException.class, () -> SapRequestFrames.parse_body(log(SapRequestFrames.MID_LOG_BASIC, 0, 1).le(22, 0).bytes()));
        // TLVD with an unknown tag (3)
        assertThrows(IllegalArgumentException.class, () -> SapRequestFrames.parse_body(request(SapRequestFrames.MCL_DEVICE, SapRequestFrames.MID_SET_DEVICE_INFO).b(0x03, 0).bytes()));
        // device init result: a request frame, 6 bytes, extended format with a bad config
        assertThrows(IllegalArgumentException.class, () -> SapResponseFrames.parse_device_init_or_reset(new Frame().b(0x00, 0x01).le(5, 0).bytes()));
        // The plain layout in jobResultWithDeviceInit is 7 bytes: header, config 0x01, two type
        // bytes and three uid bytes. This frame has only 6.
        assertThrows(IllegalArgumentException.class, () -> SapResponseFrames.parse_device_init_or_reset(new Frame().b(0x08, 0x01).le(4, 0).bytes()));
        // Extended format whose config word 0x0010 is refused, unlike 0x5540 in
        // jobResultWithExtendedDeviceInit.
        assertThrows(IllegalArgumentException.class, () -> SapResponseFrames.parse_device_init_or_reset(new Frame().b(0x28).le(4, -8232).le(4, 0x0010).le(4, 0).bytes()));
    }
}
