/*
 * Pairs AndroidKeystoreManager with a server built on AbstractTarCryptoUtil. The tablet signs a
 * file with its own key and encrypts it for the server's public key. The server decrypts it,
 * checks the signer, and returns the data and the signer id. The reply travels the other way. The
 * second test checks that a reply signed by an unenrolled key is refused, and that forgetAll drops
 * both the server key and the tablet's key pair.
 */
package com.normetec.prismandroid.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.normetec.crypto.AbstractTarCryptoUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Échange sécurisé comme HttpCommunication le fait : requête signée par la tablette et chiffrée
 * pour le serveur, réponse signée par le serveur et chiffrée pour la tablette.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidKeystoreManagerTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/**
	 * Le serveur central : sa paire de clés, et la tablette enrôlée comme seul signataire reconnu.
	 */
	private static class Serveur extends AbstractTarCryptoUtil {
		/**
		 * The server's own EC key pair, generated on secp256r1 for each instance, so two Serveur
		 * objects never share keys.
		 */
		private final KeyPair paire;
		private final PublicKey tablette;

		Serveur(PublicKey tablette) throws Exception {
			KeyPairGenerator generateur = KeyPairGenerator.getInstance("EC");
			generateur.initialize(new ECGenParameterSpec("secp256r1"));
			this.paire = generateur.generateKeyPair();
			this.tablette = tablette;
		}

		@Override
		protected void log(String log) {
		}

		@Override
		protected PublicKey getPublicKeyById(String senderId) {
			// Only the enrolled tablet's id maps to a key; any other sender id gives null.
			return getId(tablette).equals(senderId) ? tablette : null;
		}

		@Override
		protected PrivateKey getOwnPrivateKey() {
			return paire.getPrivate();
		}

		@Override
		public PublicKey getOwnPublicKey() {
			return paire.getPublic();
		}
	}

	@Test
	public void requeteEtReponseSigneesEtChiffrees() throws Exception {
		AndroidKeystoreManager keystore = new AndroidKeystoreManager();
		// Until a server key is set, the tablet has no key to encrypt for.
		assertNull("échanges en clair avant l'enrôlement", keystore.getServerPublicKey());

		Serveur serveur = new Serveur(keystore.getOwnPublicKey());
		// The server key is given as hex of its encoded form.
		keystore.setServerPublicKey(Hex.toHexString(serveur.getOwnPublicKey().getEncoded()));

		byte[] requete = "requete zip".getBytes("UTF-8");
		ByteArrayOutputStream envoi = new ByteArrayOutputStream();
		keystore.buildSignedAndCryptedTar(fichier(requete), envoi, keystore.getServerPublicKey());
		AbstractTarCryptoUtil.SignedData recue = serveur.readSignedAndEncryptedArchive(new ByteArrayInputStream(envoi.toByteArray()));
		assertArrayEquals(requete, recue.getData());
		// The signer id the server read is the tablet's own id, which is how getPublicKeyById
		// found its key.
		assertEquals(keystore.getOwnId(), recue.getSignerId());

		byte[] reponse = "reponse zip".getBytes("UTF-8");
		ByteArrayOutputStream retour = new ByteArrayOutputStream();
		serveur.buildSignedAndCryptedTar(fichier(reponse), retour, keystore.getOwnPublicKey());
		// une autre instance, comme chaque HttpCommunication en crée une, relit avec les mêmes clés
		AndroidKeystoreManager autreInstance = new AndroidKeystoreManager();
		// A second instance decrypts with the same private key, so the tablet's key pair outlives
		// the object that made it.
		assertArrayEquals(reponse, autreInstance.readSignedAndEncryptedArchive(new ByteArrayInputStream(retour.toByteArray())).getData());
	}

	@Test
	public void reponseDUnSignataireInconnuEtOubli() throws Exception {
		AndroidKeystoreManager keystore = new AndroidKeystoreManager();
		Serveur serveur = new Serveur(keystore.getOwnPublicKey());
		keystore.setServerPublicKey(Hex.toHexString(serveur.getOwnPublicKey().getEncoded()));

		// Knows the tablet's key but has a fresh key pair, so its signature is not that of the
		// server the tablet holds.
		Serveur imposteur = new Serveur(keystore.getOwnPublicKey());
		ByteArrayOutputStream retour = new ByteArrayOutputStream();
		imposteur.buildSignedAndCryptedTar(fichier(new byte[] { 1, 2, 3 }), retour, keystore.getOwnPublicKey());
		try {
			keystore.readSignedAndEncryptedArchive(new ByteArrayInputStream(retour.toByteArray()));
			fail("réponse d'un signataire inconnu acceptée");
		} catch (CryptoException attendue) {
			// attendu
		}

		String ancienId = keystore.getOwnId();
		keystore.forgetAll();
		assertNull(keystore.getServerPublicKey());
		// After forgetAll a new instance gets a new key pair, and so a different id.
		if (ancienId.equals(new AndroidKeystoreManager().getOwnId())) {
			fail("la paire de clés de la tablette n'a pas été oubliée");
		}
	}

	/**
	 * The archive builder takes a file, so each payload is written to a temporary file that the
	 * rule deletes after the test.
	 */
	private File fichier(byte[] contenu) throws Exception {
		File fichier = dossier.newFile();
		Files.write(fichier.toPath(), contenu);
		return fichier;
	}
}
