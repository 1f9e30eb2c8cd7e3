/*
 * Encrypts a string with AES-GCM using a key derived from a constant string, and returns Base64 of
 * a random 12-byte IV followed by the ciphertext with its tag. decrypt splits that layout back
 * apart, and both directions build their Cipher through cipher.
 */
package com.normetec.prismandroid;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Base64;

/**
 * Chiffrement réversible du mot de passe envoyé au serveur central pour sa vérification LDAP
 * (requête "authentification"). AES-128-GCM avec une clé partagée par l'application et le
 * serveur ; le résultat est en Base64 : vecteur d'initialisation (12 octets) puis texte chiffré.
 * Le serveur le relit avec decrypt.
 */
public class Encryption {

	/**
	 * This string is not used as the key directly: cipher hashes it with SHA-256 and keeps the
	 * first 16 bytes, giving an AES-128 key. Changing the string makes every text encrypted
	 * earlier impossible to decrypt.
	 */
	private static final String CLE_PARTAGEE = "prism.authentification.ldap";

	/**
	 * encrypt and decrypt both depend on the IV occupying exactly this many leading bytes of the
	 * decoded data.
	 */
	private static final int TAILLE_IV = 12;

	/**
	 * GCM appends a 16-byte tag to the ciphertext, so even an empty text encrypts to 12 + 16 = 28
	 * bytes before Base64.
	 */
	private static final int TAILLE_TAG_BITS = 128;

	private Encryption() {
	}

	public static String encrypt(String texte) throws Exception {
		byte[] iv = new byte[TAILLE_IV];
		// A fresh random IV on every call means the same password gives a different result each
		// time. GCM must never reuse an IV under the same key.
		new SecureRandom().nextBytes(iv);
		byte[] chiffre = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(texte.getBytes(StandardCharsets.UTF_8));
		byte[] resultat = new byte[TAILLE_IV + chiffre.length];
		System.arraycopy(iv, 0, resultat, 0, TAILLE_IV);
		System.arraycopy(chiffre, 0, resultat, TAILLE_IV, chiffre.length);
		return Base64.toBase64String(resultat);
	}

	/**
	 * Relit un texte produit par encrypt ; une donnée altérée ou une autre clé lèvent une exception.
	 */
	public static String decrypt(String texteChiffre) throws Exception {
		byte[] donnees = Base64.decode(texteChiffre);
		// Data of 12 bytes or fewer holds no ciphertext at all. A longer input that is too short
		// for the tag, or whose tag does not match, fails in doFinal instead.
		if (donnees.length <= TAILLE_IV) {
			throw new IllegalArgumentException("Texte chiffré trop court");
		}
		byte[] iv = Arrays.copyOfRange(donnees, 0, TAILLE_IV);
		byte[] clair = cipher(Cipher.DECRYPT_MODE, iv).doFinal(donnees, TAILLE_IV, donnees.length - TAILLE_IV);
		return new String(clair, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, byte[] iv) throws Exception {
		// The key is derived again on every call, and always comes out as the same 16 bytes
		// because its input is constant.
		byte[] cle = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(CLE_PARTAGEE.getBytes(StandardCharsets.UTF_8)), 16);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(cle, "AES"), new GCMParameterSpec(TAILLE_TAG_BITS, iv));
		return cipher;
	}
}
