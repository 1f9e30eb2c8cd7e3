package serveurcentral;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureEtDescription;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampAbstrait;
import com.normetec.prismandroid.model.evenements.champs.ChampDate;
import com.normetec.prismandroid.model.evenements.champs.ChampDateHeure;
import com.normetec.prismandroid.model.evenements.champs.ChampDecimal;
import com.normetec.prismandroid.model.evenements.champs.ChampDocuments;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampEntier;
import com.normetec.prismandroid.model.evenements.champs.ChampImages;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.champs.ChampOneDrive;
import com.normetec.prismandroid.model.evenements.champs.ChampRadioBouton;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.model.evenements.champs.ChampVraiFaux;
import com.normetec.prismcentral.beans.Astreinte;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.BulletinVH;
import com.normetec.prismcentral.beans.ListeDestinataireMail;

/**
 * Stands in for the central server's database: the referential it hands out with pre_init (users,
 * vehicles, delegations and centres, business modules with their circuits, natures, profiles,
 * configuration, business data: sensitive zones, the tablet app's tables, the new works' mailing
 * lists, the centres' on-call persons), its barreaux and winter bulletins, the operations the office
 * created, its LDAP accounts, PR points for the "localisation" query and communes for the geocoder,
 * read from one JSON file (donnees.json) into this tree's own model beans.
 */
public class Donnees {

	/** Compte LDAP de l'annuaire en mémoire. */
	public static class CompteLdap {
		public String login;
		public String motDePasse;
		public String nom;
	}

	/** Point de repère (PR) d'un axe, pour la requête "localisation". */
	public static class PointRepere {
		public String axe;
		public String departement;
		public int pr;
		public String commune;
		public double x;
		public double y;
	}

	/** Commune connue du géocodeur. */
	public static class Commune {
		public String nom;
		public double x;
		public double y;
	}

	/**
	 * Astreinte d'un centre : la personne d'astreinte (avec son téléphone), le type, la délégation et
	 * le centre ; début et fin en heures avant ou après l'heure où pre_init la sert.
	 */
	public static class AstreinteServie {
		public PrismCentralUser user;
		public String typeAstreinte;
		public String delegation;
		public String centre;
		public int debutHeures;
		public int finHeures;
	}

	/**
	 * Opération créée au bureau : sa nature, la valeur de ses champs par nom, sa position (longitude,
	 * latitude), l'utilisateur qui l'a créée, sa délégation et son centre.
	 */
	public static class Operation {
		public String nature;
		public String utilisateur;
		public Map<String, String> valeurs;
		public double x;
		public double y;
		public String delegation;
		public String centre;
	}

	public final File dossier;
	public String zoneRoutiere;
	public String libelleZone;
	public String ldapBaseDn;
	public int ldapPort;
	public List<Utilisateur> utilisateurs;
	public List<Vehicule> vehicules;
	public List<Delegation> delegations;
	public List<ModuleMetier> modulesMetiers = new ArrayList<>();
	public List<NatureOuRaccourci> natures = new ArrayList<>();
	public List<Profil> profils;
	public Map<String, String> configuration;
	public List<CompteLdap> comptesLdap;
	public List<PointRepere> pointsRepere;
	public List<Commune> communes;
	/** Mode sécurisé : paire de clés du serveur (hex) et clés publiques des tablettes enrôlées. */
	public String clePrivee;
	public String clePublique;
	public List<String> tablettes;
	/** Codes d'enrôlement que le serveur accepte (TabletEnrollmentDialog). */
	public List<String> codesEnrolement;
	/** Identifiants du OneDrive servi : authorityId, clientId, clientSecret, siteId. */
	public Map<String, String> onedrive;
	/** Zones sensibles par axe (donneesMetiers "zonesSensibles"). */
	public HashMap<String, List<ZoneSensible>> zonesSensibles = new HashMap<>();
	/** Tables de correspondance de l'application tablette (donneesMetiers "scoop"). */
	public HashMap<String, Map<?, ?>> scoop = new HashMap<>();
	/** Barreaux VH servis au démarrage ("reception barreaux"). */
	public List<BarreauVH> barreauxVH;
	/** Bulletin VH de départ de chaque centre (situation 1), par nom de centre. */
	public Map<String, BulletinVH> bulletinsVH = new HashMap<>();
	/** Listes de diffusion des travaux neufs, par nom (donneesMetiers "mails", champ diffusionMail). */
	public List<ListeDestinataireMail> mails;
	/** Astreintes des centres (donneesMetiers "astreintes", datées à chaque pre_init). */
	public List<AstreinteServie> astreintes;
	/** Opérations créées au bureau, servies aux tablettes comme des événements reçus. */
	public List<Operation> operations;

