/*
 * Gathers the constants shared by the DATEX II generation code in an interface with no methods, so
 * implementing classes or static references read them directly. It holds the DATEX II schema
 * package path, the Alert-C location defaults, pairs of XML text to rewrite, and the string keys
 * for situation, location, impact and comment attributes. Several keys are built from the simple
 * names of the schema's generated enum classes, so their values are fixed only when the interface
 * is initialised. The package path names its header through the qualified
 * ConstantesDatex2v2.ENTETE_PACKAGE_DATEX2, which lets it use a field declared below it.
 */
package gls.datex2;

import eu.datex2.schema._2._2_0.AlertCDirectionEnum;
import eu.datex2.schema._2._2_0.AreaOfInterestEnum;
import eu.datex2.schema._2._2_0.ConfidentialityValueEnum;
import eu.datex2.schema._2._2_0.CountryEnum;
import eu.datex2.schema._2._2_0.DelayBandEnum;
import eu.datex2.schema._2._2_0.DelaysTypeEnum;
import eu.datex2.schema._2._2_0.DirectionEnum;
import eu.datex2.schema._2._2_0.InformationStatusEnum;
import eu.datex2.schema._2._2_0.ProbabilityOfOccurrenceEnum;
import eu.datex2.schema._2._2_0.ResponseEnum;
import eu.datex2.schema._2._2_0.SeverityEnum;
import eu.datex2.schema._2._2_0.SourceTypeEnum;
import eu.datex2.schema._2._2_0.TpegLoc01LinearLocationSubtypeEnum;
import eu.datex2.schema._2._2_0.TrafficConstrictionTypeEnum;
import eu.datex2.schema._2._2_0.TrafficStatusEnum;
import eu.datex2.schema._2._2_0.UrgencyEnum;
import eu.datex2.schema._2._2_0.ValidityStatusEnum;

/**
 * Ensemble des constantes datex2.
 *  
 */
public interface ConstantesDatex2v2
{
    /**
     * PATH du package datex2 par défaut
     */
    public static final String PACKAGE_DATEX2_DEFAUT = ConstantesDatex2v2.ENTETE_PACKAGE_DATEX2 + "._2._2_0";
    
    /**
     * En-tête des packages datex2
     */
    public static final String ENTETE_PACKAGE_DATEX2 = "eu.datex2.schema";
    
    /**
     * PATH du package datex2
     */
    public static final String PACKAGE_DATEX2 = ConstantesDatex2v2.PACKAGE_DATEX2_DEFAUT;
    
    /**
     * Nom de la variable xml du Package Datex2
     */
    public static final String VARIABLE_PACKAGE_DATEX2 = "packageDatex2";
    
    /**
     * Table Alert-C par défaut
     */
    public static final String TABLE_NUMBER_DEFAUT = "32";
    
    /**
     * Version Alert-C par défaut
     */
    public static final int VERSION_ALERTC_DEFAUT = 8;
    
    /**
     * Valeur par défaut du champ alertc_direction_name
     */
    public static final AlertCDirectionEnum ALERTC_DIRECTION_DEFAUT = AlertCDirectionEnum.both;
    
    
    /**
     * Numéro AlertC par défaut de la localisation géographique principale
     */
    public static final String ALERTC_PRIMARY_LOCATION_DEFAUT = "13397";
    
    
    /**
     * Distance AlertC par défaut de la localisation géographique principale
     */
    public static final String ALERTC_DISTANCE_PRIMARY_LOCATION_DEFAUT = "145";
    
    
    /**
     * Nom AlertC par défaut de la localisation géographique principale
     */
    public static final String ALERTC_PRIMARY_LOCATION_NAME_DEFAUT = "Pont d'aquitaine";
    
    // -------------------------------------------------------------
    
    /**
     * Numéro AlertC par défaut de la localisation géographique Secondaire
     */
    public static final String ALERTC_SECONDARY_LOCATION_DEFAUT = "13399";
    
    
    /**
     * Distance AlertC par défaut de la localisation géographique Secondaire
     */
    public static final String ALERTC_DISTANCE_SECONDARY_LOCATION_DEFAUT = "1944";
    
    
    /**
     * Nom AlertC par défaut de la localisation géographique Secondaire
     */
    public static final String ALERTC_SECONDARY_LOCATION_NAME_DEFAUT = "Vieux lormont";
    
