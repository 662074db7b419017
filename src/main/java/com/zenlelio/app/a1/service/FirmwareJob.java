/*
 * Pairs a FirmwareEntry with the uid of the cpu it is meant for, and counts attempts; trys starts
 * at 0 and only rises through inc_trys.
 */
package com.zenlelio.app.a1.service;

public class FirmwareJob
{
    private final FirmwareEntry fw_entry;
    private final Long cpu_uid;
    private int trys;

    public FirmwareJob(FirmwareEntry fw_entry, Long cpu_uid)
    {
        this.trys = 0;
        this.fw_entry = fw_entry;
        this.cpu_uid = cpu_uid;
    }

    public FirmwareEntry get_fw_entry() {
        return fw_entry;
    }

    public Long get_cpu_uid() {
        return cpu_uid;
    }

    public void inc_trys() {
        this.trys++;
    }

    public int get_trys() {
        return this.trys;
    }
}
