/*
 * Packs a file into a signed, then encrypted, tar archive and reads such archives back. On the
 * write path, buildSignedTar streams the file into an inner tar together with its SHA256withECDSA
 * signature and the signer's id. buildEncryptedTar then seals that whole inner tar with a fresh
 * AES-128-GCM key and stores the IV, the ciphertext and one ECIES-wrapped copy of the key per
 * recipient, each entry named by that recipient's 8-character key id.
 * readSignedAndEncryptedArchive undoes the steps in reverse: it finds its own wrapped key by id,
 * unwraps it, decrypts, and checks the signature with the key that getPublicKeyById returns for
 * the named signer. Subclasses supply the key pair, the trusted-key lookup and the logging.
 */
package com.normetec.crypto;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.params.KDFParameters;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveSpec;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.util.encoders.Hex;

/**
 * Holds no fields of its own; every key comes from the abstract accessors, so the identity used
 * for signing and unwrapping is whatever the subclass returns at call time.
 */
public abstract class AbstractTarCryptoUtil {

    /**
     * Result of a successful read: the verified payload and the id of the signer whose key checked
     * it. The array reference is stored as passed.
     */
    public static class SignedData {

        final byte[] data;
        final String signerId;

        public SignedData(byte[] data, String signerId) {
            super();
            this.data = data;
            this.signerId = signerId;
        }

        public byte[] getData() {
            return data;
        }

        public String getSignerId() {
            return signerId;
        }

    }

    static {
        // Runs once when the class loads, so JCA lookups such as SHA256withECDSA, ECDH and AES/GCM
        // can resolve to Bouncy Castle as well as to the default providers; a second addProvider
        // of the same provider name is ignored.
        Security.addProvider(new BouncyCastleProvider());
    }

    public void buildSignedAndCryptedTar(File data, OutputStream out, PublicKey... publicKeys) throws CryptoException {
        // The inner tar is built fully in memory. The capacity is only a first guess (file size
        // plus room for tar headers, signature and signer) and the buffer grows if needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream((int) data.length() + 10000);
        buildSignedTar(data, baos);
        // The inner tar's bytes become the plaintext that is AES-encrypted once and shared by
        // every recipient.
        buildEncryptedTar(baos.toByteArray(), out, publicKeys);
    }