    /**
     * Code pays par défaut
     */
    public static final String COUNTRY_CODE_DEFAUT = "F";
    
    /**
     * Sous-types AlertC Intersection autorisés (table 32 et 8) 
     */
    public static final String[] ALERTC_SUBTYPE_INTERSECTION = { "P1.1", "P1.3", "P1.4", "P1.5", "P1.8", "P1.10", "P1.11", "P1.13" };
    
    /**
     * Les sens de circulation du PR
     */
    public static final String PR_DIRECTION_NEGATIF = "opposite";
    /**
     * PR direction words: positive is aligned and negative is opposite. Double-way is both, the
     * same word as the enum constant AlertCDirectionEnum.both used as the default Alert-C
     * direction.
     */
    public static final String PR_DIRECTION_POSITIF = "aligned";
    public static final String PR_DIRECTION_DOUBLESENS = "both";
    public static final String PR_DIRECTION_INCONNU = "";
    /**
     * The order matters: index 0 is unknown, 1 positive, 2 negative and 3 both. A direction code
     * used as an index therefore maps 2 to "opposite", and reordering the array changes every such
     * mapping.
     */
    public static final String[] PR_DIRECTIONS =
                { PR_DIRECTION_INCONNU, PR_DIRECTION_POSITIF, PR_DIRECTION_NEGATIF, PR_DIRECTION_DOUBLESENS };
    
    /**
     * Correction de la variable xml
     */
    public static final String CHAMP_CORRIGE_XML_BOOLEEN = "";
    public static final String CHAMP_CORRIGE_XML_FLOAT = "";
    /**
     * Text to find in generated XML. It starts with a space, so the match also covers the space
     * that separates the xsi:type attribute from whatever comes before it.
     */
    public static final String CHAMP_A_CORRIGER_XML_BOOLEEN = " xsi:type=\"xsd:boolean\"";
    /**
     * Same form for floats. It differs from the boolean text only in the xsd type name, so each
     * can be searched for on its own.
     */
    public static final String CHAMP_A_CORRIGER_XML_FLOAT = " xsi:type=\"xsd:float\"";
    
    /**
     * Première version du datex2 utilisé
     */
    public static final String VERSION_DATEX2 = "2";
    
    /**
     * Dernière (correction) version du datex2 utilisé
     */
    public static final String VERSION_DATEX2_DEFAUT = "2";
    
    /**
     * Fournisseur par défaut
     */
    public static final String FOURNISSEUR_DATEX2_DEFAUT = "GENERATEUR_DATEX2";
    
    /**
     * Séparateurs utilisés dans les noms de fichiers
     */
    public static final String SEPARATEUR_NOM_FICHIER = "_";
    /**
     * Hyphen separator, kept distinct from the underscore in SEPARATEUR_NOM_FICHIER. Changing
     * either value changes any file name built or split with them.
     */
    public static final String SEPARATEUR_CHAMPS_NOM_FICHIER = "-";
    
    /**
     * Identifiant de tous les filtres
     */
    public static final String TOUS = "*";
    
    /**
     * Identifiant du fournisseur des données
     */
    public static final String FOURNISSEUR = "fournisseur";
    
    /**
     * Nature de l'événement autorisée
     */
    public static final String NATURE_EVENEMENT = "natureEvenement";
    
    /**
     * Indice du champ à corriger dans le tableau des constantes pour xml
     */
    public static final int INDICE_CHAMP_A_CORRIGER = 0;
    
    /**
     * Indice du champ corrigé dans le tableau des constantes pour xml
     */
    public static final int INDICE_CHAMP_CORRIGE = 1;
    
    /**
     * Dans le cas de l'instanciation d'un fichier XML lié à un fichier XSD
     */
    public static final String[] CORRECTION_DATEX2_XML_BOOLEEN = { CHAMP_A_CORRIGER_XML_BOOLEEN, CHAMP_CORRIGE_XML_BOOLEEN };
    /**
     * Each correction pair holds the text to replace at INDICE_CHAMP_A_CORRIGER (0) and its
     * replacement at INDICE_CHAMP_CORRIGE (1). Swapping the two elements would reverse the
     * rewrite.
     */
    public static final String[] CORRECTION_DATEX2_XML_FLOAT = { CHAMP_A_CORRIGER_XML_FLOAT, CHAMP_CORRIGE_XML_FLOAT };
    /**
     * All the pairs, boolean first and float second. For example,
     * CORRECTION_DATEX2_XML[1][INDICE_CHAMP_A_CORRIGER] is the float xsi:type text. Any further
     * correction needs its own pair added here to belong to the table.
     */
    public static final String[][] CORRECTION_DATEX2_XML =
                { CORRECTION_DATEX2_XML_BOOLEEN, CORRECTION_DATEX2_XML_FLOAT };
    
