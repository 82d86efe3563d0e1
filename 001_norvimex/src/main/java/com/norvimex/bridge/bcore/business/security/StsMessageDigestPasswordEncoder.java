/*
 * Hashes a password with a configurable MessageDigest algorithm. It feeds in the UTF-8 password
 * bytes and then the salt decoded from hex. The digest comes back as upper-case hex, or as
 * upper-case Base64 when the inherited flag asks for it.
 */
package com.norvimex.bridge.bcore.business.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.springframework.security.providers.encoding.MessageDigestPasswordEncoder;

public class StsMessageDigestPasswordEncoder extends MessageDigestPasswordEncoder {

  /**
   * Constructor.
   * 
   * @param algorithm
   *          algorithm
   */
  public StsMessageDigestPasswordEncoder(String algorithm) {
    // The second argument turns Base64 off, so this encoder emits hex unless that setting is later
    // changed.
    super(algorithm, false);
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.springframework.security.providers.encoding.BaseDigestPasswordEncoder#encodePassword(java.lang.String, java.lang.Object)
   */
  @Override
  public String encodePassword(String rawPass, Object salt) {
    MessageDigest messageDigest = getMessageDigest();

    byte[] digest;
    try {
      messageDigest.reset();
      messageDigest.update(rawPass.getBytes("UTF-8"));
      if (salt != null) {
        // The salt must be a hex string; for example "0A1B" adds two bytes, while an odd-length or
        // non-hex salt raises an IllegalStateException.
        messageDigest.update(Hex.decodeHex(salt.toString().toCharArray()));
      }

      digest = messageDigest.digest();
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException("UTF-8 not supported!");
    } catch (DecoderException e) {
      throw new IllegalStateException("Error decoding from Hex");
    }

    // Check if base64 encoding is necessary
    if (getEncodeHashAsBase64()) {
      return new String(Base64.encodeBase64(digest)).toUpperCase();
    } else {
      return new String(Hex.encodeHex(digest)).toUpperCase();
    }
  }

}
