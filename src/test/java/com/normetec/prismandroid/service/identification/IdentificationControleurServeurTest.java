package com.normetec.prismandroid.service.identification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.echanges.ChangeMdpRequete;
import com.normetec.prismandroid.model.echanges.PreInitRequete;
import com.normetec.prismandroid.service.AndroidKeystoreManager;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.PrismAndroidActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import serveurcentral.ServeurCentral;

/**
 * Pré-initialisation puis connexion d'un agent contre le serveur central de stubs/serveurcentral,
 * comme l'écran d'identification les enchaîne.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentificationControleurServeurTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	private ServeurCentral serveur;

	@Before
	public void demarrerServeur() throws Exception {
		serveur = new ServeurCentral(0, new File("stubs/serveurcentral/donnees.json"), dossier.newFolder(), 0);
		serveur.demarrer();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("serveur", serveur.getUrl()).putBoolean("configurationInitialisee", true).commit();
		ConfigurationControleurFactory.clear();
		IdentificationControleurFactory.clear();
		// L'activité principale est le contexte de l'application (PrismUtils.getPrismContext).
		Robolectric.buildActivity(PrismAndroidActivity.class).create();
	}

	@After
	public void arreterServeur() {
		serveur.arreter();
		IdentificationControleurFactory.clear();
	}

	private static Utilisateur utilisateur(IIdentificationControleur ic, String code) {
		for (Utilisateur u : ic.getUtilisateurs()) {
			if (u.getCode().equals(code)) {
				return u;
			}
		}
		throw new AssertionError("utilisateur absent du pre_init : " + code);
	}

	private static IIdentificationControleur.ETAT_IDENTIFICATION connecter(IIdentificationControleur ic, String code, String mdp) {
		Vehicule vehicule = ic.getVehicules().get(0);
		return ic.seConnecter(utilisateur(ic, code), mdp, vehicule, "", new ArrayList<Utilisateur>(), new ArrayList<Vehicule>());
	}

	@Test
	public void preInitPuisConnexion() {
		IIdentificationControleur ic = IdentificationControleurFactory.getInstance();
		// Le premier accès aux utilisateurs fait le pre_init.
		assertEquals(3, ic.getUtilisateurs().size());
		assertEquals(2, ic.getDelegations().size());
		assertEquals(IIdentificationControleur.ETAT_IDENTIFICATION.IDENTIFICATION_INVALIDE, connecter(ic, "BJ", "faux"));
		assertEquals(IIdentificationControleur.ETAT_IDENTIFICATION.IDENTIFICATION_OK, connecter(ic, "BJ", "prism"));
		assertEquals("BJ", ic.getMainCourrante().getCodeUtilisateur());
	}

	@Test
	public void connexionLdapParLeServeur() {
		IIdentificationControleur ic = IdentificationControleurFactory.getInstance();
		ic.getConfigurationMap().put("mce.ldap", "true");
		ic.getConfigurationMap().put("mce.login.type", "servlet");
		// Le mot de passe part chiffré dans la requête "authentification", vérifié par l'annuaire.
		assertEquals(IIdentificationControleur.ETAT_IDENTIFICATION.IDENTIFICATION_INVALIDE, connecter(ic, "jdupont", "faux"));
		assertEquals(IIdentificationControleur.ETAT_IDENTIFICATION.IDENTIFICATION_OK, connecter(ic, "jdupont", "annuaire"));
		// Le jeton gardé permet ensuite la connexion hors ligne avec le même mot de passe.
		assertEquals(MetierCommun.instanceOf().hashPassword("annuaire"), utilisateur(ic, "jdupont").getPasswordHash());
	}

	@Test
	public void changementDeMotDePasse() {
		IdentificationControleurFactory.getInstance().getUtilisateurs();
		// La requête telle que l'écran de changement de mot de passe la construit.
		ChangeMdpRequete requete = new ChangeMdpRequete();
		requete.setLogin("AD");
		requete.setHashMdp(MetierCommun.instanceOf().hashPassword("nouveau"));
		assertTrue(new HttpCommunication().changeMdp(requete).isOk());

		// Une nouvelle session relit le préinit gardé et reçoit la mise à jour du serveur.
		IdentificationControleurFactory.clear();
		IIdentificationControleur ic = IdentificationControleurFactory.getInstance();
		assertEquals(IIdentificationControleur.ETAT_IDENTIFICATION.IDENTIFICATION_INVALIDE, connecter(ic, "AD", "secret"));
		assertEquals(IIdentificationControleur.ETAT_IDENTIFICATION.IDENTIFICATION_OK, connecter(ic, "AD", "nouveau"));
	}

	@Test
	public void preInitEnModeSecurise() throws Exception {
		AndroidKeystoreManager tablette = new AndroidKeystoreManager();
		tablette.setServerPublicKey(serveur.getClePubliqueHex());
		PreInitRequete requete = new PreInitRequete();
		requete.setDerniereMiseAJour(-1);
		// Tablette pas encore enrôlée : le serveur refuse l'archive signée par une clé inconnue.
		assertNull(new HttpCommunication().chargerPreInit(requete));
		serveur.getCles().enroler(tablette.getOwnPublicKeyHex());
		assertEquals(3, new HttpCommunication().chargerPreInit(requete).getUtilisateurs().size());
	}
}