    /**
     * Nom des attributs DATEX2
     */
    // Record
    public static final String SITUATION_RECORD_VERSION = "situationRecordVersion";
    
    // Déclaration
    public static final String COUNTRY = CountryEnum.class.getSimpleName();
    /**
     * This key is built from a generated enum class name when the interface is initialised:
     * RESPONSE is "ResponseEnum". Such keys are not compile-time constants, so they cannot be
     * switch case labels. Renaming the schema classes changes them.
     */
    public static final String RESPONSE = ResponseEnum.class.getSimpleName();
    /**
     * Resolves to "AreaOfInterestEnum", the same string as the class's simple name, so a map keyed
     * by it also matches lookups by that class name.
     */
    public static final String AREA_OF_INTEREST = AreaOfInterestEnum.class.getSimpleName();
    /**
     * The key comes from ConfidentialityValueEnum, so its value is "ConfidentialityValueEnum".
     */
    public static final String CONFIDENTIALITY = ConfidentialityValueEnum.class.getSimpleName();
    
    // Entête
    public static final String MODEL_BASE_VERSION = "modelBaseVersion";
    /**
     * Plain key for the version timestamp. Unlike the enum-derived keys, it is a compile-time
     * constant.
     */
    public static final String VERSION_TIME = "versionTime";
    
    // Identification
    public static final String ID_SITUATION_RECORD = "idSituationRecord";
    /**
     * Situation identifier key. It is kept distinct from the record identifier key above, so the
     * two values never share an entry in a map keyed by these names.
     */
    public static final String ID_SITUATION = "idSituation";
    
    // Situation et situation_record
    public static final String INFORMATION_STATUS = InformationStatusEnum.class.getSimpleName();
    /**
     * Single-language comment key. The multi-language variants below each have their own key, and
     * the French and English general comments differ only by their Fr and En suffix.
     */
    public static final String COMMENTAIRE = "commentaire";
    public static final String COMMENTAIRE_MULTI_LANG = "commentaireMultiLang";
    public static final String GENERAL_COMMENTAIRE_MULTI_LANG_FR = "commentaireMultiLangFr";
    public static final String GENERAL_COMMENTAIRE_MULTI_LANG_EN = "commentaireMultiLangEn";
    public static final String STOP_TIME = "stopTime";
    /**
     * The validity start and stop keys are separate from stopTime above, so all three can hold
     * different values.
     */
    public static final String VALIDITY_TIME_SPECIFICATION_START = "validityTimeSpecificationStart";
    public static final String VALIDITY_TIME_SPECIFICATION_STOP = "validityTimeSpecificationStop";
    /**
     * Resolves to "ValidityStatusEnum" at initialisation, like the other enum-derived keys.
     */
    public static final String VALIDITY_STATUS = ValidityStatusEnum.class.getSimpleName();
    
    // Management
    public static final String DESTINATION = "destination";
    public static final String SOURCE_IDENTIFICATION = "sourceIdentification";
    /**
     * The source type and name keys share the sourceIdentification prefix. They are separate
     * entries from the sourceInformation keys further down.
     */
    public static final String SOURCE_IDENTIFICATION_SOURCE_TYPE = "sourceIdentificationSourceType";
    public static final String SOURCE_IDENTIFICATION_SOURCE_NAME = "sourceIdentificationSourceName";
    /**
     * Ending and cancelling a life cycle have separate keys. The record states further down use
     * the distinct codes "E" and "C".
     */
    public static final String LIFE_CYCLE_MANAGEMENT_END = "lifeCycleManagementEnd";
    public static final String LIFE_CYCLE_MANAGEMENT_CANCEL = "lifeCycleManagementCancel";
    
