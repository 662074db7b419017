/*
 * Parses a received update-log request. After three skipped bytes come a 4-byte send config at
 * index 3 and the last individual log counter at index 7, and update log entries fill the
 * remainder. The constructor calls check_body before decoding the same layout and gives each entry
 * the config, since it decides the entry format. Only decoding is supported, and serialize throws.
 */
package com.zenlelio.app.a1.service.sap.request;

import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.SapLogSndCfg;
import com.zenlelio.app.a1.service.sap.SapLogUpdateEntry;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestLogUpdateBody;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

public class SapRequestLogUpdateBody extends SapBody implements I_SapRequestLogUpdateBody {
    
    private final SapLogSndCfg cfg;
    private final int log_cntr;
    private final ArrayList<SapLogUpdateEntry> log_entrys = new ArrayList<>();
    
    SapRequestLogUpdateBody(byte[] frame) throws Exception {
        Exception e = check_body(frame);
        if (e != null) {
            throw e;
        }
        // Each SapLogUpdateEntry reads from the shared cursor and moves it past itself. An 11-byte
        // frame leaves the list empty.
        int[] i = new int[]{3};
        cfg = new SapLogSndCfg(ByteUtils.toInt(frame, i[0]));
        i[0] += 4;
        log_cntr = ByteUtils.toInt(frame, i[0]);
        i[0] += 4;
        while (i[0] < frame.length) {
            log_entrys.add(new SapLogUpdateEntry(frame, i, cfg));
        }
    }
    
    /**
     * Both a frame under 11 bytes and an entry rejected by check_format end with a thrown
     * exception, so the returned value is only ever null and the constructor's null test always
     * passes.
     */
    static IllegalArgumentException check_body(byte[] frame) {
        //Check the frame length
        if (frame.length < 4+4+3) {
            throw new IllegalArgumentException("invalid length of frame. Is="+frame.length+". Must be min. 11.");
        }
        int[] i = new int[]{3};
        //Check config
        SapLogSndCfg cfg_tmp = new SapLogSndCfg(ByteUtils.toInt(frame, i[0]));
        //now check log entrys
        i[0] += 4+4;
        while (i[0] < frame.length) {
            int ret = SapLogUpdateEntry.check_format(frame, i, cfg_tmp);
            if (ret != 0) {
                 throw new IllegalArgumentException(String.format("Invalid log entry format. Current position in frame = %d ret_value = %d", i[0], ret));
            }
        }
        return null;
    }

    @Override
    public SapLogSndCfg get_log_snd_config() {
        return cfg;
    }

    @Override
    public int get_last_log_cntr_individual() {
        return log_cntr;
    }

    @Override
    public ArrayList<SapLogUpdateEntry> get_log_entrys() {
        return log_entrys;
    }

    @Override
    public void serialize(ArrayList<Byte> frame) {
        throw new UnsupportedOperationException("Method isn't implemented.");
    }

}
