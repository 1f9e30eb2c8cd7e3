package com.unboundid.util.ssl.cert;

import com.unboundid.asn1.ASN1BigInteger;
import com.unboundid.asn1.ASN1BitString;
import com.unboundid.asn1.ASN1Element;
import com.unboundid.asn1.ASN1Sequence;
import com.unboundid.util.Debug;
import com.unboundid.util.NotMutable;
import com.unboundid.util.NotNull;
import com.unboundid.util.StaticUtils;
import com.unboundid.util.ThreadSafety;
import com.unboundid.util.ThreadSafetyLevel;

import java.math.BigInteger;

/**
 * This class provides a data structure for holding and working with an RSA
 * public key.
 */
@NotMutable()
@ThreadSafety(level=ThreadSafetyLevel.COMPLETELY_THREADSAFE)
public final class RSAPublicKey
     extends DecodedPublicKey
{
  /**
   * The serial version UID for this serializable class.
   */
  private static final long serialVersionUID = 1837190736740174338L;



  // The modulus value for this public key.
  @NotNull private final BigInteger modulus;

  // The public exponent value for this public key.
  @NotNull private final BigInteger publicExponent;



  /**
   * Creates a new RSA public key with the provided information.
   *
   * @param  modulus         The modulus value for this public key.
   * @param  publicExponent  The public exponent value for this public key.
   */
  RSAPublicKey(@NotNull final BigInteger modulus,
               @NotNull final BigInteger publicExponent)
  {
    // Both values are stored as given, with no check that they form a usable RSA key.
    this.modulus = modulus;
    this.publicExponent = publicExponent;
  }



  /**
   * Creates a new RSA public key decoded from the provided ASN.1 bit string.
   * The bit string for an RSA public key should have two elements:  the
   * modulus and the public exponent.
   *
   * @param  bitString  The bit string value used to encode the public key.
   *
   * @throws  CertException  If the provided bit string cannot be decoded as an
   *                         RSA public key.
   */
  RSAPublicKey(@NotNull final ASN1BitString bitString)
       throws CertException
  {
    try
    {
      // The bit string's bytes must hold a DER sequence of the modulus followed by the public
      // exponent.
      final ASN1Element[] elements =
           ASN1Sequence.decodeAsSequence(bitString.getBytes()).elements();
      // Elements after the second are ignored. With fewer than two elements the array index
      // throws, and the catch below reports it as a decode failure.
      modulus = elements[0].decodeAsBigInteger().getBigIntegerValue();
      publicExponent = elements[1].decodeAsBigInteger().getBigIntegerValue();
    }
    catch (final Exception e)
    {
      // Every failure is wrapped in a CertException that keeps the cause: bytes that are not a
      // sequence, elements that are not integers, or a missing element.
      Debug.debugException(e);
      final String message =
           CertMessages.ERR_RSA_PUBLIC_KEY_CANNOT_DECODE.get(
                StaticUtils.getExceptionMessage(e));
      throw new CertException(message, e);
    }
  }



  /**
   * Encodes the key as an ASN.1 bit string.
   *
   * @return  The encoded bit string.
   */
  @NotNull()
  ASN1BitString encode()
  {
    // The order must be modulus then exponent, the same order the decoding constructor reads.
    final byte[] publicKeyBytes = new ASN1Sequence(
         new ASN1BigInteger(modulus),
         new ASN1BigInteger(publicExponent)).encode();
    // The bit string is built from whole bytes, so its bit count is always a multiple of eight.
    return new ASN1BitString(ASN1BitString.getBitsForBytes(publicKeyBytes));
  }



  /**
   * Retrieves the modulus value for this public key.
   *
   * @return  The modulus value for this public key.
   */
  @NotNull()
  public BigInteger getModulus()
  {
    return modulus;
  }



  /**
   * Retrieves the public exponent value for this public key.
   *
   * @return  The public exponent value for this public key.
   */
  @NotNull()
  public BigInteger getPublicExponent()
  {
    return publicExponent;
  }



  /**
   * Appends a string representation of this certificate public key to the
   * provided buffer.
   *
   * @param  buffer  The buffer to which the information should be appended.
   */
  @Override()
  public void toString(@NotNull final StringBuilder buffer)
  {
    buffer.append("RSAPublicKey(modulus=");
    // toByteArray gives two's complement form. A positive modulus whose top bit is set therefore
    // shows a leading 00 byte in the hex.
    StaticUtils.toHex(modulus.toByteArray(), ":", buffer);

    buffer.append(", publicExponent=");
    StaticUtils.toHex(publicExponent.toByteArray(), ":", buffer);

    buffer.append(')');
  }
}