    // General
    public static final String NATURE_COMMENTAIRE_GENERAL = "<general>";
    /**
     * These markers use angle brackets, which sets them apart from every plain key in this
     * interface, because none of those contains one. General and non-general differ only by the
     * non- prefix.
     */
    public static final String NATURE_COMMENTAIRE_NON_GENERAL = "<non-general>";
    public static final String NATURE = "nature";
    public static final String URGENCY = UrgencyEnum.class.getSimpleName();
    /**
     * The value is "SeverityEnum", the simple name of SeverityEnum.
     */
    public static final String OVERALL_SECURITY = SeverityEnum.class.getSimpleName();
    /**
     * Resolves to "ProbabilityOfOccurrenceEnum".
     */
    public static final String PROBABILITY_OF_OCCURRENCE = ProbabilityOfOccurrenceEnum.class.getSimpleName();
    
    // SourceInformation
    public static final String SOURCE_INFORMATION_SOURCE_TYPE = SourceTypeEnum.class.getSimpleName();
    /**
     * Plain source name key. The matching source type key above is enum-derived
     * ("SourceTypeEnum"), so this pair mixes plain and derived names.
     */
    public static final String SOURCE_INFORMATION_SOURCE_NAME = "sourceInformationSourceName";
    
    // Impact (Traffic)
    public static final String IMPACT_ON_TRAFFIC = TrafficStatusEnum.class.getSimpleName();
    /**
     * The delay value key is plain, while the type and band keys are enum-derived and give
     * "DelaysTypeEnum" and "DelayBandEnum".
     */
    public static final String IMPACT_DELAYS_VALUE = "delaysValue";
    public static final String IMPACT_DELAYS_TYPE = DelaysTypeEnum.class.getSimpleName();
    public static final String IMPACT_DELAYS_BAND = DelayBandEnum.class.getSimpleName();
    /**
     * Original, restricted and operational lane counts each have their own key.
     */
    public static final String IMPACT_DETAILS_ORIGINAL_NUMBER_OF_LANES = "originalNumberOfLanes";
    /**
     * Derived from TrafficConstrictionTypeEnum, so the value is "TrafficConstrictionTypeEnum".
     */
    public static final String IMPACT_DETAILS_TRAFFIC_RESTRICTION_TYPE = TrafficConstrictionTypeEnum.class.getSimpleName();
    public static final String IMPACT_DETAILS_NUMBER_OF_RESTRICTED_LANES = "numberOfLanesRestricted";
    public static final String IMPACT_DETAILS_NUMBER_OF_OPERATIONAL_LANES = "numberOfOperationalLanes";
    
    // Localisation
    public static final String LOCATION_TYPE = "typeLocalisation";
    /**
     * Location keys mix capitalised and camel-case spellings, such as "Route" and "XYPrimaire".
     * Java string comparison is case-sensitive, so the exact spelling has to be kept.
     */
    public static final String LOCATION_NOM_ROUTE = "Route";
    public static final String LOCATION_XY_PRIMARY = "XYPrimaire";
    public static final String LOCATION_XY_SECONDARY = "XYSecondaire";
    /**
     * Each primary location key has a secondary twin that differs only in its Primaire or
     * Secondaire part.
     */
    public static final String LOCATION_PR_PRIMARY_DEPARTEMENT = "prPrimaireDpt";
    public static final String LOCATION_PR_SECONDARY_DEPARTEMENT = "prSecondaireDpt";
    public static final String LOCATION_COMMUNE_PRIMARY = "communePrimaire";
    public static final String LOCATION_COMMUNE_SECONDARY = "communeSecondaire";
    public static final String LOCATION_DEPARTEMENT_PRIMARY = "departementPrimaire";
    public static final String LOCATION_DEPARTEMENT_SECONDARY = "departementSecondaire";
    
