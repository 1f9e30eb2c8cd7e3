package com.normetec.prismandroid.service.preferences;

import java.util.List;

/**
 * Interface IConfigurationControleur
 */
public interface IConfigurationControleur<ContextClass> {
    /**
     * Preference keys; renaming one orphans values already saved under the old name.
     */
    String CONFIGURATION_INITIALISEE_KEY = "configurationInitialisee";
    String CLE_PREF_VEHICULE = "vehicule";
    String FERMETURE_AUTO = "fermetureAuto";

    /**
     * Sauvegarde les données de préférences
     *
     */
    void save();

    /**
     * Renvoie le répertoire que PrismAndroid utilise pour ses ressources
     * (stockage et DB)
     *
     * @return <code>String</code>
     */
    String getCheminRepertoireStockage();

    /**
     * Retourne si la configuration doit être affichée au premier lancement
     *
     * @param config
     * @return
     */
    boolean afficherConfigurationPremierLancement(int config);

    /**
     * Retourne si la config doit être réinitalliser
     *
     * @return <code>boolean</code>
     */
    boolean isRazC1();

    /**
     * Retourne si la préférences doit être affiché au démarrage ou non
     *
     * @return <code>boolean</code>
     */
    boolean getAffichagePreferencePremierDemarrage();

    /**
     * Intervalle de vérification de l'espace disque
     *
     * @return <code>int</code>
     */
    int getIntervalleVerificationSpaceDisk();

    /**
     * Unit and meaning are defined by the implementation; this interface only fixes the int type.
     */
    int getTailleSaturationRepertoire();

    /**
     * URL du serveur
     *
     * @return <code>String</code>
     */
    String getServeurUrl();

    /**
     * Url sso
     *
     * @return
     */
    String getSsoUrl();

    /**
     * Renvoie le mot de passe pour afficher la configuration
     *
     * @return <code>String</code>
     */
    String getMotDePasseConfiguration();

    /**
     * Renvoie le mot de passe pour réinitialiser l'url par défaut
     *
     * @return <code>String</code>
     */
    String getMotDePasseReinitServeurDefaut();

    /**
     * Définit la valeur pour une clé
     *
     * @param cle
     * @param valeur
     */
    void set(String cle, String valeur);

    /**
     * Mode debug activé
     *
     * @return
     */
    boolean getDebug();

    /**
     * Accède au nom de la zone d'exploitation
     *
     * @return
     */
    String getZoneRoutiere();

    /**
     * Accès au nom du centre du navigateur
     *
     */
    String getCentre();

    /**
     * Accès au nom de la délégation du navigateur
     *
     */
    String getDelegation();

    /**
     * Accès au chemins des cartes
     *
     * @return
     */
    String getCheminCarto();

    /**
     * Accès au chemin des photos
     *
     * @return
     */
    String getCheminPhoto();

    /**
     * Accès au chemin du gpx à afficher
     *
     * @return
     */
    String getGpxFilePath();

    /**
     * Accès au nom des cartes
     *
     * @return
     */
    String getNomCarto();

    /**
     * Accès au choix de la localisation auto (true) ou manuelle (false)
     *
     * @return
     */
    boolean isLocalisationAutomatique();

    /**
     * Gestion des directions activée
     *
     * @return
     */
    boolean isGestionDirections();

    /**
     * Barreaux VH via SQLite activés
     *
     * @return
     */
    boolean isSQLiteBarreauVHEnabled();

    /**
     * Barreaux activés
     *
     * @return <code>boolean</code>
     */
    boolean isBarreauxEnable();

    /**
     * Accès à la localisation via spatialite activée
     *
     * @return
     */
    boolean estLocalisationSpatialiteActivee();

    /**
     * SchemaRoutier
     */
    boolean isSQLiteSchemaRoutierEnabled();

    /**
     * Bassin Orage
     */
    boolean isSQLiteBassinOrageEnabled();

    boolean isGestionZoneFauchage();

    /**
     * Accès à slaisie des barreaux standarde (false) ou avancé (true)
     *
     * @return
     */
    boolean isSaisieVHAvance();

    boolean isGestionZoneSensible();

    boolean isGestionAstreinte();

    /**
     * Accès à l'utilisateur
     *
     * @return
     */
    String getUtilisateur();

    /**
     * Accès à l'annuaire de contacts
     *
     */
    String[] getServiceContacte();

    /**
     * Renvoie les natures d'appel reçu
     */
    String[] getAppelRecu();

    String[] getCommentaireIntervention();

    /**
     * Actions sur l'intervention possibles
     */
    String[] getActionsIntervention();

    /**
     * Pause possible depuis la page evenement ?
     *
     * @return
     */
    boolean isAffichePause();

    /**
     * Affichage du commentaire ?
     *
     * @return
     */
    boolean isAfficheCommentaire();

    /**
     * Affichage du départ d'intervention ?
     *
     * @return
     */
    boolean isAfficheDepartIntervention();

    /**
     * Alerte sonore pour les événements proches ?
     *
     * @return
     */
    boolean isAlertSonoreEvenementProcheActive();

