/*
 * Single shared loader that reads the map layers and then sets up the static LocalisationInfo
 * module. Either overload of charger first stores the map name, derives the map, config and image
 * folders from the root path and that name, and fills the layer map by name. The map comes either
 * from the containers of a .prj project file or from a given list. Each overload then ends in
 * initialisationLocalisationInfoApres, which copies the extension's key/value settings into
 * LocalisationInfo, so getConfig and the paths only hold values after a charger call.
 */
package gls.carto;

import symelin.Couche;
import symelin.CoucheD;
import symelin.FichierProjet;
import symelin.ICouche;

import gls.localisation.LocalisationInfo;
import gls.outils.Extension;
import gls.outils.GLS;
import gls.outils.OutilsSymeLin;
import gls.outils.fichier.FichierCONFIG;
import gls.outils.ui.carto.ConstantesCarto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargementCarto implements ConstantesCarto {
	
	/**
	 * Default for gestionRouteSansReferentiel when the configuration does not set it.
	 */
	static private final boolean AUTORISER_SAISIE_SANS_ROUTE = true;
	static private ChargementCarto instance;
	
	private FichierCONFIG config;
	protected Map<String, ICouche> couches;
	protected String cheminCarto;
	protected String cheminConfigCarto;
	protected String cheminImageTypeCarto;
	protected String nomCarto;

	/**
	 * Copies every key of the extension, with its value, into a new configuration; a null
	 * extension gives an empty one, so every LocalisationInfo setting then takes its default.
	 */
	public static FichierCONFIG getConfigLocalisation(Extension extension){
		FichierCONFIG config = new FichierCONFIG();
		
		if(extension != null){
			
			for(Object cle : extension.getChamps()){
				config.ajouterNouvelleValeur(
						GLS.getString(cle), 
						GLS.getString(extension.getValeur(cle.toString())));
			}
		}
		
		return config;
	}	
	
	/**
	 * Created on the first call; later calls return that same instance.
	 */
	static public ChargementCarto instanceOf() {
		if (instance == null)
			instance = new ChargementCarto();
		return instance;
	}

	private ChargementCarto() {
	}

	public void charger(String rootPath, String nomProjet, Extension extension) throws Exception {
		// Must be set first because the getRepertoire methods build on it, for example root
		// "/data/" and name "demo" give the folder "demo/carto/" after the root.
		this.nomCarto = nomProjet;
		cheminCarto = rootPath.concat(GLS.getString(getRepertoireCarto(),"/"));
		cheminConfigCarto = rootPath.concat(GLS.getString(getRepertoireConfig(),"/"));
		cheminImageTypeCarto = rootPath.concat(GLS.getString(getRepertoireCheminTypeEvenement(),"/"));
		
		// The project file is cheminCarto followed by the project name and ".prj".
		FichierProjet projet = new FichierProjet(cheminCarto + GLS.getString(getNomFichierPrj(), nomProjet) + ".prj", cheminCarto);

		String nomCouche;
		CoucheD couche;
		couches = new HashMap<String, ICouche>();
		// One CoucheD per container of the project, keyed by the layer name; a later container
		// with the same name replaces the earlier entry.
		for (int i = 0; i < projet.getNbcont(); i++) {
			nomCouche = OutilsSymeLin.getNomCoucheFichierCont(projet.getFichierCont(i));
			couche = new CoucheD(projet, i, nomCouche);
			couches.put(nomCouche, couche);
		}
		
		initialisationLocalisationInfoApres(getConfigLocalisation(extension));
	}

	/****
	 * Initialisation du module LocalisationInfo.
	 * Réalise un chargement spécifique sans fichier.
	 * 
	 * @param rootPath
	 * @param listeCouche
	 * @throws Exception
	 */
	public void charger(String rootPath, String nomCarto, List<Couche> listeCouche, Extension extension) throws Exception {
		this.nomCarto = nomCarto;
		cheminCarto = rootPath.concat(GLS.getString(getRepertoireCarto(),"/"));
		cheminConfigCarto = rootPath.concat(GLS.getString(getRepertoireConfig(),"/"));
		cheminImageTypeCarto = rootPath.concat(GLS.getString(getRepertoireCheminTypeEvenement(),"/"));
		
		couches = new HashMap<String, ICouche>();
		// Keyed by getNom, so a later layer with an already used name replaces the earlier one.
		for(Couche couche : listeCouche) {
			couches.put(couche.getNom(), couche);
		}
		
		initialisationLocalisationInfoApres(getConfigLocalisation(extension));
	}
	
	protected String getNomFichierConfig() {
		return nomCarto;
	}

	protected String getNomFichierPrj() {
		return nomCarto;
	}

	protected String getRepertoireCarto() {
		return nomCarto.concat("/carto/");
	}

	protected String getRepertoireConfig() {
		return nomCarto.concat("/config/");
	}
	
	protected String getRepertoireCheminTypeEvenement() {
		return nomCarto.concat("/images/type/");
	}
	
	/**
	 * LocalisationInfo is initialised with the configuration and the layers, and the alertc file
	 * at cheminConfigCarto plus nomCarto plus ".alertc" is loaded before any flag is set. Settings
	 * read from the configuration use these defaults: recherchePr true, rechercheAdresse false, a
	 * 400 correction gap, mapMatching true, a 2000 search margin and UTM zone 30. The other flags
	 * are forced whatever the configuration says.
	 */
	protected void initialisationLocalisationInfoApres(FichierCONFIG config) {
		this.config = config;
		
		LocalisationInfo.initialiser(config, couches);
		LocalisationInfo.initialiserAlertc(cheminConfigCarto.concat(nomCarto).concat(".alertc"));
		
		LocalisationInfo.departementPrObligatoire = false;
		LocalisationInfo.estLocalisableParPrpk = config.getBoolean("recherchePr", true);
		LocalisationInfo.estLocalisableParAdresse = config.getBoolean("rechercheAdresse", false);
		// Obligatoire true
		LocalisationInfo.correctionAutoAbscissePr = true;
		LocalisationInfo.differenceMaximumCorrectionAutoAbscissePr = config.getInt("differenceMaximumCorrectionAutoAbscissePr",400);
		LocalisationInfo.gestionRouteSansReferentiel = config.getBoolean("gestionRouteSansReferentiel", AUTORISER_SAISIE_SANS_ROUTE);
		LocalisationInfo.MAP_MATCHING = config.getBoolean("mapMatching", true);
		// Obligatoire true
		LocalisationInfo.autoriserPrNonConsecutif = true;
		LocalisationInfo.gestionFinRoute = false;
		
		LocalisationInfo.margeRechercheRoute = config.getInt("distanceRechercheEvenements",2000);
		LocalisationInfo.zoneUTM = config.getInt("zoneUTM", 30);
		LocalisationInfo.prSensRoute = true;
		
		LocalisationInfo.POSITION_DEFAUT = "q";
	}
	
	/**
	 * Null until a charger call has run.
	 */
	protected FichierCONFIG getConfig() {
		return config;
	}
}