    /**
     * Alert-C location keys. Their values are camel-case words that start with alertc, unlike the
     * location keys above.
     */
    public static final String LOCATION_ALERTC_SUBTYPE = "alertcSubtype";
    public static final String LOCATION_ALERTC_VERSION = "alertcVersion";
    public static final String LOCATION_ALERTC_TABLE_NUMBER = "alertcTableNumber";
    public static final String LOCATION_ALERTC_COUNTRY_CODE = "alertcCodePays";
    /**
     * The primary and secondary Alert-C points each have a location, a distance and a name key.
     * The defaults above give location "13397" with distance "145" for the primary point, and
     * "13399" with "1944" for the secondary point.
     */
    public static final String LOCATION_ALERTC_PRIMARY_DISTANCE = "alertcDistanceLocalisantDebut";
    public static final String LOCATION_ALERTC_PRIMARY = "alertcLocalisantDebut";
    public static final String LOCATION_ALERTC_SECONDARY_DISTANCE = "alertcDistanceLocalisantSecondaire";
    public static final String LOCATION_ALERTC_SECONDARY = "alertcLocalisantSecondaire";
    /**
     * Resolves to "AlertCDirectionEnum". ALERTC_DIRECTION_DEFAUT gives the default value.
     */
    public static final String LOCATION_ALERTC_DIRECTION = AlertCDirectionEnum.class.getSimpleName();
    public static final String LOCATION_ALERTC_PRIMARY_NAME = "alertcNomLocalisantDebut";
    public static final String LOCATION_ALERTC_SECONDARY_NAME = "alertcNomLocalisantSecondaire";
    
    public static final String LOCATION_LONGUEUR = "Longueur";
    /**
     * Plain PR direction key, separate from the enum-derived Alert-C direction key above.
     */
    public static final String LOCATION_PR_DIRECTION = "prDirection";
    public static final String LOCATION_PR_DISTANCE_PRIMARY = "prDistancePrimaire";
    public static final String LOCATION_PR_PRIMARY = "prPrimaire";
    public static final String LOCATION_PR_DISTANCE_SECONDARY = "prDistanceSecondaire";
    public static final String LOCATION_PR_SECONDARY = "prSecondaire";
    public static final String LOCATION_POSITIONNEMENT = "PositionnementClic";
    /**
     * The point and line TPEG subtypes both resolve to "TpegLoc01LinearLocationSubtypeEnum". The
     * two keys are equal strings, so a map keyed by them holds a single entry for both.
     */
    public static final String LOCATION_TPEG_POINT_SUBTYPE = TpegLoc01LinearLocationSubtypeEnum.class.getSimpleName();
    public static final String LOCATION_TPEG_LINE_SUBTYPE = TpegLoc01LinearLocationSubtypeEnum.class.getSimpleName();
    /**
     * Resolves to "DirectionEnum", a different key from the Alert-C direction key.
     */
    public static final String LOCATION_TPEG_DIRECTION = DirectionEnum.class.getSimpleName();
    
    // Voies et positionnement secondaire
    public static final String LANES = "lanes";
    
    // Info Supplémentaire
    public static final String SUPPLEMENTARY_POSITIONAL_DESCRIPTION = "supplementaryPositionalDescription";
    /**
     * This key adds the suffix Lanes to the plain key above, so a startsWith test on the plain key
     * also matches it.
     */
    public static final String SUPPLEMENTARY_POSITIONAL_DESCRIPTION_LANES =
                "supplementaryPositionalDescriptionLanes";
    
    // Ajout de date manquantes
    public static final String PUBLICATION_TIME = "publicationTime";
    /**
     * Publication, creation and first-supplier timestamp keys, each separate from versionTime
     * above.
     */
    public static final String CREATION_TIME = "creationTime";
    public static final String FIRST_SUPPLIER_VERSION_TIME = "firstSupplierVersionTime";
    public static final String FIRST_SUPPLIER_CREATION_TIME = "firstSupplierCreationTime";
    
    /**
     * Nom des attributs RT exterieur
     */
    // Record
    public static final String ETAT_INACTIF = "I";
    /**
     * Single-letter record state codes I, E, C and A. Because they are strings, lowercase letters
     * would be different values.
     */
    public static final String ETAT_END = "E";
    public static final String ETAT_CANCEL = "C";
    public static final String ETAT_ACTIF = "A";

