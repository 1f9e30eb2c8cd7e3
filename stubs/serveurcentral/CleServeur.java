package serveurcentral;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.util.encoders.Hex;

import com.normetec.crypto.AbstractTarCryptoUtil;

/**
 * Stands in for the central server's key store in secure mode: the server's EC (secp256r1) key
 * pair and the public keys of the enrolled tablets, the only signers it accepts, for the signed
 * and encrypted tars of AbstractTarCryptoUtil.
 */
public class CleServeur extends AbstractTarCryptoUtil {

	private final KeyPair paire;

	private final List<PublicKey> tablettes = new ArrayList<>();

	/**
	 * Sans clés données (null), une paire est créée pour la durée du serveur.
	 */
	public CleServeur(String clePriveeHex, String clePubliqueHex, List<String> tablettesHex) throws Exception {
		KeyFactory fabrique = KeyFactory.getInstance("EC");
		if (clePriveeHex != null && clePubliqueHex != null) {
			paire = new KeyPair(fabrique.generatePublic(new X509EncodedKeySpec(Hex.decode(clePubliqueHex))),
					fabrique.generatePrivate(new PKCS8EncodedKeySpec(Hex.decode(clePriveeHex))));
		} else {
			KeyPairGenerator generateur = KeyPairGenerator.getInstance("EC");
			generateur.initialize(new ECGenParameterSpec("secp256r1"));
			paire = generateur.generateKeyPair();
		}
		if (tablettesHex != null) {
			for (String hex : tablettesHex) {
				enroler(hex);
			}
		}
	}

	public synchronized void enroler(String clePubliqueTabletteHex) throws Exception {
		tablettes.add(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Hex.decode(clePubliqueTabletteHex))));
	}

	@Override
	protected void log(String log) {
		System.out.println("[securite] " + log);
	}

	@Override
	protected synchronized PublicKey getPublicKeyById(String senderId) throws CryptoException {
		for (PublicKey pk : tablettes) {
			if (getId(pk).equals(senderId)) {
				return pk;
			}
		}
		return null;
	}

	@Override
	protected PrivateKey getOwnPrivateKey() {
		return paire.getPrivate();
	}

	@Override
	public PublicKey getOwnPublicKey() throws CryptoException {
		return paire.getPublic();
	}
}
