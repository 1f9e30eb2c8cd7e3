/*
 * Keeps the identification session state and drives the patrol and mission lifecycle. Preinit data
 * (users, vehicles, delegations, business modules, natures, profiles, configuration) is cached as
 * a serialized object in private internal storage; the lazy getters refresh it by reading that
 * file and then asking the server only for what changed since its last update date. The login
 * methods end any previous service with finDeService, then fill utilisateur, vehicule and a fresh
 * MainCourante, whose circuit, module and patrol ids the later patrol, intervention and mission
 * calls keep rewriting. Lifecycle events go to the bound LocalisationService through
 * serviceConnecte, which rebinds whenever the binder is null.
 */
package com.normetec.prismandroid.service.identification;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.normetec.prismandroid.Encryption;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.logs.PrismLogs;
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
import com.normetec.prismandroid.model.echanges.AuthentificationReponse;
import com.normetec.prismandroid.model.echanges.AuthentificationRequete;
import com.normetec.prismandroid.model.echanges.PreInitReponse;
import com.normetec.prismandroid.model.echanges.PreInitRequete;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.scoop.PauseListMaker;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.embeddedscoop.EmbeddedScoopService;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.service.synchro.SynchroControleurFactory;
import com.normetec.prismandroid.stacktraces.DefaultExceptionHandler;
import com.normetec.prismandroid.vue.util.AndroidUtils;
import com.normetec.prismandroid.vue.util.LdapUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.vh.BarreauManagerFactory;
import com.normetec.prismandroid.vue.visu.VisuEvenementsActivity;
import com.normetec.prismcentral.beans.Profil;
import com.tallevio.scooptablette.beans.PrismPause;

import gls.outils.GLS;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Classe pour gérer les données de l'application liées à l'identification.
 * <ul>
 * <li>liste des utilisateurs</li>
 * <li>liste des circuits</li>
 * <li>véhicule en cours</li>
 * <li>circuit en cours</li>
 * <li>identification en cours</li>
 * <li>etc...</li>
 * </ul>
 *
 *
 */
class IdentificationControleur implements IIdentificationControleur {

    private static final String LOGCAT_TAG = IdentificationControleur.class.getName();

    /**
     * Binder of LocalisationService, assigned by the conn callbacks: null until the asynchronous
     * connection completes and again after a disconnection, so every use goes through
     * serviceConnecte or a try/catch.
     */
    private LocalisationService.LocalisationBinder service = null;

    /**
     * Name of the file in the app's private internal storage: written by sauvegarderDataPreInit,
     * read by chargerDataPreInit and preinitFileExist, deleted by initialiser.
     */
    private static final String PREINIT_FILENAME = "preinit.ser";
    
    /**
     * In-memory preinit data: null until it is loaded from the file or the server, null again
     * after initialiser, and merged in place by miseAJourDataPreInit when the server sends partial
     * updates.
     */
    private PreInitReponse dataPreInit;

    /**
     * Vrai une fois le pré-init demandé au serveur : celui que la fabrique charge de la mémoire
     * interne est mis à jour au premier accès aux utilisateurs ou aux véhicules.
     */
    private boolean preInitDemande;

    /**
     * User, companions and extra vehicles are set at login; finDeService clears the user and
     * companions but leaves the extra vehicles and the vehicle untouched.
     */
    private Utilisateur utilisateur;
    private List<Utilisateur> accompagnateur;
    private List<Vehicule> autresvehicules;

    private Vehicule vehicule;
    /**
     * Main courante of the current service: created by the login methods and null after
     * finDeService; choisirModuleMetier, choisirCircuit, pausePatrouille and reprisePatrouille
     * dereference it directly, so they need a login first.
     */
    private MainCourante mc;
    private ModuleMetier module;
    private Circuit circuit;
    private Delegation delegation;
    private Centre centre;
    /**
     * Cache from nature code to Nature, built on the first natureForCode call and reset only by
     * finDeService, so a preinit refresh inside a service keeps the old entries.
     */
    private Map<String, Nature> natures;
    /**
     * Circuit and patrol id saved by pausePatrouille and consumed by reprisePatrouille; the patrol
     * id also drives aUnePatrouilleEnCours.
     */
    private Circuit dernierCircuitPatrouille;
    private String dernierePatrouille;
    private boolean provenanceAppelSelectionnee = false;

    /**
     * Profile of the logged-in user, taken from the preinit profiles at login; setProfilPourScoop
     * overwrites this same field.
     */
    private Profil profil;
    /**
     * Sensitive zones keyed by id, built once by getMapZonesSensibles and never rebuilt
     * afterwards.
     */
    private Map<String, ZoneSensible> mapZonesSensibles;
    /**
     * Crossing points validated during the current patrol, in the order they were added; null
     * until the first add or init, and null again after clear.
     */
    private List<ZoneSensible> pointsPassageValides;
    /**
     * Created in the constructor and returned as the live map, so callers write into it directly;
     * clear() empties it rather than replacing it.
     */
    private TreeMap<String, Position> capturesGPS;
    private AstreinteEnCours nouvelleAstreinte;

    private List<AstreinteEnCours> astreintesEnCours;

    /**
     * Zone id to Long values merged with putAll; a later update for the same id overwrites the
     * earlier value.
     */
    private Map<String, Long> mapZonesSensiblesValidees;

    private ActiviteEntretien activiteEnCours;

    private boolean alerteZoneOmbreAffichee = false;
    /**
     * Indique si les tronçons VH ont été mis à jour.
     */
    private boolean tronconsVHUpdated = false;

    /**
     * Indique si une page de saisie de nouvel evenement est ouverte (nouvel evenement ou mis a jour evenement)
     */
    private boolean saisieEvenement = false;

    /**
     * Identifie si la dialogue des paramètres de patrouille est ouverte.
     */
    private boolean saisieParametresPatrouillePriseService = false;
    private boolean saisieParametresPatrouilleChangementModule = false;

    /**
     * Booléen indiquant si on est dans un mode blocage de l'appli suite à zone pied ou à non patrouille
     */
    private boolean blocagePrism = false;
    
    
    /**
     * Created in the constructor and handed out as the live map by getActionsInterventions;
     * nothing in this class empties it.
     */
    private Map<String, Object> mapActionsIntervention;

    /**
     * La connexion au service de localisation.
     */
    final ServiceConnection conn;

    /**
     * Flag kept only for callers through its getter and setter; login and finDeService do not
     * touch it.
     */
    private boolean dejaSynchronise;
    private Profil profilPourScoop = null;