    /**
     * Types d'évenement DATEX
     */
    public static final String SIT_TYPE_ACC = "Accident";
    /**
     * The values follow the DATEX II situation record type names. Grouped constants share a
     * prefix: SIT_TYPE_RMT_MAIN and SIT_TYPE_RMT_CON sit under SIT_TYPE_RMT.
     */
    public static final String SIT_TYPE_RMT = "Roadworks";
    public static final String SIT_TYPE_RMT_MAIN = "MaintenanceWorks";
    public static final String SIT_TYPE_RMT_CON = "ConstructionWorks";
    public static final String SIT_TYPE_CON_RC = "RoadConditions";
    public static final String SIT_TYPE_CON_PEC = "PoorEnvironmentConditions";
    /**
     * Activities group, with public event, authority operation and disturbance activity under it.
     */
    public static final String SIT_TYPE_ACT = "Activities";
    public static final String SIT_TYPE_ACT_PE = "PublicEvent";
    public static final String SIT_TYPE_ACT_AO = "AuthorityOperation";
    public static final String SIT_TYPE_ACT_DA = "DisturbanceActivity";
    /**
     * Obstruction group, with vehicle, environmental, general, equipment damage and animal
     * presence obstructions under it.
     */
    public static final String SIT_TYPE_OBS = "Obstruction";
    public static final String SIT_TYPE_OBS_VO = "VehicleObstruction";
    public static final String SIT_TYPE_OBS_EO = "EnvironmentalObstruction";
    public static final String SIT_TYPE_OBS_GO = "GeneralObstruction";
    public static final String SIT_TYPE_OBS_EDO = "EquipmentDamageObstruction";
    public static final String SIT_TYPE_OBS_APO = "AnimalPresenceObstruction";
    /**
     * The types from here down have no sub-constants sharing their prefix.
     */
    public static final String SIT_TYPE_NMA = "NetworkManagement";
    public static final String SIT_TYPE_SVD = "ServiceDisruption";
    public static final String SIT_TYPE_RSC = "RoadSurfaceCondition";
    public static final String SIT_TYPE_ABT = "AbnormalTraffic";
    public static final String SIT_TYPE_OPA = "OperatorAction";
    public static final String SIT_TYPE_DC = "DrivingCondition";
    
    /**
     * Type de localisation
     */
    public static final String TYPE_LOCALISATION_PONCTUEL = "Point";
    /**
     * The value contains é, so matching it depends on the source being compiled with its actual
     * encoding.
     */
    public static final String TYPE_LOCALISATION_LINEAIRE = "Linéaire";
    /**
     * Index 0 is point and 1 is linear. These words differ from the one-letter LOC_TYPE_P and
     * LOC_TYPE_L codes below.
     */
    public static final String[] TYPES_LOCALISATION = { TYPE_LOCALISATION_PONCTUEL, TYPE_LOCALISATION_LINEAIRE };
    
