/*
 * Writes a data revision id followed by a list of MifMadCnf entries into a byte list, and computes
 * an Adler-32 checksum over exactly those bytes. get_adler32_checksum reruns serialize into a
 * fresh list on each call, so a later setData_revision_id, or a change to the caller's list, shows
 * up in the next checksum. The list is held by reference, not copied.
 */
package com.zenlelio.app.a1.service.sap.body;

import com.zenlelio.app.a1.service.sap.MifMadCnf;
import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.body.interfaces.I_SapMfrApplicationMadCnfBody;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;
import java.util.zip.Adler32;

public class SapMfrApplicationMadCnfBody extends SapBody implements I_SapMfrApplicationMadCnfBody {
    private long data_revision_id;
    private ArrayList<MifMadCnf> configs;

    public SapMfrApplicationMadCnfBody(long _data_revision_id, ArrayList<MifMadCnf> _configs) {
        data_revision_id = _data_revision_id;
        configs = _configs;
    }

    @Override
    public void setData_revision_id(long data_revision_id) {
        this.data_revision_id = data_revision_id;
    }

    @Override
    public void serialize(ArrayList<Byte> output) {
        // The cast keeps only the low 32 bits of the long id.
        ByteUtils.intToBytes((int)data_revision_id, output);
        for (MifMadCnf config : configs) {
            config.serialize(output);
        }
    }

    @Override
    public long get_adler32_checksum() {
        ArrayList<Byte> data = new ArrayList<>();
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
