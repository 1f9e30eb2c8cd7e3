/*
 * Serves the identification interface from hard-coded in-memory data: two users, two vehicles, two
 * circuits, business modules and five event natures with their form fields. The session chosen at
 * login (user, companions, vehicle, module, circuit, main courante) is kept in fields that the
 * getters return and that finDeService clears. The constructor binds the localisation service
 * through conn; the binder arrives later in onServiceConnected, finDeService notifies it when
 * present, and clear unbinds it. getNatures builds the natures once, each combining the common
 * fields from genererChampsCommuns with nature-specific fields and an image read from the storage
 * directory. Most other interface methods return null or false or do nothing.
 */
package com.normetec.prismandroid.service.identification;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.normetec.prismandroid.model.ActiviteEntretien;
import com.normetec.prismandroid.model.AstreinteEnCours;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampAlternat;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.champs.ChampRadioBouton;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.model.evenements.champs.ChampVraiFaux;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismcentral.beans.Profil;
import com.tallevio.scooptablette.beans.PrismPause;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Une implementation bouchon de IIdentificationControleur.
 */
@Deprecated
class IdentificationControleurBouchon implements IIdentificationControleur {

	/**
	 * Log tag shared by the connection callbacks and bindService.
	 */
	private static final String LOGCAT_TAG = "IControleurBouchon";

	/**
	 * Set by a successful seConnecter; finDeService and effacerUtilisateur set it back to null.
	 */
	private Utilisateur utilisateur;
	private List<Utilisateur> accompagnateurs;
	private Vehicule vehicule;
	private ModuleMetier module;
	private Circuit circuit;
	/**
	 * Only the "BJ" login branch creates a main courante; the "toto" branch leaves it null after
	 * finDeService.
	 */
	private MainCourante mc;
	/**
	 * Null until the first getNatures call. natureForCode reads it directly, so getNatures must
	 * have run before any code lookup.
	 */
	private Map<String, Nature> naturesMap;
	/**
	 * Built from naturesMap values, so its order follows HashMap iteration, not the N1 to N5
	 * creation order.
	 */
	private List<NatureOuRaccourci> natures;
	/**
	 * Only read and written through getDejaSynchronise and setDejaSynchronise; starts false.
	 */
	private boolean dejaSynchronise;

	private LocalisationService.LocalisationBinder service = null;

