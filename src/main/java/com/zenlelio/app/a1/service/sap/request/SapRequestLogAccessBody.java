/*
 * Parses a received access-log request. After three leading bytes come a 4-byte send config,
 * device type (2), device id (2), device UID (3), actuator id (1) and a 4-byte log counter, then
 * access log entries up to the end of the frame. The constructor runs check_body first and then
 * reads the same layout. It decodes each entry with the send config, which check_body also hands
 * to the entry format check. Only decoding is supported, and serialize throws.
 */
package com.zenlelio.app.a1.service.sap.request;

import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.SapDeviceType;
import com.zenlelio.app.a1.service.sap.SapLogAccessEntry;
import com.zenlelio.app.a1.service.sap.SapLogSndCfg;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestLogAccessBody;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;

public class SapRequestLogAccessBody extends SapBody implements I_SapRequestLogAccessBody {
    
    private final SapLogSndCfg cfg;
    private final SapDeviceType dev_type;
    private final int dev_id;
    private final int dev_uid;
    private final short actuator_id;
    private final int log_cntr;
    private final ArrayList<SapLogAccessEntry> log_entrys = new ArrayList<>();
    
    SapRequestLogAccessBody(byte[] frame) throws Exception {
        Exception e = check_body(frame);
        if (e != null) {
            throw e;
        }
        // A one-element array serves as a cursor that SapLogAccessEntry advances in place, so the
        // loop below depends on each entry moving i[0] past itself.
        int[] i = new int[]{3};
        cfg = new SapLogSndCfg(ByteUtils.toInt(frame, i[0]));
        i[0] += 4;
        dev_type = new SapDeviceType(SapDeviceType.to_type(ByteUtils.toShort(frame, i[0])));
        i[0] += 2;
        //After device data the log entrys follows for them we need the config
        dev_id = ByteUtils.toInt(frame, i[0], 2);
        i[0] += 2;
        dev_uid = ByteUtils.toInt(frame, i[0], 3);
        i[0] += 3;
        // The fields start at indices 3, 7, 9, 11, 14 and 15, so entries begin at index 19. The
        // actuator id is a single byte widened to short.
        actuator_id = ByteUtils.toShort(frame, i[0], 1);
         i[0] += 1;
        log_cntr = ByteUtils.toInt(frame, i[0]);
        i[0] += 4;
        while (i[0] < frame.length) {
            log_entrys.add(new SapLogAccessEntry(frame, i, cfg));
        }
    }
    
    /**
     * Only the send config and the entries are inspected, and the device fields and counter are
     * skipped unchecked. A 19-byte frame with no entries returns null. A frame shorter than that
     * returns an exception. An entry rejected by check_format is thrown, with the cursor position
     * and the non-zero code in the message.
     */
    static IllegalArgumentException check_body(byte[] frame) {
        //Check the frame length: 3 bytes header + 4 bytes config + 7 bytes device data
        //+ 1 byte actuator + 4 bytes log_cntr
        if (frame.length < 3+4+7+1+4) {
            return new IllegalArgumentException("invalid length of frame. Is="+frame.length+". Must be min. 19.");
        }
        int[] i = new int[]{3};
        //Check config
        SapLogSndCfg cfg_tmp = new SapLogSndCfg(ByteUtils.toInt(frame, i[0]));
        //now check log entrys
        i[0] += 4 + 7 + 1 + 4;
        while (i[0] < frame.length) {
            int ret = SapLogAccessEntry.check_format(frame, i, cfg_tmp);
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
    public SapDeviceType get_device_type() {
        return dev_type;
    }

    @Override
    public int get_device_id() {
        return dev_id;
    }

    @Override
    public int get_device_uid() {
        return dev_uid;
    }

    @Override
    public short get_actuator_id() {
        return actuator_id;
    }

    @Override
    public ArrayList<SapLogAccessEntry> get_log_entrys() {
        return log_entrys;
    }

    @Override
    public void serialize(ArrayList<Byte> frame) {
        throw new UnsupportedOperationException("Method isn't implemented.");
    }

}