    /**
     * Steps must run in this order: the outer tar yields iv, content and our wrapped key; the key
     * is unwrapped with our private key; GCM decryption authenticates the inner tar; and only then
     * are the signer and signature read and checked.
     */
    public SignedData readSignedAndEncryptedArchive(InputStream is) throws CryptoException {
        try {
            long start = System.currentTimeMillis();
            byte[] encryptedContentSig = null;
            byte[] encryptedContent = null;
            byte[] iv = null;
            byte[] ekm = null;
            // read the iv, the encrypted content and our encrypted key from the outer tar
            try (TarArchiveInputStream archin = new TarArchiveInputStream(is);) {
                // getNextEntry returns null after the last entry, which ends the loop; directories
                // carry no data and are skipped.
                while (true) {
                    ArchiveEntry entry = archin.getNextEntry();
                    if (entry == null) {
                        break;
                    }
                    if (entry.isDirectory()) {
                        continue;
                    }
                    // Entries are matched by exact name, and a repeated name overwrites the
                    // earlier value. Other recipients' key entries match nothing and are skipped.
                    // Recipient names come from getId as upper-case hex, so upper-casing the name
                    // lets a name that differs only in letter case still match.
                    if ("iv".equals(entry.getName())) {
                        iv = readTarEntry(archin, entry);
                        continue;
                    }
                    if ("content".equals(entry.getName())) {
                        encryptedContent = readTarEntry(archin, entry);
                        continue;
                    }
                    // try to read the encrypted message key
                    if (getOwnId().equals(entry.getName().toUpperCase())) {
                        ekm = readTarEntry(archin, entry);
                        continue;
                    }
                }
            } catch (Exception e) {
                // Any tar parsing error ends here; the outer catch then wraps it again as a
                // CryptoException.
                throw new RuntimeException("unable to parse encrypted content", e);
            }
            if (iv == null) {
                throw new RuntimeException("iv is absent");
            }
            if (encryptedContent == null) {
                throw new RuntimeException("content is absent");
            }
            if (ekm == null) {
                throw new RuntimeException("we are not in the recipient list");
            }
            // Must be 12 bytes, the size buildEncryptedTar generates and the GCM nonce length used
            // by decryptWithAES.
            if (iv.length != 12) {
                throw new RuntimeException("bad iv size : " + iv.length);
            }

            log("Encrypted archive read in " + (System.currentTimeMillis() - start) + "ms");

            long t = System.currentTimeMillis();
            // decrypt message key
            byte[] rawAESKey = decryptECIES(ekm, getOwnPrivateKey());
            log("AES key decrypted in " + (System.currentTimeMillis() - t) + "ms");
            t = System.currentTimeMillis();
            // decrypt the content with the AES key. There is a checksum inside AES-GCM decoding, so this proves the integrity of datas
            byte[] signedTarContent = decryptWithAES(encryptedContent, new SecretKeySpec(rawAESKey, 0, rawAESKey.length, "AES"), iv);
            // A zero-length plaintext, for example from a 16-byte ciphertext holding only the tag,
            // cannot contain the inner tar, so it is rejected before parsing.
            if (signedTarContent.length == 0) {
                throw new RuntimeException("decrypted content is empty");
            }

            log("Decrypt content in " + (System.currentTimeMillis() - t) + "ms. Data size=" + signedTarContent.length);
            t = System.currentTimeMillis();

            String signerId = null;
            byte[] content = null;
            // read the signed inner tar archive
            try (TarArchiveInputStream archin = new TarArchiveInputStream(new ByteArrayInputStream(signedTarContent));) {
                while (true) {
                    ArchiveEntry entry = archin.getNextEntry();
                    if (entry == null) {
                        break;
                    }
                    if (entry.isDirectory()) {
                        continue;
                    }
                    // These names match what buildSignedTar writes, but the loop accepts them in
                    // any order; unknown names are skipped and a repeated name keeps the last
                    // value.
                    if ("signature".equals(entry.getName())) {
                        encryptedContentSig = readTarEntry(archin, entry);
                        continue;
                    }
                    if ("content".equals(entry.getName())) {
                        content = readTarEntry(archin, entry);
                        continue;
                    }
                    if ("signer".equals(entry.getName())) {
                        // Decoded with the platform charset, as getOwnId().getBytes() encoded it;
                        // the id is ASCII hex, so it round-trips under common charsets.
                        signerId = new String(readTarEntry(archin, entry));
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException("unable to parse decrypted content", e);
            }

            if (encryptedContentSig == null) {
                throw new RuntimeException("signature is absent");
            }
            if (content == null) {
                throw new RuntimeException("content is absent");
            }
            if (signerId == null) {
                throw new RuntimeException("signer is absent");
            }

            // Trust is decided entirely by the subclass: a null key means the signer id is
            // unknown, and the read fails.
            PublicKey pk = getPublicKeyById(signerId);

            if (pk == null) {
                throw new RuntimeException("signer is unknow / untrusted");
            }

            log("Signed archive read in " + (System.currentTimeMillis() - t) + "ms.");

            // verify signature
            t = System.currentTimeMillis();

            // The signature covers only the bytes of the content entry, exactly as buildSignedTar
            // fed them to Signature.update.
            if (!verifySignature(content, encryptedContentSig, pk)) {
                throw new RuntimeException("Invalid signature");
            }

            log("Signature verified in " + (System.currentTimeMillis() - t) + "ms");

            t = System.currentTimeMillis();

            return new SignedData(content, signerId);
        } catch (Exception e) {
            // Every failure above, including the RuntimeExceptions thrown for missing entries,
            // reaches the caller as a CryptoException with the original as its cause.
            throw new CryptoException("Error in tar archive processing", e);
        }
    }

    private static byte[] readTarEntry(TarArchiveInputStream archin, ArchiveEntry entry) throws IOException {
        // The header size only sets the starting capacity. archin.read returns -1 at the end of
        // the current entry, so just this entry's bytes are collected.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream((int) entry.getSize());) {
            byte[] buffer = new byte[1024];
            for (int i = 0; -1 != (i = archin.read(buffer)); ) {
                baos.write(buffer, 0, i);
            }
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // collected bytes.
            baos.close();
            return baos.toByteArray();
        }
    }

    // internal method
    protected void buildSignedTar(File data, OutputStream out) throws CryptoException {
        // Closing the tar stream finishes the archive and also closes out, so the caller's stream
        // is closed when this returns.
        try (TarArchiveOutputStream tarout = new TarArchiveOutputStream(out)) {

            try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(data));) {
                Signature signature = Signature.getInstance("SHA256withECDSA");
                signature.initSign(getOwnPrivateKey());
                TarArchiveEntry entry = new TarArchiveEntry("content");
                // A tar header needs the size before any data is written. If fewer or more bytes
                // are read than data.length(), commons-compress fails the entry and the method
                // throws.
                entry.setSize(data.length());
                tarout.putArchiveEntry(entry);
                int i = 0;
                byte[] buffer = new byte[16384];
                // The same chunk goes to the signature and to the tar, so the signed bytes are
                // exactly the stored content; the 16 KiB buffer keeps the file out of memory.
                while (-1 != (i = bis.read(buffer))) {
                    signature.update(buffer, 0, i);
                    tarout.write(buffer, 0, i);
                }
                tarout.closeArchiveEntry();

                entry = new TarArchiveEntry("signature");
                // sign() is called only after the whole file has passed through update, and it
                // yields the signature as DER-encoded bytes.
                byte[] ba = signature.sign();
                entry.setSize(ba.length);
                tarout.putArchiveEntry(entry);
                tarout.write(ba);
                tarout.closeArchiveEntry();

                entry = new TarArchiveEntry("signer");
                // Stores our 8-character id so the reader can look up our public key through
                // getPublicKeyById.
                ba = getOwnId().getBytes();
                entry.setSize(ba.length);
                tarout.putArchiveEntry(entry);
                tarout.write(ba);
                tarout.closeArchiveEntry();
            }
        } catch (Exception e) {
            throw new CryptoException("Unable to sign data", e);
        }
    }

    // internal method
    protected void buildEncryptedTar(byte[] signedData, OutputStream out, PublicKey... publicKeys) throws CryptoException {
        // As in buildSignedTar, closing the tar stream also closes out.
        try (TarArchiveOutputStream tarout = new TarArchiveOutputStream(out)) {
            // gen AES key
            SecretKey rawAESKey = generateAESKey();

            // gen AES-GCM iv
            byte[] iv = new byte[12];
            // A new random IV and a new AES key are made for every archive, so a key and IV pair
            // is never reused across calls.
            new SecureRandom().nextBytes(iv);

            // encrypt with AES-GCM
            byte[] cryptedSignedData = encryptWithAES(signedData, rawAESKey, iv);

            // write iv
            TarArchiveEntry entry = new TarArchiveEntry("iv");
            entry.setSize(iv.length);
            tarout.putArchiveEntry(entry);
            tarout.write(iv);
            tarout.closeArchiveEntry();

            // write encrypted data
            entry = new TarArchiveEntry("content");
            entry.setSize(cryptedSignedData.length);
            tarout.putArchiveEntry(entry);
            tarout.write(cryptedSignedData);
            tarout.closeArchiveEntry();

            // write the AES key crypted for each recipient
            for (PublicKey pk : publicKeys) {
                // Each recipient gets the same AES key, wrapped separately with a new ephemeral
                // key. With no public keys passed, no key entry is written and every reader fails
                // with "we are not in the recipient list".
                byte[] ekm = encryptECIES(rawAESKey.getEncoded(), pk);
                String id = getId(pk);
                entry = new TarArchiveEntry(id);
                entry.setSize(ekm.length);
                tarout.putArchiveEntry(entry);
                tarout.write(ekm);
                tarout.closeArchiveEntry();
            }
        } catch (Exception e) {
            throw new CryptoException("Error in tar ecrypt", e);
        }
    }

    /**
     * Generate the public key in hex ASCII form
     */
    public String getOwnPublicKeyHex() throws CryptoException {
        // Upper-case hex of the key's standard encoding; for example, a 91-byte encoding gives 182
        // hex characters.
        return Hex.toHexString(getOwnPublicKey().getEncoded()).toUpperCase();
    }

    /**
     * Generate a 8 chars upper-case hex id from the SHA-256 hash of the public key
     */
    public String getOwnId() throws CryptoException {
        return getId(getOwnPublicKey());
    }

    public String getId(PublicKey pk) {
        try {
            // SHA-256 gives 32 bytes, or 64 hex characters; keeping the first 8 keeps the first 4
            // digest bytes. These ids name the recipient entries and the signer.
            return Hex.toHexString(MessageDigest.getInstance("SHA-256").digest(pk.getEncoded())).toUpperCase().substring(0, 8);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Encrypt data aesKey using Elliptic Curve Integrated Encryption Scheme (ECIES) with the secp256r1 curve (prime256v1).
     */
    private byte[] encryptECIES(byte[] aesKey, PublicKey recipientPublicKey) throws Exception {
        // aesKey must hold at least 16 bytes; only indexes 0 to 15 are read below.
        if (aesKey == null || recipientPublicKey == null) {
            throw new IllegalArgumentException("aesKey or recipientPublicKey is null");
        }

        // Generate an emphemeral elliptic-curve key pair
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC");
        // A new ephemeral pair per call means each recipient's wrapped key uses an unrelated
        // shared secret.
        kpg.initialize(new ECGenParameterSpec("secp256r1"), new SecureRandom());
        KeyPair eph = kpg.generateKeyPair();
        PrivateKey ephPrivKey = eph.getPrivate();
        PublicKey ephPubKey = eph.getPublic();

        // Generate ECDH shared secret by using the our ephemeral private key and
        // the receiver's public key
        KeyAgreement ka = KeyAgreement.getInstance("ECDH");

        ka.init(ephPrivKey);
        ka.doPhase(recipientPublicKey, true);

        // For P-256, the JCA ECDH secret is the 32-byte X coordinate of the shared point.
        byte[] sharedSecret = ka.generateSecret();

        // Generate 48 bytes of key material by passing the shared secret through the KDF2 function
        byte[] kdfOutput = kdf2Sha256(sharedSecret, 16 + 32); // 16 bytes encryption key + 32 bytes HMAC key

        // Split of the 48 KDF bytes: bytes 0 to 15 mask the key and bytes 16 to 47 key the HMAC;
        // decryptECIES splits the same way.
        byte[] encryptionKey = Arrays.copyOfRange(kdfOutput, 0, 16);
        byte[] macKey = Arrays.copyOfRange(kdfOutput, 16, 16 + 32);

        // xor it with the encryption key
        // Only the first 16 bytes of the key are used
        byte[] encryptedKey = new byte[16];
        // The wrap is a plain XOR, so decryptECIES recovers the key by XORing again with the same
        // derived mask.
        for (int i = 0; i < 16; i++) {
            encryptedKey[i] = (byte) (aesKey[i] ^ encryptionKey[i]);
        }

        // Generate 16 byte HMAC with the MAC key
        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(macKey, "HmacSHA256"));

        byte[] hmacOutput = hmac.doFinal(encryptedKey);
        // HMAC-SHA256 gives 32 bytes; only the first 16 are kept as the tag.
        hmacOutput = Arrays.copyOf(hmacOutput, 16);

        // output consists of <Ephemeral public key><Encryption><HMAC digest>
        byte[] ephPubKeyEncoded = encodeECPublicKey(ephPubKey);
        // For P-256 this is 65 + 16 + 16 = 97 bytes, the only length decryptECIES accepts.
        byte[] result = new byte[ephPubKeyEncoded.length + encryptedKey.length + hmacOutput.length];

        // The layout puts the point at offset 0, the wrapped key at 65 and the tag at 81.
        System.arraycopy(ephPubKeyEncoded, 0, result, 0, ephPubKeyEncoded.length);
        System.arraycopy(encryptedKey, 0, result, ephPubKeyEncoded.length, encryptedKey.length);
        System.arraycopy(hmacOutput, 0, result, ephPubKeyEncoded.length + encryptedKey.length, hmacOutput.length);

        return result;
    }

    /**
     * Decrypt ekm using Elliptic Curve Integrated Encryption Scheme (ECIES) with the secp256r1 curve (prime256v1).
     */
    private byte[] decryptECIES(byte[] ekm, PrivateKey receiverPrivateKey) throws Exception {
        if (ekm == null || receiverPrivateKey == null) {
            throw new IllegalArgumentException("ekm or receiverPrivateKey is null");
        }
        // rebuild the ephemeral public key from the data
        //
        // get the curve parameters
        final X9ECParameters params = SECNamedCurves.getByName("secp256r1");

        // build the curve parameters
        final ECNamedCurveSpec namedCurves = new ECNamedCurveSpec("secp256r1", params.getCurve(), params.getG(), params.getN());

        // rebuild the public point, only uncompressed form is supported, so 0x04 starts the point

        if (ekm.length != 32 * 2 + 1 + 16 + 16) {
            // 97 = 65-byte uncompressed point + 16-byte wrapped key + 16-byte tag; any other
            // length stops here before parsing.
            throw new InvalidKeySpecException("Bad encrypted key size : " + ekm.length);
        }

        // 0x04 marks an uncompressed point, the form encodeECPublicKey produces.
        if (ekm[0] != 0x04) {
            throw new InvalidKeySpecException("Only uncompressed key format is supported");
        }

        // X is bytes 1 to 32 and Y is bytes 33 to 64, each a 32-byte big-endian coordinate.
        byte[] x_value = Arrays.copyOfRange(ekm, 1, 1 + 32);
        byte[] y_value = Arrays.copyOfRange(ekm, 33, 33 + 32);

        // Signum 1 makes the coordinates unsigned, so a leading byte of 0x80 or more does not turn
        // negative.
        BigInteger x = new BigInteger(1, x_value);
        BigInteger y = new BigInteger(1, y_value);
        try {
            // ensure the point lies on the expected curve
            params.getCurve().validatePoint(x, y);
        } catch (IllegalArgumentException e) {
            // A point off secp256r1 is rejected here, before it is ever used in key agreement.
            throw new InvalidKeySpecException("Ephemeral public point is not on the curve");
        }
        ECPoint ephemeralPublicPoint = new ECPoint(x, y);
        // rebuild the key spec
        final ECPublicKeySpec pubSpec = new ECPublicKeySpec(ephemeralPublicPoint, namedCurves);
        // rebuild the ephemeral public key
        PublicKey emphemeralPublicKey = KeyFactory.getInstance("EC").generatePublic(pubSpec);

        // make the shared key from the ephemeral public key
        KeyAgreement ka = KeyAgreement.getInstance("ECDH");

        // Our static private key with the sender's ephemeral public key gives the same secret the
        // sender got from the reverse pairing.
        ka.init(receiverPrivateKey);
        ka.doPhase(emphemeralPublicKey, true);

        byte[] sharedSecret = ka.generateSecret();
        // Derive 48 bytes of key material by passing the shared secret through the KDF2 function
        byte[] kdfOutput = kdf2Sha256(sharedSecret, 16 + 32); // 16 bytes encryption key + 32 bytes HMAC key

        // Same KDF input and length as in encryptECIES, so both sides derive identical mask and
        // MAC keys.
        byte[] encryptionKey = Arrays.copyOfRange(kdfOutput, 0, 16);
        byte[] macKey = Arrays.copyOfRange(kdfOutput, 16, 16 + 32);

        // 65 is the point length. The wrapped key is bytes 65 to 80, and the tag is the last 16
        // bytes.
        int pukey_size = 32 * 2 + 1;
        // xor back the Encryption key
        byte[] encryptedKey = Arrays.copyOfRange(ekm, pukey_size, ekm.length - 16);

        // the HMAC part is extracted and verified
        byte[] givenHmac = Arrays.copyOfRange(ekm, ekm.length - 16, ekm.length);

        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(macKey, "HmacSHA256"));
        byte[] expectedHmac = Arrays.copyOf(hmac.doFinal(encryptedKey), 16);
        // The tag is checked before the key is unmasked. MessageDigest.isEqual compares without
        // stopping at the first differing byte.
        if (!MessageDigest.isEqual(expectedHmac, givenHmac)) {
            throw new InvalidKeySpecException("Invalid encrypted key HMAC");
        }

        // XORing with the same 16-byte mask undoes the wrap done in encryptECIES.
        byte[] aesKey = new byte[16];
        for (int i = 0; i < 16; i++) {
            aesKey[i] = (byte) (encryptedKey[i] ^ encryptionKey[i]);
        }

        return aesKey;
    }

    private SecretKey generateAESKey() throws Exception {
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        // 128 bits gives a 16-byte key, exactly the length the ECIES wrap carries.
        keyGen.init(128);
        SecretKey ephemeralAESKey = keyGen.generateKey();
        return ephemeralAESKey;
    }

    private static byte[] encryptWithAES(byte[] content, SecretKey aesKey, byte[] iv) throws Exception {
        SecretKey secret = new SecretKeySpec(aesKey.getEncoded(), "AES");
        // 128-bit tag and the caller's 12-byte IV; decryptWithAES must use the same values.
        GCMParameterSpec spec = new GCMParameterSpec(128, iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

        cipher.init(Cipher.ENCRYPT_MODE, secret, spec);
        // The output is the content followed by the 16-byte tag, so 1000 plaintext bytes become
        // 1016.
        return cipher.doFinal(content);
    }

    private static byte[] decryptWithAES(byte[] encryptedContent, SecretKey aesKey, byte[] iv) throws Exception {
        SecretKey secret = new SecretKeySpec(aesKey.getEncoded(), "AES");
        GCMParameterSpec spec = new GCMParameterSpec(128, iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

        cipher.init(Cipher.DECRYPT_MODE, secret, spec);
        // Throws instead of returning data when the tag does not verify.
        return cipher.doFinal(encryptedContent);
    }

    /**
     * Encodes a Java PublicKey (P-256/secp256r1) into an uncompressed byte array (0x04 || X || Y). Uses Bouncy Castle for the encoding.
     */
    private static byte[] encodeECPublicKey(PublicKey publicKey) throws Exception {

        // prime256v1 is another name for secp256r1, the curve used for the ephemeral keys.
        ECParameterSpec ecParameterSpec = ECNamedCurveTable.getParameterSpec("prime256v1");
        // Non-EC keys fail this cast with a ClassCastException.
        ECPublicKey ecPublicKey = (ECPublicKey) publicKey;
        BigInteger x = ecPublicKey.getW().getAffineX();
        BigInteger y = ecPublicKey.getW().getAffineY();
        org.bouncycastle.math.ec.ECPoint ecPoint = ecParameterSpec.getCurve().createPoint(x, y);
        // Uncompressed P-256 output is always 65 bytes: 0x04, then 32-byte X and 32-byte Y.
        return ecPoint.getEncoded(false);
    }

    /**
     * Returns false for a signature that does not match. A malformed signature or unusable key
     * throws instead, and only the exception's message is kept.
     */
    protected boolean verifySignature(byte[] content, byte[] signatureBytes, PublicKey pk) {
        try {
            Signature verify = Signature.getInstance("SHA256withECDSA");
            verify.initVerify(pk);
            verify.update(content);

            return verify.verify(signatureBytes);
        } catch (Exception e) {
            throw new RuntimeException("Unable to verify signature : " + e.getMessage());
        }
    }

    /**
     * Receives timing and size messages from readSignedAndEncryptedArchive.
     */
    protected abstract void log(String log);

    /**
     * Must return null for an unknown or untrusted id; readSignedAndEncryptedArchive rejects the
     * archive in that case.
     */
    protected abstract PublicKey getPublicKeyById(String senderId) throws CryptoException;

    /** Perform a kdf2 based on sha256 */
    private static byte[] kdf2Sha256(byte[] secret, int outputBytesLen) {

        // KDF2 hashes the secret with a counter starting at 1, taking 32 bytes per SHA-256 block.
        // The 48 bytes asked for here need two blocks, with the second block truncated to 16
        // bytes. No shared info is passed.
        KDF2BytesGenerator kdf = new KDF2BytesGenerator(new SHA256Digest());
        kdf.init(new KDFParameters(secret, null));
        byte[] output = new byte[outputBytesLen];

        kdf.generateBytes(output, 0, outputBytesLen);

        return output;
    }

    /**
     * Used both to sign in buildSignedTar and to unwrap our AES key when reading.
     */
    protected abstract PrivateKey getOwnPrivateKey();

    /**
     * Its getId result names the signer entry and picks our wrapped key out of an archive.
     */
    public abstract PublicKey getOwnPublicKey() throws CryptoException;

}
