package gls.outils.evenement;

import symelin.CartesG2;

import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.OutilsSymeLin;
import gls.outils.fichier.Fichier;

import java.util.Vector;

import org.apache.log4j.Logger;

public class GestionEvenementsDifferentiels implements ConstantesSynchroNatures {

	// LOGGER
	private static final Logger log = Logger.getLogger(GestionEvenementsDifferentiels.class);

	// ATTRIBUTS
	/** Indique s'il faut charger les données sur le répertoire si présent */
	private boolean chargementDifferentiel;
	private ConfigSynchro configSynchro;
	private String dateAvantAuthentification;
	private Vector<String> listeNatures;
	private String cheminCartoEvenement;
	private String cheminConfigSynchro;
	private String urlServeur;
	private String restriction;

	// -------------------------------------------------------------------------------------------
	// CONSTRUCTEURS
	public GestionEvenementsDifferentiels(Vector<String> listeNatures, String urlServeur) {
		this(listeNatures, urlServeur, RESTRICTION_NON_DEFINIE);
	}

	public GestionEvenementsDifferentiels(Vector<String> listeNatures, String urlServeur,
			String restriction) {
		// The default config path is "donneesMetiers/config_synchro_evenement.ser".
		this(listeNatures, CHEMIN_CARTO_EVENEMENT_DEFAUT, CHEMIN_CONFIG_DEFAUT.concat(NOM_FICHIER_CONFIG_SYNCHRO).concat(".").concat(EXTENSION_FICHIER_CONFIG_SYNCHRO), urlServeur, restriction);
	}

	public GestionEvenementsDifferentiels(Vector<String> listeNatures, String cheminCartoEvenement,
			String cheminConfigSynchro, String urlServeur, String restriction) {
		this.listeNatures = listeNatures;
		this.cheminCartoEvenement = cheminCartoEvenement;
		this.cheminConfigSynchro = cheminConfigSynchro;
		this.urlServeur = urlServeur;
		this.restriction = restriction;
		// Called last so that every path, server and restriction is set before the config is read.
		initialisation();
	}

	public String getCheminCartoEvenement() {
		return cheminCartoEvenement;
	}

	/** Role : Teste que la config chargée correspond au serveur et à la restriction actuels et possède une date */
	private boolean estConfigOk() {
		// With the undefined restriction marker, any stored restriction passes. An empty date
		// means no synchronisation has ever finished, so a full load is needed.
		return (configSynchro != null && GLS.egal(configSynchro.getServeur(), urlServeur) && (GLS.egal(RESTRICTION_NON_DEFINIE, restriction) ||
				GLS.egal(configSynchro.getRestriction(), restriction)) && !GLS.estVide(configSynchro.getDate()));
	}

	/** Role : Initialise l'état de ConfigSynchro */
	private void initialiserConfig() {
		configSynchro = new ConfigSynchro();
		configSynchro.setServeur(urlServeur);
		configSynchro.setRestriction(restriction);
		configSynchro.setDate("");
	}

	/** Role : Charge la config de synchronisation et détermine si le chargement peut être différentiel */
	private void initialisation() {
		// This starts out true and is switched off by any failed check below.
		this.chargementDifferentiel = true;
		Fichier.verifierDossier(cheminCartoEvenement);

		// 1.RECHERCHE L'EXISTENCE D'UN FICHIER DE CHARGEMENT
		configSynchro = null;
		try {
			configSynchro = deserialiserConfig();
		} catch (Exception e) {
			log.error("ERREUR RECUP SYNCHRO SYNCHRO EVENEMENT", e);
			this.chargementDifferentiel = false;
		}

		// 2.CONTROLER LA CONFIG CHARGEE
		if (!estConfigOk()) 
			this.chargementDifferentiel = false;
		else 
			restriction = configSynchro.getRestriction();

		// 3.VERIFIER SUR LES FICHIERS SI LES COUCHES EXISTENT ET REMPLISSES
		if (this.chargementDifferentiel) 
			if (GLS.estVide(listeNatures)) 
				this.chargementDifferentiel = false;
			else if (OutilsSymeLin.verificationExistanceCouches(cheminCartoEvenement, listeNatures)) 
				this.chargementDifferentiel = true;
			else 
				this.chargementDifferentiel = false;

		// 4.SI AUCUN OBJET N'EST TROUVE
		if (!this.chargementDifferentiel) {
			initialiserConfig();
			GLS.getFichier();
			Fichier.effacerFichiers(cheminCartoEvenement);
		}
	}

