/*
 * Represents an identity read request body made of five bytes: ident config, certificate origin,
 * certificate usage, and a two-byte certificate uid. It can be built from values or parsed from a
 * frame at a given position. Parsing first runs check_body, which rejects a wrong length or an
 * invalid origin or usage byte. serialize writes the fields back in the same order the frame
 * constructor reads them.
 */
package com.zenlelio.app.a1.service.sap.request;

import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.SapCertOrigin;
import com.zenlelio.app.a1.service.sap.SapCertUsage;
import com.zenlelio.app.a1.service.sap.SapIdentConfig;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestIdentityReadBody;
import com.zenlelio.app.a1.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Locale;

public class SapRequestIdentityReadBody extends SapBody implements I_SapRequestIdentityReadBody {
    private final SapIdentConfig ident_config;
    private final SapCertOrigin cert_origin;
    private final SapCertUsage cert_usage;
    private final int cert_uid;

    public SapRequestIdentityReadBody(SapIdentConfig _ident_config, SapCertOrigin _cert_origin, SapCertUsage _cert_usage, int _cert_uid) {
        ident_config = _ident_config;
        cert_origin = _cert_origin;
        cert_usage = _cert_usage;
        cert_uid = _cert_uid;
    }

    public SapRequestIdentityReadBody(byte[] frame, int pos) throws IllegalArgumentException {
        // check_body returns the exception instead of throwing it, so callers can validate a frame
        // without exception handling. This constructor turns a non-null result into a throw.
        IllegalArgumentException e = check_body(frame, pos);
        if (e != null) {
            throw e;
        }

        ident_config = new SapIdentConfig(frame[pos]);
        // Origin and usage bytes reach the converters only after check_body has accepted them. The
        // ident config byte at pos gets no check.
        cert_origin = new SapCertOrigin(SapCertOrigin.to_cert_origin(frame[pos + 1]));
        cert_usage = new SapCertUsage(SapCertUsage.to_cert_usage(frame[pos + 2]));
        cert_uid = ByteUtils.toInt(frame, pos + 3, 2);
    }

    /**
     * The body must end exactly at the frame's end. With pos 3, a frame of length 8 passes, while
     * length 9 fails with "Is=9. Must be 8.". Validation stops at the first failure and returns
     * null when all checks pass.
     */
    public static IllegalArgumentException check_body(byte[] frame, int pos) {
        if (frame.length - pos != 5) {
            return new IllegalArgumentException(String.format(Locale.ENGLISH, "invalid length of frame. Is=%d. Must be %d.", frame.length, pos + 5));
        }

        if (!SapCertOrigin.is_valid_origin(frame[pos + 1])) {
            return new IllegalArgumentException("cert_origin " + frame[pos + 1] + " is invalid.");
        }

        if (!SapCertUsage.is_valid_usage(frame[pos + 2])) {
            return new IllegalArgumentException("cert_usage " + frame[pos + 2] + " is invalid.");
        }

        return null;
    }

    @Override
    public SapIdentConfig get_ident_config() {
        return ident_config;
    }

    @Override
    public SapCertOrigin get_cert_origin() {
        return cert_origin;
    }

    @Override
    public SapCertUsage get_cert_usage() {
        return cert_usage;
    }

    @Override
    public int get_cert_uid() {
        return cert_uid;
    }

    @Override
    public void serialize(ArrayList<Byte> output) {
        output.add(ident_config.get_data());
        output.add(cert_origin.get_origin().get_origin());
        output.add(cert_usage.get_usage().get_usage());
        // The short cast keeps the low 16 bits of cert_uid, which gives the two bytes the frame
        // constructor reads at pos + 3.
        ByteUtils.shortToBytes((short) cert_uid, output);
    }
}
