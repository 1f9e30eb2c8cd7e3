/*
 * Round-trips a password through Encryption.encrypt and decrypt, whose ciphertext is Base64 text,
 * and checks that an altered or too short ciphertext raises an exception instead of decrypting to
 * wrong text.
 */
package com.normetec.prismandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

/**
 * Le mot de passe chiffré par la connexion LDAP et relu par le serveur central.
 */
public class EncryptionTest {

	@Test
	public void motDePasseChiffreEstRelu() throws Exception {
		// The é checks that non-ASCII characters survive the round trip.
		String chiffre = Encryption.encrypt("Mot de passe é!");

		assertFalse(chiffre.contains("passe"));
		assertEquals("Mot de passe é!", Encryption.decrypt(chiffre));
		// vecteur d'initialisation aléatoire : deux chiffrements diffèrent
		assertNotEquals(chiffre, Encryption.encrypt("Mot de passe é!"));
	}

	@Test
	public void texteChiffreAltereEstRefuse() throws Exception {
		byte[] donnees = Base64.decode(Encryption.encrypt("secret"));
		// Flips the lowest bit of the last byte and re-encodes it, so decrypt gets valid Base64
		// that carries altered bytes.
		donnees[donnees.length - 1] ^= 1;
		try {
			Encryption.decrypt(Base64.toBase64String(donnees));
			fail("texte altéré accepté");
		} catch (Exception attendue) {
			// attendu
		}
		try {
			// Only eight bytes here; the expected type is IllegalArgumentException, narrower than
			// the first case's.
			Encryption.decrypt(Base64.toBase64String(new byte[8]));
			fail("texte trop court accepté");
		} catch (IllegalArgumentException attendue) {
			// attendu
		}
	}
}
