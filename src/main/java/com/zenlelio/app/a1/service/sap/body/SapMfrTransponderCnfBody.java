/*
 * Holds a data revision id and a list of MifTransponderCnf entries and turns them into bytes:
 * first the id, then each config in order. get_adler32_checksum hashes a fresh serialize output on
 * each call. skip_mif_ev3 only forwards to the configs, so whatever it changes there is picked up
 * by the next serialize or checksum.
 */
package com.zenlelio.app.a1.service.sap.body;

import com.zenlelio.app.a1.service.sap.MifTransponderCnf;
import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.body.interfaces.I_SapMfrTransponderCnfBody;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;
import java.util.zip.Adler32;

public class SapMfrTransponderCnfBody extends SapBody implements I_SapMfrTransponderCnfBody {
    private long data_revision_id;
    private final ArrayList<MifTransponderCnf> configs;

    public SapMfrTransponderCnfBody(long _data_revision_id, ArrayList<MifTransponderCnf> _configs) {
        data_revision_id = _data_revision_id;
        configs = _configs;
    }

    @Override
    public void setData_revision_id(long data_revision_id) {
        this.data_revision_id = data_revision_id;
    }

    @Override
    public void skip_mif_ev3() {
        for (MifTransponderCnf config : configs) {
            config.skip_mif_ev3();
        }
    }

    @Override
    public void serialize(ArrayList<Byte> output) {
        // Only the low 32 bits of the long id survive the cast to int.
        ByteUtils.intToBytes((int)data_revision_id, output);
        for (MifTransponderCnf config : configs) {
            config.serialize(output);
        }
    }

    @Override
    public long get_adler32_checksum() {
        ArrayList<Byte> data = new ArrayList<>();
        // The checksum input is regenerated here rather than stored, so it can never disagree with
        // what serialize currently emits.
        serialize(data);
        byte[] arrData = new byte[data.size()];
        for (int n = 0; n < data.size(); n++) {
            arrData[n] = data.get(n);
        }
        Adler32 checksum = new Adler32();
        checksum.update(arrData);
        return checksum.getValue();
    }
}
