/*
 * Serializes a data revision id and then each MifMasterCnf in list order, and derives an Adler-32
 * checksum from that same byte sequence. The checksum is rebuilt from serialize on every call
 * rather than cached, so it always matches the current id and list contents.
 */
package com.zenlelio.app.a1.service.sap.body;

import com.zenlelio.app.a1.service.sap.MifMasterCnf;
import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.body.interfaces.I_SapMfrApplicationMasterCnfBody;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;
import java.util.zip.Adler32;

public class SapMfrApplicationMasterCnfBody extends SapBody implements I_SapMfrApplicationMasterCnfBody {
    private long data_revision_id;
    private ArrayList<MifMasterCnf> configs;

    public SapMfrApplicationMasterCnfBody(long _data_revision_id, ArrayList<MifMasterCnf> _configs) {
        data_revision_id = _data_revision_id;
        configs = _configs;
    }

    @Override
    public void setData_revision_id(long data_revision_id) {
        this.data_revision_id = data_revision_id;
    }

    @Override
    public void serialize(ArrayList<Byte> output) {
        // The narrowing cast drops the upper 32 bits of the id before it is written.
        ByteUtils.intToBytes((int)data_revision_id, output);
        for (MifMasterCnf config : configs) {
            config.serialize(output);
        }
    }

    @Override
    public long get_adler32_checksum() {
        ArrayList<Byte> data = new ArrayList<>();
        serialize(data);
        // Adler32.update takes a byte array, so the boxed bytes are unboxed into one first. With
        // an empty configs list the checksum covers the id bytes alone.
        byte[] arrData = new byte[data.size()];
        for (int n = 0; n < data.size(); n++) {
            arrData[n] = data.get(n);
        }
        Adler32 checksum = new Adler32();
        checksum.update(arrData);
        return checksum.getValue();
    }
}
