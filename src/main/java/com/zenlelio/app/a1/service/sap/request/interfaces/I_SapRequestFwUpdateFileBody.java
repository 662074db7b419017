/*
 * Firmware update file request body, aimed at one CPU by its id and uid; serialize writes it into
 * the given byte list.
 */
package com.zenlelio.app.a1.service.sap.request.interfaces;

import java.util.ArrayList;

public interface I_SapRequestFwUpdateFileBody {
    int get_cpu_id();
    long get_cpu_uid();
    void serialize(ArrayList<Byte> output);
}