	/** Role : Permet de finaliser une synchronisation */
	public void actionApresSynchro() {
		// The date is only set once the synchronisation has finished, so an interrupted
		// synchronisation keeps the previous date.
		configSynchro.setDate(getDateCourante());
		try {
			serialiserConfig();
		} catch (Exception e) {
			log.error("ERREUR SERIALIZATION CONFIG SYNCHRO EVENEMENT");
		}
	}

	private String getDateCourante() {
		GLS.getDate();
		return GLSDate.toDateDatexComplete();
	}

	/** Role : Applique la date relevée avant l'authentification */
	public void actionApresAuthentification() {
		// The date taken before authentication is used, so events that change during the exchange
		// are fetched again the next time.
		configSynchro.setDate(dateAvantAuthentification);
	}

	/** Role : Permet de récuperer la date avant l'authentification */
	public void actionAvantAuthentification() {
		dateAvantAuthentification = getDateCourante();
	}

	public String getDatePourAuthentification() {
		return configSynchro.getDate();
	}

	/** Role : Permet d'apporter les modifications nécessaire lors de la finalisation de la récéption du service pour toutes les natures */
	public void actionApresFinService(CartesG2 cartesG2) {
		actionApresFinService(cartesG2, listeNatures);
	}

	/** Role : Permet d'apporter les modifications nécessaire lors de la finalisation de la récéption du service intégralement */
	public void actionApresFinService(CartesG2 cartesG2, Vector<String> listeLayers) {
		try {
			// Serialisation failures are only logged, and the layers are still saved.
			serialiserConfig();
		} catch (Exception e) {
			log.error("ERREUR SERIALIZATION CONFIG SYNCHRO EVENEMENT");
		}
		OutilsSymeLin.sauvegardeCouche(cartesG2, cheminCartoEvenement, listeLayers);
	}

	/** Role : sérialize le fichier des restrictions. (essai une suppression préalable du fichier) */
	private void serialiserConfig() throws Exception {
		// The old file is deleted first; if serialising then fails, no config is left and the next
		// start does a full load.
		Fichier.effacerFichier(cheminConfigSynchro);
		log.debug("Sérialization du fichier " + cheminConfigSynchro);
		Fichier.serialise(this.cheminConfigSynchro, configSynchro);
	}

	/** Role : Désérialize l'objet du fichier */
	private ConfigSynchro deserialiserConfig() throws Exception {
		String cheminFichierConfig = cheminConfigSynchro;
		if (!Fichier.existe(cheminFichierConfig)) {
			throw (new Exception("ERREUR DESERIALIZATION FICHIER " + cheminFichierConfig + " N'EXISTE PAS"));
		}
		log.debug("désérialization du fichier " + cheminFichierConfig);
		return (ConfigSynchro) Fichier.deserialise(cheminFichierConfig);
	}

	public Vector<String> getListeNatures() {
		return listeNatures;
	}

	public void setListeNatures(Vector<String> listeNatures) {
		this.listeNatures = listeNatures;
	}

	public String getRestriction() {
		return this.restriction;
	}

	/** Role : Met à jour la restriction si la restriction envoyé depuis le serveur de synchronisation ne correspond pas au chargement de la config synchro. 
	 * Si ce n'est pas le cas, l'action se répercute sur la prochaine synchronisation sur l'ensemble des couches */
	public void miseAJourRestrictionApresAuthentification(String restrictionDistante) {

		if (!GLS.egal(this.restriction, restrictionDistante)) {
			// A different remote restriction forces a full load. The flag is not set back to true
			// here, even if the restrictions match.
			chargementDifferentiel = false;
		}
		this.restriction = restrictionDistante;
		configSynchro.setRestriction(restrictionDistante);
		try {
			serialiserConfig();
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/** Role : Informe si le chargement doit se faire en total ou pas. */
	public boolean estChargementDifferentiel() {
		return this.chargementDifferentiel;
	}
}
