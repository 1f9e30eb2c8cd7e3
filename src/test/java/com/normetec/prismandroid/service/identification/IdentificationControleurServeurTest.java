package com.normetec.prismandroid.service.identification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.echanges.ChangeMdpRequete;
import com.normetec.prismandroid.model.echanges.PreInitRequete;
import com.normetec.prismandroid.service.AndroidKeystoreManager;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.saleuse.SaleuseService;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.ServeurCentralDeTest;
import com.normetec.prismandroid.vue.TabletEnrollmentDialog;
import com.tallevio.prismandroid.R;

import org.bouncycastle.util.encoders.Hex;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


/**
 * Pré-initialisation puis connexion d'un agent contre le serveur central de stubs/serveurcentral,
 * comme l'écran d'identification les enchaîne.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentificationControleurServeurTest {

	@Rule
	public ServeurCentralDeTest central = new ServeurCentralDeTest();

	private PrismAndroidActivity activite;

	@Before
	public void demarrerServeur() throws Exception {
		// Les services que l'activité principale lie répondent avec leur propre binder.
		activite = central.tablette(LocalisationService.class, SaleuseService.class);
	}

	@After
	public void effacerSession() {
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
	public void deuxChargementsDuPreInitSeSuivent() throws Exception {
		IIdentificationControleur ic = IdentificationControleurFactory.getInstance();
		ShadowLog.clear();
		Thread utilisateurs = new Thread(ic::getUtilisateurs);
		Thread configuration = new Thread(ic::getConfigurationMap);
		// Le serveur, occupé, retient la réponse du premier chargement : le second l'attend.
		synchronized (central.serveur) {
			utilisateurs.start();
			while (demandesPreInit() == 0) {
				Thread.sleep(10);
			}
			configuration.start();
			configuration.join(1000);
			assertEquals(1, demandesPreInit());
		}
		utilisateurs.join();
		configuration.join();
		assertEquals(3, ic.getUtilisateurs().size());
	}

	private static long demandesPreInit() {
		return ShadowLog.getLogs().stream().filter(l -> "miseAJourDataPreInit".equals(l.msg)).count();
	}

	@Test
	public void connexionScoopDelegationInconnueAvecSonModule() {
		IIdentificationControleur ic = IdentificationControleurFactory.getInstance();
		// l'agent choisi sur la tablette Scoop, d'une délégation que le pre_init ne sert pas
		Utilisateur agent = utilisateur(ic, "BJ");
		agent.setDelegation("Sud-Est");
		ModuleMetier module = ic.getModulesMetier().get(0);
		assertEquals(IIdentificationControleur.ETAT_IDENTIFICATION.IDENTIFICATION_OK,
				ic.ScoopSeConnecter(agent, "", null, ic.getVehicules().get(0), module, null));
		assertSame(module, ic.getModuleMetier());
		assertEquals(module.getCode(), ic.getMainCourrante().getCodeModuleMetier());
		assertNull(ic.getDelegation());
		SynchroControleurFactory.getInstance().applicationVaDeconnecter(new Handler(Looper.getMainLooper()));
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
	public void preInitEnModeSecuriseApresEnrolement() throws Exception {
		AndroidKeystoreManager tablette = new AndroidKeystoreManager();
		PreInitRequete requete = new PreInitRequete();
		requete.setDerniereMiseAJour(-1);
		// Un code inconnu est refusé : la tablette reste en échanges en clair.
		enroler("000000");
		assertNull(tablette.getServerPublicKey());
		enroler("274512");
		assertTrue(central.serveur.getClePubliqueHex().equalsIgnoreCase(Hex.toHexString(tablette.getServerPublicKey().getEncoded())));
		// Les échanges sont désormais signés et chiffrés ; le serveur reconnaît la tablette.
		assertEquals(3, new HttpCommunication().chargerPreInit(requete).getUtilisateurs().size());
		// Une tablette qu'il ne connaît pas (nouvelle paire de clés, non enrôlée) est refusée.
		tablette.forgetAll();
		tablette.setServerPublicKey(central.serveur.getClePubliqueHex());
		assertNull(new HttpCommunication().chargerPreInit(requete));
	}

	/** Saisit le code dans la boîte d'enrôlement des préférences et attend la réponse du serveur. */
	private void enroler(String code) throws Exception {
		new TabletEnrollmentDialog().createDialog(activite);
		AlertDialog boite = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) boite.findViewById(R.id.editTextOTP)).setText(code);
		boite.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog attente = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 100 && attente.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