    /**
     * correspondance des attributs des commentaires
     */
    public static final String ATTR_AXN = "AXN";
    /**
     * Some values add a prefix that the field name lacks: ATTR_LTV is "DATEXLTV". Search the code
     * by value when tracing one.
     */
    public static final String ATTR_LTV = "DATEXLTV";
    public static final String ATTR_VID = "VID";
    public static final String ATTR_HEI = "HEI";
    public static final String ATTR_LOA = "LOA";
    public static final String ATTR_LLT = "LLT";
    public static final String ATTR_WID = "WID";
    public static final String ATTR_GVW = "GVW";
    public static final String ATTR_SPM = "SPM";
    public static final String ATTR_MBY = "MBY";
    public static final String ATTR_PDD = "PDD";
    public static final String ATTR_CODE = "CODE";
    /**
     * DATEXL01 to DATEXL12 use two-digit suffixes, so their lexical order matches their numeric
     * order.
     */
    public static final String ATTR_L01 = "DATEXL01";
    public static final String ATTR_L02 = "DATEXL02";
    public static final String ATTR_L03 = "DATEXL03";
    public static final String ATTR_L04 = "DATEXL04";
    public static final String ATTR_L05 = "DATEXL05";
    public static final String ATTR_L06 = "DATEXL06";
    public static final String ATTR_L07 = "DATEXL07";
    public static final String ATTR_L08 = "DATEXL08";
    public static final String ATTR_L09 = "DATEXL09";
    public static final String ATTR_L10 = "DATEXL10";
    public static final String ATTR_L11 = "DATEXL11";
    public static final String ATTR_L12 = "DATEXL12";
    public static final String ATTR_LOL = "DATEXLOL";
    /**
     * This value extends ATTR_LOL's value by one character, so a startsWith test for "DATEXLOL"
     * also accepts "DATEXLOL1".
     */
    public static final String ATTR_LOL1 = "DATEXLOL1";
    public static final String ATTR_TAI = "TAI";
    public static final String ATTR_PRB = "PRB";
    public static final String ATTR_DOB = "DOB";
    public static final String ATTR_AAD = "AAD";
    public static final String ATTR_QUE = "QUE";
    public static final String ATTR_FOR = "FOR";
    public static final String ATTR_VDG = "VDG";
    public static final String ATTR_NBV = "NBV";
    public static final String ATTR_ATE = "ATE";
    public static final String ATTR_ONL = "ONL";
    public static final String ATTR_DRE = "DRE";
    public static final String ATTR_NHV = "NHV";
    public static final String ATTR_DLC = "DLC";
    public static final String ATTR_DEA = "DEA";
    public static final String ATTR_SBL = "SBL";
    public static final String ATTR_ISDATE = "ISDATE";
    public static final String ATTR_VALUE = "VALUE";
    public static final String ATTR_WDB = "WDB";
    public static final String ATTR_PHR = "PHR";
    public static final String ATTR_NBR = "NBR";
    public static final String ATTR_CAN = "CAN";
    public static final String ATTR_ARI = "ARI";
    public static final String ATTR_SAD = "SAD";
    public static final String ATTR_CMC = "CMC";
    public static final String ATTR_CFI = "CFI";
    public static final String ATTR_NWV = "NWV";
    public static final String ATTR_OCP = "OCP";
    public static final String ATTR_TGW = "TGW";
    public static final String ATTR_PPP = "PPP";
    public static final String ATTR_ERF = "ERF";
    public static final String ATTR_WLT = "WLT";
    public static final String ATTR_MWS = "MWS";
    public static final String ATTR_HZV = "HZV";
    public static final String ATTR_ALG = "ALG";
    public static final String ATTR_MSE = "MSE";
    public static final String ATTR_WDS = "WDS";
    public static final String ATTR_SPA = "SPA";
    public static final String ATTR_VNM = "VNM";
    public static final String ATTR_HCI = "HCI";
    public static final String ATTR_MST = "MST";
    public static final String ATTR_WDG = "WDG";
    public static final String ATTR_HLT = "HLT";
    public static final String ATTR_VIS = "VIS";
    public static final String ATTR_CAV = "CAV";
    public static final String ATTR_CSIT = "CSIT";
    public static final String ATTR_PIN = "PIN";
    public static final String ATTR_NHL = "NHL";
    public static final String ATTR_RAR = "RAR";
    public static final String ATTR_BSA = "BSA";
    public static final String ATTR_DGF = "DGF";
    public static final String ATTR_N2C = "N2C";
    public static final String ATTR_S2C = "S2C";
    public static final String ATTR_NOB = "NOB";
    public static final String ATTR_SNM = "SNM";
    public static final String ATTR_DLT = "DLT";
    public static final String ATTR_INP = "INP";
    public static final String ATTR_O3C = "O3C";
    public static final String ATTR_NAL = "NAL";
    public static final String ATTR_DPH = "DPH";
    public static final String ATTR_CYR = "CYR";
    public static final String ATTR_INJ = "INJ";
    public static final String ATTR_TAL = "TAL";
    public static final String ATTR_UNN = "UNN";
    public static final String ATTR_NVE = "NVE";
    public static final String ATTR_NOC = "NOC";
    public static final String ATTR_NMC = "NMC";
    public static final String ATTR_SEV = "SEV";
    public static final String ATTR_SUR = "SUR";
    public static final String ATTR_SNA = "SNA";
    public static final String ATTR_SMM = "SMM";
    public static final String ATTR_MOT = "MOT";
    public static final String ATTR_CH4 = "CH4";
    public static final String ATTR_VLN = "VLN";
    /**
     * Road codes come in two sets. The second set appends 2 to each value, except the start point,
     * which puts the 2 before DEBUT ("ROMPOINT2DEBUT").
     */
    public static final String ATTR_ROM_PAYS = "ROMPAYS";
    public static final String ATTR_ROM_POINT_DEBUT = "ROMPOINTDEBUT";
    public static final String ATTR_ROM_DISTANCE = "ROMDISTANCE";
    public static final String ATTR_ROM_COMMUNE = "ROMCOMMUNE";
    public static final String ATTR_ROM_DEPT = "ROMDEPT";
    public static final String ATTR_ROM_POINT_DEBUT_2 = "ROMPOINT2DEBUT";
    public static final String ATTR_ROM_DISTANCE_2 = "ROMDISTANCE2";
    public static final String ATTR_ROM_COMMUNE_2 = "ROMCOMMUNE2";
    public static final String ATTR_ROM_DEPT_2 = "ROMDEPT2";
    /**
     * ROMAXE has no twin in the second set.
     */
    public static final String ATTR_ROM_AXE = "ROMAXE";
    public static final String ATTR_MTE = "MTE";
    public static final String ATTR_MPR = "MPR";
    public static final String ATTR_MIT = "MIT";
    /**
     * "END" is separate from ETAT_END, whose value is "E".
     */
    public static final String ATTR_END = "END";
    public static final String ATTR_HSI = "HSI";
    public static final String ATTR_NBU = "NBU";
    public static final String ATTR_NLN = "NLN";
    public static final String ATTR_NLQ = "NLQ";
    public static final String ATTR_NVF = "NVF";
    public static final String ATTR_SCR = "SCR";
    public static final String ATTR_SEQ = "SEQ";
    public static final String ATTR_SID = "SID";
    public static final String ATTR_SOT = "SOT";
    public static final String ATTR_STA = "STA";
    public static final String ATTR_STO = "STO";
    public static final String ATTR_THC = "THC";
    public static final String ATTR_TRN = "TRN";
    public static final String ATTR_URG = "URG";
    public static final String ATTR_WDD = "WDD";
    