	/**
	 * The same instance must be passed to bindService and unbindService, which is why it is a
	 * field rather than created per call.
	 */
	final ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			Log.d(LOGCAT_TAG, "Le service de localisation est connecté !");
			// The cast holds only if LocalisationService hands back a LocalisationBinder; any
			// other binder type would throw ClassCastException here.
			service = (LocalisationService.LocalisationBinder) binder;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(LOGCAT_TAG, "Le service de localisation est maintenant déconnecté");
			// Once null, finDeService skips the localisation notification until a new connection
			// arrives.
			service = null;
		}
	};

	/**
	 * Constructeur de IdentificationControleurBouchon.
	 */
	public IdentificationControleurBouchon() {

		// Binding starts at construction, so PrismAndroidActivity.getInstance() must already
		// return the running activity when this controller is created.
		this.bindService();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.normetec.prismandroid.service.identification.
	 * IIdentificationControleur#getUtilisateurs()
	 */
	@Override
	public List<Utilisateur> getUtilisateurs() {

		// The returned factory instance is discarded; the call is made only for whatever it
		// initialises.
		EvenementManagerFactory.getInstance(PrismAndroidActivity.getInstance());

		// Each call builds fresh objects. The codes "BJ" and "toto" are the two that seConnecter
		// accepts.
		List<Utilisateur> lu = new ArrayList<Utilisateur>();
		Utilisateur u1 = new Utilisateur();
		u1.setNom("Paul DURAND");
		u1.setCode("BJ");

		lu.add(u1);
		Utilisateur u2 = new Utilisateur();
		u2.setNom("Marc LEROY");
		u2.setCode("toto");
		lu.add(u2);

		// Je simule un appel distant long.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			// An interruption only shortens the 100 ms delay; the stack trace is printed and the
			// list is still returned.
			e.printStackTrace();
		}

		return lu;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.normetec.prismandroid.service.identification.
	 * IIdentificationControleur#getVehicules()
	 */
	@Override
	public List<Vehicule> getVehicules() {
		// Returns two vehicles built anew on each call, after the same 100 ms delay as
		// getUtilisateurs.
		List<Vehicule> lv = new ArrayList<Vehicule>();
		Vehicule v1 = new Vehicule();
		v1.setCode("000000");
		v1.setImmatriculation("XX-000-XX");
		v1.setNumeroRadio("abc");
		v1.setNumeroTelephone("0600000000");
		lv.add(v1);

		Vehicule v2 = new Vehicule();
		v2.setCode("V2");
		v2.setImmatriculation("AB-123-CD");
		v2.setNumeroRadio("def");
		v2.setNumeroTelephone("050000000");
		lv.add(v2);

		// Je simule un appel distant long.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return lv;
	}

	@Override
	public void choisirModuleMetier(ModuleMetier m) {
		// A successful seConnecter or a finDeService sets the module back to null, so choose it
		// after logging in.
		this.module = m;

	}

	/**
	 * After a 100 ms delay, decides on the user code alone. Code "BJ" is accepted with any
	 * password and gets a main courante; "toto" needs the password "toto" and gets none; anything
	 * else returns IDENTIFICATION_INVALIDE and leaves the current session untouched. For example,
	 * ("toto", "abc") is invalid and the previous user stays logged in. A null user, a null code,
	 * or a null password with code "toto" throws NullPointerException.
	 */
	@Override
	public ETAT_IDENTIFICATION seConnecter(Utilisateur u, String motDePasse, Vehicule v,
			String rcsTransporteurSecondaire, List<Utilisateur> accompagnateurs, List<Vehicule> vehiclesReferentiel) {

		// Je simule un appel distant long.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (u.getCode().equals("BJ")) {
			// Ending the previous session first notifies the localisation service and clears every
			// session field, including mc, which is why mc is rebuilt just below.
			finDeService();
			this.utilisateur = u;
			this.accompagnateurs = accompagnateurs;
			this.vehicule = v;
			this.module = null;
			this.circuit = null;
			this.mc = new MainCourante();
			mc.setId("mainCouranteBouchon");
			// Ties the main courante to the logged-in user's code, here always "BJ".
			mc.setCodeUtilisateur(this.utilisateur.getCode());
			return ETAT_IDENTIFICATION.IDENTIFICATION_OK;
		}
		if (u.getCode().equals("toto") && motDePasse.equals("toto")) {
			// Same reset as the "BJ" branch, but no main courante is created, so getMainCourrante
			// returns null for this session.
			finDeService();
			this.utilisateur = u;
			this.accompagnateurs = accompagnateurs;
			this.vehicule = v;
			this.module = null;
			this.circuit = null;

			return ETAT_IDENTIFICATION.IDENTIFICATION_OK;
		}

		// Reached for any unknown code or wrong "toto" password; no field is changed.
		return ETAT_IDENTIFICATION.IDENTIFICATION_INVALIDE;
	}

	@Override
	public Utilisateur getUtilisateur() {
		// Null before the first successful login and after finDeService or effacerUtilisateur.
		return this.utilisateur;
	}

	@Override
	public List<Utilisateur> getAccompagnateur() {
		// Returns the list reference received by seConnecter, so changes made to it by the caller
		// are visible here.
		return this.accompagnateurs;
	}

	@Override
	public Vehicule getVehicule() {
		return this.vehicule;
	}

	@Override
	public MainCourante getMainCourrante() {
		// Null before login, after finDeService, and for sessions opened with code "toto".
		return this.mc;
	}

	@Override
	public ModuleMetier getModuleMetier() {
		return this.module;
	}

	@Override
	public List<Circuit> getCircuits() {
		// New list on every call, with no simulated delay; nothing checks that a circuit passed to
		// choisirCircuit came from here.
		List<Circuit> lc = new ArrayList<Circuit>();
		Circuit circuit1 = new Circuit();
		circuit1.setNom("Mon circuit c1");
		circuit1.setDelegation("delegation 1");
		lc.add(circuit1);

		Circuit circuit2 = new Circuit();
		circuit2.setNom("circuit 2");
		circuit2.setDelegation("delegation 2");
		lc.add(circuit2);

		return lc;
	}

	@Override
	public void choisirCircuit(Circuit c) {
		// Overwritten with null by a successful seConnecter and by finDeService.
		this.circuit = c;

	}

	@Override
	public Circuit getCircuit() {
		return circuit;
	}

	@Override
	public List<ModuleMetier> getModulesMetier() {
		// Builds new ModuleMetier objects on each call and returns them after a 100 ms delay; the
		// returned list holds the modules with codes 0 and 1.
		List<ModuleMetier> lm = new ArrayList<ModuleMetier>();
		ModuleMetier m1 = new ModuleMetier();
		m1.setCode(0);
		m1.setNom("patrouillage");
		m1.setLibelle("Patrouillage");
		lm.add(m1);

		ModuleMetier m2 = new ModuleMetier();
		m2.setCode(1);
		m2.setNom("patrouillageVH");
		m2.setLibelle("Patrouillage VH");
		lm.add(m2);

		ModuleMetier m3 = new ModuleMetier();
		m3.setCode(2);
		m3.setNom("patrouillageBouchon");
		m3.setLibelle("Patrouillage Bouchon");
		// Je simule un appel distant long.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return lm;
	}

	/**
	 * Builds the fields every nature shares, in order: localisation, constat, mesuresPrises, etat.
	 * It also registers the mesuresPrises drop list as the nature's description and the
	 * localisation field as its location, so callers that want another description must set it
	 * after this call.
	 */
	private List<Champ> genererChampsCommuns(Nature nature) {
		List<Champ> lc = new ArrayList<>();
		List<NatureOuRaccourci> ar = new ArrayList<NatureOuRaccourci>();

		ChampLocalisation localisation = new ChampLocalisation();
		localisation.setLibelle("Localisation");
		localisation.setNom("localisation");
		lc.add(localisation);

		ChampTexte texte = new ChampTexte("constat");
		texte.setLibelle("Constat");
		texte.setNom("constat");
		lc.add(texte);

		ChampDropListe ddn = new ChampDropListe("mesuresPrises");
		ddn.setLibelle("Mesures prises");
		ddn.setNom("mesuresPrises");
		List<String> vddn = new ArrayList<>(); 
		vddn.add("Appel radio");
		vddn.add("Enlèvement de l'obstacle");
		vddn.add("Mise en oeuvre absorbant");
		vddn.add("Balayage");
		vddn.add("Nettoyage buse");
		vddn.add("Mise en place signalisation temporaire");
		vddn.add("Aucune dans l'immédiat");
		ddn.setValeurs(vddn);
		// Index 0 preselects the first entry of the list just set.
		ddn.setIndexSelectionnee(0);
		lc.add(ddn);
		
		ChampRadioBouton crb = new ChampRadioBouton("etat");
		crb.setLibelle("Etat");
		List<String> vrd = new ArrayList<>(); 
		vrd.add("traité");
		vrd.add("à traiter");
		crb.setValeurs(vrd);
		crb.setNom("etat");
		lc.add(crb);

		// Only the accident nature keeps this description; the incident, maintenance, damage and
		// worksite generators replace it with their own drop list.
		nature.setDescription(ddn);
		nature.setLocalisation(localisation);

		return lc;
	}

	/**
	 * Returns the four common fields followed by the traffic-restriction radio group, five fields
	 * in all, and leaves mesuresPrises as the nature's description.
	 */
	private List<Champ> genererChampsAccident(Nature nature) {
		
		List<Champ> lc = genererChampsCommuns(nature);
		
		ChampVraiFaux b = new ChampVraiFaux("tunnel");
		b.setLibelle("Tunnel");
		b.setNom("tunnel");

		
		
		ChampMultiCheckBox mb = new ChampMultiCheckBox("presence");
		mb.setLibelle("Présence");
		List<String> v = new ArrayList<>(); 
		v.add("Forces de l'ordre");
		v.add("Forces de secours");
		v.add("NC");
		mb.setValeurs(v);
		mb.setValeursSelectionnee(new ArrayList<>());
		mb.setNom("presence");
		mb.setNcValeur("NC");
		ChampRadioBouton crb = new ChampRadioBouton("test");
		crb.setLibelle("Restriction de circulation");
		List<String> vr = new ArrayList<>(); 
		vr.add("aucune");
		vr.add("alternat");
		vr.add("route coupée");
		crb.setValeurs(vr);
		crb.setNom("restrictionCirculations");
		lc.add(crb);


		return lc;

	}
	
	/**
	 * Puts its description drop list at index 0, ahead of the common fields, then appends the
	 * restriction radio group. Final order: description, localisation, constat, mesuresPrises,
	 * etat, restrictionCirculations.
	 */
	private List<Champ> genererChampsIncident (Nature nature) {
		
		List<Champ> lc = genererChampsCommuns(nature);
		
		List<NatureOuRaccourci> ar = new ArrayList<NatureOuRaccourci>();

		ChampDropListe ddn = new ChampDropListe("desc");
		ddn.setLibelle("Description");
		ddn.setNom("description");
		List<String> vddn = new ArrayList<>(); 
		vddn.add("accident");
		vddn.add("véhicule en panne");
		vddn.add("véhicule en feu");
		vddn.add("obstacle sur chaussée");
		vddn.add("austre");
		ddn.setValeurs(vddn);
		ddn.setIndexSelectionnee(0);
		// Inserting at 0 shifts the four common fields one place right rather than replacing any
		// of them.
		lc.add(0, ddn);
		// Replaces the mesuresPrises description that genererChampsCommuns registered.
		nature.setDescription(ddn);
		
		
		ChampVraiFaux b = new ChampVraiFaux("test");
		b.setLibelle("Tunnel");
		b.setNom("tunnel");

		
		
		ChampMultiCheckBox mb = new ChampMultiCheckBox("test");
		mb.setLibelle("Présence");
		List<String> v = new ArrayList<>(); 
		v.add("Forces de l'ordre");
		v.add("Forces de secours");
		v.add("NC");
		mb.setValeurs(v);
		mb.setValeursSelectionnee(new ArrayList<>());
		mb.setNom("presence");
		mb.setNcValeur("NC");
		ChampRadioBouton crb = new ChampRadioBouton("test");
		crb.setLibelle("Restriction de circulation");
		List<String> vr = new ArrayList<>(); 
		vr.add("aucune");
		vr.add("alternat");
		vr.add("route coupée");
		crb.setValeurs(vr);
		crb.setNom("restrictionCirculations");
		lc.add(crb);


		return lc;

	}
	
	/**
	 * Same layout as the incident form, six fields with a seven-entry description list and the
	 * restriction radio group last.
	 */
	private List<Champ> genererChampsEntretien (Nature nature) {
		
		List<Champ> lc = genererChampsCommuns(nature);
		
		List<NatureOuRaccourci> ar = new ArrayList<NatureOuRaccourci>();

		ChampDropListe ddn = new ChampDropListe("test");
		ddn.setLibelle("Description");
		ddn.setNom("description");
		List<String> vddn = new ArrayList<>(); 
		vddn.add("panneau de signalisation");
		vddn.add("glissière");
		vddn.add("chaussée affaissement");
		vddn.add("obstacle");
		vddn.add("végétation");
		vddn.add("chaussée formation de trous");
		vddn.add("fauchage");
		ddn.setValeurs(vddn);
		ddn.setIndexSelectionnee(0);
		lc.add(0, ddn);
		nature.setDescription(ddn);
		
		
		ChampVraiFaux b = new ChampVraiFaux("test");
		b.setLibelle("Remise en état");
		b.setNom("remiseEtat");
		
		ChampRadioBouton crb = new ChampRadioBouton("test");
		crb.setLibelle("Restriction de circulation");
		List<String> vr = new ArrayList<>(); 
		vr.add("aucune");
		vr.add("alternat");
		vr.add("route coupée");
		crb.setValeurs(vr);
		crb.setNom("restrictionCirculations");
		lc.add(crb);


		return lc;

	}
	
	/**
	 * Returns eleven fields in order: description, the four common fields, tunnel, occupationVoie,
	 * presence, etatTrafic, restrictionCirculations and alternat.
	 */
	private List<Champ> genererChampsDegatsOuvrageArts (Nature nature) {
		
		List<Champ> lc = genererChampsCommuns(nature);
		
		List<NatureOuRaccourci> ar = new ArrayList<NatureOuRaccourci>();

		ChampDropListe ddn = new ChampDropListe("test");
		ddn.setLibelle("Description");
		ddn.setNom("description");
		List<String> vddn = new ArrayList<>(); 
		vddn.add("mur de soutènement aval");
		vddn.add("mur en enrochement");
		vddn.add("bornes");
		vddn.add("ponts");
		vddn.add("austre");
		ddn.setValeurs(vddn);
		ddn.setIndexSelectionnee(0);
		lc.add(0, ddn);
		nature.setDescription(ddn);
		
		
		ChampVraiFaux b = new ChampVraiFaux("test");
		b.setLibelle("Tunnel");
		b.setNom("tunnel");
		lc.add(b);
		
		ChampVraiFaux b1 = new ChampVraiFaux("test");
		b1.setLibelle("Occupation de la voie");
		b1.setNom("occupationVoie");
		lc.add(b1);
		
		ChampMultiCheckBox mb = new ChampMultiCheckBox("test");
		mb.setLibelle("Présence");
		List<String> v = new ArrayList<>(); 
		v.add("Forces de l'ordre");
		v.add("Forces de secours");
		v.add("NC");
		mb.setValeurs(v);
		mb.setValeursSelectionnee(new ArrayList<>());
		mb.setNom("presence");
		// Names "NC" as the NC value; it is also one of the three values listed above.
		mb.setNcValeur("NC");
		lc.add(mb);
		
		ChampMultiCheckBox mb1 = new ChampMultiCheckBox("test");
		mb1.setLibelle("Etat du trafic");
		List<String> v1 = new ArrayList<>(); 
		v1.add("NC");
		v1.add("fluide");
		v1.add("ralentissement");
		v1.add("bouchon");
		mb1.setValeurs(v1);
		mb1.setValeursSelectionnee(new ArrayList<>());
		mb1.setNom("etatTrafic");
		// Here "NC" is the first of the four traffic values, whereas in presence it is the last.
		mb1.setNcValeur("NC");
		lc.add(mb1);
	
		
		ChampRadioBouton crb = new ChampRadioBouton("test");
		crb.setLibelle("Restriction de circulation");
		List<String> vr = new ArrayList<>(); 
		vr.add("aucune");
		vr.add("alternat");
		vr.add("route coupée");
		crb.setValeurs(vr);
		crb.setNom("restrictionCirculations");
		lc.add(crb);
		
		// The alternat field takes its two choices through setDescriptions, not setValeurs, plus a
		// label for its false state.
		ChampAlternat ca = new ChampAlternat("alternat");
		ca.setLibelle("Alternat");
		List<String> vca = new ArrayList<>(); 
		vca.add("immédiat");
		vca.add("durant chantier");
		ca.setNom("alternat");
		ca.setDescriptions(vca);
		ca.setEtatFauxLibele("Aucun");
		lc.add(ca);

		return lc;

	}
	
	/**
	 * Returns eleven fields: description, the four common fields, tunnel, occupationVoie,
	 * presence, a free-text deviation, restrictionVehicule and alternat.
	 */
	private List<Champ> genererChampsChantier (Nature nature) {
		
		List<Champ> lc = genererChampsCommuns(nature);
		
		List<NatureOuRaccourci> ar = new ArrayList<NatureOuRaccourci>();

		ChampDropListe ddn = new ChampDropListe("test");
		ddn.setLibelle("Description");
		ddn.setNom("description");
		List<String> vddn = new ArrayList<>(); 
		vddn.add("sans déviation");
		vddn.add("déviation interterritoriale");
		vddn.add("déviation extraterritoriale");
		vddn.add("chantier communal");
		vddn.add("austre");
		ddn.setValeurs(vddn);
		ddn.setIndexSelectionnee(0);
		lc.add(0, ddn);
		nature.setDescription(ddn);
		
		
		ChampVraiFaux b = new ChampVraiFaux("test");
		b.setLibelle("Tunnel");
		b.setNom("tunnel");
		lc.add(b);
		
		ChampVraiFaux b1 = new ChampVraiFaux("test");
		b1.setLibelle("Occupation de la voie");
		b1.setNom("occupationVoie");
		lc.add(b1);
		
		ChampMultiCheckBox mb = new ChampMultiCheckBox("test");
		mb.setLibelle("Présence");
		List<String> v = new ArrayList<>(); 
		v.add("Forces de l'ordre");
		v.add("Forces de secours");
		v.add("NC");
		mb.setValeurs(v);
		mb.setValeursSelectionnee(new ArrayList<>());
		mb.setNom("presence");
		mb.setNcValeur("NC");
		lc.add(mb);
		
		ChampTexte ct = new ChampTexte("test");
		ct.setNom("deviation");
		ct.setLibelle("Déviation");
		lc.add(ct);
		
		
		
		ChampMultiCheckBox mb1 = new ChampMultiCheckBox("test");
		mb1.setLibelle("Restriction véhicule");
		List<String> v1 = new ArrayList<>(); 
		v1.add("limitation de tonnage");
		v1.add("limitation de gabarit");
		v1.add("interdiction matières dangereuses");
		v1.add("limitation TC");
		mb1.setValeurs(v1);
		mb1.setValeursSelectionnee(new ArrayList<>());
		// Unlike the other multi-checkbox fields, no NC value is set for this one.
		mb1.setNom("restrictionVehicule");
		lc.add(mb1);
		
		ChampAlternat ca = new ChampAlternat("alternat");
		ca.setLibelle("Alternat");
		List<String> vca = new ArrayList<>(); 
		vca.add("immédiat");
		vca.add("durant chantier");
		ca.setNom("alternat");
		ca.setDescriptions(vca);
		ca.setEtatFauxLibele("Aucun");
		lc.add(ca);

		return lc;

	}

	/**
	 * Builds the five natures on the first call only; later calls return the same list object,
	 * including any changes callers have made to it.
	 */
	@Override
	public List<NatureOuRaccourci> getNatures() {
		if (naturesMap == null) {

			naturesMap = new HashMap<String, Nature>();
			Nature n1 = new Nature();
			n1.setCode("N1");
			n1.setLabel("Accident");
			// A failed image read only prints the stack trace; the nature is still built with its
			// fields and stored without an image.
			try {
				n1.setImage(chargerImageNature("accident.gif"));
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The generator also sets n1's description and localisation, so the call has effects
			// on n1 beyond the returned list.
			List<Champ> lc = genererChampsAccident(n1);
			n1.setChamps(lc);

			naturesMap.put(n1.getCode(), n1);

			Nature n2 = new Nature();
			n2.setCode("N2");
			n2.setLabel("Dégât Ouvrage Art");
			try {
				n2.setImage(chargerImageNature("degatOuvrageArt.gif"));
			} catch (IOException e) {
				e.printStackTrace();
			}

			List<Champ> lc2 = genererChampsDegatsOuvrageArts(n2);
			n2.setChamps(lc2);
			
			naturesMap.put(n2.getCode(), n2);

			Nature n3 = new Nature();
			n3.setCode("N3");
			n3.setLabel("Chantier");
			
			try {
				n3.setImage(chargerImageNature("chantier.gif"));
			} catch (IOException e) {
				e.printStackTrace();
			}

			List<Champ> lc3 = genererChampsChantier(n3);
			n3.setChamps(lc3);
			naturesMap.put(n3.getCode(), n3);
			
			Nature n4 = new Nature();
			n4.setCode("N4");
			n4.setLabel("Incident");
			
			try {
				n4.setImage(chargerImageNature("incident.gif"));
			} catch (IOException e) {
				e.printStackTrace();
			}

			List<Champ> lc4 = genererChampsIncident(n4);
			n4.setChamps(lc4);
			naturesMap.put(n4.getCode(), n4);
			
			Nature n5 = new Nature();
			n5.setCode("N5");
			n5.setLabel("Entretien");
			
			try {
				n5.setImage(chargerImageNature("entretien.gif"));
			} catch (IOException e) {
				e.printStackTrace();
			}

			List<Champ> lc5 = genererChampsEntretien(n5);
			n5.setChamps(lc5);
			naturesMap.put(n5.getCode(), n5);
			
			// The list is built only once, after all five natures are in the map.
			natures = new ArrayList<NatureOuRaccourci>();
			for (Map.Entry<String, Nature> e : naturesMap.entrySet()) {
				natures.add(e.getValue());
			}

		}
		return this.natures;
	}

	/**
	 * Reads a whole file from the natures subfolder of the storage directory. The path is plain
	 * string concatenation, so the storage path must end with a separator. A missing file throws
	 * FileNotFoundException, an IOException that getNatures catches; the buffer size comes from
	 * File.length() cast to int.
	 */
	private byte[] chargerImageNature(String n) throws IOException {

		File file = new File(RessourcesControleurFactory.getInstance().getCheminRepertoireStockage() + "natures/" + n);

		byte[] b = new byte[(int) file.length()];
		FileInputStream fs = new FileInputStream(file);
		fs.read(b);
		fs.close();
		return b;

	}

	/**
	 * Notifies the localisation service if connected, then clears module, user, companions, main
	 * courante and circuit. The vehicle, the natures and dejaSynchronise are kept, so getVehicule
	 * still returns the last vehicle.
	 */
	@Override
	public void finDeService() {

		// The localisation side is notified only when the service is connected. service is set only in
		// onServiceConnected, which Android calls after bindService() returns. Until then, and
		// after onServiceDisconnected, it is null.
		LocalisationService.LocalisationBinder binder = this.service;
		if (binder != null) {
			binder.finDeService();
		}
		this.module = null;
		this.utilisateur = null;
		this.accompagnateurs = null;
		this.mc = null;
		this.circuit = null;

	}

	/**
	 * Binder le service de localisation.
	 *
	 */
	public void bindService() {
		// Explicit intent naming LocalisationService; BIND_AUTO_CREATE starts the service if it is
		// not already running.
		Intent i = new Intent(PrismAndroidActivity.getInstance(), LocalisationService.class);
		boolean resultatBind = PrismAndroidActivity.getInstance().bindService(i, conn, PrismAndroidActivity.BIND_AUTO_CREATE);
		// When binding fails, service stays null and finDeService clears the session without
		// notifying anyone.
		if (!resultatBind) {
			Log.e(LOGCAT_TAG, "Impossible de bind le service pour envoyer la fin de service.");
		}
	}

	@Override
	public void clear() {
		// Must pair with the bindService made in the constructor; Android throws
		// IllegalArgumentException when unbinding a connection that is not bound.
		PrismAndroidActivity.getInstance().unbindService(this.conn);
	}

	@Override
	public Nature natureForCode(String code) {
		// Valid codes are "N1" to "N5"; any other code returns null.
		return this.naturesMap.get(code);
	}
	
	@Override
	public boolean getDejaSynchronise() {
		return this.dejaSynchronise;
	}

	@Override
	public void setDejaSynchronise(boolean aDejaSynchronise) {
		this.dejaSynchronise = aDejaSynchronise;
	}

	@Override
	public void effacerUtilisateur() { this.utilisateur = null; }

	/**
	 * Clears only the module, unlike finDeService, which clears the whole session.
	 */
	@Override
	public void effacerModuleMetier() { this.module = null; }

	@Override
	public boolean preinitFileExist() {
		// Always false, as is aDonneesPreinit.
		return false;
	}

	@Override
	public void pausePatrouille() {
	}

	@Override
	public ETAT_IDENTIFICATION ScoopSeConnecter(Utilisateur utilisateur, Vehicule vehicule, ModuleMetier moduleMetier,
			Circuit circuit) {
		// Returns null rather than an identification state and stores none of its arguments; the
		// overload below behaves the same.
		return null;
	}

	@Override
	public ETAT_IDENTIFICATION ScoopSeConnecter(Utilisateur utilisateur, String motDePasse,
			List<Utilisateur> accompagnateur, Vehicule vehicule, ModuleMetier moduleMetier, Circuit circuit) {
		return null;
	}

	@Override
	public boolean isProvenanceInformationSelectionnee() {

		return false;
	}

	@Override
	public void setProvenanceInformationSelectionnee(boolean valeur) {
	}

	
	@Override
	public Utilisateur getUtilisateur(String code) {
		// Always null; it does not search the users returned by getUtilisateurs.
		return null;
	}

	@Override
	public void initialiser() {
		
	}

	@Override
	public void initialiserEvenement() {
		
	}

	@Override
	public void reprisePatrouille() {
		
	}

	
	@Override
	public void finIntervention() {
		
	}

	@Override
	public void choisirDelegation(Delegation delegation) {
		
	}

	@Override
	public void choisirCentre(Centre centre) {
		
	}

	@Override
	public List<Delegation> getDelegations() {
		// Delegation and centre are never stored, so choisirDelegation and choisirCentre have no
		// effect on these getters.
		return null;
	}

	@Override
	public Delegation getDelegation() {
		return null;
	}

	@Override
	public Centre getCentre() {
		return null;
	}

	@Override
	public Profil getProfil() {
		return null;
	}

	@Override
	public void changementCircuit() {
		
	}

	/**
	 * None of the three changementModuleMetier overloads reads its flags or changes the module
	 * field.
	 */
	@Override
	public void changementModuleMetier(ModuleMetier module, boolean metierChantier, boolean metierStep, boolean metierVH, boolean metierBouchon) {
		
	}

	@Override
	public void changementModuleMetier(boolean metierStep, boolean metierVH) {
		
	}

	@Override
	public void changementModuleMetier(boolean metierStep, boolean metierVH, boolean metierBouchon) {
		
	}

	@Override
	public boolean aModifieUnEvenement() {
		return false;
	}

	@Override
	public void setAModifieUnEvenement(boolean parModif) {
		
	}

	@Override
	public Map<String, ZoneSensible> getMapZonesSensibles() {
		// All zone-sensible getters return null and the update methods store nothing.
		return null;
	}

	@Override
	public void miseAJourZoneSensibleValideesPatrouille(ZoneSensible zone) {
		
	}

	@Override
	public void initZoneSensibleValideesPatrouille() {
		
	}

	@Override
	public List<ZoneSensible> getZonesSensiblesValideesPatrouilles() {
		return null;
	}

	@Override
	public void setBlocagePrism(boolean flag) {
	}

	@Override
	public boolean isBlocagePrism() {
		// Always false; setBlocagePrism keeps no value.
		return false;
	}

	@Override
	public AstreinteEnCours getNouvelleAstreinte() {
		return null;
	}

	@Override
	public void setNouvelleAstreinte(AstreinteEnCours value) {
	}

	@Override
	public List<AstreinteEnCours> getAstreintesEnCours() {
		return null;
	}

	@Override
	public void setAstreintesEnCours(List<AstreinteEnCours> value) {

	}

	@Override
	public byte[] getLogo() {
		// No logo is held; returns null.
		return null;
	}

	@Override
	public void departIntervention(ModuleMetier module) {
		
	}

	@Override
	public void finIntervention(ModuleMetier module) {
		
	}

	@Override
	public void finMission() {
		
	}

	@Override
	public Map<String, Map<String, byte[]>> getChoixImageImage() {
		return null;
	}

	@Override
	public TreeMap<String, Position> getCapturesGPS() {
		// Returns null, so callers get no GPS capture map at all, not an empty one.
		return null;
	}

	@Override
	public Map<String, Object> getActionsInterventions() {
		return null;
	}

	@Override
	public Map<String, Long> getMapZonesSensiblesValidees() {
		return null;
	}

	@Override
	public void miseAJourZonesSensiblesValidees(Map<String, Long> ids) {

	}

	@Override
	public void setTronconsVHUpdated(boolean doitRafraichirListeTronconsVH) {

	}

	@Override
	public boolean isTronconsVHUpdated() {
		return false;
	}

	@Override
	public List<Vehicule> getAutresVehicules() {
		return null;
	}

	@Override
	public void setSaisieParametresPatrouillePriseService(boolean saisieParametresPatrouillePriseService) {
	}

	@Override
	public boolean isSaisieParametresPatrouillePriseService() {
		return false;
	}

	@Override
	public Profil getProfilPourScoop() {
		return null;
	}

	@Override
	public void setProfilPourScoop(Long profilPourScoop) {
	}

	@Override
	public void majPasswordConnexionLdapOk(String codeUtilisateurConnecte, String passwordConnexionLdap) {

	}

	@Override
	public ActiviteEntretien getActiviteEnCours() {
		return null;
	}

	@Override
	public void setActiviteEnCours(ActiviteEntretien activiteEnCours) {

	}

	@Override
	public void nouvelleActivite() {

	}

	@Override
	public boolean aDonneesPreinit() {
		// Always false, consistent with preinitFileExist.
		return false;
	}

	@Override
	public String getLibelleZoneRoutiere() {
		return null;
	}

	@Override
	public void lancementScoop() {

	}

	@Override
	public void finInterventionScoop() {

	}

	@Override
	public Map<String, String> getConfigurationMap() {
		return null;
	}

	@Override
	public Map<String, Object> getDonneesMetiers() {
		return null;
	}

	@Override
	public List<PrismPause> getPauseList() {
		return null;
	}

	@Override
	public void setSaisieParametresPatrouilleChangementModule(boolean saisieParametresPatrouilleChangementModule) {

	}

	@Override
	public boolean isSaisieParametresPatrouilleChangementModule() {
		return false;
	}

	@Override
	public boolean aUnePatrouilleEnCours() {
		// Stays false even after a login and a circuit choice, since no patrol state is tracked.
		return false;
	}

	@Override
	public void setAlerteZoneOmbreAffichee(boolean flag) {

	}

	@Override
	public boolean isAlerteZoneOmbreAffichee() {
		// Always false; setAlerteZoneOmbreAffichee discards its flag.
		return false;
	}
}
