/*
 * Describes one firmware image: the pcb and cpu it targets, its firmware type, id and version, the
 * file path, the raw bytes and a hash. HwInfoManager compares the pcb id, cpu id, type, id and
 * version against a lock's reported hardware to decide whether a FirmwareJob is needed.
 */
package com.zenlelio.app.a1.service;

public class FirmwareEntry {
    private final int pcb_id;
    private final int cpu_id;
    private final short firmware_type;
    private final int firmware_id;
    private final int firmaware_version;
    private final String path_to_file;
    /**
     * Both arrays are stored and returned by reference, so a change made by any holder is seen by
     * every other holder.
     */
    private final byte[] file_data;
    private final byte[] hash;

    public FirmwareEntry(int pcb_id, int cpu_id, short firmware_type, int firmware_id, int firmaware_version, String path_to_file, byte[] file_data, byte[] hash) {
        this.pcb_id = pcb_id;
        this.cpu_id = cpu_id;
        this.firmware_type = firmware_type;
        this.firmware_id = firmware_id;
        this.firmaware_version = firmaware_version;
        this.path_to_file = path_to_file;
        this.file_data = file_data;
        this.hash = hash;
    }

    public int get_pcb_id() {
        return pcb_id;
    }

    public int get_cpu_id() {
        return cpu_id;
    }

    public short get_firmware_type() {
        return firmware_type;
    }

    public int get_firmware_id() {
        return firmware_id;
    }

    public int get_firmaware_version() {
        return firmaware_version;
    }

    public String get_path_to_file() {
        return path_to_file;
    }

    public byte[] get_file_data() {
        return file_data;
    }

    public byte[] get_hash() {
        return hash;
    }
}
