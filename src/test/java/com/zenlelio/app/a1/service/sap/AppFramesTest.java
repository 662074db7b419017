/*
 * Checks the byte layout of frames the app sends and its parsing of the lock's hardware and CPU
 * info answers, using the Frame builder from LockStandIn for the expected bytes. Requests
 * serialise to a three-byte header and then their fields in little-endian order. A job definition
 * wraps such a request behind 0x08 and a four-byte job id. The parsers return one entry per board
 * or firmware, give null for an error status frame, and throw when a value does not fit its
 * layout.
 */
package com.zenlelio.app.a1.service.sap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.zenlelio.app.a1.service.sap.request.SapRequestCpuInfo;
import com.zenlelio.app.a1.service.sap.request.SapRequestHardwareInfo;
import com.zenlelio.app.a1.service.sap.request.SapRequestPing;
import com.zenlelio.app.a1.service.sap.response.SapResponseFrames;
import com.zenlelio.app.a1.service.sap.response.SapResponseIdentityRigPKBody;
import com.zenlelio.app.a1.service.sap.response.SapResponseJobDefinition;

import com.zenlelio.lockstub.LockStandIn.Frame;

import org.junit.Test;

import java.util.ArrayList;

/**
 * Frames the app sends, and the lock's answers to the hardware and CPU info jobs.
 */
public class AppFramesTest {

    /**
     * Builds the expected bytes with the same builder the lock side uses, each value taken as one
     * byte.
     */
    private static byte[] bytes(int... values) {
        return new Frame().b(values).bytes();
    }

    @Test
    public void requestsSerialiseToHeaderAndBody() {
        // common byte, message class MCL_DEVICE, message id
        assertArrayEquals(bytes(0x00, 0x01, 0x02), new SapRequestPing().serialize());
        // Pcb id 0x0102 follows the header as 02 01 and uid 0xA1B2C3D4 as D4 C3 B2 A1, both
        // little-endian.
        assertArrayEquals(bytes(0x00, 0x01, 0x04, 0x02, 0x01, 0xD4, 0xC3, 0xB2, 0xA1), new SapRequestCpuInfo(0x0102, 0xA1B2C3D4L).serialize());
    }

    @Test
    public void jobDefinitionCarriesHardwareInfoRequest() {
        byte[] job = new SapResponseJobDefinition(0x01020304, new SapRequestHardwareInfo().serialize()).serialize();

        // Job id 0x01020304 is written as 04 03 02 01 after the 0x08, followed by the three-byte
        // hardware info request.
        assertArrayEquals(bytes(0x08, 0x04, 0x03, 0x02, 0x01, 0x00, 0x01, 0x03), job);
    }

    @Test
    public void statusResponseWritesCodeOnlyWhenNotOk() {
        assertArrayEquals(bytes(0x08), SapResponseFrames.build_status_response(0));
        // A nonzero code changes the first byte to 0x28 and adds the code as a little-endian int:
        // -22 in two's complement is FFFFFFEA, written as EA FF FF FF.
        assertArrayEquals(bytes(0x28, 0xEA, 0xFF, 0xFF, 0xFF), SapResponseFrames.build_status_response(-22));
    }

    @Test
    public void identityRootKeyBodyReadsBackWhatItWrites() {
        // Only the first and last of the 256 key bytes are set, so a shift or a cut end shows when
        // the key is read back.
        byte[] key = new byte[256];
        key[0] = 1;
        key[255] = 2;
        ArrayList<Byte> written = new ArrayList<>();
        new SapResponseIdentityRigPKBody(key, 0x0102, true).serialize(written);
        byte[] body = new byte[written.size()];
        for (int i = 0; i < body.length; i++) {
            body[i] = written.get(i);
        }

        // Parses the body from offset 0, and key and cert uid must come back as written.
        SapResponseIdentityRigPKBody read = new SapResponseIdentityRigPKBody(body, 0);
        assertArrayEquals(key, read.get_root_public_key());
        assertEquals(0x0102, read.get_cert_uid());
    }

    @Test
    public void aTagNotYetReadPrints() {
        assertEquals("SapTlvdTag{value=null}", new SapTlvdTag().toString());
    }

    @Test
    public void hardwareInfoResultGivesOneEntryPerBoard() throws Exception {
        Frame f = new Frame().b(0x08);
        // PCB_INFO (203 as ULeb128) with CPU id and uid, then one without
        f.b(0xCB, 0x01, 22).le(4, 0x11111111).le(2, 0x0202).le(4, 0x33333333).b(4, 5).le(2, 0x0606).le(2, 0x0707).le(2, 0x0808).le(4, 0x99999999L);
        f.b(0xCB, 0x01, 16).le(4, 1).le(2, 2).le(4, 3).b(4, 5).le(2, 6).le(2, 7);

        ArrayList<SapHwInfo> hw_info = SapResponseFrames.parse_hw_info(f.bytes());

        assertEquals(2, hw_info.size());
        SapHwInfo board = hw_info.get(0);
        assertEquals(0x11111111L, board.get_assembly_variant_id());
        assertEquals(0x0202, board.get_pcb_id());
        assertEquals(0x33333333L, board.get_pcb_uid());
        assertEquals(4, board.get_pcb_assembly_variant_id());
        assertEquals(5, board.get_pcb_assembly_process_id());
        assertEquals(0x0606, board.get_assembly_batch_id());
        assertEquals(0x0707, board.get_assembly_manufacturer_id());
        assertEquals(Integer.valueOf(0x0808), board.get_cpu_id());
        assertEquals(Long.valueOf(0x99999999L), board.get_cpu_uid());
        // The second board's value is only 16 bytes, so it has no CPU id.
        assertNull(hw_info.get(1).get_cpu_id());
        // An error status frame gives null rather than an empty list.
        assertNull(SapResponseFrames.parse_hw_info(bytes(0x28, 0xEA, 0xFF, 0xFF, 0xFF)));
        // value of 15 bytes
        assertThrows(Exception.class, () -> SapResponseFrames.parse_hw_info(new Frame().b(0x08, 0xCB, 0x01, 15).le(15, 0).bytes()));
    }

    @Test
    public void cpuInfoResultGivesOneEntryPerFirmware() throws Exception {
        // Each firmware entry is one type byte, a two-byte id and a two-byte version: here type 1
        // with id 30000, then type 2 with id 30001 and version 0x0304.
        byte[] frame = new Frame().b(0x08).b(1).le(2, 30000).le(2, 0x0102).b(2).le(2, 30001).le(2, 0x0304).bytes();

        ArrayList<SapCpuInfo> cpu_info = SapResponseFrames.parse_cpu_info(frame);

        assertEquals(2, cpu_info.size());
        assertEquals(2, cpu_info.get(1).get_firmware_type());
        assertEquals(30001, cpu_info.get(1).get_firmware_id());
        assertEquals(0x0304, cpu_info.get(1).get_firmware_version());
        // Four bytes after the 0x08 are short of one five-byte entry, so parsing throws.
        assertThrows(Exception.class, () -> SapResponseFrames.parse_cpu_info(new Frame().b(0x08).le(4, 0).bytes()));
    }
}
