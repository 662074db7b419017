/*
 * Builds and parses the body of an identity-generate request. The body is an ident config byte and
 * a device-config byte, followed by TLV elements for device type, device UID and public key when
 * that second byte enables device data. The value constructor and serialize handle the sending
 * side. The frame constructor handles the receiving side and runs check_body first, so its own
 * decode loop can assume every TLV parses and all three device fields are present. Both decode
 * loops read the TLVs in the same way, so a change to the wire format must be made in both.
 */
package com.zenlelio.app.a1.service.sap.request;

import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.SapDeviceType;
import com.zenlelio.app.a1.service.sap.SapIdentConfig;
import com.zenlelio.app.a1.service.sap.SapIdentGenDevCfg;
import com.zenlelio.app.a1.service.sap.SapTlvd;
import com.zenlelio.app.a1.service.sap.SapTlvdTag;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestIdentytyGenerateBody;
import com.zenlelio.app.a1.utils.ByteUtils;
import com.zenlelio.app.a1.utils.ULeb128;

import java.util.ArrayList;
import java.util.Locale;

public class SapRequestIdentytyGenerateBody extends SapBody implements I_SapRequestIdentytyGenerateBody {

    private final SapIdentConfig ident_config;
    private final SapIdentGenDevCfg ident_gen_dev_cfg;
    private SapDeviceType dev_type;
    private int dev_uid;
    private byte[] public_key;

    /**
     * When device data is enabled, dt and pk must be non-null because serialize dereferences
     * dev_type and writes public_key. ic and igdc are used without checks, and a null igdc fails
     * with a NullPointerException at the first if.
     */
    public SapRequestIdentytyGenerateBody(SapIdentConfig ic, SapIdentGenDevCfg igdc, SapDeviceType dt, int duid, byte[] pk) {
        if (igdc.is_dev_data_tlv_enabled()) {
            if (dt == null) {
                throw new IllegalArgumentException("dev_type must be not NULL becose of configuration.");
            }
            if (pk == null) {
                throw new IllegalArgumentException("public_key must be not NULL becose of configuration.");
            }
        }
        this.ident_config = ic;
        this.ident_gen_dev_cfg = igdc;
        this.dev_type = dt;
        this.dev_uid = duid;
        this.public_key = pk;
    }
    
    /**
     * offset is the index of the ident config byte, and the device-config byte follows it. Any
     * TLVs run from offset+2 to the end of the array, not to a length stored in the frame. The
     * exception returned by check_body is thrown unchanged.
     */
    public SapRequestIdentytyGenerateBody(byte[] frame, int offset) throws Exception { 
        Exception e = check_body(frame,offset);
        if (e != null) {
            throw e;
        }
        ident_config = new SapIdentConfig(frame[offset]);
        ident_gen_dev_cfg = new SapIdentGenDevCfg(frame[offset+1]);
        if (ident_gen_dev_cfg.is_dev_data_tlv_enabled()) {
            int pos = offset + 2;
            // tlv.set returns the index just after the decoded element, which moves pos forward.
            // Tags other than the three below are skipped, and a repeated tag overwrites the
            // earlier value, so the last one wins.
            while (pos < frame.length) {
                //Decode next TLV element
                SapTlvd tlv = new SapTlvd();
                pos = tlv.set(frame, pos);
                int ttag = tlv.get_tag().get_tag_value();
                byte[] value = tlv.get_value();
                //If it is relevant -> Store data
                if (SapTlvdTag.TlvdTag.DEVICE_TYPE.get_value() == ttag) {
                    // A TLV without a value yields device type 0 here, and UID 0 in the branch
                    // below, instead of failing.
                    dev_type = new SapDeviceType(SapDeviceType.to_type((value==null)?(short)0:ByteUtils.toShort(value, 0)));
                } else if (SapTlvdTag.TlvdTag.DEVICE_UID.get_value() == ttag) {
                    dev_uid = (value==null)?0:ByteUtils.toInt(value, 0, 3);    
                } else if (SapTlvdTag.TlvdTag.PUBLIC_KEY.get_value() == ttag) {
                    public_key = value;
                }
            }
        }
    }
    