    /**
     * Threshold for the sound alert on nearby events; compare with
     * getSeuilAffichageEvenementProches.
     */
    int getSeuilAlerteEvenementProches();

    /**
     * Threshold for showing nearby events, independent of the alert threshold.
     */
    int getSeuilAffichageEvenementProches();

    /**
     * Identifiant evenement pour les autres mm ?
     *
     * @return
     */
    boolean isAfficheIdEvenement();

    /**
     * Provenance information pour les autres mm ?
     *
     * @return
     */
    String[] getProvenanceInformation();


    boolean estEquipementDeFonction();

    boolean isFinInterventionAutomatique();

    boolean isHorsConnexion();

    boolean isDisplayMapTab();

    boolean isDisplayNavigateurTab();

    /**
     * Saleuse utilisée
     *
     * @return
     */
    boolean isSaleuseUtilisee();

    boolean isScoopActive();

    boolean isEmbeddedScoopActive();

    boolean isDemoGpsMode();

    /**
     * AdresseBluetooth de la saleuse
     *
     * @return
     */
    String getSaleuseBtAdress();

    /**
     * AdresseBluetooth de la Thermosonde
     *
     * @return
     */
    String getThermosondeBtAdress();

    /**
     * Modele de saleuse utilisé
     *
     * @return
     */
    String getModeleSaleuse();

    /**
     * Thermosonde utilisée
     *
     * @return
     */
    boolean isThermosondeUtilisee();

    String getModeleThermosonde();

    /**
     * AdresseBluetooth du GPS
     *
     * @return
     */
    String getGpsBtAdress();

    /**
     * GPS Bluetooth utilisé
     *
     * @return
     */
    boolean isGpsBluetoothUtilise();

    /**
     * Accès à l'identifiant du véhicule
     *
     * @return
     */
    String getVehicule();

    /**
     * Accès à la zone UTM
     *
     */
    int getZoneUtm();

    /**
     * URL du serveur WMS du schéma routier
     */
    String getServeurWMSPrism();

    /**
     * URL du serveur WMS du schéma routier avec __GRS__
     */
    String getServeurWMSPrismMap();

    /**
     * Le serveur WMS est-il le serveur de base
     */
    boolean estServerWMSBase();

    /**
     * Le serveur WMS du schéma routier est-il disponible
     */
    boolean isServerWMSAvailable();

    /**
     * When true, getSsoUrl supplies the SSO endpoint.
     */
    boolean isSsoEnabled();

    boolean isRechercheAvailable();

    /**
     * Accès à l'option du bouton Envoi barreau
     *
     * @return <code>int</code>
     */
    int getEnvoiBarreauOption();

    /**
     * Accès à l'option du bouton Lancer Navigation
     *
     * @return true si bouton "Lancer Navigation" affiché
     */
    boolean isNagivationAutorisee();

    /**
     * Liste des actions de la page de connexion
     *
     * @return String[]
     */
    String[] getActionsLogin();

    String[] getActionsMenuPrism();

    /**
     * Liste des actions VH
     *
     * @return String[]
     */
    String[] getActionsVH();

    /**
     * Liste des source appel
     *
     * @return String[]
     */
    String[] getObjetAppel();

    /**
     * Liste des source appel Depart/Fin Intervention
     *
     * @return String[]
     */
    String[] getObjetAppelDeclenchementIntervention();

    boolean isChangementCircuitNouvellePatrouille();

    /**
     * Type de cloture autorisé
     *
     * @return
     */
    boolean isClotureEvenementAutorisee();

    boolean isArretVolontaireSelection();

    boolean isAfficheAlerte();

    boolean isFiltreParCentre();

    /**
     * Accès au thème
     *
     */
    String getTheme();

    /**
     * Le système peut il trouver des cartes téléchargées
     *
     */
    boolean isCartoPLOGenerated();

    boolean isAssociationEvenementAutorisee();

    boolean isAfficheVoirPlus();

    boolean isAfficheAppel();

    /**
     * Interval expressed in seconds, as the name states.
     */
    long getIntervalleSecondeEnvoiInfoSaleuse();

    String getScoopVersion();

    String getScoopServeurUrl();

    /**
     * Seuil de fin d'arrêt volontaire
     *
     * @return
     */
    int getSeuilFinArretVolontaire();

    List<String> getCoucheLocalisationTempsReel();

    boolean isAfficheLocalisationTempsReel();

    boolean isForceMiseAJourWIFI();

    boolean aListeAlignementGauche();

    boolean estAffichageSurUneColonneEvenement();

    /**
     * Vérification de la localisation sans PR
     *
     * @return
     */
    boolean estVerificationLocalisationSansPR();

    boolean aSchemaRoutierWMS();

    boolean isPhotoAvecDate();

    String getOneDriveClientID();

    String getOneDriveClientSecret();

    String getOneDriveSiteID();

    String getOneDriveAuthorityID();

    int getOneDriveValidityDelay();

    /**
     * The context type is generic so the interface does not depend on a specific UI class.
     */
    void afficherConfiguration(ContextClass activityPrism, int i);

    boolean majSansMdp();

    boolean isRotationCartoAutorisee();

}
