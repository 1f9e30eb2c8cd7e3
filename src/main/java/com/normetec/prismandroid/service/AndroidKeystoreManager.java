/*
 * Holds the tablet's EC key pair and the central server's public key for AbstractTarCryptoUtil,
 * which reaches them through the overridden hooks. Both are stored hex-encoded in one private
 * SharedPreferences file: the public keys as X.509 and the private key as PKCS#8. The tablet pair
 * is loaded or generated on first use under VERROU and cached in paireTablette. forgetAll wipes
 * the file and the cache under the same lock, so the next call creates a fresh pair. A null server
 * key means the tablet is not enrolled yet.
 */
package com.normetec.prismandroid.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.normetec.crypto.AbstractTarCryptoUtil;
import com.normetec.prismandroid.PrismApplication;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.util.encoders.Hex;

/**
 * Clés de la tablette pour les échanges sécurisés avec le serveur central : la paire de clés EC
 * (secp256r1) de la tablette, créée au premier usage, et la clé publique du serveur, connue une
 * fois la tablette enrôlée. Sans clé serveur, les échanges se font en clair.
 */
public class AndroidKeystoreManager extends AbstractTarCryptoUtil {

	private static final String LOGCAT_TAG = "AndroidKeystoreManager";

	private static final String FICHIER_PREFERENCES = "prism_keystore";
	private static final String CLE_PRIVEE_TABLETTE = "tablette.privee";
	private static final String CLE_PUBLIQUE_TABLETTE = "tablette.publique";
	private static final String CLE_PUBLIQUE_SERVEUR = "serveur.publique";

	/**
	 * Static, so loading or generating the pair and forgetAll are serialized across every
	 * instance, and all instances share the same preferences file.
	 */
	private static final Object VERROU = new Object();

	/**
	 * Cache of the pair. It is null until the first getPaireTablette call, and null again after
	 * forgetAll or a failed load.
	 */
	private KeyPair paireTablette;

	@Override
	protected void log(String log) {
		Log.d(LOGCAT_TAG, log);
	}

	/**
	 * Seul le serveur central est un signataire reconnu.
	 */
	@Override
	protected PublicKey getPublicKeyById(String senderId) throws CryptoException {
		// Any sender other than the enrolled server gets null, and so does every sender while no
		// server key is stored. The match compares getId of the stored key with senderId.
		PublicKey serveur = getServerPublicKey();
		if (serveur != null && getId(serveur).equals(senderId)) {
			return serveur;
		}
		return null;
	}

	@Override
	protected PrivateKey getOwnPrivateKey() {
		// The overridden signature declares no CryptoException, so a failure to load or generate
		// the pair surfaces here as an IllegalStateException.
		try {
			return getPaireTablette().getPrivate();
		} catch (CryptoException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public PublicKey getOwnPublicKey() throws CryptoException {
		return getPaireTablette().getPublic();
	}

	/**
	 * @return la clé publique du serveur, ou null si la tablette n'est pas enrôlée.
	 */
	public PublicKey getServerPublicKey() throws CryptoException {
		// Read from preferences on every call rather than cached, so a key saved by
		// setServerPublicKey or removed by forgetAll takes effect at once.
		String hex = getPreferences().getString(CLE_PUBLIQUE_SERVEUR, null);
		if (hex == null) {
			return null;
		}
		try {
			return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Hex.decode(hex)));
		} catch (Exception e) {
			throw new CryptoException("Clé publique du serveur illisible", e);
		}
	}

	/**
	 * Enregistre la clé publique du serveur (X.509 en hexadécimal) reçue à l'enrôlement.
	 */
	public void setServerPublicKey(String publicKeyHex) throws CryptoException {
		try {
			// Parsed only to validate. Bad hex, or bytes that are not an EC X.509 key, throw
			// before anything is written, and any earlier server key stays in place.
			KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Hex.decode(publicKeyHex)));
		} catch (Exception e) {
			throw new CryptoException("Clé publique du serveur invalide", e);
		}
		// commit writes synchronously, so the key is on disk when the method returns.
		getPreferences().edit().putString(CLE_PUBLIQUE_SERVEUR, publicKeyHex).commit();
	}

	/**
	 * Oublie les clés de la tablette et celle du serveur : les échanges repassent en clair.
	 */
	public void forgetAll() {
		synchronized (VERROU) {
			getPreferences().edit().clear().commit();
			paireTablette = null;
		}
	}

	private KeyPair getPaireTablette() throws CryptoException {
		synchronized (VERROU) {
			if (paireTablette == null) {
				SharedPreferences preferences = getPreferences();
				String privee = preferences.getString(CLE_PRIVEE_TABLETTE, null);
				String publique = preferences.getString(CLE_PUBLIQUE_TABLETTE, null);
				try {
					// Both halves are needed. If only one entry is present, the else branch
					// generates a new pair and overwrites both, which changes the tablet's public
					// key.
					if (privee != null && publique != null) {
						KeyFactory fabrique = KeyFactory.getInstance("EC");
						paireTablette = new KeyPair(
								fabrique.generatePublic(new X509EncodedKeySpec(Hex.decode(publique))),
								fabrique.generatePrivate(new PKCS8EncodedKeySpec(Hex.decode(privee))));
					} else {
						KeyPairGenerator generateur = KeyPairGenerator.getInstance("EC");
						generateur.initialize(new ECGenParameterSpec("secp256r1"));
						paireTablette = generateur.generateKeyPair();
						// Persisted right after generation so that later instances and restarts
						// reload this same pair instead of making another.
						preferences.edit()
								.putString(CLE_PRIVEE_TABLETTE, Hex.toHexString(paireTablette.getPrivate().getEncoded()))
								.putString(CLE_PUBLIQUE_TABLETTE, Hex.toHexString(paireTablette.getPublic().getEncoded()))
								.commit();
					}
				} catch (Exception e) {
					// paireTablette is still null here, so the next call tries again.
					throw new CryptoException("Clés de la tablette indisponibles", e);
				}
			}
			return paireTablette;
		}
	}

	/**
	 * Fetched on each call. MODE_PRIVATE keeps the file readable only by this application.
	 */
	private static SharedPreferences getPreferences() {
		return PrismApplication.getContext().getSharedPreferences(FICHIER_PREFERENCES, Context.MODE_PRIVATE);
	}
}