    /**
     * Reports a problem by returning the exception, or null when the body is valid, so callers can
     * test a frame without a try block. Without device data, the frame must end right after the
     * two config bytes. With device data, every TLV must decode, each of the three tags must
     * appear, and the key must be exactly 256 bytes.
     */
    public static IllegalArgumentException check_body(byte[] frame, int offset) {
        //Check the frame length
        if (frame.length - offset < 2) {
            // The required minimum is given as an absolute length: with offset 5 and a 6-byte
            // frame, the message reads Is=6 and Must be minimum 7.
            return new IllegalArgumentException(String.format(Locale.ENGLISH, "invalid length of frame. Is=%d. Must be minimum %d.", frame.length,offset+2));
        }
        //Check ident_gen_dev_cfg is valid
        if (!SapIdentGenDevCfg.is_valid_cfg(frame[offset+1])) {
            return new IllegalArgumentException("ident_gen_dev_cfg "+frame[offset+1]+" is invalid.");
        }
        //Check Device data
        SapIdentGenDevCfg cfg = new SapIdentGenDevCfg(frame[offset+1]);
        if (!cfg.is_dev_data_tlv_enabled()) {
            if (frame.length != offset+2) {
                return new IllegalArgumentException("frame is to long. length is "+frame.length);
            }
        } else {
            //Check if in the body device data are present in right format
            int pos = offset + 2;
            SapDeviceType dt = null;
            // -1 marks a UID not yet seen. A UID TLV without a value sets 0 and so counts as
            // present.
            int duid = -1;
            byte[] pk = null;
            while (pos < frame.length) {
                //Decode next TLV element
                SapTlvd tlv = new SapTlvd();
                try {
                    pos = tlv.set(frame, pos);
                    int ttag = tlv.get_tag().get_tag_value();
                    byte[] value = tlv.get_value();
                    //If it is relevant -> Store data
                    if (SapTlvdTag.TlvdTag.DEVICE_TYPE.get_value() == ttag) {
                        dt = new SapDeviceType(SapDeviceType.to_type((value==null)?(short)0:ByteUtils.toShort(value, 0)));
                    } else if (SapTlvdTag.TlvdTag.DEVICE_UID.get_value() == ttag) {
                        duid = (value==null)?0:ByteUtils.toInt(value, 0, 3);    
                    } else if (SapTlvdTag.TlvdTag.PUBLIC_KEY.get_value() == ttag) {
                        pk = value;
                    }
                } catch(Exception e) {
                    // Any exception raised while decoding a TLV becomes the returned exception,
                    // with the original as its cause.
                    return new IllegalArgumentException(e);
                }
            }
            //Device data elements must be present
            if (dt == null) {
                return new IllegalArgumentException("no device type found.");
            }
            if (duid == -1) {
                return new IllegalArgumentException("no device uid found.");
            }
            if (pk == null) {
                return new IllegalArgumentException("no public key found");
            }
            // 256 is the same length that serialize declares for the PUBLIC_KEY element.
            if (pk.length != 256) {
                return new IllegalArgumentException(String.format(Locale.ENGLISH, "public key length is %d but must be %d", pk.length, 256));
            }
        }
        return null;
    }

    @Override
    public void serialize(ArrayList<Byte> frame) {
        frame.add(ident_config.get_data());
        frame.add(ident_gen_dev_cfg.get_data());
        //Add device data if enabled by the configuration
        if (ident_gen_dev_cfg.is_dev_data_tlv_enabled()) {
            new SapTlvd(new SapTlvdTag(SapTlvdTag.TlvdTag.DEVICE_TYPE), new ULeb128(2L), ByteUtils.shortToBytes(dev_type.getType().getType(), new byte[2], 0)).serialize(frame);
            // The UID is written into four bytes and only the first three produced by intToBytes
            // are sent, matching the three bytes the decoders read with toInt(value, 0, 3).
            byte[] dev_uid_tmp = new byte[4];
            ByteUtils.intToBytes(dev_uid,dev_uid_tmp,0);
            byte[] dev_uid_field = {dev_uid_tmp[0],dev_uid_tmp[1],dev_uid_tmp[2]};
            new SapTlvd(new SapTlvdTag(SapTlvdTag.TlvdTag.DEVICE_UID), new ULeb128(3L), dev_uid_field).serialize(frame);
            new SapTlvd(new SapTlvdTag(SapTlvdTag.TlvdTag.PUBLIC_KEY), new ULeb128(256L), public_key).serialize(frame);
        }
    }

    @Override
    public SapIdentConfig get_ident_config() {
        return ident_config;
    }

    @Override
    public SapIdentGenDevCfg get_ident_gen_dev_cfg() {
        return ident_gen_dev_cfg;
    }

    @Override
    public SapDeviceType get_dev_type() {
        return dev_type;
    }

    @Override
    public int get_dev_uid() {
        return dev_uid;
    }

    @Override
    public byte[] get_public_key() {
        return public_key;
    }

}
