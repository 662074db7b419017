/*
 * Decodes the value of a PCB info TLVD into assembly, PCB and optional CPU identifiers. The
 * constructor checks the TLVD with the private check_hw_info, which returns the problem instead of
 * throwing it, and then reads fixed offsets in the value. The static check_hw_info(byte[], int)
 * lets a caller check raw bytes and get the TLVD length before building an object. The value is 16
 * bytes long, or 22 when a CPU id and uid follow. cpu_info is not part of the value and is
 * attached later through set_cpu_info.
 */
package com.zenlelio.app.a1.service.sap;

import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Objects;

public class SapHwInfo {
    /**
     * The only two accepted value lengths: 16 bytes for the PCB fields alone, or 22 with a 2-byte
     * CPU id and a 4-byte CPU uid appended.
     */
    static final int MIN_VALUE_LENGTH = 16;
    static final int MAX_VALUE_LENGTH = 22;

    private final long assembly_variant_id;
    private final int pcb_id;
    private final long pcb_uid;
    private final short pcb_assembly_variant_id;
    private final short pcb_assembly_process_id;
    private final int assembly_batch_id;
    private final int assembly_manufacturer_id;
    /**
     * Boxed so that they can be null when the value is only 16 bytes long.
     */
    private final Integer cpu_id;
    private final Long cpu_uid;
    private ArrayList<SapCpuInfo> cpu_info = null;

    /**
     * Throws the first problem check_hw_info reports, so an object is built only for a PCB info
     * tag whose value is 16 or 22 bytes.
     */
    public SapHwInfo(SapTlvd tlvd) throws Exception {
        Exception ex = check_hw_info(tlvd);
        if (ex != null) {
            throw ex;
        }

        byte[] value = tlvd.get_value();
        // Layout: bytes 0-3 assembly variant id, 4-5 PCB id, 6-9 PCB uid, 10 PCB assembly variant
        // id, 11 PCB assembly process id, 12-13 assembly batch id, 14-15 assembly manufacturer id.
        assembly_variant_id = ByteUtils.toLong(value, 0, 4);
        pcb_id = ByteUtils.toInt(value, 4, 2);
        pcb_uid = ByteUtils.toLong(value, 6, 4);
        pcb_assembly_variant_id = ByteUtils.toShort(value, 10, 1);
        pcb_assembly_process_id = ByteUtils.toShort(value, 11, 1);
        assembly_batch_id = ByteUtils.toInt(value, 12, 2);
        assembly_manufacturer_id = ByteUtils.toInt(value, 14, 2);
        if (value.length == MAX_VALUE_LENGTH) {
            cpu_id = ByteUtils.toInt(value, 16, 2);
            cpu_uid = ByteUtils.toLong(value, 18, 4);
        }
        else {
            cpu_id = null;
            cpu_uid = null;
        }
    }

    /**
     * The tag is tested before the value, so a wrong tag is reported even when the value is null;
     * the null test has to come before the length test so a missing value is never dereferenced.
     */
    private static Exception check_hw_info(SapTlvd tlvd) {
        if (!SapTlvdTag.TlvdTag.PCB_INFO.equals(tlvd.get_tag().get_tag())) {
            return new Exception("Tag " + tlvd.get_tag().get_tag() + " isn't PCB INFO tag.");
        }
        if (tlvd.get_value() == null) {
            return new Exception("value is null.");
        }
        if (tlvd.get_value().length != MIN_VALUE_LENGTH && tlvd.get_value().length != MAX_VALUE_LENGTH) {
            return new Exception("value length is " + tlvd.get_value().length + " but must be " + MIN_VALUE_LENGTH + " or " + MAX_VALUE_LENGTH);
        }
        return null;
    }

    /**
     * Throws any problem found and otherwise returns the TLVD length from SapTlvd.check_tlvd,
     * after also checking that the tag and value length fit PCB info. The buffer is parsed into a
     * temporary SapTlvd only for that check.
     */
    public static int check_hw_info(byte[] buffer, int offset) throws Exception {
        int tlvd_length = SapTlvd.check_tlvd(buffer, offset);

        // Now the whole TLVD data is available. So now check whether content is ok.

        SapTlvd tlvd = new SapTlvd();
        tlvd.set(buffer, offset);

        Exception ex = check_hw_info(tlvd);
        if (ex != null) {
            throw ex;
        }

        return tlvd_length;
    }

    public long get_assembly_variant_id() {
        return assembly_variant_id;
    }

    public int get_pcb_id() {
        return pcb_id;
    }

    public long get_pcb_uid() {
        return pcb_uid;
    }

    public short get_pcb_assembly_variant_id() {
        return pcb_assembly_variant_id;
    }

    public short get_pcb_assembly_process_id() {
        return pcb_assembly_process_id;
    }

    public int get_assembly_batch_id() {
        return assembly_batch_id;
    }

    public int get_assembly_manufacturer_id() {
        return assembly_manufacturer_id;
    }

    public Integer get_cpu_id() {
        return cpu_id;
    }

    public Long get_cpu_uid() {
        return cpu_uid;
    }

    public ArrayList<SapCpuInfo> get_cpu_info() {
        return cpu_info;
    }

    public void set_cpu_info(ArrayList<SapCpuInfo> cpu_info) {
        this.cpu_info = cpu_info;
    }

    @Override
    public String toString() {
        return "SapHwInfo{" +
                "assembly_variant_id=" + assembly_variant_id +
                ", pcb_id=" + pcb_id +
                ", pcb_uid=" + pcb_uid +
                ", pcb_assembly_variant_id=" + pcb_assembly_variant_id +
                ", pcb_assembly_process_id=" + pcb_assembly_process_id +
                ", assembly_batch_id=" + assembly_batch_id +
                ", assembly_manufacturer_id=" + assembly_manufacturer_id +
                ", cpu_id=" + cpu_id +
                ", cpu_uid=" + cpu_uid +
                ", cpu_info=" + cpu_info +
                '}';
    }

    /**
     * cpu_info takes part in equality and the hash, so two objects decoded from the same bytes
     * differ once only one of them has CPU info attached.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SapHwInfo sapHwInfo = (SapHwInfo) o;
        return assembly_variant_id == sapHwInfo.assembly_variant_id &&
                pcb_id == sapHwInfo.pcb_id &&
                pcb_uid == sapHwInfo.pcb_uid &&
                pcb_assembly_variant_id == sapHwInfo.pcb_assembly_variant_id &&
                pcb_assembly_process_id == sapHwInfo.pcb_assembly_process_id &&
                assembly_batch_id == sapHwInfo.assembly_batch_id &&
                assembly_manufacturer_id == sapHwInfo.assembly_manufacturer_id &&
                Objects.equals(cpu_id, sapHwInfo.cpu_id) &&
                Objects.equals(cpu_uid, sapHwInfo.cpu_uid) &&
                Objects.equals(cpu_info, sapHwInfo.cpu_info);
    }

    @Override
    public int hashCode() {
        return Objects.hash(assembly_variant_id, pcb_id, pcb_uid, pcb_assembly_variant_id, pcb_assembly_process_id,
                assembly_batch_id, assembly_manufacturer_id, cpu_id, cpu_uid, cpu_info);
    }
}
