/*
 * Represents the body of an identity read or generate reply: a config byte followed by a 64-byte
 * signature, a 32-byte public key and a certificate, each present only when the config enables it.
 * The byte-array constructor first validates with the static check_body, then reads the parts in
 * the same order and at the same offsets. The other constructor takes ready-made parts, and
 * serialize writes them back in that same order.
 */
package com.zenlelio.app.a1.service.sap.response;

import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.SapCertificate;
import com.zenlelio.app.a1.service.sap.SapIdentConfig;
import com.zenlelio.app.a1.service.sap.response.interfaces.I_SapResponseIdentityReadOrGenerateBody;

import java.util.ArrayList;

/**
 * Body of an identity read or generate response:
 * Length | Name | Description
 * 1 | bIDENT_CONFIG | Identity configuration
 * 64 | bSIGN | Signature, if enabled by the configuration
 * 32 | bPUB_KEY | Public key, if enabled by the configuration
 * n | bCERT | Certificate (SapCertificate), if enabled by the configuration
 */
public class SapResponseIdentityReadOrGenerateBody extends SapBody implements I_SapResponseIdentityReadOrGenerateBody
{

  private final SapIdentConfig ident_config;
  private final byte[] signature;
  private final byte[] public_key;
  private final SapCertificate certificate;

  /**
   * Stores the given arrays as they are; the config decides which of them serialize writes.
   */
  public SapResponseIdentityReadOrGenerateBody(SapIdentConfig ident_config, byte[] signature, byte[] public_key, SapCertificate certificate) {
    this.ident_config = ident_config;
    this.signature = signature;
    this.public_key = public_key;
    this.certificate = certificate;
  }

  public SapResponseIdentityReadOrGenerateBody(byte[] frame_bytes, int start_at) throws Exception
  {
    // check_body must pass first so that the array copies below stay inside the frame.
    IllegalArgumentException e = check_body(frame_bytes, start_at);
    if (e != null) throw e;

    int i_act = start_at;

    // The config byte at start_at decides which optional parts follow; i_act then points just past
    // it.
    ident_config = new SapIdentConfig(frame_bytes[i_act++]);

    if (ident_config.is_signature_enabled())
    {
      signature = new byte[64];
      System.arraycopy(frame_bytes, i_act, signature, 0, signature.length);
      i_act += signature.length;
    }
    else
      signature = null;

    if (ident_config.is_pub_key_signature_enabled())
    {
      public_key = new byte[32];
      System.arraycopy(frame_bytes, i_act, public_key, 0, public_key.length);
      i_act += public_key.length;
    }
    else
      public_key = null;

    if (ident_config.is_certificate_enabled())
      certificate = new SapCertificate(frame_bytes, i_act);
    else
      certificate = null;
  }

  /**
   * Walks the same offsets as the constructor and returns the first problem as an exception, or
   * null. For example, with start_at 1 and signature and key enabled, the config sits at 1, the
   * signature needs bytes 2-65 and the key bytes 66-97, so a frame shorter than 98 bytes fails.
   * Otherwise the result of SapCertificate.check_certificate at offset 98 is returned.
   */
  public static IllegalArgumentException check_body(byte[] frame_bytes, int start_at)
  {
    // --- init ---

    int i_act = start_at;

    SapIdentConfig ident_cfg = new SapIdentConfig(frame_bytes[i_act++]);

    // --- check signature ---

    if (ident_cfg.is_signature_enabled())
    {
      i_act += 64;

      if (frame_bytes.length < i_act)
      {
        return new IllegalArgumentException("read signature: invalid length of frame. Is=" + frame_bytes.length + ", but must be " + i_act + ".");
      }
    }

    // --- check public key signature ---

    if (ident_cfg.is_pub_key_signature_enabled())
    {
      i_act += 32;

      if (frame_bytes.length < i_act)
      {
        return new IllegalArgumentException("read public key: invalid length of frame. Is=" + frame_bytes.length + ". Must be " + i_act + " is " + frame_bytes.length + ".");
      }
    }

    // --- check certificate ---

    return SapCertificate.check_certificate(frame_bytes, i_act);
  }

  @Override
  public SapIdentConfig get_ident_config()
  {
    return ident_config;
  }

  @Override
  public byte[] get_signature()
  {
    return signature;
  }

  @Override
  public byte[] get_public_key()
  {
    return public_key;
  }

  @Override
  public SapCertificate get_certificate()
  {
    return certificate;
  }

  @Override
  public void serialize(ArrayList<Byte> bytes)
  {
    // An enabled part is written only if it is non-null, and a disabled part is never written even
    // when an array was given.
    bytes.add(ident_config.get_data());
    if (ident_config.is_signature_enabled())
    {
      if (signature != null) {
        for (byte b : signature)
          bytes.add(b);
      }
    }
    if (ident_config.is_pub_key_signature_enabled())
    {
      if (public_key != null) {
        for (int i = 0; i < public_key.length; i++)
          bytes.add(public_key[i]);
      }
    }
    if (ident_config.is_certificate_enabled())
    {
      if (certificate != null) {
        certificate.serialize(bytes);
      }
    }
  }
}
