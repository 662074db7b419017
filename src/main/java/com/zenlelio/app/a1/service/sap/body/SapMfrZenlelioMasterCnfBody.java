/*
 * Produces the wire bytes for a data revision id plus MifZenlelioCnf entries, and an Adler-32
 * checksum of those bytes. Both outputs are computed from the current fields on demand, so calling
 * setData_revision_id before serialize or get_adler32_checksum is enough to change them.
 */
package com.zenlelio.app.a1.service.sap.body;

import com.zenlelio.app.a1.service.sap.MifZenlelioCnf;
import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.body.interfaces.I_SapMfrZenlelioMasterCnfBody;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;
import java.util.zip.Adler32;

/**
 * Revision id plus MifZenlelioCnf list. A null list makes serialize and the checksum throw.
 */
public class SapMfrZenlelioMasterCnfBody extends SapBody implements I_SapMfrZenlelioMasterCnfBody {
    private long data_revision_id;
    private ArrayList<MifZenlelioCnf> configs;

    public SapMfrZenlelioMasterCnfBody(long _data_revision_id, ArrayList<MifZenlelioCnf> _configs) {
        data_revision_id = _data_revision_id;
        configs = _configs;
    }

    @Override
    public void setData_revision_id(long data_revision_id) {
        this.data_revision_id = data_revision_id;
    }

    @Override
    public void serialize(ArrayList<Byte> output) {
        // The cast to int keeps the low 32 bits of the id. Each config then appends its own bytes
        // after it, in list order.
        ByteUtils.intToBytes((int)data_revision_id, output);
        for (MifZenlelioCnf config : configs) {
            config.serialize(output);
        }
    }

    @Override
    public long get_adler32_checksum() {
        ArrayList<Byte> data = new ArrayList<>();
        serialize(data);
        byte[] arrData = new byte[data.size()];
        // Copies the boxed list into a primitive array because Adler32.update needs a byte[].
        for (int n = 0; n < data.size(); n++) {
            arrData[n] = data.get(n);
        }
        Adler32 checksum = new Adler32();
        checksum.update(arrData);
        return checksum.getValue();
    }
}