    /**
     * Method name held as a string, matching the static fromValue method of JAXB-generated enums.
     * The compiler does not check it, so any reflective lookup by this name fails only at run time
     * if a class lacks that method.
     */
    public static final String METHODE_ENUM_FROM_VALUE = "fromValue";
    
    // Perturbations (Obstruction, accident, incident...)
    
    public static final String TYPE_EVENEMENT = "typeEvenement";
    /**
     * The ID_ event keys end with the same codes as ATTR_ERF and ATTR_DOB above.
     */
    public static final String EVENT_ERF = "ID_ERF";
    public static final String EVENT_DOB = "ID_DOB";
    public static final String BOUCLE_ID = "BOUCLE_ID";
    public static final String BOUCLE_REF = "BOUCLE_REF";
    public static final String BOUCLE_CODE_STATION = "BOUCLE_CODE_STATION";
    public static final String EVENT_ID = "K_EVENTID";
    /**
     * Holds the earlier nature, in a key separate from natureEvenement near the top.
     */
    public static final String OLD_NATURE_EVENEMENT = "oldNatureEvenement";
    
    
    // PMV
    public static final String PMV_CODE = "PMV_CODE";
    /**
     * Every sign key starts with PMV_, and each value matches its field name exactly.
     */
    public static final String PMV_FEU_FLASH = "PMV_FEU_FLASH";
    public static final String PMV_FRONTAL_PMV = "PMV_FRONTAL_PMV";
    public static final String PMV_NOMBRE_LIGNE = "PMV_NOMBRE_LIGNE";
    public static final String PMV_PICTOGRAMME = "PMV_PICTOGRAMME";
    public static final String PMV_NOMBRE_CARACTERE_PAR_LIGNE = "PMV_NOMBRE_CARACTERE_PAR_LIGNE";

    
    /**
     * types de localisation
     */
    public static final String LOC_TYPE_P = "P";
    /**
     * One-letter location type codes, distinct from the words "Point" and "Linéaire" in
     * TYPES_LOCALISATION.
     */
    public static final String LOC_TYPE_L = "L";
    public static final String LOCALISATION_CODE = "LOCALISATION_CODE";
    public static final String LOCALISATION_TYPE = "LOCALISATION_TYPE";
    /**
     * Event state values run 0, 1 and 2 for creation, modification and end.
     */
    public static final int ETAT_EVENEMENT_CREATION = 0;
    public static final int ETAT_EVENEMENT_MODIFICATION = 1;
    public static final int ETAT_EVENEMENT_FIN = 2;

    /**
     * The states are listed in ascending order, so each one's index equals its value:
     * ETATS_EVENEMENT[2] is ETAT_EVENEMENT_FIN, which is 2. Inserting a state out of order would
     * break that equality.
     */
    public static final int[] ETATS_EVENEMENT =
    { ETAT_EVENEMENT_CREATION, ETAT_EVENEMENT_MODIFICATION, ETAT_EVENEMENT_FIN };
}