    /**
     * Builds the connection callback before binding, because bindService passes conn to the
     * system; the binder itself arrives later through onServiceConnected.
     */
    public IdentificationControleur() {
        conn = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(LOGCAT_TAG, "Le service de localisation est maintenant d\ufffdconnect\ufffd");
                // Dropping the binder here makes the next serviceConnecte call try to bind again.
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                Log.d(LOGCAT_TAG, "Le service de localisation est connect\ufffd !");
                // The cast assumes LocalisationService returns a LocalisationBinder from its bind.
                service = (LocalisationService.LocalisationBinder) binder;
            }
        };
        bindService();
        dejaSynchronise = false;
        mapActionsIntervention = new HashMap<>();
        capturesGPS = new TreeMap<>();
    }

    @Override
    public synchronized List<Utilisateur> getUtilisateurs() {
        if (dataPreInit == null || !preInitDemande) {
            chargerEtMiseAJourDataPreInit();
        }

        if (dataPreInit == null) {
            return null;
        } else {
            return dataPreInit.getUtilisateurs();
        }
    }

    @Override
    public Map<String, ZoneSensible> getMapZonesSensibles() {

        if (mapZonesSensibles == null) {
            mapZonesSensibles = new TreeMap<>();
            List<ZoneSensible> listeZonesSensibles = PrismUtils.getListeZonesSensibles(-1, -1);
            if (!GLS.estVide(listeZonesSensibles)) {
                for (ZoneSensible zoneSensible : listeZonesSensibles) {
                    mapZonesSensibles.put(zoneSensible.getId(), zoneSensible);
                }
            }
        }

        return mapZonesSensibles;
    }

    @Override
    public void miseAJourZoneSensibleValideesPatrouille(ZoneSensible zoneSensibleValide) {
        if (pointsPassageValides == null) {
            pointsPassageValides = new ArrayList<>();
        }
        pointsPassageValides.add(zoneSensibleValide);
    }

    @Override
    public void initZoneSensibleValideesPatrouille() {
        pointsPassageValides = null;
        pointsPassageValides = new ArrayList<>();
    }

    @Override
    public List<ZoneSensible> getZonesSensiblesValideesPatrouilles() {
        return pointsPassageValides;
    }

    @Override
    public void miseAJourZonesSensiblesValidees(Map<String, Long> mapZonesSensibles) {

        if (mapZonesSensiblesValidees == null) {
            mapZonesSensiblesValidees = new TreeMap<>();
        }

        if (mapZonesSensibles != null && !mapZonesSensibles.isEmpty()) {
            mapZonesSensiblesValidees.putAll(mapZonesSensibles);
        }

    }

    @Override
    public Map<String, Long> getMapZonesSensiblesValidees() {
        if (mapZonesSensiblesValidees == null) {
            mapZonesSensiblesValidees = new TreeMap<>();
        }
        return mapZonesSensiblesValidees;
    }

    @Override
    public synchronized List<Vehicule> getVehicules() {
        if (dataPreInit == null || !preInitDemande) {
            chargerEtMiseAJourDataPreInit();
        }
        if (dataPreInit == null) {
            return null;
        } else {
            return dataPreInit.getVehicules();
        }
    }

    @Override
    public void setActiviteEnCours(ActiviteEntretien activiteEnCours) {
        this.activiteEnCours = activiteEnCours;
    }

    @Override
    public ActiviteEntretien getActiviteEnCours() {
        return activiteEnCours;
    }

    @Override
    public boolean aModifieUnEvenement() {
        return saisieEvenement;
    }

    @Override
    public void setAModifieUnEvenement(boolean affichageDetailsEvenement) {
        this.saisieEvenement = affichageDetailsEvenement;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public synchronized Map<String, Object> getDonneesMetiers() {
        if (dataPreInit == null) {
            chargerEtMiseAJourDataPreInit();
        }
        if (dataPreInit == null) {
            return null;
        } else {
            return dataPreInit.getDonneesMetiers();
        }
    }

    /* (non-Javadoc)
     * @see com.normetec.prismandroid.service.identification.IIdentificationControleur#getCapturesGPS()
     */
    @Override
    public TreeMap<String, Position> getCapturesGPS() {
        return capturesGPS;
    }

    @Override
    public synchronized List<Delegation> getDelegations() {
        if (dataPreInit == null) {
            chargerEtMiseAJourDataPreInit();
        }
        if (dataPreInit == null) {
            return null;
        } else {
            return dataPreInit.getDelegations();
        }
    }

    @Override
    public void choisirModuleMetier(ModuleMetier mm) {
        if (mm != null) {
            this.module = mm;
            mc.setCodeModuleMetier(this.module.getCode());
            if (ConfigurationControleurFactory.getInstance().isEmbeddedScoopActive()) {
                EmbeddedScoopService.getInstance().setModuleMetier(mm);
            }
        }
    }

    @Override
    public ModuleMetier getModuleMetier() {
        return module;
    }

    @Override
    public boolean aDonneesPreinit() {
        return !Thread.holdsLock(IdentificationControleurFactory.PREINIT_ENCOURS) && dataPreInit != null;
    }

    @Override
    public synchronized List<ModuleMetier> getModulesMetier() {
        if (dataPreInit != null) {
            return dataPreInit.getModulesMetiers();
        } else {
            return null;
        }
    }

    /**
     * Retourne la version de l'application
     */
    private String getApplicationVersion() {

        Context appcontext = PrismUtils.getPrismContext();
        try {
            String paquet = appcontext.getPackageName();
            PackageInfo info = appcontext.getPackageManager().getPackageInfo(paquet, 0);
            return info.versionName;
        } catch (Exception ex) {
            return "";
        }

    }

    @Override
    public ETAT_IDENTIFICATION ScoopSeConnecter(Utilisateur util, Vehicule vehiculeScoop, ModuleMetier mm, Circuit circuit) {
        if (util != null && vehiculeScoop != null) {
            // Closing the previous service first lets the old main courante reach the service
            // before mc is replaced.
            finDeService();
            this.utilisateur = util;
            this.vehicule = vehiculeScoop;
            profil = MetierCommun.getProfil(dataPreInit.getProfils(), utilisateur.getIdProfil());
            DefaultExceptionHandler.utilisateur = util.getNom() + " (" + util.getCode() + ")";
            module = null;
            this.circuit = circuit;
            long dateDebut = System.currentTimeMillis();
            // The start date is the current time here, whereas seConnecter backdates it by one
            // second.
            mc = new MainCourante();
            mc.setCodeUtilisateur(utilisateur.getCode());
            mc.setCodeVehicule(this.vehicule.getCode());
            mc.setZoneRoutiere(ConfigurationControleurFactory.getInstance().getZoneRoutiere());
            mc.setDateDebut(dateDebut);
            mc.setId(MetierCommun.instanceOf().genereIdentifiantUniqueMainCourante((utilisateur)));
            TelephonyManager tm = (TelephonyManager) PrismUtils.getPrismContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            // If any of these calls throws, the error is logged and the fields not yet set stay
            // empty. The number is written as "N/A" only when all three permissions are denied;
            // any one granted leads to getLine1Number.
            try {
                mc.setImei(tm.getDeviceId());
                mc.setSim(tm.getSimSerialNumber());
                if (ActivityCompat.checkSelfPermission(PrismApplication.getContext(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(PrismApplication.getContext(), Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(PrismApplication.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    mc.setTelephone("N/A");
                } else {
                    mc.setTelephone(tm.getLine1Number());
                }
            } catch (Exception ex) {
                Log.e(LOGCAT_TAG, "err_tel", ex);
            }

            // Version string format: versionName, vector map version and SQL barreau version
            // joined by underscores, for example "2.1" gives "2.1_x_y"; if either lookup throws,
            // the += never completes and the bare versionName is stored.
            String appVersion = getApplicationVersion();
            try {
                appVersion += "_" + PrismUtils.getCartoVectorielleVersion() + "_"
                        + PrismUtils.getSQLBarreauVersion(PrismUtils.getPrismContext());
                mc.setAppVersion(appVersion);
            } catch (Exception ex) {
                mc.setAppVersion(appVersion);
            }
            if (circuit != null) {
                mc.setIdCircuit(circuit.getId());
            }

            // Must come after mc is created, because choisirModuleMetier writes the module code
            // into mc; a null mm leaves module null, as set above.
            choisirModuleMetier(mm);

            // The delegation is kept only when it exists in the preinit delegations (index not
            // -1); otherwise both delegation and centre are cleared.
            if (this.utilisateur.getDelegation() != null
                    && MetierCommun.getIndiceObjetListe(getDelegations(), utilisateur.getDelegation()) != -1) {
                // Recherche la delegation pour l'utilisateur identifie
                int indice = MetierCommun.getIndiceObjetListe(getDelegations(), utilisateur.getDelegation());
                delegation = getDelegations().get(indice);
                Centre cent = null;
                indice = MetierCommun.getIndiceObjetListe(delegation.getCentres(), utilisateur.getCentre());
                if (indice != -1) {
                    cent = delegation.getCentres().get(indice);
                    centre = cent;
                    Log.d(LOGCAT_TAG, "IDENTIFICATION OK : " + delegation.getNom() + " " + centre.getNom());
                } else {
                    // cas où le centre associé à l'utilisateur n'existe pas
                    String aucun = "";
                    // An empty-named Centre is created so that centre is never null once the
                    // delegation has been found.
                    cent = new Centre();
                    cent.setNom(aucun);
                    centre = cent;
                    Log.d(LOGCAT_TAG, "IDENTIFICATION OK : " + delegation.getNom());
                }
            } else {
                delegation = null;
                centre = null;
                Log.d(LOGCAT_TAG, "IDENTIFICATION OK : sans utilisateur");
            }

            // Reached only on a successful identification; the error path below never notifies the
            // synchro controller.
            SynchroControleurFactory.getInstance().applicationDemarre();

            return ETAT_IDENTIFICATION.IDENTIFICATION_OK;
        }

        return ETAT_IDENTIFICATION.IDENTIFICATION_ERREUR;
    }

    @Override
    public ETAT_IDENTIFICATION ScoopSeConnecter(Utilisateur util, String code, List<Utilisateur> accompagnantList, Vehicule vehiculeScoop, ModuleMetier mm, Circuit circuit) {
        if (util != null && vehiculeScoop != null) {
            finDeService();
            this.utilisateur = util;
            this.vehicule = vehiculeScoop;
            // finDeService has already set accompagnateur to null, so a null list leaves it null.
            if (accompagnantList != null) {
                this.accompagnateur = accompagnantList;
            }

            profil = MetierCommun.getProfil(dataPreInit.getProfils(), utilisateur.getIdProfil());

            DefaultExceptionHandler.utilisateur = util.getNom() + " (" + util.getCode() + ")";
            module = null;
            this.circuit = circuit;
            long dateDebut = System.currentTimeMillis();
            mc = new MainCourante();
            mc.setCodeUtilisateur(utilisateur.getCode());
            String accompaganteur = "";
            // Joins the companion names with ", ": for example, companions A and B give "A, B",
            // and a null or empty list gives "".
            if (accompagnantList != null && !accompagnantList.isEmpty()) {
            	accompaganteur = accompagnantList.stream().map(accompagnant -> accompagnant.getNom()).collect(Collectors.joining(", "));
            }
            Log.d(LOGCAT_TAG, "libelleAccompaganteur: " + accompaganteur);
        	
            mc.setCodeAccompagnateur(accompaganteur);
            mc.setCodeVehicule(this.vehicule.getCode());
            mc.setZoneRoutiere(ConfigurationControleurFactory.getInstance().getZoneRoutiere());
            mc.setDateDebut(dateDebut);
            mc.setId(MetierCommun.instanceOf().genereIdentifiantUniqueMainCourante((utilisateur)));
            TelephonyManager tm = (TelephonyManager) PrismUtils.getPrismContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            try {
                mc.setImei(tm.getDeviceId());
                mc.setSim(tm.getSimSerialNumber());
                if (ActivityCompat.checkSelfPermission(PrismApplication.getContext(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(PrismApplication.getContext(), Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(PrismApplication.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    mc.setTelephone("N/A");
                } else {
                    mc.setTelephone(tm.getLine1Number());
                }
            } catch (Exception ex) {
                Log.e(LOGCAT_TAG, "err_tel", ex);
            }

            String appVersion = getApplicationVersion();
            try {
                appVersion += "_" + PrismUtils.getCartoVectorielleVersion() + "_"
                        + PrismUtils.getSQLBarreauVersion(PrismUtils.getPrismContext());
                mc.setAppVersion(appVersion);
            } catch (Exception ex) {
                mc.setAppVersion(appVersion);
            }
            if (circuit != null) {
                mc.setIdCircuit(circuit.getId());
            }

            choisirModuleMetier(mm);

            if (this.utilisateur.getDelegation() != null
                    && MetierCommun.getIndiceObjetListe(getDelegations(), utilisateur.getDelegation()) != -1) {
                // Recherche la delegation pour l'utilisateur identifie
                int indice = MetierCommun.getIndiceObjetListe(getDelegations(), utilisateur.getDelegation());
                delegation = getDelegations().get(indice);
                Centre cent = null;
                indice = MetierCommun.getIndiceObjetListe(delegation.getCentres(), utilisateur.getCentre());
                if (indice != -1) {
                    cent = delegation.getCentres().get(indice);
                    centre = cent;
                    Log.d(LOGCAT_TAG, "IDENTIFICATION OK : " + delegation.getNom() + " " + centre.getNom());
                } else {
                    // cas où le centre associé à l'utilisateur n'existe pas
                    String aucun = "";
                    cent = new Centre();
                    cent.setNom(aucun);
                    centre = cent;
                    Log.d(LOGCAT_TAG, "IDENTIFICATION OK : " + delegation.getNom());
                }
            } else {
                delegation = null;
                centre = null;
                Log.d(LOGCAT_TAG, "IDENTIFICATION OK : sans utilisateur");
            }

            SynchroControleurFactory.getInstance().applicationDemarre();

            return ETAT_IDENTIFICATION.IDENTIFICATION_OK;
        }

        return ETAT_IDENTIFICATION.IDENTIFICATION_ERREUR;
    }

    @Override
    public void majPasswordConnexionLdapOk(String code, String password) {
        Utilisateur utilisateurLdap = PrismUtils.getUtilisateur(code);
        if (utilisateurLdap != null) {
            String mdpCrypte = MetierCommun.instanceOf().hashPassword(password);
            utilisateurLdap.setPasswordHash(mdpCrypte);
            sauvegarderDataPreInit();
        }
    }

    @Override
    public ETAT_IDENTIFICATION seConnecter(Utilisateur util, String password, Vehicule vehiculeChoisi, String libelleAccompagnateur, List<Utilisateur> accompagnantList, List<Vehicule> autresvehiculeList) {
        boolean connexionOk = true;
        if (!PrismUtils.loginSansMotDepasse() && !PrismUtils.estDejaIdentifiePourNouvelleMission()) {
            boolean horsConnexion = false;
            if (PrismUtils.isLdap()) {
                Log.d(LOGCAT_TAG, "Ldap connection mode on");
                if (AndroidUtils.estConnecte()) {
                    if (PrismUtils.isTypeLoginLocal()) {
                        Log.d(LOGCAT_TAG, "Ldap connection mode on local : mode connecté");
                        // Local LDAP mode checks the credentials directly against the directory.
                        connexionOk = LdapUtils.connection(util.getCode(), password);
                    } else {
                        Log.d(LOGCAT_TAG, "Ldap connection mode on servlet : mode connecté");
                        HttpCommunication comm = new HttpCommunication();
                        AuthentificationRequete requete = new AuthentificationRequete();

                        requete.setLogin(util.getCode());
                        String hashmdp;
                        try {
                            // If encryption throws, the request is still sent without a password
                            // hash.
                            hashmdp = Encryption.encrypt(password);
                            requete.setHashMdp(hashmdp);
                        } catch (Exception e) {
                            Log.e("ERR D/C PASS", "", e);
                        }
                        AuthentificationReponse reponse = null;
                        try {
                            reponse = comm.authentification(requete);
                        } catch (Throwable ex) {
                            Log.e(LOGCAT_TAG, "ERR AUTHENTIFICATION SERVEUR", ex);
                        }
                        // A null reply, from an exception or from no answer, falls back to the
                        // offline hash comparison and sets horsConnexion so the stored hash is not
                        // rewritten.
                        if (reponse != null) {
                            connexionOk = reponse.isOk();
                        } else {
                            connexionOk = getConnexionLdapHorsConnexion(util, password);
                            horsConnexion = true;
                        }
                    }
                    // The password hash is stored only after an online check that succeeded.
                    if (connexionOk && !horsConnexion) {
                        Log.d(LOGCAT_TAG, "Ldap connection mode on : stock jeton mdp");
                        majPasswordConnexionLdapOk(util.getCode(), password);
                    }
                } else {
                    connexionOk = getConnexionLdapHorsConnexion(util, password);
                }
            } else {
                // Outside LDAP, the hash of the typed password must equal the hash held in the
                // preinit user.
                String mdpCrypte = MetierCommun.instanceOf().hashPassword(password);
                connexionOk = util.getPasswordHash().equals(mdpCrypte);
            }
        }

        if (connexionOk) {
            // Already identified: the existing mc is kept and only its user, vehicle and companion
            // codes change. mc must therefore exist, and module and circuit are still cleared.
            if (PrismUtils.estDejaIdentifiePourNouvelleMission()) {
            	// déjà identifié : rechangement de véhicule
            	// on ne réinitialise pas les mainCourante
                this.utilisateur = util;
                this.vehicule = vehiculeChoisi;
                this.accompagnateur = accompagnantList;
                this.autresvehicules = autresvehiculeList;
                // Both branches read the profiles from dataPreInit, so it must be loaded.
                profil = MetierCommun.getProfil(dataPreInit.getProfils(), utilisateur.getIdProfil());
                
                DefaultExceptionHandler.utilisateur = util.getNom() + " (" + util.getCode() + ")";
                module = null;
                circuit = null;
    
                mc.setCodeAccompagnateur(libelleAccompagnateur);
                mc.setCodeUtilisateur(utilisateur.getCode());
                mc.setCodeVehicule(this.vehicule.getCode());
            } else {
	            finDeService();
	            this.utilisateur = util;
	            this.vehicule = vehiculeChoisi;
	            this.accompagnateur = accompagnantList;
	            this.autresvehicules = autresvehiculeList;
	            profil = MetierCommun.getProfil(dataPreInit.getProfils(), utilisateur.getIdProfil());
	            
	            DefaultExceptionHandler.utilisateur = util.getNom() + " (" + util.getCode() + ")";
	            module = null;
	            circuit = null;
	            // The start date is set one second before the current time.
	            long dateDebut = System.currentTimeMillis() - 1000;
	            mc = new MainCourante();
	
	            mc.setCodeAccompagnateur(libelleAccompagnateur);
	            mc.setCodeUtilisateur(utilisateur.getCode());
	            mc.setCodeVehicule(this.vehicule.getCode());
	            mc.setZoneRoutiere(ConfigurationControleurFactory.getInstance().getZoneRoutiere());
	            mc.setDateDebut(dateDebut);
	            mc.setId(MetierCommun.instanceOf().genereIdentifiantUniqueMainCourante((utilisateur)));
	
	            TelephonyManager tm = (TelephonyManager) PrismUtils.getPrismContext().getSystemService(
	                    Context.TELEPHONY_SERVICE);
	            // Separate try blocks let the SIM read still run when the IMEI read fails.
	            try {
	                mc.setImei(tm.getDeviceId());
	            } catch (Exception ex) {
	                Log.e(LOGCAT_TAG, "err_imei", ex);
	            }
	            try {
	                mc.setSim(tm.getSimSerialNumber());
	            } catch (Exception ex) {
	                Log.e(LOGCAT_TAG, "err_sim", ex);
	            }
	            // The phone number comes from PrismUtils here, not from the permission check used
	            // by ScoopSeConnecter.
	            mc.setTelephone(PrismUtils.getPhoneNumber());
	
	            String appVersion = getApplicationVersion();
	            try {
	                appVersion += "_" + PrismUtils.getCartoVectorielleVersion() + "_"
	                        + PrismUtils.getSQLBarreauVersion(PrismUtils.getPrismContext());
	                mc.setAppVersion(appVersion);
	            } catch (Exception ex) {
	                mc.setAppVersion(appVersion);
	            }
            }

            // service is used directly, without serviceConnecte; any exception, including the one
            // raised while no binder is connected, is logged and login still succeeds.
            try{
            if (PrismUtils.aAutreVehicule() ) {
                service.ajoutParametres(PrismUtils.ajoutParametreAutresVehicules());
            }
            } catch (Exception  ex) {
                Log.e(LOGCAT_TAG, "ERR - AJOUT AUTRES VEHICULES", ex);
            }

           

            return ETAT_IDENTIFICATION.IDENTIFICATION_OK;

        } else {
            return ETAT_IDENTIFICATION.IDENTIFICATION_INVALIDE;
        }
    }

    /**
     * Offline LDAP check: an empty stored hash, or one equal to the fixed value tested here, means
     * the user never logged in online, so access is refused. Otherwise the hash of the typed
     * password must equal the stored one.
     */
    private boolean getConnexionLdapHorsConnexion(Utilisateur util, String password) {
        boolean connexionOk;
        Log.d(LOGCAT_TAG, "Ldap connection mode off ");
        // hors connexion : vérification si l'utilisateur à déjà passé une connexion réussie
        // en ayant une connexion)

        Log.d(LOGCAT_TAG, "Ldap connection mode off ");
        if (GLS.estVide(util.getPasswordHash()) || util.getPasswordHash().equals("0aa5231d5dd38c8b8c327a74cb86916fd7546b82")) {
            Log.d(LOGCAT_TAG, "Ldap connection mode off : utilisateur jamais connecté");
            connexionOk = false;
        } else {
            Log.d(LOGCAT_TAG, "Ldap connection mode off : utilisateur deja connecté");
            String mdpCrypte = MetierCommun.instanceOf().hashPassword(password);
            connexionOk = util.getPasswordHash().equals(mdpCrypte);
        }
        return connexionOk;
    }

    @Override
    public Utilisateur getUtilisateur() {
        return utilisateur;
    }

    @Override
    public Delegation getDelegation() {
        return delegation;
    }

    @Override
    public Centre getCentre() {

        return centre;
    }

    @Override
    public List<Utilisateur> getAccompagnateur() {
        return accompagnateur;
    }

    
    @Override
    public List<Vehicule> getAutresVehicules() {
        return autresvehicules;
    }

    @Override
    public Vehicule getVehicule() {
        return vehicule;
    }

    @Override
    public MainCourante getMainCourrante() {
        return mc;
    }

    @Override
    public List<Circuit> getCircuits() {
        if (module == null) {
            return null;
        }
        return module.getCircuits();
    }

    @Override
    public void choisirCircuit(Circuit circuitChoisi) {
        boolean changerCircuit;
        changerCircuit = this.circuit != circuitChoisi;
        this.circuit = circuitChoisi;
        if (circuitChoisi != null) {
            mc.setIdCircuit(circuitChoisi.getId());
        } else {
            mc.setIdCircuit(null);
        }
        if (changerCircuit) {
            changementCircuit();
        }
    }

    @Override
    public void pausePatrouille() {
        if (serviceConnecte()) {
            try {
                service.pausePatrouille();
            } catch (Throwable ex) {
                Log.e(LOGCAT_TAG, "ERR PAUSE PATROUILLE - SERVICE NULL?", ex);
            }
        } else {
            Log.e(LOGCAT_TAG, "ERR PAUSE PATROUILLE - SERVICE NULL");
        }

        dernierCircuitPatrouille = circuit;
        dernierePatrouille = mc.getIdPatrouille();
        circuit = MetierCommun.getAucunCircuit();
        mc.setIdCircuit(circuit.getId());
        mc.setIdPatrouille(MetierCommun.instanceOf().genereIdentifiantUniquePatrouille(
                IdentificationControleurFactory.getInstance().getUtilisateur()));

    }

    /**
     * After this, reprisePatrouille falls back to the no-circuit case and a new patrol id, and
     * aUnePatrouilleEnCours returns false.
     */
    public void effacerDernierePatrouilleEffectuee() {
        dernierCircuitPatrouille = null;
        dernierePatrouille = null;
    }

    @Override
    public void reprisePatrouille() {
        if (dernierCircuitPatrouille != null) {
            this.circuit = dernierCircuitPatrouille;
            dernierCircuitPatrouille = null;
            mc.setIdCircuit(circuit.getId());
        } else {
            circuit = MetierCommun.getAucunCircuit();
            mc.setIdCircuit(circuit.getId());
        }

        if (dernierePatrouille != null) {
            mc.setIdPatrouille(dernierePatrouille);
            dernierePatrouille = null;
        } else {
            mc.setIdPatrouille(MetierCommun.instanceOf().genereIdentifiantUniquePatrouille(
                    IdentificationControleurFactory.getInstance().getUtilisateur()));
        }

        if (serviceConnecte()) {
            try {
                service.reprisePatrouille();
            } catch (Throwable ex) {
                Log.e(LOGCAT_TAG, "ERR REPRISE PATROUILLE - SERVICE NULL", ex);
            }
        } else {
            Log.e(LOGCAT_TAG, "ERR REPRISE PATROUILLE - SERVICE NULL");
        }
    }

    @Override
    public void departIntervention(ModuleMetier interventionChoisie) {
        if (!PrismUtils.estEnIntervention()) {
            pausePatrouille();
            choisirModuleMetier(interventionChoisie);

            nouvelleActivite();
        } else {
            // rechangement de module metier en cours d'intervention
            changementModuleMetier(false, false);
        }
    }

    @Override
    public void finIntervention(ModuleMetier interventionPatrouillage) {
        finMission();

        choisirModuleMetier(interventionPatrouillage);

        reprisePatrouille();
        PrismUtils.razIntervention();
    }

    @Override
    public void finIntervention() {
        finIntervention(MetierCommun.getModuleMetierPatrouillage(IdentificationControleurFactory.getInstance()
                .getModulesMetier()));
    }

    @Override
    public void finInterventionScoop() {
        changementModuleMetier(false, true);
        choisirModuleMetier(MetierCommun.getModuleMetierPatrouillage(IdentificationControleurFactory.getInstance()
                .getModulesMetier()));
        PrismUtils.razIntervention();

    }

    @Override
    public void finMission() {
        if (serviceConnecte()) {
            try {
                service.finMission();
            } catch (Throwable ex) {
                Log.e(LOGCAT_TAG, "ERR FIN MISSION - SERVICE NULL", ex);
            }
        } else {
            Log.e(LOGCAT_TAG, "ERR FIN MISSION - SERVICE NULL");
        }

        circuit = null;
        activiteEnCours = null;
        saisieParametresPatrouilleChangementModule = false;
        PrismUtils.raz(service);
        VisuEvenementsActivity.clear();
        effacerModuleMetier();
    }

    @Override
    public Circuit getCircuit() {
        return circuit;
    }

    /**
     * Charge ou met à jour les données de pré-initialisation.
     */
    private void chargerEtMiseAJourDataPreInit() {
        PrismLogs.log("Chargement des donn\ufffdes de pr\ufffd-init");
        Log.d(LOGCAT_TAG, "Chargement des donn\ufffdes de pr\ufffd-init");
        synchronized (IdentificationControleurFactory.class) {
            IdentificationControleurFactory.PREINIT_ENCOURS = true;
            preInitDemande = true;
            long t1 = System.currentTimeMillis();
            chargerDataPreInit();
            if (miseAJourDataPreInit()) {
                PrismLogs.log("donn\ufffdes de pr\ufffd-init modifi\ufffdes. sauvegarde");

                sauvegarderDataPreInit();

                // Only modules that carry a non-null image have it saved through
                // RessourcesControleurFactory.
                if (dataPreInit.getModulesMetiers() != null) {
                    Log.d(LOGCAT_TAG, "Nombre de module m\ufffdtier : " + dataPreInit.getModulesMetiers().size());
                    for (ModuleMetier module : dataPreInit.getModulesMetiers()) {
                        // Sauvegarde de l'image du module métier
                        if (module.getImage() != null) {
                            Log.d(LOGCAT_TAG, "Sauvegarde de l'image du module m\ufffdtier " + module.getNom()
                                    + ". Taille de l'image=" + module.getImage().length + "bytes");
                            RessourcesControleurFactory.getInstance().saveModuleMetierImage(module.getNom(),
                                    module.getImage());
                        } else {
                            Log.d(LOGCAT_TAG, "Pas d'image dans le module m\ufffdtier " + module.getNom());
                        }
                    }
                } else {
                    Log.d(LOGCAT_TAG, "Pas de module m\ufffdtier envoy\ufffds par le serveur");
                }
            } else {
                Log.d(LOGCAT_TAG, "Aucun changement trouv\ufffd. Conservation des anciennes donn\ufffdes");
            }
            Log.d(LOGCAT_TAG,
                    "Mise \ufffd jour des donn\ufffdes fait en " + (System.currentTimeMillis() - t1) + "ms");
            // The synchro state is reported as true whenever data is in memory, even when nothing
            // changed.
            if (dataPreInit != null) {
                PrismLogs.log("Chargement pr\ufffd-init en " + (System.currentTimeMillis() - t1) + "ms");
                PrismLogs.log("Date des donn\ufffdes de pr\ufffdinit : "
                        + PrismLogs.dateFormat.format(new Date(dataPreInit.getDerniereMiseAJour())));
                ScoopUtils.instanceOf().informeEtatSynchro(true);
            } else {
                PrismLogs.log("ERREUR le chargement des donn\ufffdes de pr\ufffd-init a \ufffdchou\ufffd (voir les traces pr\ufffdc\ufffddentes)");
            }
            IdentificationControleurFactory.PREINIT_ENCOURS = false;
        }
    }

    @Override
    public void initialiser() {

        initialiserEvenement();
        // Suppression de l'ancien fichier
        Log.d(LOGCAT_TAG, "initialiser()");
        try {
            Log.d(LOGCAT_TAG,
                    "Suppression des anciennes donn\ufffdes : "
                            + PrismUtils.getPrismContext().deleteFile(PREINIT_FILENAME));
        } catch (Exception ex) {
            // Erreur suppression d'un fichier qui existe pas
            Log.e(LOGCAT_TAG, "Erreur suppression preinit", ex);
        }
        dataPreInit = null;

    }

    @Override
    public void initialiserEvenement() {
        // Suppression des evenemnts
        try {
            EvenementManagerFactory.getInstance(PrismUtils.getPrismContext()).supprimerEvenements();
        } catch (Throwable ex) {
            Log.e(LOGCAT_TAG, "erreur_suppr_evts", ex);
        }

        Context prismContext = PrismUtils.getPrismContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(prismContext);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("DATE_DERNIER_RECEPTION_EVENEMENT", -1);
        edit.putLong("DATE_DERNIER_RECEPTION_BARREAUX", -1);
        edit.putString("CENTRE_UTILISE_PRECEDEMENT", "");
        edit.commit();

        EvenementManagerFactory.getInstance(PrismUtils.getPrismContext()).resetBD();
    }

    /**
     * Sauvegarde la version de pré-initialisation dans la mémoire interne.
     */
    private void sauvegarderDataPreInit() {
        try {
            FileOutputStream fos = PrismUtils.getPrismContext().openFileOutput(PREINIT_FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream out = new ObjectOutputStream(fos);
            out.writeObject(dataPreInit);
            out.close();
        } catch (Exception ex) {
            Log.e(LOGCAT_TAG, "Erreur durant la sauvegarde de l'initialisation", ex);
        }
    }

    /**
     * S'occupe de savoir si des modifications ont été apporté au données de PréInit.
     */
    private boolean miseAJourDataPreInit() {
        Log.d(LOGCAT_TAG, "miseAJourDataPreInit");
        boolean majEffectue = false;
        PreInitRequete requete = new PreInitRequete();

        if (dataPreInit != null) {
            requete.setDerniereMiseAJour(dataPreInit.getDerniereMiseAJour());
        } else {
            // -1 as the last update date asks for everything, since nothing is held locally.
            requete.setDerniereMiseAJour(-1);
        }
        requete.setZoneRoutiere(ConfigurationControleurFactory.getInstance().getZoneRoutiere());
        requete.setAppVersion(PrismUtils.getApplicationVersion());
        requete.setDelegation(ConfigurationControleurFactory.getInstance().getDelegation());

        HttpCommunication serveur = new HttpCommunication();
        PreInitReponse reponse = serveur.chargerPreInit(requete);
        System.gc();
        if (reponse == null) {
            Log.d(LOGCAT_TAG, "rep nul");
            return majEffectue;
        } else {
            Log.d(LOGCAT_TAG, "rep non nul");
            if (dataPreInit == null) {
                // On a first load the reply is taken whole, without the LDAP password merge or the
                // preference reset of the partial path.
                dataPreInit = reponse;
                majEffectue = true;
            } else {
                // Une partie du préinit a été modifié , on ne copie que ceux là.
                if (reponse.getUtilisateurs() != null) {
                    // Modification des utilisateurs.
                    if(!PrismUtils.isLdap()){
                    	dataPreInit.setUtilisateurs(reponse.getUtilisateurs());
                    }else{
                    	// In LDAP mode, the incoming users get the password hashes already stored
                    	// locally, so online logins are not forgotten.
                    	dataPreInit.setUtilisateurs(getListeUtilisateurLDAP(reponse.getUtilisateurs()));
                    }
                    majEffectue = true;
                }
                if (reponse.getVehicules() != null) {
                    dataPreInit.setVehicules(reponse.getVehicules());
                    majEffectue = true;
                }
                if (reponse.getLibelleZone() != null) {
                    dataPreInit.setLibelleZone(reponse.getLibelleZone());
                    majEffectue = true;
                }
                if (reponse.getLogo() != null) {
                    dataPreInit.setLogo(reponse.getLogo());
                    majEffectue = true;
                }
                if (reponse.getModulesMetiers() != null) {
                    dataPreInit.setModulesMetiers(reponse.getModulesMetiers());
                    majEffectue = true;
                }
                if (reponse.getDonneesMetiers() != null) {
                    dataPreInit.setDonneesMetiers(reponse.getDonneesMetiers());
                    majEffectue = true;
                }
                if (reponse.getDelegations() != null) {
                    dataPreInit.setDelegations(reponse.getDelegations());
                    majEffectue = true;
                }
                if (reponse.getConfiguration() != null) {
                    dataPreInit.setConfiguration(reponse.getConfiguration());
                    majEffectue = true;
                }
                if (reponse.getNatures() != null) {
                    dataPreInit.setNatures(reponse.getNatures());
                    majEffectue = true;
                }
                if (reponse.getChoixImageImage() != null) {
                    dataPreInit.setChoixImageImage(reponse.getChoixImageImage());
                    majEffectue = true;
                }
                if (reponse.getProfils() != null) {
                    dataPreInit.setProfils(reponse.getProfils());
                    majEffectue = true;
                }

                // A tronçon update resets the last barreau reception date and the previous centre
                // in the preferences.
                if (reponse.isTronconsVHUpdated()) {
                    dataPreInit.setTronconsVHUpdated(true);
                    // Ménage préférence
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PrismUtils
                            .getPrismContext());
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putLong("DATE_DERNIER_RECEPTION_BARREAUX", -1);
                    edit.putString("CENTRE_UTILISE_PRECEDEMENT", "");
                    edit.commit();
                    majEffectue = true;
                }
                // Only a positive date is stored, and a new date alone does not count as a change,
                // so a reply carrying only a date is not saved to the file.
                if (reponse.getDerniereMiseAJour() > 0) {
                    dataPreInit.setDerniereMiseAJour(reponse.getDerniereMiseAJour());
                }
            }

            // Runs for every non-null reply, whether or not it changed anything.
            PrismUtils.verificationServeurUrlSSL(PrismUtils.getPrismContext());

        }

        return majEffectue;
    }

    /**
     * Fait un merge entre liste utilisateur passer en paramètre et celui de l'initialisation pour ne pas perdre le mot
     * de passe de l'utilisateur LDAP
     */
    private List<Utilisateur> getListeUtilisateurLDAP(List<Utilisateur> utilisateurs) {

        if (dataPreInit != null && !GLS.estVide(dataPreInit.getUtilisateurs()) && !GLS.estVide(utilisateurs)) {
            // Reprend le mot de passe déjà stocké pour chaque utilisateur LDAP
            for (Utilisateur utilisateur : utilisateurs) {
                if (PrismUtils.estUtilisateurLdap(utilisateur)) {
                    Utilisateur utilisateurDataPreInit = PrismUtils.getUtilisateur(utilisateur.getCode());
                    if (utilisateurDataPreInit != null) {
                        utilisateur.setPasswordHash(utilisateurDataPreInit.getPasswordHash());
                    }
                }
            }

        }
        return utilisateurs;
    }

    /**
     * Charge les données de pré-initialisation sauvegardées dans la mémoire interne.
     *
     */
    void chargerDataPreInit() {
        try {
            FileInputStream fis = PrismUtils.getPrismContext().openFileInput(PREINIT_FILENAME);
            ObjectInputStream ois = new ObjectInputStream(fis);
            dataPreInit = (PreInitReponse) ois.readObject();
        } catch (FileNotFoundException ex) {
            Log.w(LOGCAT_TAG, "L'initialisation n'est pas encore sur la m\ufffdmoire interne");
        } catch (StreamCorruptedException ex) {
            Log.e(LOGCAT_TAG, "Impossible de charger l'initialisation depuis la m\ufffdmoire interne", ex);
        } catch (IOException ex) {
            Log.e(LOGCAT_TAG, "Impossible de charger l'initialisation depuis la m\ufffdmoire interne", ex);
        } catch (ClassNotFoundException ex) {
            Log.e(LOGCAT_TAG, "Impossible de charger l'initialisation depuis la m\ufffdmoire interne", ex);
        }
    }

    @Override
    public boolean preinitFileExist() {
        PreInitReponse res = null;
        try {
            FileInputStream fis = PrismUtils.getPrismContext().openFileInput(PREINIT_FILENAME);
            ObjectInputStream ois = new ObjectInputStream(fis);
            res = (PreInitReponse) ois.readObject();
        } catch (Throwable ex) {
            Log.e(LOGCAT_TAG, "test preinit", ex);
        }
        return res != null;
    }

    @Override
    public List<NatureOuRaccourci> getNatures() {
        if (dataPreInit != null) {
            return dataPreInit.getNatures();
        } else {
            return null;
        }
    }

    @Override
    public void finDeService() {
        if (mc != null) {
            if (serviceConnecte()) {

                if (PrismUtils.getParametresActionInterventions() != null
                        && !PrismUtils.getParametresActionInterventions().isEmpty()) {
                    try {
                        service.ajoutParametres(PrismUtils.getParametresActionInterventions());
                    } catch (Throwable th) {
                        Log.e(LOGCAT_TAG, "ERR AJOUT PARAM - SERVICE NULL?", th);
                    }
                } else {
                    Log.e(LOGCAT_TAG, "ERR AJOUT PARAM - SERVICE NULL");
                }
                Log.d("ScoopService", "service.finDeService");
                if (serviceConnecte()) {
                    try {
                        service.finDeService();
                    } catch (Throwable ex) {
                        Log.e(LOGCAT_TAG, "ERR FIN SERVICE - SERVICE NULL?", ex);
                    }
                } else {
                    Log.e(LOGCAT_TAG, "ERR FIN SERVICE - SERVICE NULL");
                }
            } else {
                Log.wtf(LOGCAT_TAG, "Demande de fin de service avant la connexion du service !");
            }
        }
        effacerDernierePatrouilleEffectuee();
        PrismUtils.raz(service);
        module = null;
        utilisateur = null;
        accompagnateur = null;
        mc = null;
        circuit = null;
        natures = null;

        try {
            BarreauManagerFactory.getInstance(PrismUtils.getPrismContext()).resetPassageBarreaux();
        } catch (Exception ex) {
            Log.e(LOGCAT_TAG, "err reset barreaux", ex);
        }

    }

    @Override
    public void changementCircuit() {

        if (serviceConnecte()) {
            if (ConfigurationControleurFactory.getInstance().isChangementCircuitNouvellePatrouille()) {
                try {
                    service.nouvelleActivite();
                } catch (Throwable th) {
                    Log.e(LOGCAT_TAG, "ERR NOUVELLE ACTIVITE - SERVICE NULL?", th);
                }
            }
        } else {
            Log.e(LOGCAT_TAG, "ERR NOUVELLE ACTIVITE - SERVICE NULL");
        }
    }
    
    @Override
    public void changementModuleMetier(boolean nouvellePatrouille, boolean scoop) {
        if (serviceConnecte()) {
            try {
            	service.changementModuleMetier(nouvellePatrouille, scoop);
            } catch (Throwable th) {
                Log.e(LOGCAT_TAG, "ERR CHGT MM - SERVICE NULL?", th);
            }
        } else {
            Log.e(LOGCAT_TAG, "ERR CHGT MM - SERVICE NULL");
        }
    }


    @Override
    public void nouvelleActivite() {
        if (serviceConnecte()) {
            try {
                service.nouvelleActivite();
            } catch (Throwable th) {
                Log.e(LOGCAT_TAG, "ERR NOUVELLE ACTIVITE - SERVICE NULL?", th);
            }
        } else {
            Log.e(LOGCAT_TAG, "ERR NOUVELLE ACTIVITE - SERVICE NULL");
        }
    }

    @Override
    public void changementModuleMetier(boolean nouvellePatrouille, boolean scoop, boolean creerNouvelleActiviteMedier) {
        if (serviceConnecte()) {
            try {
                service.changementModuleMetier(nouvellePatrouille, scoop, creerNouvelleActiviteMedier);
            } catch (Throwable th) {
                Log.e(LOGCAT_TAG, "ERR CHGT MM - SERVICE NULL?", th);
            }
        } else {
            Log.e(LOGCAT_TAG, "ERR CHGT MM - SERVICE NULL");
        }
    }

    @Override
    public void changementModuleMetier(ModuleMetier mm, boolean reprise, boolean nouvellePatrouille,
                                       boolean lancerScoop, boolean envoyerParam) {

        if (mm != null) {
            this.module = mm;
            if (mc != null) {
                this.mc.setCodeModuleMetier(mm.getCode());
            } else {
                Log.w(LOGCAT_TAG, "Pas de main courante pour le module " + mm.getCode());
            }
        }
        if (envoyerParam) {
            if (serviceConnecte()) {
                try {

                    service.changementModuleMetier(reprise, nouvellePatrouille, lancerScoop);
                } catch (Throwable th) {
                    Log.e(LOGCAT_TAG, "ERR CHGT MM - SERVICE NULL?", th);
                }
            }
        }
    }

    /**
     * Retourne <code>true</code> si le service de localisation est connecté.
     */
    private boolean serviceConnecte() {
        if (service == null) {
            bindService();
        }
        return this.service != null;
    }

    /**
     * Connexion au service de localisation.
     */
    private void bindService() {
        try {
            if (PrismUtils.getPrismContext() != null) {
                Intent ii = new Intent(PrismUtils.getPrismContext(), LocalisationService.class);
                if (!PrismUtils.getPrismContext().bindService(ii, conn, Context.BIND_AUTO_CREATE)) {
                    Log.e(LOGCAT_TAG, "Impossible de bind le service pour envoyer la fin de service !");
                }
            } else {
                Log.e(LOGCAT_TAG, "Impossible de bind le service -- PRISM NULL en cours de lancement");
            }
        } catch (Throwable th) {
            Log.e(LOGCAT_TAG, "Impossible de bind le service pour envoyer la fin de service !");
        }
    }



    

    
    @Override
    public void clear() {
        try {
            if(service != null) {
                PrismUtils.getPrismContext().getApplicationContext().unbindService(conn);
            }
        } catch(Throwable th) {
            Log.e(LOGCAT_TAG, "Erreur lors du unbind", th);
        }
        capturesGPS.clear();
       	PrismUtils.razIntervention();
   		saisieParametresPatrouillePriseService = false;
        saisieParametresPatrouilleChangementModule = false;

        blocagePrism = false;
        alerteZoneOmbreAffichee = false;
        saisieEvenement = false;
        pointsPassageValides = null;
        activiteEnCours=null;
    }

    @Override
    public byte[] getLogo() {
        if (dataPreInit != null) {
            return dataPreInit.getLogo();
        } else {
            return null;
        }
    }

    @Override
    public Nature natureForCode(String codeNature) {

        if (dataPreInit != null && natures == null) {
            // Intialisation HashMap des natures
            natures = new HashMap<String, Nature>();
            for (NatureOuRaccourci nr : dataPreInit.getNatures()) {
                if (nr instanceof Nature) {
                    natures.put(((Nature) nr).getCode(), (Nature) nr);
                }
            }
        }
        if (natures != null) {
            return natures.get(codeNature);
        }
        return null;
    }

    @Override
    public boolean getDejaSynchronise() {
        return dejaSynchronise;
    }

    @Override
    public void setDejaSynchronise(boolean dejaSynchronise) {
        this.dejaSynchronise = dejaSynchronise;
    }

    @Override
    public void effacerModuleMetier() {
        this.module = null;

    }

    @Override
    public void effacerUtilisateur() {
        this.utilisateur = null;

    }

    @Override
    public String getLibelleZoneRoutiere() {
        if (dataPreInit == null) {
            // Cas rare, normalement, lorsque les utilisateurs sont remontés depuis le serveur, les choix zonerouiteres
            // le sont aussi.
            chargerEtMiseAJourDataPreInit();
        }
        if (dataPreInit == null) {
            // Cas encore plus rare : on a pas pu récupérer les choix depuis le serveur (timeout)
            return null;
        } else {
            return dataPreInit.getLibelleZone();
        }
    }

    @Override
    public Map<String, String> getConfigurationMap() {
        if (dataPreInit == null) {
            chargerEtMiseAJourDataPreInit();
        }
        if (dataPreInit == null) {
            return null;
        } else if (dataPreInit.getConfiguration() == null) {
            return new HashMap<String, String>();
        } else {
            return dataPreInit.getConfiguration();
        }
    }

    @Override
    public void choisirDelegation(Delegation deleg) {
        this.delegation = deleg;

    }

    @Override
    public void choisirCentre(Centre centreChoisi) {
        this.centre = centreChoisi;

    }

    @Override
    public Utilisateur getUtilisateur(String code) {
        Utilisateur utilisateur = null;
        List<Utilisateur> utilisateurs = getUtilisateurs();
        for (int i = 0; i < utilisateurs.size(); i++) {
            utilisateur = utilisateurs.get(i);
            if (utilisateur.getCode().equals(code)) {
                return utilisateur;
            }
        }
        return null;
    }

    @Override
    public Map<String, Map<String, byte[]>> getChoixImageImage() {
        return dataPreInit.getChoixImageImage();
    }

    @Override
    public boolean aUnePatrouilleEnCours() {
        return (dernierePatrouille != null && !dernierePatrouille.isEmpty());
    }

    /**
     * Retourne l'identifiant de la dernière patrouille avant la pause
     */
    public String getDernierePatrouille() {
        return dernierePatrouille;
    }

    @Override
    public boolean isProvenanceInformationSelectionnee() {
        return provenanceAppelSelectionnee;
    }

    @Override
    public void setProvenanceInformationSelectionnee(boolean provenanceAppel) {
        this.provenanceAppelSelectionnee = provenanceAppel;
    }

    @Override
    public Profil getProfil() {
        return profil;
    }

    @Override
    public Map<String, Object> getActionsInterventions() {
        return mapActionsIntervention;
    }

    @Override
    public boolean isTronconsVHUpdated() {
        return tronconsVHUpdated;
    }

    @Override
    public void setTronconsVHUpdated(boolean tronconsVHUpdated) {
        this.tronconsVHUpdated = tronconsVHUpdated;
    }

    @Override
    public void setSaisieParametresPatrouillePriseService(boolean saisieParamPatrouillePriseService) {
        this.saisieParametresPatrouillePriseService = saisieParamPatrouillePriseService;
    }

    @Override
    public boolean isSaisieParametresPatrouillePriseService() {
        return this.saisieParametresPatrouillePriseService;
    }

    @Override
    public boolean isBlocagePrism() {
        return blocagePrism;
    }

    @Override
    public void setBlocagePrism(boolean blocagePrism) {
        this.blocagePrism = blocagePrism;
    }
    
    @Override
    public void setSaisieParametresPatrouilleChangementModule(boolean saisieParamPatrouilleChangementModule) {
        this.saisieParametresPatrouilleChangementModule = saisieParamPatrouilleChangementModule;
    }

    @Override
    public boolean isSaisieParametresPatrouilleChangementModule() {
        return this.saisieParametresPatrouilleChangementModule;
    }
    
    @Override
    public List<PrismPause> getPauseList() {
        // Lecture de la liste des préférences
        Context prismContext = PrismUtils.getPrismContext();

        String listePosition = null;
        if (IdentificationControleurFactory.getInstance() != null
                && IdentificationControleurFactory.getInstance().getConfigurationMap() != null) {
            listePosition = IdentificationControleurFactory.getInstance().getConfigurationMap()
                    .get("mce.pause.liste");
        }

        List<PrismPause> pausesList = new ArrayList<>();

        if (prismContext != null) {
            pausesList = PauseListMaker.build(prismContext, listePosition);
        }

        return pausesList;

    }

    @Override
    public void lancementScoop() {
        if (miseAJourDataPreInit()) {
            sauvegarderDataPreInit();
        }

    }

    @Override
    public boolean isAlerteZoneOmbreAffichee() {
        return alerteZoneOmbreAffichee;
    }

    @Override
    public void setAlerteZoneOmbreAffichee(boolean alerteZoneOmbreAffichee) {
        this.alerteZoneOmbreAffichee = alerteZoneOmbreAffichee;
    }

    @Override
    public List<AstreinteEnCours> getAstreintesEnCours() {

        return astreintesEnCours;
    }

    @Override
    public void setAstreintesEnCours(List<AstreinteEnCours> astreintesEnCours) {
        this.astreintesEnCours = astreintesEnCours;
    }

    @Override
    public AstreinteEnCours getNouvelleAstreinte() {
        return nouvelleAstreinte;
    }

    @Override
    public void setNouvelleAstreinte(AstreinteEnCours nouvelleAstreinte) {
        this.nouvelleAstreinte = nouvelleAstreinte;
    }

    @Override
    public void setProfilPourScoop(Long idProfilPourScoop) {
        profil = MetierCommun.getProfil(dataPreInit.getProfils(), idProfilPourScoop);

    }

    @Override
    public Profil getProfilPourScoop() {
       return profil;
    }



}