	public Donnees(File fichier) throws IOException {
		dossier = fichier.getAbsoluteFile().getParentFile();
		JsonObject racine = JsonParser.parseString(new String(Files.readAllBytes(fichier.toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject();
		Gson gson = new Gson();
		zoneRoutiere = racine.get("zoneRoutiere").getAsString();
		libelleZone = racine.get("libelleZone").getAsString();
		JsonObject ldap = racine.getAsJsonObject("ldap");
		ldapBaseDn = ldap.get("baseDn").getAsString();
		ldapPort = ldap.get("port").getAsInt();
		comptesLdap = gson.fromJson(ldap.get("comptes"), liste(CompteLdap.class));
		utilisateurs = gson.fromJson(racine.get("utilisateurs"), liste(Utilisateur.class));
		vehicules = gson.fromJson(racine.get("vehicules"), liste(Vehicule.class));
		delegations = gson.fromJson(racine.get("delegations"), liste(Delegation.class));
		profils = gson.fromJson(racine.get("profils"), liste(Profil.class));
		configuration = gson.fromJson(racine.get("configuration"), new TypeToken<HashMap<String, String>>() {
		}.getType());
		onedrive = gson.fromJson(racine.get("onedrive"), new TypeToken<HashMap<String, String>>() {
		}.getType());
		pointsRepere = gson.fromJson(racine.get("pointsRepere"), liste(PointRepere.class));
		communes = gson.fromJson(racine.get("communes"), liste(Commune.class));
		JsonObject securite = racine.getAsJsonObject("securite");
		if (securite != null) {
			clePrivee = securite.has("clePrivee") ? securite.get("clePrivee").getAsString() : null;
			clePublique = securite.has("clePublique") ? securite.get("clePublique").getAsString() : null;
			tablettes = gson.fromJson(securite.get("tablettes"), liste(String.class));
			codesEnrolement = gson.fromJson(securite.get("codesEnrolement"), liste(String.class));
		}
		// Les paramètres d'un module sont écrits "clé=valeur:clé=valeur..." comme MapDescription les lit.
		for (JsonElement e : racine.getAsJsonArray("modulesMetiers")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			JsonElement parametres = o.remove("parametres");
			ModuleMetier mm = gson.fromJson(o, ModuleMetier.class);
			mm.setParametres(MapDescription.parse(parametres == null ? "" : parametres.getAsString()));
			modulesMetiers.add(mm);
		}
		JsonArray lesNatures = racine.getAsJsonArray("natures");
		for (JsonElement e : lesNatures) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			JsonElement lesChamps = o.remove("champs");
			Nature n = gson.fromJson(o, Nature.class);
			// Les champs du formulaire, dans l'ordre : la description et la localisation en font partie.
			List<Champ> champs = new ArrayList<>();
			if (lesChamps != null) {
				for (JsonElement c : lesChamps.getAsJsonArray()) {
					champs.add(champ(n, c.getAsJsonObject(), gson));
				}
			}
			n.setChamps(champs);
			// L'image de la nature : natures/<code>.png à côté du fichier de données.
			File image = new File(dossier, "natures/" + n.getCode() + ".png");
			if (image.exists()) {
				n.setImage(Files.readAllBytes(image.toPath()));
			}
			natures.add(n);
		}

		// Données métiers du pre_init : zones sensibles par axe (points de passage des circuits de
		// type 5, zones d'ombre de type 0, zones de fauchage de ConstantesPrismCommun
		// .LIST_CODE_ZONE_SENSIBLE_FAUCHAGE), comme PrismUtils.getZonesSensibles les lit.
		List<ZoneSensible> zones = gson.fromJson(racine.get("zonesSensibles"), liste(ZoneSensible.class));
		for (ZoneSensible z : zones) {
			zonesSensibles.computeIfAbsent(z.getAxe(), k -> new ArrayList<>()).add(z);
		}
		// Tables "scoop" de ScoopUtils : identifiants de l'application tablette (agents, véhicules,
		// circuits, activités) vers ceux de PRISM ; type d'événement vers nature ; paramètres.
		for (Map.Entry<String, JsonElement> e : racine.getAsJsonObject("scoop").entrySet()) {
			Class<?> cle = e.getKey().matches("scoop\\.(utilisateurs|vehicules|circuits|mm)") ? Integer.class : String.class;
			Class<?> valeur = e.getKey().matches("scoop\\.(circuits|mm)") ? Integer.class
					: "scoop.events".equals(e.getKey()) ? NatureEtDescription.class : String.class;
			scoop.put(e.getKey(), gson.fromJson(e.getValue(), TypeToken.getParameterized(HashMap.class, cle, valeur).getType()));
		}
		barreauxVH = gson.fromJson(racine.get("barreauxVH"), liste(BarreauVH.class));
		List<BulletinVH> lesBulletins = gson.fromJson(racine.get("bulletinsVH"), liste(BulletinVH.class));
		for (BulletinVH b : lesBulletins) {
			bulletinsVH.put(b.getNomCT(), b);
		}
		mails = gson.fromJson(racine.get("mails"), liste(ListeDestinataireMail.class));
		astreintes = gson.fromJson(racine.get("astreintes"), liste(AstreinteServie.class));
		operations = gson.fromJson(racine.get("operations"), liste(Operation.class));
	}

	/** Les astreintes des centres, datées autour de maintenant, comme PrismUtils.getAstreintes les lit. */
	public ArrayList<Astreinte> astreintes(long maintenant) {
		ArrayList<Astreinte> res = new ArrayList<>();
		for (AstreinteServie s : astreintes) {
			Astreinte a = new Astreinte();
			a.setUser(s.user);
			a.setTypeAstreinte(s.typeAstreinte);
			a.setDelegation(s.delegation);
			a.setCentre(s.centre);
			a.setTimestampStart(maintenant + s.debutHeures * 3600000L);
			a.setTimestampEnd(maintenant + s.finHeures * 3600000L);
			res.add(a);
		}
		return res;
	}

	/**
	 * Un champ de nature : {"type": ..., "nom": ..., "label": ..., "obligatoire": true, "onglet": ...,
	 * "valeurs": [...], "min": ..., "max": ...} ; le type "description" devient la description de la
	 * nature, le type "localisation" sa localisation, avec ses voies (couches routières, PR) et ses
	 * départements.
	 */
	private static Champ champ(Nature n, JsonObject o, Gson gson) {
		String type = o.get("type").getAsString();
		String nom = o.has("nom") ? o.get("nom").getAsString() : type;
		List<String> valeurs = gson.fromJson(o.get("valeurs"), liste(String.class));
		ChampAbstrait c;
		switch (type) {
			case "description":
			case "liste":
				ChampDropListe liste = new ChampDropListe(nom);
				liste.setValeurs(valeurs);
				// La valeur tient le texte de l'entrée de son indice, celle que le formulaire montre :
				// laissée telle quelle, l'application enregistre ce texte.
				liste.setValeur(liste.getValeurSelectionnee());
				if ("description".equals(type)) {
					n.setDescription(liste);
				}
				c = liste;
				break;
			case "localisation":
				ChampLocalisation localisation = new ChampLocalisation();
				localisation.setVoies(gson.fromJson(o.get("voies"), liste(Voie.class)));
				localisation.setDepartements(gson.fromJson(o.get("departements"), liste(String.class)));
				localisation.setPr(o.has("pr") && o.get("pr").getAsBoolean());
				n.setLocalisation(localisation);
				c = localisation;
				break;
			case "choix":
				ChampRadioBouton choix = new ChampRadioBouton(nom);
				choix.setValeurs(valeurs);
				// de même pour le choix coché d'abord
				choix.getValeurChamp().setValeur(choix.getValeurSelectionnee());
				c = choix;
				break;
			case "cases":
				ChampMultiCheckBox cases = new ChampMultiCheckBox(nom);
				cases.setValeurs(valeurs);
				cases.setValeursSelectionnee(new ArrayList<>());
				c = cases;
				break;
			case "texte":
				c = new ChampTexte(nom);
				break;
			// Un champ numérique borné ("min", "max") prend ses bornes et sa case à cocher : sa valeur
			// n'est envoyée que cochée (une sonde la coche en la donnant) ; sans bornes, celles du
			// modèle (0 à 50). Le constructeur avec bornes laisse le pas à 0 : il est remis à 1.
			case "entier":
				ChampEntier entier = o.has("min") ? new ChampEntier(nom, o.get("min").getAsInt(), o.get("max").getAsInt(), true) : new ChampEntier(nom);
				entier.setPas(1);
				c = entier;
				break;
			case "decimal":
				ChampDecimal decimal = o.has("min") ? new ChampDecimal(nom, o.get("min").getAsDouble(), o.get("max").getAsDouble(), true) : new ChampDecimal(nom);
				decimal.setPas(1);
				c = decimal;
				break;
			case "vraiFaux":
				c = new ChampVraiFaux(nom);
				break;
			case "date":
				c = new ChampDate(nom);
				break;
			case "dateHeure":
				c = new ChampDateHeure(nom);
				break;
			case "images":
				c = new ChampImages(nom);
				break;
			case "documents":
				c = new ChampDocuments(nom);
				break;
			case "onedrive":
				c = new ChampOneDrive(nom);
				break;
			default:
				throw new IllegalArgumentException("type de champ inconnu : " + type);
		}
		c.setLibelle(o.has("label") ? o.get("label").getAsString() : nom);
		if (o.has("obligatoire") && o.get("obligatoire").getAsBoolean()) {
			c.setStyle(2);
		}
		if (o.has("onglet")) {
			c.setOnglet(o.get("onglet").getAsString());
		}
		return c;
	}

	private static Type liste(Class<?> c) {
		return TypeToken.getParameterized(ArrayList.class, c).getType();
	}

	public Utilisateur getUtilisateur(String code) {
		for (Utilisateur u : utilisateurs) {
			if (u.getCode().equals(code)) {
				return u;
			}
		}
		return null;
	}
}
