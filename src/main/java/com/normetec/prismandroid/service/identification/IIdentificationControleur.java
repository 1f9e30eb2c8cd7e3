/*
 * Contract for the identification controller shared across the application. It covers who is
 * logged in, which vehicle, business module, circuit, delegation and centre were chosen, and the
 * current patrol, intervention and on-call state. Callers get the single implementation from
 * IdentificationControleurFactory. Login goes through seConnecter or one of the two
 * ScoopSeConnecter overloads, and each reports an ETAT_IDENTIFICATION.
 */
package com.normetec.prismandroid.service.identification;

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
import com.normetec.prismcentral.beans.Profil;
import com.tallevio.scooptablette.beans.PrismPause;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Données de l'application liées à l'identification (utilisateurs, véhicules, modules métier,
 * circuits, natures, main courante, connexion), obtenues par IdentificationControleurFactory.
 */
public interface IIdentificationControleur {

	/**
	 * Outcome of seConnecter and of both ScoopSeConnecter overloads.
	 */
	enum ETAT_IDENTIFICATION {
		IDENTIFICATION_OK, IDENTIFICATION_ERREUR, IDENTIFICATION_INVALIDE
	}

	public List<Utilisateur> getUtilisateurs();

	public Map<String, ZoneSensible> getMapZonesSensibles();

	public void miseAJourZoneSensibleValideesPatrouille(ZoneSensible zoneSensibleValide);

	public void initZoneSensibleValideesPatrouille();

	public List<ZoneSensible> getZonesSensiblesValideesPatrouilles();

	/**
	 * Takes a map of String keys to Long values, the same shape that getMapZonesSensiblesValidees
	 * returns.
	 */
	public void miseAJourZonesSensiblesValidees(Map<String, Long> mapZonesSensibles);

	public Map<String, Long> getMapZonesSensiblesValidees();

	public List<Vehicule> getVehicules();

	public void setActiviteEnCours(ActiviteEntretien activiteEnCours);

	public ActiviteEntretien getActiviteEnCours();

	public boolean aModifieUnEvenement();

	public void setAModifieUnEvenement(boolean affichageDetailsEvenement);

	public Map<String, Object> getDonneesMetiers();

	/**
	 * A TreeMap, so iteration follows the natural order of the String keys; for example, "10"
	 * comes before "9".
	 */
	public TreeMap<String, Position> getCapturesGPS();

	public List<Delegation> getDelegations();

	public void choisirModuleMetier(ModuleMetier mm);

	public ModuleMetier getModuleMetier();

	public boolean aDonneesPreinit();

	public List<ModuleMetier> getModulesMetier();

	/**
	 * This overload takes neither a password nor a code. The next one adds a code and the
	 * accompanying users.
	 */
	public ETAT_IDENTIFICATION ScoopSeConnecter(Utilisateur util, Vehicule vehiculeScoop, ModuleMetier mm, Circuit circuit);

	public ETAT_IDENTIFICATION ScoopSeConnecter(Utilisateur util, String code, List<Utilisateur> accompagnantList, Vehicule vehiculeScoop, ModuleMetier mm, Circuit circuit);

	public void majPasswordConnexionLdapOk(String code, String password);

	/**
	 * The only login variant that takes a password. It also takes the accompanying users and the
	 * other vehicles.
	 */
	public ETAT_IDENTIFICATION seConnecter(Utilisateur util, String password, Vehicule vehiculeChoisi, String libelleAccompagnateur, List<Utilisateur> accompagnantList, List<Vehicule> autresvehiculeList);

	public Utilisateur getUtilisateur();

	public Delegation getDelegation();

	public Centre getCentre();

	public List<Utilisateur> getAccompagnateur();

	public List<Vehicule> getAutresVehicules();

	public Vehicule getVehicule();

	/**
	 * The method name is spelled getMainCourrante, unlike the MainCourante type it returns.
	 */
	public MainCourante getMainCourrante();

	/**
	 * Circuit here is the model class, not the embeddedscoop bean of the same name.
	 */
	public List<Circuit> getCircuits();

	public void choisirCircuit(Circuit circuitChoisi);

	public void pausePatrouille();

	public void reprisePatrouille();

	public void departIntervention(ModuleMetier interventionChoisie);

	/**
	 * finIntervention has two overloads, one with the module and one without.
	 */
	public void finIntervention(ModuleMetier interventionPatrouillage);

	public void finIntervention();

	public void finInterventionScoop();

	public void finMission();

	public Circuit getCircuit();

	public void initialiser();

	public void initialiserEvenement();

	public boolean preinitFileExist();

	public List<NatureOuRaccourci> getNatures();

	public void finDeService();

	public void changementCircuit();

	public void changementModuleMetier(boolean nouvellePatrouille, boolean scoop);

	public void nouvelleActivite();

	/**
	 * The three changementModuleMetier overloads differ by the flags they take; the five-argument
	 * one also names the module.
	 */
	public void changementModuleMetier(boolean nouvellePatrouille, boolean scoop, boolean creerNouvelleActiviteMedier);

	public void changementModuleMetier(ModuleMetier mm, boolean reprise, boolean nouvellePatrouille, boolean lancerScoop, boolean envoyerParam);

	public void clear();

	public byte[] getLogo();

	public Nature natureForCode(String codeNature);

	public boolean getDejaSynchronise();

	public void setDejaSynchronise(boolean dejaSynchronise);

	public void effacerModuleMetier();

	public void effacerUtilisateur();

	public String getLibelleZoneRoutiere();

	public Map<String, String> getConfigurationMap();

	public void choisirDelegation(Delegation deleg);

	public void choisirCentre(Centre centreChoisi);

	/**
	 * Looks up a user by code, unlike the no-argument getUtilisateur.
	 */
	public Utilisateur getUtilisateur(String code);

	/**
	 * Nested map: a String key leads to a map of String keys to byte arrays.
	 */
	public Map<String, Map<String, byte[]>> getChoixImageImage();

	public boolean aUnePatrouilleEnCours();

	public boolean isProvenanceInformationSelectionnee();

	public void setProvenanceInformationSelectionnee(boolean provenanceAppel);

	/**
	 * Profil here is com.normetec.prismcentral.beans.Profil, not the embeddedscoop bean of the
	 * same name.
	 */
	public Profil getProfil();

	public Map<String, Object> getActionsInterventions();

	public boolean isTronconsVHUpdated();

	public void setTronconsVHUpdated(boolean tronconsVHUpdated);

	public void setSaisieParametresPatrouillePriseService(boolean saisieParamPatrouillePriseService);

	public boolean isSaisieParametresPatrouillePriseService();

	public boolean isBlocagePrism();

	public void setBlocagePrism(boolean blocagePrism);

	public void setSaisieParametresPatrouilleChangementModule(boolean saisieParamPatrouilleChangementModule);

	public boolean isSaisieParametresPatrouilleChangementModule();

	public List<PrismPause> getPauseList();

	public void lancementScoop();

	public boolean isAlerteZoneOmbreAffichee();

	public void setAlerteZoneOmbreAffichee(boolean alerteZoneOmbreAffichee);

	public List<AstreinteEnCours> getAstreintesEnCours();

	public void setAstreintesEnCours(List<AstreinteEnCours> astreintesEnCours);

	public AstreinteEnCours getNouvelleAstreinte();

	public void setNouvelleAstreinte(AstreinteEnCours nouvelleAstreinte);

	/**
	 * Set by id as a Long, so null can be passed, but read back as a Profil through
	 * getProfilPourScoop.
	 */
	public void setProfilPourScoop(Long idProfilPourScoop);

	public Profil getProfilPourScoop();
}
