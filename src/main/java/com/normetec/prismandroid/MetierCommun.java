/*
 * Provides the shared business helpers for the event model. A lazily created singleton holds the
 * table that maps a business module to the action a profile needs, and it also fills the static
 * direction-label table. Most methods are static utilities. They look up fields and field values
 * inside natures and events, going down into multiple fields, and hide fields whose restrictions
 * reject another field's value. They convert date and hour field values to and from text and
 * milliseconds, and filter vehicles, circuits, delegations and centres by organisation. They also
 * build zip archives of serialized events, photos or files in a temporary directory. Static
 * helpers reach instance methods, such as identifier generation, through instanceOf().
 */
package com.normetec.prismandroid;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.model.Activite;
import com.normetec.prismandroid.model.ActiviteEntretien;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.IUtilisateur;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.PrismAction;
import com.normetec.prismandroid.model.PrismActionOnChange;
import com.normetec.prismandroid.model.TypeUtilisateur;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.ValeurSens;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiple;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionEtatEvenement;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionProfil;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDate;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDateHeure;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampHeure;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiple;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVehiculeEnCause;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVraiFaux;
import com.normetec.prismandroid.model.tunnel.LocalisationTunnel;
import com.normetec.prismandroid.model.tunnel.PointParticulier;
import com.normetec.prismandroid.model.tunnel.Tube;
import com.normetec.prismandroid.model.tunnel.Tunnel;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MetierCommun implements ConstantesPrismCommun {

	/**
	 * Appended to the password before hashing in hashPassword, so changing it changes every value
	 * that method returns.
	 */
	private static final String SALT = "SALT_PLACEHOLDER";

	/**
	 * Created on the first call to instanceOf and reused for every later call.
	 */
	private static MetierCommun				instance;
	/**
	 * The four shared formats are used both to render field values (getValeurDate) and to parse
	 * text back into them (getValeurChamp*), so each pattern must stay the same on both sides.
	 */
	public static DateFormat				formatDate			= new SimpleDateFormat("dd/MM/yyyy HH:mm");
	public static DateFormat				formatHeure			= new SimpleDateFormat("HH:mm");
	public static DateFormat				formatHeureComplete	= new SimpleDateFormat("HH:mm:ss");
	public static DateFormat				formatDateJour		= new SimpleDateFormat("dd/MM/yyyy");

	public final static int[]				LISTE_CARACTERES_NUMERIQUES	={48,49,50,51,52,53,54,55,56,57};
	
	// Correspondance entre le libellé du sens et son code
	public static Map<String,Integer>	corresSens			= new HashMap<String,Integer>(4);

	// Table de correspondance des actions par module METIER
	public Map<Integer,Integer>				actionsMM			= new HashMap<Integer,Integer>(30);

	/**
	 * Private so that instances come only from instanceOf. The constructor also fills the static
	 * corresSens map, so that map stays empty until instanceOf has been called at least once.
	 */
	private MetierCommun() {
		super();
		initActionsMM();
		initCorresSens();
	}

	/**
	 * Maps each direction label to its numeric code. The accented labels are written as unicode
	 * escapes, so the keys do not depend on the source file's encoding.
	 */
	private void initCorresSens() {
		corresSens.put("Ind\u00e9fini",-1);
		corresSens.put("Positif",1);
		corresSens.put("N\u00e9gatif",0);
		corresSens.put("Double sens",2);
	}

	/**
	 * Keys are module codes as returned by getCodeMM, and values are the action ids a Profil must
	 * contain for canDoMM to grant that module. A module code that is absent here is always
	 * refused.
	 */
	private void initActionsMM() {
		actionsMM.put(0, 34);
		actionsMM.put(5, 36);
		actionsMM.put(7, 38);
		actionsMM.put(3, 41);
		actionsMM.put(1, 46);
		actionsMM.put(2, 48);
		actionsMM.put(999, 47);
		actionsMM.put(4, 445);
		actionsMM.put(6, 37);
		actionsMM.put(10, 401);
		actionsMM.put(102, 1003);
		actionsMM.put(101, 1006);
		actionsMM.put(100, 1005);
		actionsMM.put(1000, 2000);
		actionsMM.put(8, 7800);
		actionsMM.put(9, 901);
	}

	/**
	 * Lazy singleton: the first call builds the instance and both lookup tables, and later calls
	 * return the same object.
	 */
	public static MetierCommun instanceOf() {
		if (instance == null) {
			instance = new MetierCommun();
		}
		return instance;
	}

	/**
	 * Linear scan that stops at the first element whose equals accepts the name. With a null or
	 * empty list, fin starts true and the method goes straight to the exception. With three
	 * elements and no match, pos goes 0, 1, 2, fin becomes true at pos 2, and the exception
	 * carries the name.
	 */
	public Champ getChamp(List<Champ> champs, String nom) throws Exception {
		boolean fin = champs == null || champs.size() == 0;
		boolean trouve = false;
		int pos = -1;

		while (!trouve && !fin) {
			pos++;
			// The match depends entirely on Champ.equals accepting a String argument, not on
			// comparing getNom.
			if (champs.get(pos).equals(nom)) {
				fin = true;
				trouve = true;
			} else {
				fin = (pos == (champs.size() - 1));
			}
		}

		if (!trouve) {
			throw new Exception("ERREUR LE CHAMP " + nom + " N'A PAS ETE TROUVE");
		}
		return champs.get(pos);
	}

	/**
	 * getIndiceObjetListe compares each NatureOuRaccourci to the event's nature code with equals.
	 * An unknown code gives -1, so the event is not a patrol, and the module code 0 is the same
	 * one getModuleMetierPatrouillage uses.
	 */
	public static boolean estPatrouillage(Evenement evt, List<NatureOuRaccourci> natures) {
		int i = MetierCommun.getIndiceObjetListe(natures, evt.getValeurNature().getCode());
		return i > -1 && natures.get(i).getCodeMM() == 0;
	}

	public static boolean estPatrimoine(Evenement evt, List<NatureOuRaccourci> natures) {
		return estModuleMetier(evt, natures, 7);
	}

	public static boolean estEntretien(Evenement evt, List<NatureOuRaccourci> natures) {
		return estModuleMetier(evt, natures, 2);
	}

	/**
	 * Vérifie si la nature de l'évènement appartient au module métier donné
	 * 
	 * @param evt
	 * @param natures
	 * @param codeMetier
	 * @return
	 */
	public static boolean estModuleMetier(Evenement evt, List<NatureOuRaccourci> natures, int codeMetier) {
		// A nature code absent from the list, or a null list, gives index -1 and so false.
		int i = MetierCommun.getIndiceObjetListe(natures, evt.getValeurNature().getCode());
		return i > -1 && natures.get(i).getCodeMM() == codeMetier;
	}

	public static boolean estIntervention(Evenement evt, List<NatureOuRaccourci> natures) {
		// The module code 5 is the same one getModuleMetierIntervention uses.
		int i = MetierCommun.getIndiceObjetListe(natures, evt.getValeurNature().getCode());
		return i > -1 && natures.get(i).getCodeMM() == 5;
	}

	/**
	 * Contrôle si un String est vide ou nul
	 * 
	 * @param chaine
	 * @return
	 */
	public static boolean estVide(String chaine) {
		// A string of only whitespace counts as empty, because it is trimmed before the
		// comparison.
		return chaine == null || chaine.trim().equals("");
	}

	/**
	 * Contrôle si la liste est vide
	 * 
	 * @param liste
	 * @return vrai si la liste est nulle ou vide faux sinon
	 */
	public static boolean estVide(List<?> liste) {
		return liste == null || liste.size() <= 0;
	}

	/**
	 * Contrôle si la liste a plus d'un élément
	 * 
	 * @param liste
	 * @return
	 */
	public static boolean aPlusDunElement(List<?> liste) {
		return liste != null && liste.size() > 1;
	}

	public static boolean estTypeDefautPrism(TypeUtilisateur typeUtilisateur) {
		// A null type throws a NullPointerException here, because its code is read before any
		// test.
		return estTypeDefautPrism(typeUtilisateur.getCode());
	}

	
	public static boolean estTypeDefautPrism(int typeUtilisateur) {
		// Codes 0 and 1 are the default user types that aPlusieursTypeUtilisateur ignores.
		return typeUtilisateur == 0 
				|| typeUtilisateur == 1;
	}


	
	/**
	 * teste si la liste contient un type d'utilisateur autre que les types par défaut
	 * 
	 * @param typeUtilisateur
	 * @return
	 */
	public static boolean aPlusieursTypeUtilisateur(List<TypeUtilisateur> typeUtilisateur) {
		// Returns true as soon as one type falls outside the defaults. For example, codes [0, 1]
		// give false and [1, 3] give true, and a null or empty list gives false.
		if (!MetierCommun.estVide(typeUtilisateur)) {
			for (TypeUtilisateur type : typeUtilisateur) {
				if (!estTypeDefautPrism(type)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * teste si le type utilisateur axione fait partie des types utilisateurs
	 * 
	 * @param typeUtilisateur
	 * @return
	 */
	public static boolean aTypeUtilisateurAxione(List<TypeUtilisateur> typeUtilisateur) {
		return aTypeUtilisateur(typeUtilisateur, 4);
	}

	/**
	 * teste si le type utilisateur usagers fait partie des types utilisateurs
	 * 
	 * @param typeUtilisateur
	 * @return
	 */
	public static boolean aTypeUtilisateurUsagers(List<TypeUtilisateur> typeUtilisateur) {
		return aTypeUtilisateur(typeUtilisateur, 2);
	}

	/**
	 * teste si le type utilisateur fait partie des types utilisateurs
	 * 
	 * @param typeUtilisateur
	 * @param type
	 * @return
	 */
	public static boolean aTypeUtilisateur(List<TypeUtilisateur> typeUtilisateur, int type) {
		// Returns on the first element whose code equals type, so duplicate entries make no
		// difference.
		if (!MetierCommun.estVide(typeUtilisateur)) {
			for (TypeUtilisateur t : typeUtilisateur) {
				if (t.getCode() == type) {
					return true;
				}
			}
		}
		return false;
	}

	public static List<Vehicule> getVehicules(List<Vehicule> vehicules, IUtilisateur u) {
		// Uses the user's delegation and centre as the filter; see the three-argument overload for
		// the matching rules.
		return getVehicules(vehicules, u.getDelegation(), u.getCentre());
	}

	public static PointParticulier getPointParticulier(int id, List<Tunnel> tunnels) {
		// Unlike getLocalisationTunnel, this loop has no null checks, so every tunnel must have a
		// tube list and every tube a point list.
		for (Tunnel tunnel : tunnels) {
			for (Tube tube : tunnel.getTubes()) {
				for (PointParticulier point : tube.getPp()) {
					if (point.getId() == id) {
						return point;
					}
				}
			}
		}
		return null;
	}

	public static LocalisationTunnel getLocalisationTunnel(int id, List<Tunnel> tunnels) {
		// Always returns a LocalisationTunnel. When no point has the id, the object comes back
		// without point, tube or tunnel set, rather than null. Tunnels without tubes and tubes
		// without points are skipped.
		LocalisationTunnel localisation = new LocalisationTunnel();
		for (Tunnel tunnel : tunnels) {
			if (tunnel.getTubes() != null) {
				for (Tube tube : tunnel.getTubes()) {
					if (tube.getPp() != null) {
						for (PointParticulier point : tube.getPp()) {
							if (point.getId() == id) {
								localisation.setPoint(point);
								localisation.setTube(tube);
								localisation.setTunnel(tunnel);
								return localisation;
							}
						}
					}
				}
			}
		}
		return localisation;
	}

	public static Tube getTube(int id, List<Tunnel> tunnels) {
		for (Tunnel tunnel : tunnels) {
			// Returns the first tube with the id across all tunnels, so tube ids are expected to
			// be unique across tunnels.
			for (Tube tube : tunnel.getTubes()) {
				if (tube.getId() == id) {
					return tube;
				}
			}
		}
		return null;
	}

	public static Tunnel getTunnel(int id, List<Tunnel> tunnels) {
		for (Tunnel tunnel : tunnels) {
			if (tunnel.getId() == id) {
				return tunnel;
			}
		}
		return null;
	}

	/**
	 * Filtering rules: with both criteria empty, the input list itself is returned, not a copy.
	 * With a delegation and a centre, both must match exactly and case-sensitively. With only a
	 * delegation, the delegation alone must match. With only a centre, nothing is added, so the
	 * result is empty. For example, delegation "D1" with an empty centre keeps every vehicle of D1
	 * whatever its centre.
	 */
	public static List<Vehicule> getVehicules(List<Vehicule> vehicules, String delegation, String centre) {
		List<Vehicule> retour = new ArrayList<Vehicule>();
		// Returning the same reference means a caller that edits the result also edits the input
		// list.
		if (estVide(delegation) && estVide(centre)) {
			return vehicules;
		}
		if (!estVide(delegation)) {
			if (!estVide(centre)) {
				for (Vehicule vh : vehicules) {
					if (!estVide(vh.getDelegation()) && vh.getDelegation().equals(delegation)) {
						if (!estVide(vh.getCentre()) && vh.getCentre().equals(centre)) {
							retour.add(vh);
						}
					}
				}
			} else {
				for (Vehicule vh : vehicules) {
					if (!estVide(vh.getDelegation()) && vh.getDelegation().equals(delegation)) {
						retour.add(vh);
					}
				}
			}
		}
		return retour;
	}

	

	public static List<Circuit> getCircuits(List<Circuit> circuits, IUtilisateur u) {
		return getCircuits(circuits, u.getDelegation(), u.getCentre());
	}

	/**
	 * Same rules as getVehicules: both empty returns the input list itself, and a centre without a
	 * delegation returns an empty list.
	 */
	public static List<Circuit> getCircuits(List<Circuit> circuits, String delegation, String centre) {
		List<Circuit> retour = new ArrayList<Circuit>();
		if (estVide(delegation) && estVide(centre)) {
			return circuits;
		}
		if (!estVide(delegation)) {
			if (!estVide(centre)) {
				for (Circuit cir : circuits) {
					if (!estVide(cir.getDelegation()) && cir.getDelegation().equals(delegation)) {
						if (!estVide(cir.getCentre()) && cir.getCentre().equals(centre)) {
							retour.add(cir);
						}
					}
				}
			} else {
				for (Circuit cir : circuits) {
					if (!estVide(cir.getDelegation()) && cir.getDelegation().equals(delegation)) {
						retour.add(cir);
					}
				}
			}
		}
		return retour;
	}

	/**
	 * Resolves the effective module with getCodeMM, looks up its action and tests the profile. If
	 * the module code is missing from actionsMM, get returns null and unboxing it to int throws. A
	 * null module throws as well. The catch turns every such failure into a refusal.
	 */
	public boolean canDoMM(Profil profil, ModuleMetier metier) {
		try {
			return canDo(profil, actionsMM.get(getCodeMM(metier)));
		} catch (Exception e) {
			// toutes les exceptions de type NullPointer ou autre
			// sont de facto des refus d'accès
			return false;
		}
	}

	public int getCodeMM(ModuleMetier metier) {
		// A module that inherits from another is checked with the parent's code. For example,
		// moduleHerite 2 with code 101 returns 2, so it shares module 2's action.
		if (metier.getModuleHerite() > -1) {
			return metier.getModuleHerite();
		}
		return metier.getCode();
	}

	/**
	 * The outer key is the nature code and the inner key is the action type. A null map or a null
	 * type gives null, an unknown nature gives null, and a known nature without that type gives
	 * whatever the inner get returns.
	 */
	public static List<PrismAction> getPrismActions(String natureSelectionnee, String typeAction, Map<String, Map<String, List<PrismAction>>> prismActions) {
		if (prismActions == null || typeAction == null) {
			return null;
		}
		if (prismActions.containsKey(natureSelectionnee)) {
			return prismActions.get(natureSelectionnee).get(typeAction);
		}
		return null;
	}

	/**
	 * Reads the "onChange" branch keyed by nature, then keeps the actions whose trigger equals
	 * declencheur ignoring case; for example, "SELECT" matches "select". The result is null, never
	 * an empty list, when nothing matches or declencheur is null.
	 */
	public static List<PrismAction> getPrismActionsOnChange(String natureSelectionnee, String declencheur, Map<String, Map<String, List<PrismAction>>> prismActions) {
		List<PrismAction> actions = null;
		List<PrismAction> listeTemp = null;

		if (prismActions == null) {
			return null;
		}
		if (natureSelectionnee == null) {
			return null;
		}
		if (prismActions.containsKey("onChange")) {
			listeTemp = prismActions.get("onChange").get(natureSelectionnee);
		} else {
			return null;
		}

		if (!MetierCommun.estVide(listeTemp)) {
			for (PrismAction action : listeTemp) {
				if (action.getDeclenchement() != null && declencheur != null && action.getDeclenchement().compareToIgnoreCase(declencheur) == 0) {
					if (actions == null) {
						actions = new ArrayList<PrismAction>();
					}
					actions.add(action);
				}
			}
		}
		return actions;
	}

	/**
	 * Returns the unfiltered "onChange" list for the nature, which may be null when the nature has
	 * no entry.
	 */
	public static List<PrismAction> getPrismActionsOnChange(String natureSelectionnee, Map<String, Map<String, List<PrismAction>>> prismEvenementAction) {
		if (prismEvenementAction == null) {
			return null;
		}
		if (natureSelectionnee == null) {
			return null;
		}
		if (prismEvenementAction.containsKey("onChange")) {
			return prismEvenementAction.get("onChange").get(natureSelectionnee);
		} else {
			return null;
		}
	}

	/**
	 * Groups the parsed actions by trigger value. The TreeMap keeps the keys sorted, while each
	 * group keeps the order of the source list. Returns null when the nature has no onChange
	 * actions.
	 */
	public static Map<String, List<PrismActionOnChange>> getListePrismActionOnChange(String natureSelectionnee, Map<String, Map<String, List<PrismAction>>> prismEvenementAction) {
		if (natureSelectionnee == null) {
			return null;
		}
		List<PrismAction> listePrismAction = getPrismActionsOnChange(natureSelectionnee, prismEvenementAction);
		if (!MetierCommun.estVide(listePrismAction)) {
			Map<String, List<PrismActionOnChange>> listePrismActionOnChange = new TreeMap<String, List<PrismActionOnChange>>();
			for (PrismAction prismAction : listePrismAction) {
				PrismActionOnChange prismActionOnChange = PrismActionOnChange.parse(prismAction);
				if (!listePrismActionOnChange.containsKey(prismActionOnChange.getValeurDeclencheur())) {
					listePrismActionOnChange.put(prismActionOnChange.getValeurDeclencheur(), new ArrayList<PrismActionOnChange>());
				}
				listePrismActionOnChange.get(prismActionOnChange.getValeurDeclencheur()).add(prismActionOnChange);
			}
			return listePrismActionOnChange;
		} else {
			return null;
		}
	}

	/**
	 * Same parsing as getListePrismActionOnChange but flat, in source order; returns null when
	 * there are no actions.
	 */
	public static List<PrismActionOnChange> getListePrismActionOnChangeForValue(String natureSelectionnee, Map<String, Map<String, List<PrismAction>>> prismEvenementAction) {
		List<PrismAction> listePrismAction = getPrismActionsOnChange(natureSelectionnee, prismEvenementAction);
		if (!MetierCommun.estVide(listePrismAction)) {
			List<PrismActionOnChange> listePrismActionOnChange = new ArrayList<PrismActionOnChange>();
			for (PrismAction prismAction : listePrismAction) {
				listePrismActionOnChange.add(PrismActionOnChange.parse(prismAction));
			}
			return listePrismActionOnChange;
		} else {
			return null;
		}
	}

	public static boolean canDo(Profil profil, int action) {
		// The int action is autoboxed to Integer for contains, and a null profile or null action
		// list means no right.
		return profil != null && profil.getActions() != null && profil.getActions().contains(action);
	}

	/**
	 * Only the first RestrictionProfil is considered; any later ones on the same field are
	 * ignored.
	 */
	public static RestrictionProfil getRestrictionProfil(Champ champ) {
		if (champ.getRestrictions() != null) {
			for (Restriction restriction : champ.getRestrictions()) {
				if (restriction instanceof RestrictionProfil) {
					return (RestrictionProfil) restriction;
				}
			}
		}
		return null;
	}

	public static boolean peutModifierChamp(Profil profil, Champ champ) {
		// A field without a profile restriction is editable by every profile, including a null
		// one.
		RestrictionProfil restriction = getRestrictionProfil(champ);
		if (restriction != null)
			return restriction.accept(profil);
		return true;
	}

	public static boolean peutAfficherChamp(Profil profil, Champ champ) {
		RestrictionProfil restriction = getRestrictionProfil(champ);
		// A profile the restriction rejects can still see the field when the restriction's
		// peutAfficherChamp allows it, so a field can be shown while peutModifierChamp refuses
		// edits.
		if (restriction != null)
			return restriction.accept(profil) ? true : restriction.peutAfficherChamp();
		return true;
	}

	public static ValeurChamp getValeurChamp(Evenement evt, String nomChamp) throws Exception {
		// Throws when the event has no value with this field name, including inside multiple
		// values.
		return getValeurChamp(evt.getValeurNature().getValeurs(), nomChamp);
	}

	/**
	 * A single-choice value gives its value, and a multi-checkbox gives only its first selected
	 * entry. The first LISTE_CCH entry contained in that code, ignoring case, is then returned.
	 * For example, a code "xx-ABC-1" matches an entry "abc" and returns "abc". Any other value
	 * type, or no match, gives "".
	 */
	public static String getConditionCirculationAssociee(ValeurChamp valeur) {
		String codeCch = null;
		if (valeur instanceof ValeurChampCollectionChoixUnique) {
			codeCch = ((ValeurChampCollectionChoixUnique) valeur).getValeur();
		} else if (valeur instanceof ValeurChampMultiCheckBox) {
			ValeurChampMultiCheckBox vcmcb = (ValeurChampMultiCheckBox) valeur;
			if (!estVide(vcmcb.getValeursSelectionnee()))
				codeCch = vcmcb.getValeursSelectionnee().get(0);
		}
		if (codeCch != null) {
			int ret = getIndiceObjetRessemblantListe(codeCch, LISTE_CCH);
			if (ret != -1) {
				return LISTE_CCH[ret];
			}
		}
		return "";
	}

	/**
	 * Depth-first search: at each position the element is compared with the name; if it is a
	 * ValeurChampMultiple, its children are searched before the next sibling. The first hit wins,
	 * and a null or empty list or a miss throws.
	 */
	public static ValeurChamp getValeurChamp(List<ValeurChamp> valeurs, String nomChamp) throws Exception {
		boolean fin = valeurs == null || valeurs.size() == 0;
		boolean trouve = false;
		int j = -1;
		ValeurChamp valeur = null;

		while (!trouve && !fin) {
			j++;
			// Matching relies on ValeurChamp.equals accepting the field name string.
			if (valeurs.get(j).equals(nomChamp)) {
				valeur = valeurs.get(j);
			} else if (valeurs.get(j) instanceof ValeurChampMultiple) {
				valeur = getValeurChampRecursif(((ValeurChampMultiple) valeurs.get(j)).getValeurs(), nomChamp);
			}
			trouve = valeur != null;
			// Stops as soon as a value is found, or after the last index has been examined.
			fin = trouve ? true : (j == (valeurs.size() - 1));
		}
		if (!trouve) {
			throw new Exception("ERREUR LE CHAMP " + nomChamp + " N'A PAS ETE TROUVE");
		}
		return valeur;
	}

	/**
	 * Same depth-first search as getValeurChamp, but returns null instead of throwing, so it can
	 * be used for the nested levels.
	 */
	public static ValeurChamp getValeurChampRecursif(List<ValeurChamp> valeurs, String nomChamp) {
		if (valeurs == null || valeurs.size() == 0) {
			return null;
		}
		boolean fin = false;
		boolean trouve = false;
		int j = -1;
		ValeurChamp valeur = null;

		while (!trouve && !fin) {
			j++;
			if (valeurs.get(j).equals(nomChamp)) {
				valeur = valeurs.get(j);
			} else if (valeurs.get(j) instanceof ValeurChampMultiple) {
				valeur = getValeurChampRecursif(((ValeurChampMultiple) valeurs.get(j)).getValeurs(), nomChamp);
			}
			trouve = valeur != null;
			fin = trouve ? true : (j == (valeurs.size() - 1));
		}
		return trouve ? valeur : null;
	}

	/**
	 * Replaces, in place, the first matching value (depth first, nested lists included) with v,
	 * and returns true once that is done. The lists are modified directly, so the change is
	 * visible in the event that owns them.
	 */
	public static boolean updateValeurChamp(List<ValeurChamp> valeurs, String nomChamp, ValeurChamp v) throws Exception {
		if (valeurs == null || valeurs.size() == 0)
			return false;
		boolean fin = false;
		boolean trouve = false;
		int j = -1;

		while (!trouve && !fin) {
			j++;
			if (valeurs.get(j).equals(nomChamp)) {
				trouve = true;
				ValeurChamp temp = valeurs.get(j);
				valeurs.set(j, v);
				trouve = temp != null;
			} else if (valeurs.get(j) instanceof ValeurChampMultiple) {
				// A successful replacement in a nested list ends the scan of this level too, so
				// only one occurrence is ever replaced.
				trouve = updateValeurChamp(((ValeurChampMultiple) valeurs.get(j)).getValeurs(), nomChamp, v);
			}
			fin = trouve ? true : (j == (valeurs.size() - 1));
		}
		return trouve;
	}

	public static boolean updateValeurChamp(Evenement evt, String nomChamp, ValeurChamp v) throws Exception {
		// A null event, or an event without a nature value, returns false without throwing.
		if (evt != null && evt.getValeurNature() != null) {
			return updateValeurChamp(evt.getValeurNature().getValeurs(), nomChamp, v);
		}
		return false;
	}

	public static Map<String, Champ> getChamps(Nature nature) {
		// Flattens the nature's fields by name, nested ones included.
		return getChamps(nature.getChamps());
	}

	public static Map<String, Champ> getChampsNatures(Collection<Nature> natures) {
		// A field name present in several natures keeps the Champ of the last nature iterated, at
		// the position where the name first appeared.
		Map<String, Champ> result = new LinkedHashMap<>();
		Iterator<Nature> it = natures.iterator();
		while (it.hasNext()) {
			result.putAll(getChamps(it.next()));
		}
		return result;
	}

	/**
	 * Each multiple field is followed by its children, in declaration order. A duplicate name
	 * overwrites the earlier Champ but, as LinkedHashMap does on re-insertion, keeps the first
	 * position.
	 */
	public static Map<String, Champ> getChamps(List<Champ> champs) {
		Map<String, Champ> map = new LinkedHashMap<String, Champ>();
		for (Champ champ : champs) {
			map.put(champ.getNom(), champ);
			if (champ instanceof ChampMultiple) {
				map.putAll(getChamps(((ChampMultiple) champ).getChamps()));
			}
		}
		return map;
	}

	/**
	 * Returns the code of the first restriction that accepts the event's value for its own field.
	 * A restriction whose field is missing makes getValeurChamp throw, and that restriction is
	 * simply skipped. With none accepted, the result is "".
	 */
	public static String getStylePublication(Evenement evt, List<Restriction> restrictions) {
		if (restrictions != null) {
			for (Restriction res : restrictions) {
				try {
					if (res.accept(getValeurChamp(evt, res.getNomChamp()))) {
						return res.getCode();
					}
				} catch (Exception e) {
				}
			}
		}
		return "";
	}

	/**
	 * Retourne le hash SHA-1 (en hexadécimal) du mot de passe salé
	 */
	public String hashPassword(String motDePasse) {
		// The salt is appended to the UTF-8 bytes of the password before the SHA-1 digest is
		// taken.
		byte[] buffer;
		try {
			buffer = (motDePasse + SALT).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}

		byte[] digest = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			digest = md.digest(buffer);
		} catch (NoSuchAlgorithmException e) {
			throw new Error("no MD5 support in this VM");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each byte becomes exactly two lowercase hex digits, so the result is 40 characters.
		// Integer.toHexString of a negative byte is sign-extended, for example -1 gives
		// "ffffffff", so only the last two characters are kept. A value below 16, for example 10
		// giving "a", is padded to "0a".
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < digest.length; ++i) {
			String s = Integer.toHexString(digest[i]);
			if (s.length() == 1) {
				result.append('0');
				result.append(s.charAt(s.length() - 1));
			} else
				result.append(s.substring(s.length() - 2));
		}
		return result.toString();
	}

	/**
	 * Lists distinct tab names in order of first appearance, looking only at top-level fields, not
	 * the children of multiple fields.
	 */
	public List<String> getListeOnglets(Nature nature) {
		List<String> onglets = new ArrayList<String>();
		for (Champ champ : nature.getChamps()) {
			if (!onglets.contains(champ.getOnglet())) {
				onglets.add(champ.getOnglet());
			}
		}
		return onglets;
	}

	/**
	 * Writes photos first, then the serialized event as the entry "fichier", into a new temp file
	 * named evt*.evenement in tmpDir; the caller owns and deletes the file.
	 */
	public File zipEvenement(Evenement evt, String tmpDir, String rootPath, boolean compresse) throws IOException {
		File fileTemp = null;
		fileTemp = File.createTempFile("evt", ".evenement", new File(tmpDir));
		FileOutputStream fos = new FileOutputStream(fileTemp);
		BufferedOutputStream out = new BufferedOutputStream(fos, 32000);
		ZipOutputStream zos = new ZipOutputStream(out);
		// The method stays DEFLATED in both cases. Level NO_COMPRESSION still avoids STORED
		// entries, which would need their size and CRC set before writing.
		if (compresse) {
			zos.setLevel(Deflater.BEST_SPEED);
		} else {
			// mode stockage uniquement
			zos.setLevel(Deflater.NO_COMPRESSION);
		}
		zos.setMethod(ZipEntry.DEFLATED);

		File dirRoot = new File(rootPath);
		boolean present = false;
		// listFiles returns null when rootPath is not a readable directory, and then every photo
		// is skipped. rootPath is joined to the photo name without a separator, so it must end
		// with one, as getCheminPhotosEvenement paths do.
		if (dirRoot.listFiles() != null) {
			present = true;
		}
		// Ajout des photos
		if (present) {
			for (String nomPhoto : evt.getPhotos()) {
				String chemin = rootPath.concat(nomPhoto);
				if (new File(chemin).exists()) {
					zos.putNextEntry(new ZipEntry(nomPhoto));
					BufferedInputStream in = new BufferedInputStream(new FileInputStream(chemin), 32000);
					int count;
					byte data[] = new byte[4096];
					while ((count = in.read(data, 0, data.length)) != -1) {
						zos.write(data, 0, count);
					}
					in.close();
					zos.closeEntry();
				}
			}
		}
		// Ajout de l'evenement serialise
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(evt);
		oos.flush();
		oos.close();

		zos.putNextEntry(new ZipEntry("fichier"));
		baos.writeTo(zos);
		zos.closeEntry();

		// finish writes the zip central directory, and close then releases the buffered and file
		// streams underneath.
		zos.finish();
		zos.close();

		return fileTemp;
	}


	/**
	 * Same layout as zipEvenement, but photo bytes come from manager.getPhoto, and a name
	 * returning null is left out of the archive.
	 */
	public File zipEvenementPhotoDatabase(Evenement evt, String tmpDir, IBusinessService manager, boolean compresse) throws IOException {
		File fileTemp = null;
		fileTemp = File.createTempFile("evt", ".evenement", new File(tmpDir));
		FileOutputStream fos = new FileOutputStream(fileTemp);
		BufferedOutputStream out = new BufferedOutputStream(fos, 32000);
		ZipOutputStream zos = new ZipOutputStream(out);
		if (compresse) {
			zos.setLevel(Deflater.BEST_SPEED);
		} else {
			// mode stockage uniquement
			zos.setLevel(Deflater.NO_COMPRESSION);
		}
		zos.setMethod(ZipEntry.DEFLATED);
		// Ajout des photos
		for (String nomPhoto : evt.getPhotos()) {
			byte[] content = manager.getPhoto(nomPhoto);
			if (content != null) {
				zos.putNextEntry(new ZipEntry(nomPhoto));
				zos.write(content, 0, content.length);
				zos.closeEntry();
			}
		}

		// Ajout de l'evenement serialise
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(evt);
		oos.flush();
		oos.close();

		zos.putNextEntry(new ZipEntry("fichier"));
		baos.writeTo(zos);
		zos.closeEntry();

		zos.finish();
		zos.close();

		return fileTemp;
	}

	public String genereIdentifiantUniqueMainCourante(IUtilisateur utilisateur) {
		// Identifiers look like "mci-" plus the first letter of the user code, then the
		// millisecond time and a random number; for user code "abc" that is
		// "mci-a-<millis>-<0..998>".
		return genereIdentifiantUnique("mci-" + getPrefixeUtilisateur(utilisateur.getCode()));
	}

	public String genereIdentifiantUniquePatrouille(Utilisateur utilisateur) {
		return genereIdentifiantUnique("pat-" + getPrefixeUtilisateur(utilisateur.getCode()));
	}

	public String genereIdentifiantUniquePosition(String idUtilisateur) {
		return genereIdentifiantUnique("pos-" + getPrefixeUtilisateur(idUtilisateur));
	}

	public String genereIdentifiantUnique(String prefixe, Utilisateur u) {
		// Unlike the typed variants, this one inserts the whole user code after the prefix, not
		// just its first letter.
		return genereIdentifiantUnique(prefixe + "-" + u.getCode());
	}
	
	/**
	 * A null or empty code yields "", so the identifier then contains a double dash, as in
	 * "pat--<millis>-<n>".
	 */
	public String getPrefixeUtilisateur(String c) {
		if (c == null || c.isEmpty()) {
			return "";
		}
		return c.substring(0, 1);
	}
	
	/**
	 * nextInt(999) gives a number from 0 to 998, appended after the current time in milliseconds.
	 */
	public String genereIdentifiantUnique(String prefixe) {
		Random rand = new Random();
		return prefixe + "-" + System.currentTimeMillis() + "-" + rand.nextInt(999);
	}

	/**
	 * Entries are named by file name only, so two files with the same name in different folders
	 * make ZipOutputStream throw for a duplicate entry.
	 */
	public File zipFiles(List<File> fichiers, String tmpDir) throws IOException {
		File fileTemp = null;
		fileTemp = File.createTempFile("synchro", ".zip", new File(tmpDir));
		FileOutputStream fos = new FileOutputStream(fileTemp);

		BufferedOutputStream out = new BufferedOutputStream(fos, 32000);
		ZipOutputStream zos = new ZipOutputStream(out);
		// Méthode de compression
		zos.setLevel(Deflater.BEST_SPEED);
		zos.setMethod(ZipEntry.DEFLATED);

		for (File file : fichiers) {
			zos.putNextEntry(new ZipEntry(file.getName()));
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(file), 32000);
			int count;
			byte data[] = new byte[4096];
			while ((count = in.read(data, 0, data.length)) != -1) {
				zos.write(data, 0, count);
			}
			in.close();
			zos.closeEntry();
		}

		zos.finish();
		zos.close();

		return fileTemp;
	}

	/**
	 * Falls back to the description if reading the code throws, and returns "" for a null vehicle.
	 */
	public static String getLibelleUnique(Vehicule v) {
		if (v != null) {
			try {
				return v.getCode();
			} catch (Exception e) {
				return v.getDescription();
			}
		} else {
			return "";
		}
	}

	/**
	 * insertion du code utilisateur a la fin du nom
	 * 
	 * @param u
	 * @return
	 */
	public static String getLibelleUnique(Utilisateur u) {
		// Appends " (code)" to the name unless it already ends with it, so the result can be
		// passed through again unchanged. For example, name "Agent" and code "A12" give "Agent
		// (A12)". A null code makes concat throw, and the bare name is returned.
		if (u != null) {
			try {
				String add = "(".concat(u.getCode()).concat(")");
				if (u.getNom().endsWith(add)) {
					return u.getNom();
				}
				return u.getNom().concat(" ").concat(add);
			} catch (Exception e) {
				return u.getNom();
			}
		}
		return "";
	}

	/**
	 * recuperation du code utilisateur a la fin du libelle
	 * 
	 * @param codeLibelle
	 * @return
	 */
	public static String getCodeUtilisateurFromLibelle(String codeLibelle) {
		// Returns the text between the last "(" and the last ")"; for example, "Agent (A12)" gives
		// "A12". Without parentheses, the bounds become 0 and -1, substring throws, and "" is
		// returned.
		if (codeLibelle != null) {
			try {
				return codeLibelle.substring(codeLibelle.lastIndexOf("(") + 1, codeLibelle.lastIndexOf(")"));
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}
	/**
	 * Joins the elements' toString values with the separator, none after the last; for example,
	 * [a, b, c] with "," gives "a,b,c". A null element appears as "null".
	 */
	public static String getString(List<?> l, String separateur) {
		String result = "";
		if (l != null && l.size() > 0) {
			for (int i = 0; i < l.size() - 1; i++) {
				result += l.get(i) + separateur;
			}
			result += l.get(l.size() - 1);
		} else {
			result = "";
		}
		return result;
	}

	public static boolean estCoucheBretelle(String nomCouche) {
		// The match is exact and case-sensitive, so "Bretelle" is not recognised.
		return estDedans(new String[] { "bretelle", "sliproad", "sliproad2" }, nomCouche);
	}

	public static boolean estNomRouteSIG(String axe) {
		// A road name counts as a SIG name when it starts with a digit and has more than five
		// characters.
		return !estVide(axe) && Character.isDigit(axe.charAt(0)) && axe.length() > 5;
	}

	/**
	 * Names of more than 15 characters are shortened. If there is a space, the first word, the
	 * space and the next character are kept; for example, "Centre technique principal" gives
	 * "Centre t". Without a space, the first 15 characters are kept. Shorter names are only
	 * trimmed.
	 */
	public static String getLibelleUtilisateur(Utilisateur utilisateur) {
		String resu = utilisateur.getNom().trim();
		try {
			if (resu.length() > 15) {
				int index = resu.indexOf(" ");
				if (index > -1) {
					resu = resu.substring(0, 1 + index) + resu.substring(1 + index, index + 2);
				} else {
					resu = resu.substring(0, 15);
				}
			}
		} catch (Exception e) {
		}
		return resu;
	}

	public static String getLibelleVehicule(Vehicule vehicule) {
		// Order of preference: the code if shorter than 15 characters, then the registration, then
		// the description cut to 15 characters, else "". A null code throws.
		if (vehicule.getCode().length() < 15) {
			return vehicule.getCode();
		}
		if (!estVide(vehicule.getImmatriculation())) {
			return vehicule.getImmatriculation();
		}
		if (vehicule.getDescription() != null) {
			if (vehicule.getDescription().length() < 15) {
				return vehicule.getDescription();
			}
			return vehicule.getDescription().substring(0, 15);
		}
		return "";
	}

	private static int getNbVehicule(String nb) {

		// Expects "label N" with exactly one space; for example, "vl 3" gives 3, while "3" or " vl
		// 3" give 0. A non-numeric second part makes Integer.valueOf throw.
		List<String> l = MetierCommun.getListe(nb, " ");
		if (l.size() == 2) {
			return Integer.valueOf(l.get(1));
		} else {
			return 0;
		}
	}

	public static String getValeurDate(ValeurChampHeure valeur) {
		// Only hour and minute are set on the current date, and only "HH:mm" is rendered. An
		// unchecked or incomplete value gives "".
		if (valeur.isChecked() && estDateRemplie(valeur)) {
			Calendar c = GregorianCalendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, valeur.getHeure());
			c.set(Calendar.MINUTE, valeur.getMinute());
			return formatHeure.format(c.getTime());
		}
		return "";
	}

	public static long getValeurDateLong(ValeurChampHeure valeur) {
		// Only hour and minute are replaced, so the result keeps today's date and the current
		// seconds and milliseconds. It returns -1 when the value is unchecked or incomplete.
		if (valeur.isChecked() && estDateRemplie(valeur)) {
			Calendar c = GregorianCalendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, valeur.getHeure());
			c.set(Calendar.MINUTE, valeur.getMinute());
			return c.getTimeInMillis();
		}
		return -1;
	}

	/**
	 * Dispatches on the concrete type; null or any other value type gives -1 instead of throwing.
	 */
	public static long getValeurDateLong(ValeurChamp valeur) {
		if (valeur != null) {
			if (valeur instanceof ValeurChampHeure) {
				return getValeurDateLong((ValeurChampHeure) valeur);
			}
			if (valeur instanceof ValeurChampDate) {
				return getValeurDateLong((ValeurChampDate) valeur);
			}
			if (valeur instanceof ValeurChampDateHeure) {
				return getValeurDateLong((ValeurChampDateHeure) valeur);
			}
		}
		return -1;
	}

	public static String getValeurDate(ValeurChampDateHeure valeur) {
		if (valeur.isChecked() && estDateRemplie(valeur)) {
			Calendar c = GregorianCalendar.getInstance();
			c.set(Calendar.YEAR, valeur.getAnnee());
			// getMois is passed straight to Calendar.MONTH, so it is zero-based, as
			// getValeurChampDateHeure stores it.
			c.set(Calendar.MONTH, valeur.getMois());
			c.set(Calendar.DAY_OF_MONTH, valeur.getJour());
			c.set(Calendar.HOUR_OF_DAY, valeur.getHeure());
			c.set(Calendar.MINUTE, valeur.getMinute());
			return formatDate.format(c.getTime());
		}
		return "";
	}

	public static long getValeurDateLong(ValeurChampDateHeure valeur) {
		if (valeur.isChecked() && estDateRemplie(valeur)) {
			Calendar c = GregorianCalendar.getInstance();
			c.set(Calendar.YEAR, valeur.getAnnee());
			c.set(Calendar.MONTH, valeur.getMois());
			c.set(Calendar.DAY_OF_MONTH, valeur.getJour());
			c.set(Calendar.HOUR_OF_DAY, valeur.getHeure());
			c.set(Calendar.MINUTE, valeur.getMinute());
			return c.getTimeInMillis();
		}
		return -1;
	}

	/**
	 * Returns null when the value is unchecked or incomplete; the seconds and milliseconds are
	 * those of the current time.
	 */
	public static Calendar getCalendrier(ValeurChampDateHeure valeur) {
		if (valeur.isChecked() && estDateRemplie(valeur)) {
			Calendar c = GregorianCalendar.getInstance();
			c.set(Calendar.YEAR, valeur.getAnnee());
			c.set(Calendar.MONTH, valeur.getMois());
			c.set(Calendar.DAY_OF_MONTH, valeur.getJour());
			c.set(Calendar.HOUR_OF_DAY, valeur.getHeure());
			c.set(Calendar.MINUTE, valeur.getMinute());
			return c;
		}
		return null;
	}

	/**
	 * Unlike getValeurDateLong, a null or a non-date value throws a RuntimeException here instead
	 * of returning a default.
	 */
	public static boolean estDateRemplie(ValeurChamp date) {
		if (date != null) {
			if (date instanceof ValeurChampDate) {
				return estDateRemplie((ValeurChampDate) date);
			}
			if (date instanceof ValeurChampDateHeure) {
				return estDateRemplie((ValeurChampDateHeure) date);
			}
			if (date instanceof ValeurChampHeure) {
				return estDateRemplie((ValeurChampHeure) date);
			}
		}
		throw new RuntimeException("ERREUR VALEUR DATE");
	}

	public static boolean estDateRemplie(ValeurChampDate date) {
		// -1 in any component marks that component as unset, so a partly entered date counts as
		// not filled.
		return date.getAnnee() != -1 && date.getMois() != -1 && date.getJour() != -1;
	}

	public static boolean estDateRemplie(ValeurChampDateHeure date) {
		return date.getAnnee() != -1 && date.getMois() != -1 && date.getJour() != -1 && date.getHeure() != -1 && date.getMinute() != -1;
	}

	public static boolean estDateRemplie(ValeurChampHeure date) {
		return date.getHeure() != -1 && date.getMinute() != -1;
	}

	public static String getValeurDate(ValeurChampDate valeur) {
		if (valeur.isChecked() && estDateRemplie(valeur)) {
			Calendar c = GregorianCalendar.getInstance();
			c.set(Calendar.YEAR, valeur.getAnnee());
			c.set(Calendar.MONTH, valeur.getMois());
			c.set(Calendar.DAY_OF_MONTH, valeur.getJour());
			return formatDateJour.format(c.getTime());
		}
		return "";
	}

	public static long getValeurDateLong(ValeurChampDate valeur) {
		if (valeur.isChecked() && estDateRemplie(valeur)) {
			Calendar c = GregorianCalendar.getInstance();
			c.set(Calendar.YEAR, valeur.getAnnee());
			c.set(Calendar.MONTH, valeur.getMois());
			c.set(Calendar.DAY_OF_MONTH, valeur.getJour());
			return c.getTimeInMillis();
		}
		return -1;
	}

	/**
	 * An empty string returns true, because the loop has nothing to reject, and null returns
	 * false. Callers test for emptiness before relying on this.
	 */
	public static boolean estNumerique(String texte) {
		if (texte != null) {
			char[] a = texte.toCharArray();
			for (char c : a) {
				if (!Character.isDigit(c))
					return false;
			}
			return true;
		} else
			return false;
	}

	/**
	 * An empty or null text gives an unchecked value. An all-digit text is read as epoch
	 * milliseconds; otherwise it is parsed as "dd/MM/yyyy HH:mm". A parse failure prints the stack
	 * trace and returns the value unchecked. An all-digit text too long for a long makes parseLong
	 * throw out of this method.
	 */
	public static ValeurChampDateHeure getValeurChampDateHeure(Champ champ, String valeur) {
		Calendar c = GregorianCalendar.getInstance();
		ValeurChampDateHeure v = new ValeurChampDateHeure(champ.getNom());
		if (valeur == null || valeur.isEmpty()) {
			v.setChecked(false);
		} else {
			if (!estNumerique(valeur)) {
				try {
					c.setTime(formatDate.parse(valeur));
				} catch (Exception e) {
					e.printStackTrace();
					v.setChecked(false);
					return v;
				}
			} else {
				c.setTimeInMillis(Long.parseLong(valeur));
			}
			v.setAnnee(c.get(Calendar.YEAR));
			v.setMois(c.get(Calendar.MONTH));
			v.setJour(c.get(Calendar.DAY_OF_MONTH));
			v.setHeure(c.get(Calendar.HOUR_OF_DAY));
			v.setMinute(c.get(Calendar.MINUTE));
			v.setChecked(true);
		}
		return v;
	}

	/**
	 * Text such as "14:30" is parsed with formatHeure and only the hour and minute are kept;
	 * digits are read as epoch milliseconds, and failures give an unchecked value.
	 */
	public static ValeurChampHeure getValeurChampHeure(Champ champ, String valeur) {
		Calendar c = GregorianCalendar.getInstance();
		ValeurChampHeure v = new ValeurChampHeure(champ.getNom());
		if (valeur == null || valeur.isEmpty()) {
			v.setChecked(false);
		} else {
			if (!estNumerique(valeur)) {
				try {
					c.setTime(formatHeure.parse(valeur));
				} catch (Exception e) {
					e.printStackTrace();
					v.setChecked(false);
					return v;
				}
			} else {
				c.setTimeInMillis(Long.parseLong(valeur));
			}
			v.setHeure(c.get(Calendar.HOUR_OF_DAY));
			v.setMinute(c.get(Calendar.MINUTE));
			v.setChecked(true);
		}
		return v;
	}

	/**
	 * Same rules as getValeurChampDateHeure, with the "dd/MM/yyyy" format; the month is stored
	 * zero-based as Calendar gives it.
	 */
	public static ValeurChampDate getValeurChampDate(Champ champ, String valeur) {
		Calendar c = GregorianCalendar.getInstance();
		ValeurChampDate v = new ValeurChampDate(champ.getNom());
		if (valeur == null || valeur.isEmpty()) {
			v.setChecked(false);
		} else {
			if (!estNumerique(valeur)) {
				try {
					c.setTime(formatDateJour.parse(valeur));
				} catch (Exception e) {
					e.printStackTrace();
					v.setChecked(false);
					return v;
				}
			} else {
				c.setTimeInMillis(Long.parseLong(valeur));
			}
			v.setAnnee(c.get(Calendar.YEAR));
			v.setMois(c.get(Calendar.MONTH));
			v.setJour(c.get(Calendar.DAY_OF_MONTH));
			v.setChecked(true);
		}
		return v;
	}

	/**
	 * Expects exactly six comma-separated "label N" parts, read in the order vl, pl, vtc, velo,
	 * tmd, autres. For example, "VL 2,PL 0,VTC 0,VELO 1,TMD 0,AUTRES 0" sets vl 2 and velo 1. A
	 * space after a comma makes that part count 0, and any other part count leaves all counts
	 * unset.
	 */
	public static ValeurChampVehiculeEnCause getVehiculesEnCause(Champ champ, String valeur) {
		ValeurChampVehiculeEnCause v = new ValeurChampVehiculeEnCause(champ.getNom());
		if (valeur != null) {
			String[] champs = valeur.split(",");
			if (champs.length == 6) {
				v.setVl(getNbVehicule(champs[0]));
				v.setPl(getNbVehicule(champs[1]));
				v.setAutres(getNbVehicule(champs[5]));
				v.setVelo(getNbVehicule(champs[3]));
				v.setTmd(getNbVehicule(champs[4]));
				v.setVtc(getNbVehicule(champs[2]));
			}
		}
		return v;
	}

	/**
	 * Linear search that returns the first module with the code, or null for a null or empty list
	 * or a miss.
	 */
	public static ModuleMetier getModuleMetier(List<ModuleMetier> modules, int codeModule) {
		if (modules == null || modules.size() == 0) {
			return null;
		}
		boolean fin = false;
		boolean trouve = false;
		int pos = -1;

		while (!trouve && !fin) {
			pos++;
			if (modules.get(pos).getCode() == codeModule) {
				fin = true;
				trouve = true;
			} else {
				fin = (pos == (modules.size() - 1));
			}
		}
		return trouve ? modules.get(pos) : null;
	}

	public static List<NatureOuRaccourci> getNaturesMM(int codeMM, List<NatureOuRaccourci> natures) {
		// Keeps the natures of one module in their original order; a null list throws.
		List<NatureOuRaccourci> r = new ArrayList<NatureOuRaccourci>();
		for (NatureOuRaccourci n : natures) {
			if (n.getCodeMM() == codeMM) {
				r.add(n);
			}
		}
		return r;
	}

	/**
	 * Copies each event value into the nature's field of the same name, nested fields included,
	 * except "description". The copy happens only when the field's current value has the same
	 * simple class name as the source. The nature's Champ objects are changed in place, and a
	 * field without a current value makes the comparison throw.
	 */
	public static void copierChampsCommuns(ValeurNature valeurNature, Nature n) {
		Map<String, Champ> mapChamps = getChamps(n);
		for (ValeurChamp valeurSource : valeurNature.getValeurs()) {
			if (!valeurSource.getChamp().equals("description") && mapChamps.containsKey(valeurSource.getChamp()) && mapChamps.get(valeurSource.getChamp()).getValeurChamp().getClass().getSimpleName().equals(valeurSource.getClass().getSimpleName())) {
				mapChamps.get(valeurSource.getChamp()).setValeurChamp(valeurSource);
			}
		}
	}

	public static ModuleMetier getModuleMetierIntervention(List<ModuleMetier> modules) {
		// The module codes used here match those in the es* tests: 5 for intervention and 0 for
		// patrol.
		return getModuleMetier(modules, 5);
	}

	public static ModuleMetier getModuleMetierPatrouillage(List<ModuleMetier> modules) {
		return getModuleMetier(modules, 0);
	}

	public static ModuleMetier getModuleMetierVh(List<ModuleMetier> modules) {
		return getModuleMetier(modules, 1);
	}

	public static ModuleMetier getModuleMetierAstreinte(List<ModuleMetier> modules) {
		return getModuleMetier(modules, 9);
	}

	public static ModuleMetier getModuleMetierEsh(List<ModuleMetier> modules) {
		return getModuleMetier(modules, 1000);
	}

	/**
	 * Converts each element with toString; a null element throws.
	 */
	public static List<String> getListe(Object[] objets) {
		if (objets == null || objets.length <= 0) {
			return new ArrayList<String>(0);
		}
		List<String> r = new ArrayList<String>(objets.length);
		for (int i = 0; i < objets.length; i++) {
			r.add(objets[i].toString());
		}
		return r;
	}

	public static List<Integer> getListe(int[] objets) {
		if (objets == null || objets.length <= 0) {
			return new ArrayList<Integer>(0);
		}
		List<Integer> r = new ArrayList<Integer>(objets.length);
		for (int i = 0; i < objets.length; i++) {
			r.add(objets[i]);
		}
		return r;
	}

	public static List<String> getListe(String valeur) {
		return getListe(valeur, ";");
	}

	public static List<String> getListe(String valeur, List<String> defaut) {
		return getListe(valeur, ";", defaut);
	}

	/**
	 * The raw empty ArrayList serves as the result for a null or empty value.
	 */
	public static List<String> getListe(String valeur, String separateur) {
		return getListe(valeur, separateur, new ArrayList(0));
	}

	/**
	 * Only values whose first character is a non-digit and second a digit are changed. The letter
	 * is kept, the digit run after it is padded to four digits, and everything from the first
	 * following non-digit is copied as is. For example, "D45b12" gives "D0045b12", and "D12345"
	 * keeps all five digits. Other values are returned unchanged.
	 */
	public static String getNumRD(String erf) {
		if (estVide(erf)) {
			return "";
		}
		if (erf.length() >= 2 && !Character.isDigit(erf.charAt(0)) && Character.isDigit(erf.charAt(1))) {
			NumberFormat format = NumberFormat.getIntegerInstance();
			format.setMinimumIntegerDigits(4);
			format.setMaximumFractionDigits(0);
			format.setGroupingUsed(false);
			String route = String.valueOf(erf.charAt(0));
			String abs = "";
			String pr = "";
			boolean finAbscisse = false;
			int i = 1;
			boolean fin = false;

			while (!fin) {
				char c = erf.charAt(i);
				i++;
				if (!finAbscisse && Character.isDigit(c)) {
					abs += c;
				} else {
					pr += c;
					finAbscisse = true;
				}
				fin = i >= erf.length();
			}
			double abscisse = Double.valueOf(abs);
			String numAbscisse = format.format(abscisse);
			erf = route.concat(numAbscisse.concat(pr));
		}
		return erf;
	}

	public static boolean estComplementDiffrentRD(ValeurChampLocalisation vcl) {
		return estComplementDiffrentRD(vcl.getAxe(), vcl.getComplementLocalisation());
	}

	/**
	 * Both sides are normalised with getNumRD, then compared ignoring case, and a complement that
	 * ends with the axis also counts as the same road. For example, axis "D45" with complement
	 * "D0045" or "Route D0045" gives false. An empty complement always gives false.
	 */
	public static boolean estComplementDiffrentRD(String erf, String complementLoc) {
		if (estVide(complementLoc))
			return false;
		String nErf = getNumRD(erf);
		String nComplementLoc = getNumRD(complementLoc);
		return nErf.compareToIgnoreCase(nComplementLoc) != 0 && !nComplementLoc.endsWith(nErf);
	}

	/**
	 * The separator is a regular expression for split, but it is compared literally in
	 * lastIndexOf. split drops trailing empty strings, so one "" is added back when the value ends
	 * with the separator; for example, "a;b;" gives [a, b, ""]. A null or empty value returns the
	 * defaut list itself.
	 */
	public static List<String> getListe(String valeur, String separateur, List<String> defaut) {
		if (valeur == null || valeur.equals("")) {
			return defaut;
		} else {
			String[] arts = valeur.split(separateur);
			List<String> r = new ArrayList<String>(arts.length);
			for (int i = 0; i < arts.length; i++) {
				r.add(arts[i]);
			}
			int lastIndexSep = valeur.lastIndexOf(separateur);
			if (lastIndexSep == valeur.length() - 1) {
				r.add("");
			}
			return r;
		}
	}

	/**
	 * The root, situation id and reference id are joined with the platform separator and end with
	 * one, so a photo name can be appended directly.
	 */
	public static String getCheminPhotosEvenement(String racine, Evenement evenement) {
		return getCheminPhotosEvenement(racine, evenement.getIdSituation(), evenement.getIdReference());
	}
	
	public static String getDossierPhotosEvenement(Evenement evenement) {
		// The same layout as getCheminPhotosEvenement, but relative, without a root.
		return  evenement.getIdSituation() + File.separatorChar + evenement.getIdReference() + File.separatorChar;
	}

	public static String getCheminPhotosEvenement(String racine, String idSituation, String idReference) {
		return racine + File.separatorChar + idSituation + File.separatorChar + idReference + File.separatorChar;
	}

	/**
	 * dir must end with a separator, because the name is appended directly. An existing file is
	 * overwritten.
	 */
	public static void ecrirePhoto(final byte[] bytes, String dir, String n) throws Exception {
		File f = new File(dir + n);
		FileOutputStream fos = new FileOutputStream(f);
		fos.write(bytes);
		fos.flush();
		fos.close();
	}

	public static boolean estDedans(String[] liste, Object nomChamp) {
		return getIndiceObjetListe(liste, nomChamp) > -1;
	}

	public static boolean estDedans(List<?> liste, Object nomChamp) {
		return getIndiceObjetListe(liste, nomChamp) > -1;
	}

	/**
	 * Returns the first index whose element equals value. A null list gives -1, and a null element
	 * throws. The value must have a type the element's equals accepts; for example, an int value
	 * is autoboxed before it meets a list of Integer.
	 */
	public static int getIndiceObjetListe(List<?> liste, Object value) {
		if (liste == null || liste.size() == 0) {
			return -1;
		}
		boolean fin = false;
		boolean trouve = false;
		int pos = -1;

		while (!trouve && !fin) {
			pos++;
			if (liste.get(pos).equals(value)) {
				fin = true;
				trouve = true;
			} else {
				fin = (pos == (liste.size() - 1));
			}
		}
		return trouve ? pos : -1;
	}

	/**
	 * Matches on the primitive id and returns the first profile found, or null.
	 */
	public static Profil getProfil(List<Profil> liste, long idProfil) {
		if (liste == null || liste.size() == 0) {
			return null;
		}
		boolean fin = false;
		boolean trouve = false;
		int pos = -1;

		while (!trouve && !fin) {
			pos++;
			if (liste.get(pos).getId() == idProfil) {
				fin = true;
				trouve = true;
			} else {
				fin = (pos == (liste.size() - 1));
			}
		}
		return trouve ? liste.get(pos) : null;
	}

	public static int getIndiceObjetListe(String[] liste, Object value) {
		if (liste == null || liste.length == 0) {
			return -1;
		}
		boolean fin = false;
		boolean trouve = false;
		int pos = -1;

		while (!trouve && !fin) {
			pos++;
			if (liste[pos].equals(value)) {
				fin = true;
				trouve = true;
			} else {
				fin = (pos == (liste.length - 1));
			}
		}
		return trouve ? pos : -1;
	}

	public static boolean estDelegationVide(String d) {
		// "Aucune" is treated as no delegation, like null or "".
		return d == null || d.equals("Aucune") || d.equals("");
	}

	/**
	 * An empty master or item delegation accepts everything. Otherwise the delegations must match
	 * ignoring case, and the centres must match unless either is empty. For example, master (D1,
	 * C1) and item (d1, "") give true. estVide is used here, not estDelegationVide, so "Aucune"
	 * counts as a real delegation.
	 */
	public static boolean filtreDelegationCentre(String delegationMaitre, String centreMaitre, String d, String c) {
		if (estVide(delegationMaitre) || estVide(d)) {
			return true;
		}
		return estEgal(delegationMaitre, d) && (estVide(centreMaitre) || estVide(c) || estEgal(centreMaitre, c));
	}

	public static boolean estCentreVide(String c) {
		return c == null || c.equals("Aucun") || c.equals("");
	}

	public static boolean estEgal(String valeur, String testValeur) {
		return valeur != null && testValeur != null && valeur.compareToIgnoreCase(testValeur) == 0;
	}

	/**
	 * Groups elements by toString in a TreeMap, so the order is the case-sensitive natural order
	 * of those strings, and equal strings keep their original relative order. For example, ["b",
	 * "B", "a"] gives ["B", "a", "b"]. A new list is returned, except for a null or empty input,
	 * which is returned as is.
	 */
	public static <T> List<T> trier(List<T> l) {
		if (!estVide(l)) {
			TreeMap<String, List<T>> tm = new TreeMap<String, List<T>>();
			for (T genericType : l) {
				if (!tm.containsKey(genericType.toString())) {
					tm.put(genericType.toString(), new ArrayList<T>());
				}
				tm.get(genericType.toString()).add(genericType);
			}
			Iterator<List<T>> itTm = tm.values().iterator();
			List<T> lResu = new ArrayList<T>();
			while (itTm.hasNext()) {
				lResu.addAll(itTm.next());
			}
			return lResu;
		}
		return l;
	}

	public static void verifierCheminPhotosEvenements(String path, String idSituation, String idReference) {
		String p = getCheminPhotosEvenement(path, idSituation, idReference);
		verifierChemin(p);
	}

	public static void verifierChemin(String p) {
		// mkdirs creates any missing parents and also returns quietly when the folder already
		// exists; its result is not checked.
		new File(p).mkdirs();
	}

	/**
	 * The text is encoded with the platform default charset. If MD5 is unavailable, the input text
	 * itself is returned instead of a hash.
	 */
	public static String md5(String texte) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(texte.getBytes());
			byte result[] = digest.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < result.length; i++) {
				sb.append(Integer.toHexString(result[i] & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return texte;

	}

	/**
	 * Collects [name, value] pairs from valueOf of the top-level fields that pass
	 * getChampsFiltres. A field that throws is skipped, and a later pair with the same name
	 * overwrites an earlier one.
	 */
	public static HashMap<String, String> convertirAttributs(Nature nature, Evenement evenement) {
		HashMap<String, String> hashAttributes = new HashMap<String, String>();
		List<Champ> listNatureFiltrees = getChampsFiltres(nature);
		for (Champ champ : listNatureFiltrees) {
			try {
				List<String[]> l = champ.valueOf();
				if (l != null) {
					for (String[] a : l) {
						hashAttributes.put(a[0], a[1]);
					}
				}
			} catch (Exception e) {
			}
		}
		return hashAttributes;
	}

	/**
	 * Replaces the value's coordinate arrays with one x and one y per position, in list order; a
	 * null argument leaves it unchanged.
	 */
	public static void remplirPositionsLocalisation(ValeurChampLocalisation valeur, List<Position> positions) {
		if (valeur != null && positions != null) {
			float[] x = new float[positions.size()];
			float[] y = new float[positions.size()];
			for (int i = 0; i < positions.size(); i++) {
				Position p = positions.get(i);
				x[i] = p.getX();
				y[i] = p.getY();
			}
			valeur.setX(x);
			valeur.setY(y);
		}
	}

	public static List<Restriction> getRestrictionsValeurChamp(Champ c) {
		List<Restriction> r = new ArrayList<Restriction>();
		if (c.getRestrictions() != null) {
			for (Restriction restriction : c.getRestrictions()) {
				if (estRestrictionValeurChamp(restriction)) {
					r.add(restriction);
				}
			}
		}
		return r;
	}

	/**
	 * A value restriction names another field and is neither a profile restriction nor an
	 * event-state restriction; only these decide visibility.
	 */
	public static boolean estRestrictionValeurChamp(Restriction r) {
		return r != null && r.getNomChamp() != null && !(r instanceof RestrictionProfil) && !(r instanceof RestrictionEtatEvenement);
	}

	/**
	 * Builds a view for each flattened field whose value restrictions all accept the current value
	 * of the field they name. That field must exist in the same nature, or the lookup gives null
	 * and the call throws. The cast to T is unchecked, and the HashMap loses field order.
	 */
	public static <T> Map<String, T> getMapView(Nature nature, IComposantFactory composantFactory) {
		Map<String, T> result = new HashMap<String, T>();
		Map<String, Champ> champs = getChamps(nature);
		for (Champ champ : champs.values()) {
			boolean display = true;
			if (champ.getRestrictions() != null) {
				for (Restriction r : getRestrictionsValeurChamp(champ)) {
					Champ c = champs.get(r.getNomChamp());
					if (!r.accept(c.getValeurChamp())) {
						display = false;
						break;
					}
				}
			}
			if (display) {
				result.put(champ.getNom(), (T) champ.getView(composantFactory));
			}
		}
		return result;
	}

	/**
	 * names and values are parallel ':'-separated lists, and each value may hold ';'-separated
	 * tokens. The result is true if any expected token is among the map value's tokens for any
	 * name. For example, names "a:b", values "x;y:z" and map a="y;w" give true. Unequal list
	 * lengths or empty inputs give false, and a failing pair is skipped.
	 */
	public static boolean estValeurOk(Map<String, String> map, String names, String values) {
		if (estVide(names) || estVide(values)) {
			return false;
		}
		String[] namesTab = names.split(":");
		String[] valuesTab = values.split(":");
		if (namesTab.length != valuesTab.length) {
			return false;
		}
		boolean ok = false;
		boolean fin = false;
		for (int i = 0; !ok && !fin; i++) {
			try {
				String valeur = map.get(namesTab[i]);
				String check = valuesTab[i];
				if (valeur != null && check != null) {
					String[] check_a = check.split(";");
					String[] valeur_a = valeur.split(";");
					for (String string : check_a) {
						if (estDedans(valeur_a, string)) {
							ok = true;
						}
					}
				}
			} catch (Exception e) {
			}
			fin = i == namesTab.length - 1;
		}
		return ok;
	}

	/**
	 * Below 1000 the length is shown in metres; above, in kilometres rounded half up to two
	 * decimals, so 1234 gives "1.23 km". new BigDecimal(double) keeps the exact binary value, so
	 * 1005 gives "1.00 km".
	 */
	public static String getLongueurPourAffichage(int longueur) {
		StringBuffer sb = new StringBuffer();
		if (longueur < 1000) {
			sb.append(longueur).append(" m");
		} else {
			double km = longueur / 1000d;
			sb.append(new BigDecimal(km).setScale(2, RoundingMode.HALF_UP)).append(" km");
		}
		return sb.toString();
	}

	/**
	 * Returns 1 if any expected token matches. It returns 0 if at least one named key was present
	 * and compared without a match. It returns -1 for invalid input or when no name is present in
	 * the map. For example, names "a", values "x" and map a="y" give 0.
	 */
	public static int getEtatValeurOk(Map<String, String> map, String names, String values) {
		if (estVide(names) || estVide(values)) {
			return -1;
		}
		String[] namesTab = names.split(":");
		String[] valuesTab = values.split(":");
		if (namesTab.length != valuesTab.length) {
			return -1;
		}
		
		int retour = -1;
		boolean fin = false;
		for (int i = 0; fin == false; i++) {
			try {
				if (map.containsKey(namesTab[i])) {
					String valeur = map.get(namesTab[i]);
					String check = valuesTab[i];
					if (valeur != null && check != null) {
						String[] check_a = check.split(";");
						String[] valeur_a = valeur.split(";");
						for (String string : check_a) {
							if (estDedans(valeur_a, string)) {
								retour = 1;
							}else if(retour!=1){
								retour = 0;
							}
						}
					}
				}
			} catch (Exception e) {
			}
			fin = i == namesTab.length - 1;
		}
		return retour;
	}

	/**
	 * Each visible field except "description" must return a Map<String, String> view, which is
	 * merged in field order; any other view type throws ClassCastException. getChampsFiltresTest
	 * also rewrites the children of the nature's multiple fields.
	 */
	public static Map<String, String> getMapViewCommentaire(Nature nature, IComposantFactory composantFactory) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		List<Champ> listComps = getChampsFiltresTest(nature);
		for (Champ champ : listComps) {

			if (!champ.getNom().equals("description")) {
				result.putAll((Map<String, String>) champ.getView(composantFactory));
			}

		}
		return result;
	}

	public static List<Champ> getChampsFiltres(Nature n) {
		// Filters the nature's top-level fields; the children of multiple fields are not filtered.
		return getChampsFiltres(n, n.getChamps());
	}

	public static Map<String, Champ> getChampsFiltresMap(Nature nature) {
		// Fields to hide are collected first and removed after the loop, because removing while
		// iterating the values view would throw ConcurrentModificationException. Removing a
		// multiple field leaves its children, since they are separate keys.
		List<Champ> champsToRemove = new ArrayList<Champ>();
		Map<String, Champ> champs = MetierCommun.getChamps(nature);
		for (Champ champ : champs.values()) {
			if (champ.getRestrictions() != null) {
				for (Restriction r : getRestrictionsValeurChamp(champ)) {
					Champ c = champs.get(r.getNomChamp());
					if (!r.accept(c.getValeurChamp())) {
						champsToRemove.add(champ);
						break;
					}
				}
			}
		}
		for (Champ champ : champsToRemove) {
			champs.remove(champ.getNom());
		}
		return champs;
	}

	/**
	 * Restriction lookups use the flattened map, so a restriction may refer to a nested field, but
	 * the returned list holds only top-level fields.
	 */
	public static List<Champ> getChampsFiltres(Nature n, List<Champ> list) {
		List<Champ> r = new ArrayList<Champ>();
		Map<String, Champ> champs = MetierCommun.getChamps(n);
		for (Champ c : n.getChamps()) {
			boolean display = true;
			if (c.getRestrictions() != null) {
				for (Restriction r_ : getRestrictionsValeurChamp(c)) {
					Champ c_ = champs.get(r_.getNomChamp());
					if (!r_.accept(c_.getValeurChamp())) {
						display = false;
						break;
					}
				}
			}
			if (display) {
				r.add(c);
			}
		}
		return r;
	}


	public static List<Champ> getChampsFiltresTest(Nature n) {
		return getChampsFiltresTest(n.getChamps(), MetierCommun.getChamps(n));
	}

	public static Map<String, String> getMapChamps(Nature n) {
		return getMapChamps(n, null);
	}

	/**
	 * Works on a deep copy, so loading the event's values does not alter the caller's nature. Each
	 * visible field maps to the value of its last attribute pair, and fields that throw are
	 * skipped.
	 */
	public static Map<String, String> getMapChamps(Nature n, Evenement evenement) {
		Map<String, String> r = new HashMap<String, String>();
		Nature nature = DeepCopy.copy(n);
		if (evenement != null) {
			nature.chargerValeurs(evenement.getValeurNature());
		}
		Map<String, Champ> mapChampsFiltres = getChampsFiltresMap(nature);
		Collection<Champ> champsFiltres = mapChampsFiltres.values();
		for (Champ c : champsFiltres) {
			try {
				List<String[]> listeAttributs = c.valueOf();
				for (String[] attr : listeAttributs) {
					r.put(c.getNom(), attr[1]);
				}
			} catch (Exception ex) {
			}
		}
		return r;
	}

	/**
	 * Recurses into multiple fields and replaces their children with the filtered list, even when
	 * the multiple field itself ends up hidden. Lookups use the map built before filtering, so
	 * hidden fields can still satisfy other restrictions.
	 */
	public static List<Champ> getChampsFiltresTest(List<Champ> c, Map<String, Champ> champs) {
		List<Champ> r = new ArrayList<Champ>();
		for (Champ c_ : c) {
			boolean display = true;
			if (c_.getRestrictions() != null) {
				for (Restriction r_ : getRestrictionsValeurChamp(c_)) {
					Champ c__ = champs.get(r_.getNomChamp());
					if (!r_.accept(c__.getValeurChamp())) {
						display = false;
						break;
					}
				}
			}
			if (c_ instanceof ChampMultiple) {
				ChampMultiple cm = (ChampMultiple) c_;
				cm.setChamps(getChampsFiltresTest(cm.getChamps(), champs));
			}
			if (display) {
				r.add(c_);
			}
		}
		return r;
	}

	public static Map<String, ValeurChamp> getValeursChamp(Evenement e) {
		return (getValeursChamp(e.getValeurNature().getValeurs()));
	}

	/**
	 * Only leaf values are keyed; a ValeurChampMultiple adds its children but not itself, and a
	 * duplicate name keeps the last value met.
	 */
	public static Map<String, ValeurChamp> getValeursChamp(List<ValeurChamp> valeurs) {
		Map<String, ValeurChamp> map = new HashMap<String, ValeurChamp>();

		for (ValeurChamp valeurChamp : valeurs) {
			if (valeurChamp instanceof ValeurChampMultiple) {
				map.putAll(getValeursChamp(((ValeurChampMultiple) valeurChamp).getValeurs()));
			} else {
				map.put(valeurChamp.getChamp(), valeurChamp);
			}
		}
		return map;
	}

	/**
	 * Visibility is decided on the event's values, not on the nature's own field values; a null
	 * event or nature gives null.
	 */
	public static List<Champ> getChampsFiltres(Nature n, Evenement e) {
		if (e == null || n == null) {
			return null;
		}
		Map<String, ValeurChamp> map = getValeursChamp(e);
		return getChampsFiltres(n.getChamps(), map);
	}

	/**
	 * A value absent from the map is passed to accept as null, so each restriction decides what an
	 * unset field means. The children of multiple fields are replaced in place with their filtered
	 * list.
	 */
	public static List<Champ> getChampsFiltres(List<Champ> list, Map<String, ValeurChamp> map) {
		List<Champ> r = new ArrayList<Champ>();
		for (Champ c : list) {
			boolean display = true;
			if (c.getRestrictions() != null) {
				for (Restriction r_ : getRestrictionsValeurChamp(c)) {
					// la valeur peut être absente si le champ n'a pas été initialisé
					ValeurChamp vc = map.get(r_.getNomChamp());
					if (!r_.accept(vc)) {
						display = false;
						break;
					}
				}
			}
			if (c instanceof ChampMultiple) {
				ChampMultiple cm = (ChampMultiple) c;
				cm.setChamps(getChampsFiltres(cm.getChamps(), map));
			}

			if (display) {
				r.add(c);
			}
		}
		return r;
	}

	public static Commentaire genereCommentaire(String libelle) {
		// Uses the current time, no event, acquittement -1 and type 0.
		return genereCommentaire(libelle, System.currentTimeMillis(), null, -1);
	}

	public static Commentaire genereCommentaire(String libelle, Evenement evt) {
		return genereCommentaire(libelle, System.currentTimeMillis(), evt, -1);
	}

	public static int getTypeVoieLocalisation(Evenement evt) {
		// Always returns 0; evt and its main courante must still be non-null, or the first line
		// throws.
		evt.getMainCourante().getCodeModuleMetier();
		return 0;
	}

	public static Commentaire genereCommentaire(String libelle, long date, Evenement evt, int acquittement) {
		return genereCommentaire(libelle, date, evt, acquittement, 0);
	}

	/**
	 * The identifier is "com-<millis>-<random>" from the singleton. With an event, the comment
	 * takes its event id, reference and situation; without one, those stay unset.
	 */
	public static Commentaire genereCommentaire(String libelle, long date, Evenement evt, int acquittement, int type) {
		Commentaire c = new Commentaire();
		c.setId(instanceOf().genereIdentifiantUnique("com"));
		c.setDate(date);
		c.setLibelle(libelle);
		if (evt != null) {
			c.setIdEvenement(evt.getkEventid());
			c.setErf(evt.getIdReference());
			c.setSnm(evt.getIdSituation());
		}
		c.setNiveau(acquittement);
		c.setType(type);
		return c;
	}

	public static Circuit getAucunCircuit() {
		// Sentinel circuit with id "0", used where no real circuit applies.
		Circuit c = new Circuit();
		c.setId("0");
		c.setNom("Sans circuit");
		return c;
	}

	/**
	 * A present key is true only for the exact value "1", and any other value is false. A present
	 * key mapped to null throws. The default applies only when the key is absent.
	 */
	public static boolean getBoolean(Map<String, String> param, String key, boolean defaut) {
		if (param.containsKey(key)) {
			if (param.get(key).equals("1")) {
				return true;
			} else {
				return false;
			}
		}
		return defaut;
	}

	/**
	 * Digits: "1" is true, "0" is false, and any other number takes the default. Words: "oui",
	 * "true" or anything ending in "y" are true; "non", "false" or anything ending in "n" are
	 * false, with true tested first. So "y" gives true, while "yes" and "no" take the default.
	 */
	public static boolean getBoolean(String param, boolean defaut) {
		if (!estVide(param)) {
			if (estNumerique(param)) {
				if (param.equals("1")) {
					return true;
				}
				if (param.equals("0")) {
					return false;
				}
			} else {
				if (param.toLowerCase().equals("oui") || param.toLowerCase().endsWith("y") || param.toLowerCase().equals("true")) {
					return true;
				}
				if (param.toLowerCase().equals("non") || param.toLowerCase().endsWith("n") || param.toLowerCase().equals("false")) {
					return false;
				}
			}
		}
		return defaut;
	}

	public static boolean estValeurSysteme(String valeur) {
		// A system value is wrapped in angle brackets with at least one character inside, for
		// example "<x>".
		return valeur != null && valeur.length() > 2 && valeur.startsWith("<") && valeur.endsWith(">");
	}

	public static String getLibelleTypePoste(int typePoste) {
		// Only type 2 is "bureau"; every other value, unknown ones included, is "patrouille".
		if (typePoste == 2) {
			return "bureau";
		}
		return "patrouille";
	}

	/**
	 * Without a start PR the result is "". A missing end, or the same PR and abscissa at both
	 * ends, gives a single point; otherwise a range is built. For example, dept "-1", PR 12 and
	 * abscissa 300 give "Au PR 12+300", and dept "45" gives "Au PR (45)12+300".
	 */
	public static String getLibellePr(ValeurChampLocalisation c) {
		if (c.getPrDebut() != -1) {
			if (c.getPrFin() == -1 || (c.getPrDebut() == c.getPrFin() && c.getAbsPrDebut() == c.getAbsPrFin())) {
				return "Au PR " + getNumeroPr(c.getDeptDebut(), c.getPrDebut()) + getLibelleAbscissePr(c.getAbsPrDebut());
			} else {
				return "Du PR " + getNumeroPr(c.getDeptDebut(), c.getPrDebut()) + getLibelleAbscissePr(c.getAbsPrDebut()) + " au PR " + getNumeroPr(c.getDeptFin(), c.getPrFin())
						+ getLibelleAbscissePr(c.getAbsPrFin());
			}
		}
		return "";
	}

	/**
	 * When the pattern contains "<login>", both "<login>" and "<domain>" are replaced in it.
	 * Otherwise, including for an empty pattern, the result is login, "@", domain.
	 */
	public static String getLdapSecurityPrincipal(String login, String d, String securityPrincipalPattern) {
		if (!estVide(securityPrincipalPattern)) {
			if (securityPrincipalPattern.contains("<login>")) {
				return securityPrincipalPattern.replace("<login>", login).replace("<domain>", d);
			}
		}
		return login.concat("@").concat(d);

	}

	public static String getNumeroPr(String dept, int pr) {
		// A null, empty or "-1" department is left out, and only the PR number is shown.
		if (dept == null || dept.isEmpty() || dept.equals("-1")) {
			return String.valueOf(pr);
		}
		return "(" + dept + ")" + String.valueOf(pr);
	}

	public static String getLibelleAbscissePr(int absPr) {
		// Zero and positive abscissas get an explicit "+"; negative ones already carry "-".
		if (absPr >= 0) {
			return "+" + String.valueOf(absPr);
		} else {
			return String.valueOf(absPr);
		}
	}

	/**
	 * Point location: with no PR, a start position whose end is missing or has the same X and Y.
	 * With PRs, both ends set with equal PR and equal abscissa.
	 */
	public static boolean estPonctuel(ValeurChampLocalisation c) {
		return (c.getPrDebut() == -1 
				&& c.getPositionDebut() != null 
				&& ( c.getPositionFin() == null
					|| (c.getPositionFin() != null 
							&& c.getPositionDebut().getX() == c.getPositionFin().getX()
							&& c.getPositionDebut().getY() == c.getPositionFin().getY())))
				|| (c.getPrDebut() != -1 && c.getPrFin() != -1 && c.getPrDebut() == c.getPrFin() && c.getAbsPrDebut() == c.getAbsPrFin());
	}

	/**
	 * Line location: with no PR, both positions must differ in X and in Y, so a segment sharing
	 * one coordinate is neither point nor line. With PRs, the PRs differ, or they are equal with
	 * different abscissas.
	 */
	public static boolean estLineaire(ValeurChampLocalisation c) {
		return (c.getPrDebut() == -1
				&& c.getPositionDebut() != null 
				&& c.getPositionFin() != null
				&& c.getPositionDebut().getX() != c.getPositionFin().getX()
				&& c.getPositionDebut().getY() != c.getPositionFin().getY())
				|| (c.getPrDebut() != -1 
				&& c.getPrFin() != -1 
				&& (c.getPrDebut() != c.getPrFin()
				|| ( c.getPrDebut() == c.getPrFin() && c.getAbsPrDebut() != c.getAbsPrFin())));
	}

	public static boolean estLineaireEnErreur(ValeurChampLocalisation c) {
		// A line location counts as in error when its computed length is zero or negative.
		return estLineaire(c) && c.getLongueur() <= 0;
	}

	public static String getDescriptionEvenement(Evenement evt, Nature n) {
		StringBuffer sb = new StringBuffer();
		// Falls back to the event's nature code when no nature is given. The localisation must be
		// non-null, as its commune and axis are read directly.
		sb.append(n != null ? n.getLabel() : evt.getValeurNature().getCode());
		sb.append(" - ").append(evt.getLocalisation().getCommune()).append(" - ").append(evt.getLocalisation().getAxe()).append(" ").append(getLibellePr(evt.getLocalisation()));
		return sb.toString();
	}

	public static String getDescriptionDetailleeEvenement(Evenement evt, Nature n) {
		StringBuffer sb = new StringBuffer();
		// Adds the description value on a new line; an event without a description value throws.
		sb.append(getDescriptionEvenement(evt, n)).append("\n").append(evt.getValeurNature().getDescription().getValeur());
		return sb.toString();
	}

	/**
	 * Reads one Java-serialized Evenement from the file. Any failure, including a wrong class,
	 * prints the stack trace and returns null.
	 */
	public static Evenement deserialize(String path) {
		Evenement evt = null;
		try {
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path));
			evt = (Evenement) ois.readObject();
			ois.close();
			System.out.println(evt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return evt;
	}

	public static void main(String[] args) {
		// Reads and prints one serialized event file from a fixed path.
		Evenement evt = deserialize("d:/fichier0.ser");
		System.out.println(evt);

	}

	/**
	 * Recherche l'indice de val dans list par contenance
	 * 
	 * @param list
	 * @param val
	 * @return -1 si l'élément n'est pas contenu dans list
	 */
	public static int getIndiceObjetRessemblantListe(List list, Object val) {
		if (list == null || list.size() == 0) {
			return -1;
		}
		boolean fin = false;
		boolean trouve = false;
		int pos = -1;

		while (!trouve && !fin) {
			pos++;
			// Matches when the element's text contains val, ignoring case; for example, an element
			// "Route barrée" matches val "barr".
			if (list.get(pos).toString().toLowerCase().indexOf(val.toString().toLowerCase()) > -1) {
				fin = true;
				trouve = true;
			} else {
				fin = (pos == (list.size() - 1));
			}
		}
		return trouve ? pos : -1;
	}

	/**
	 * Recherche l'indice du premier élément de list contenu dans val
	 * 
	 * @param val
	 * @param list
	 * @return -1 si aucun élément de list n'est contenu dans val
	 */
	public static int getIndiceObjetRessemblantListe(Object val, String[] list) {
		if (list == null || list.length == 0) {
			return -1;
		}
		boolean fin = false;
		boolean trouve = false;
		int pos = -1;

		while (!trouve && !fin) {
			pos++;
			// The reverse of the list overload: it matches when val contains the array entry; for
			// example, val "Chaussée glissante" matches entry "glissante".
			if (val.toString().toLowerCase().indexOf(list[pos].toLowerCase()) > -1) {
				fin = true;
				trouve = true;
			} else {
				fin = (pos == (list.length - 1));
			}
		}
		return trouve ? pos : -1;
	}

	/**
	 * Holds only the serialized barreau as "fichier". The temp file suffix is "barreau" without a
	 * dot, and the caller owns the file.
	 */
	public File zipBarreau(BarreauVH barreau, String tmpDir,  boolean compresse) throws IOException {
		File fileTemp = null;
		fileTemp = File.createTempFile("barreau", "barreau", new File(tmpDir));
		FileOutputStream fos = new FileOutputStream(fileTemp);
		BufferedOutputStream out = new BufferedOutputStream(fos, 32000);
		ZipOutputStream zos = new ZipOutputStream(out);
		if (compresse) {
			zos.setLevel(Deflater.BEST_SPEED);
		} else {
			// mode stockage uniquement
			zos.setLevel(Deflater.NO_COMPRESSION);
		}
		zos.setMethod(ZipEntry.DEFLATED);		

		// Ajout du barreau serialise
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(barreau);
		oos.flush();
		oos.close();

		zos.putNextEntry(new ZipEntry("fichier"));
		baos.writeTo(zos);
		zos.closeEntry();

		zos.finish();
		zos.close();
		return fileTemp;
	}


	public File zipEvenement(Evenement evenement, IBusinessService manager) throws Exception {
		// The "photo.usedatabase" setting chooses where the photos come from; in both cases the
		// archive is written without compression into "dir.tmp".
		String photoBasePath = getCheminPhotosEvenement(ConfigurationFactory.getInstance().get("photo.repertoire"), evenement);
		if (Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"))) {
			return zipEvenementPhotoDatabase(evenement, ConfigurationFactory.getInstance().get("dir.tmp"), manager, false);
		} else {
			return zipEvenement(evenement, ConfigurationFactory.getInstance().get("dir.tmp"), photoBasePath, false);
		}
	}

	public static String getRepertoireTemporaire() {
		return ConfigurationFactory.getInstance().get("dir.tmp", true);
	}

	/**
	 * Creates the archive in "dir.tmp" when that folder exists, else in the system temp folder.
	 * Each event gets a folder named by its event code, written once and tracked in mapDirName,
	 * with its photos inside. Photos are stored uncompressed.
	 */
	public File zipPhotos(List<Situation> situations, IBusinessService manager) throws Exception {
		Map<String, String> mapDirName = new HashMap<String, String>();
		File fileTemp = null;
		String dirZipTmp = ConfigurationFactory.getInstance().get("dir.tmp", false);
		if (dirZipTmp != null && !dirZipTmp.isEmpty() && new File(dirZipTmp).exists()) {
			fileTemp = File.createTempFile("photos", ".zip", new File(dirZipTmp));
		} else {
			fileTemp = File.createTempFile("photos", ".zip");
		}
		FileOutputStream fos = new FileOutputStream(fileTemp);
		BufferedOutputStream out = new BufferedOutputStream(fos, 32000);
		ZipOutputStream zos = new ZipOutputStream(out);
		// Méthode de compression
		zos.setLevel(Deflater.NO_COMPRESSION);
		zos.setMethod(ZipEntry.DEFLATED);
		if (Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"))) {
			for (Situation situation : situations) {
				for (Evenement evenement : situation.getEvenements()) {
					for (String nomPhoto : evenement.getPhotos()) {
						String codeEvenement = evenement.getCodeEvenement() + "/";
						if (!mapDirName.containsKey(codeEvenement)) {
							// A name ending in "/" makes a directory entry; the next putNextEntry
							// closes it implicitly before the photo is written.
							zos.putNextEntry(new ZipEntry(codeEvenement));
							mapDirName.put(codeEvenement, codeEvenement);
						}
						byte[] content = manager.getPhoto(nomPhoto);
						if (content != null) {

							try {
								// ajout de l'extension .jpg si elle est absente
								if (nomPhoto != null && !nomPhoto.endsWith(".jpg")) {
									// In database mode, photo names without ".jpg" get it appended
									// inside the archive; the name passed to getPhoto stays the
									// original.
									nomPhoto = nomPhoto + ".jpg";
								}
							} catch (Exception e) {
							}
							zos.putNextEntry(new ZipEntry(codeEvenement + nomPhoto));
							zos.write(content, 0, content.length);
							zos.closeEntry();
						}
					}
				}
			}
		} else {
			for (Situation situation : situations) {
				for (Evenement evenement : situation.getEvenements()) {
					String pathPhotosEvenement = getCheminPhotosEvenement(ConfigurationFactory.getInstance().get("photo.repertoire"), evenement);
					if (new File(pathPhotosEvenement).exists()) {
						for (String nomPhoto : evenement.getPhotos()) {
							String chemin = pathPhotosEvenement.concat(nomPhoto);
							// In file mode, the event folder entry is only added once a photo file
							// actually exists, and names are kept as they are.
							if (new File(chemin).exists()) {
								String codeEvenement = evenement.getCodeEvenement() + "/";
								if (!mapDirName.containsKey(codeEvenement)) {
									zos.putNextEntry(new ZipEntry(codeEvenement));
									mapDirName.put(codeEvenement, codeEvenement);
								}
								zos.putNextEntry(new ZipEntry(codeEvenement + nomPhoto));
								BufferedInputStream in = new BufferedInputStream(new FileInputStream(chemin), 32000);
								int count;
								byte data[] = new byte[4096];
								while ((count = in.read(data, 0, data.length)) != -1) {
									zos.write(data, 0, count);
								}
								in.close();
								zos.closeEntry();
							}
						}
					}
				}
			}
		}
		zos.closeEntry();
		zos.finish();
		zos.close();
		return fileTemp;
	}

	/**
	 * Relies on Centre.equals accepting the centre string, and returns the name of the first
	 * delegation containing it, or null.
	 */
	public static String getDelegationCentre(List<Delegation> delegations, String centre) {
		if (delegations != null) {
			for (Delegation delegation : delegations) {
				for (Centre c : delegation.getCentres()) {
					if (c.equals(centre)) {
						return delegation.getNom();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Only the first two events are looked at: the first must be module 5 and the second module 0.
	 * Both nature codes must be in the map, or the lookup gives null and the call throws.
	 */
	public static boolean estInterventionAvecDegat(Situation situation, Map<String, Nature> natures) {
		if (situation != null && situation.getEvenements() != null && situation.getEvenements().size() > 1) {
			Nature n0 = natures.get(situation.getEvenements().get(0).getValeurNature().getCode());
			Nature n1 = natures.get(situation.getEvenements().get(1).getValeurNature().getCode());
			return n0.getCodeMM() == 5 && n1.getCodeMM() == 0;
		}
		return false;
	}

	/**
	 * Scans the events until both module 5 and module 0 have been seen, in any order, and stops
	 * early once both are found. Fewer than two events gives false.
	 */
	public static boolean estDDP(Situation situation, Map<String, Nature> natures) {
		if (situation != null && situation.getEvenements() != null && situation.getEvenements().size() > 1) {
			boolean finBoucle = false;
			int i = 0;
			boolean estDansListeDDP = false;
			boolean estDansListePatrouillage = false;
			while (!finBoucle) {
				Nature n = natures.get(situation.getEvenements().get(i).getValeurNature().getCode());
				if (!estDansListeDDP && n.getCodeMM() == 5) {
					estDansListeDDP = true;
				}
				if (!estDansListePatrouillage && n.getCodeMM() == 0) {
					estDansListePatrouillage = true;
				}
				i++;
				finBoucle = (i == situation.getEvenements().size()) || (estDansListeDDP && estDansListePatrouillage);
			}
			return estDansListeDDP && estDansListePatrouillage;
		}
		return false;
	}

	/**
	 * Reads the "ddp-ddp" value. A single choice goes through getBoolean with default false, and a
	 * true/false value is used directly. A missing field throws inside, and that exception is
	 * swallowed, giving false.
	 */
	public static boolean estDDP(Evenement e) {
		if (e != null) {
			try {
				ValeurChamp v = getValeurChamp(e.getValeurNature().getValeurs(), "ddp-ddp");
				if (v != null) {
					if (v instanceof ValeurChampCollectionChoixUnique) {
						return getBoolean(((ValeurChampCollectionChoixUnique) v).getValeur(), false);
					} else if (v instanceof ValeurChampVraiFaux) {
						return ((ValeurChampVraiFaux) v).isValeur();
					}
				}
			} catch (Exception ex) {
			}
		}
		return false;
	}

	/**
	 * True when any event of a situation with at least two events has module 7 and the support
	 * nature code. Every event's nature must be in the map.
	 */
	public static boolean estSituationPatrimoinePanneauAvecSupport(Situation situation, Map<String, Nature> natures) {
		if (situation != null && situation.getEvenements() != null && situation.getEvenements().size() > 1) {
			boolean trouve = false;
			int i = 0;
			boolean finBoucle = false;
			while (!finBoucle) {
				Nature n = natures.get(situation.getEvenements().get(i).getValeurNature().getCode());
				if (n.getCodeMM() == 7 && n.getCode().equals("signalisationVerticaleSupport")) {
					finBoucle = true;
					trouve = true;
				}
				i++;
				finBoucle = finBoucle || (i == situation.getEvenements().size());
			}
			return trouve;
		}
		return false;
	}

	public static boolean estEvenementPrincipalPatrimoinePanneauSupport(Evenement e, Map<String, Nature> natures) {
		return estEvenementPrincipal(e, natures, "signalisationVerticaleSupport");
	}

	public static boolean estEvenementPrincipalPatrimoinePanneau(Evenement e, Map<String, Nature> natures) {
		// True when the event's nature code is the panel code; the natures map plays no part.
		return estEvenementSecondaire(e, natures, "signalisationVerticalePanneau");
	}

	public static boolean estEvenementPrincipal(Evenement evenement, Map<String, Nature> natures, String codeEvenementPrincipal) {
		return evenement.getValeurNature().getCode().equals(codeEvenementPrincipal);
	}

	public static boolean estEvenementSecondaire(Evenement evenement, Map<String, Nature> natures, String codeEvenementSecondaire) {
		return evenement.getValeurNature().getCode().equals(codeEvenementSecondaire);
	}

	/**
	 * Only support events get a label, which carries the number of secondary events, for example
	 * "Panneaux -- (3)"; other natures give null.
	 */
	public static String getLibelleEvenementSecondaire(Evenement evenement, int nombreSecondaires) {
		if (evenement.getValeurNature().getCode().equals("signalisationVerticaleSupport")) {
			return "Panneaux -- (" + nombreSecondaires + ")";
		}
		return null;
	}

	/**
	 * Indique si la nature est un support de signalisation verticale.
	 * 
	 * @param natureOuRaccourci
	 * @return
	 */
	public static boolean estNatureAssociation(NatureOuRaccourci natureOuRaccourci) {
		return natureOuRaccourci.getCode().equals("signalisationVerticaleSupport");
	}

	/**
	 * Row 0 holds the X values and row 1 the Y values; the point count is taken from row 0. A
	 * missing or shorter row 1 throws inside the loop, and the points built before that are
	 * returned.
	 */
	public static List<Position> getFloatToPositions(float[][] xys) {
		List<Position> r = new ArrayList<Position>();
		if (xys != null) {
			try {
				int c = xys[0].length;
				if (c > 0) {
					for (int i = 0; i < c; i++) {
						Position p = new Position();
						p.setX(xys[0][i]);
						p.setY(xys[1][i]);
						r.add(p);
					}
				}
			} catch (Exception e) {
			}
		}
		return r;
	}

	public static List<Evenement> getEvenements(Situation s, Map<String, Nature> natures, int codeMetier) {
		List<Integer> codesModuleMetier = new ArrayList<Integer>(1);
		codesModuleMetier.add(codeMetier);
		return getEvenements(s, natures, codesModuleMetier);
	}

	/**
	 * An empty or null code list returns the situation's own event list, not a copy. Events whose
	 * nature is missing from the map are skipped; the int codes are compared with equals after
	 * autoboxing.
	 */
	public static List<Evenement> getEvenements(Situation situation, Map<String, Nature> natures, List<Integer> codesModuleMetier) {
		List<Evenement> listEvenements = new ArrayList<Evenement>();
		if (!estVide(codesModuleMetier)) {
			for (Evenement e : situation.getEvenements()) {
				Nature n = natures.get(e.getValeurNature().getCode());
				if (n != null && estDedans(codesModuleMetier, n.getCodeMM())) {
					listEvenements.add(e);
				}
			}
		} else {
			return situation.getEvenements();
		}
		return listEvenements;
	}

	public static String getComplementLocalisation(ValeurChampLocalisation vcl) {
		if (vcl.getComplementLocalisation() != null && !vcl.getComplementLocalisation().isEmpty()) {
			return vcl.getComplementLocalisation();
		} else {
			return "";
		}
	}

	public static String getCaracteristiquesLocalisation(ValeurChampLocalisation vcl) {
		// Produces "categorie=<c>:trafic=<t>", with ':' between pairs and '=' inside each pair.
		return new StringBuffer("categorie=").append(vcl.getCategorie()).append(":trafic=").append(vcl.getTrafic()).toString();
	}

	public static MapDescription getCaracteristiquesLocalisation(String valeur) {
		return MapDescription.parse(valeur);
	}

	
	/**
	 * Archived delegations are dropped, and each kept one is a new Delegation with only archive,
	 * bounds, name and active centres set. The Centre objects are shared with the input.
	 */
	public static List<Delegation> getDelegationsActives(List<Delegation> dels) {
		List<Delegation> dels_ = new ArrayList<Delegation>();

		for (Delegation d : dels) {
			if (!d.isArchive()) {
				Delegation nd = new Delegation();
				nd.setArchive(d.isArchive());
				nd.setBounds(d.getBounds());
				nd.setNom(d.getNom());
				nd.setCentres(getCentresActifs(d.getCentres()));
				dels_.add(nd);
			}
		}
		return dels_;
	}

	public static boolean estChampFin(String nom) {
		// Exact, case-sensitive name; "sto" marks the end field and "sta", below, the start field.
		return nom != null && nom.equals("sto");
	}

	public static boolean estChampDebut(String nom) {
		return nom != null && nom.equals("sta");
	}

	/**
	 * Case-insensitive match on the name across all delegations; the first centre found wins,
	 * archived ones included.
	 */
	public static Centre getCentreParNom(List<Delegation> delegations, String nom) {
		for (Delegation d : delegations) {
			for (Centre c : d.getCentres()) {
				if (c.getNom() != null && nom != null && c.getNom().equalsIgnoreCase(nom)) {
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * Same search as getCentreParNom but on the code.
	 */
	public static Centre getCentreParCode(List<Delegation> delegations, String code) {
		for (Delegation d : delegations) {
			for (Centre c : d.getCentres()) {
				if (c.getCode() != null && code != null && c.getCode().equalsIgnoreCase(code)) {
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * Keeps the non-archived centres, same objects, in their original order.
	 */
	public static List<Centre> getCentresActifs(List<Centre> centres) {
		List<Centre> centres_ = new ArrayList<Centre>();

		for (Centre c : centres) {
			if (!c.isArchive()) {
				centres_.add(c);
			}
		}

		return centres_;
	}

	/**
	 * Builds a reversed copy by inserting each position at index 0, leaving the input list
	 * unchanged.
	 */
	public static List<Position> inverser(List<Position> liste_) {
		List<Position> liste = new ArrayList<Position>(liste_.size());
		for (Position p : liste_) {
			liste.add(0, p);
		}
		return liste;
	}

	public static boolean estDebroussaillageVD(String typeDebroussaillage) {
		// Case-insensitive comparison with "vd"; a null type throws.
		return typeDebroussaillage.toLowerCase().equals("vd");
	}

	/**
	 * Row 0 gets the X values and row 1 the Y values. A single position is doubled into two
	 * identical points, so a lone point still forms a segment. An empty list gives empty rows, and
	 * null gives null.
	 */
	public static float[][] toFloat(List<Position> positions) {
		float[][] coordonnees = null;

		if (positions != null) {
			coordonnees = new float[2][];
			if (positions.size() != 1) {
				coordonnees[0] = new float[positions.size()];
				coordonnees[1] = new float[positions.size()];
				for (int i = 0; i < positions.size(); i++) {
					Position p = positions.get(i);
					coordonnees[0][i] = p.getX();
					coordonnees[1][i] = p.getY();
				}
			} else {
				coordonnees[0] = new float[2];
				coordonnees[1] = new float[2];
				Position p = positions.get(0);
				for (int i = 0; i < 2; i++) {
					coordonnees[0][i] = p.getX();
					coordonnees[1][i] = p.getY();
				}
			}
		}
		return coordonnees;
	}

	public static String verificationAxe(ValeurChampLocalisation vcl) {
		return verificationAxe(vcl.getAxe());
	}

	/**
	 * A leading digit on a value shorter than 5 gets "D" in front. A leading d, a or n is
	 * uppercased and the rest trimmed. An "rd" or "rn" prefix loses its "r". Zeros right after the
	 * first character are then removed while the length exceeds 3. For example, "45" gives "D45",
	 * "d045b" gives "D45b", "rd12" gives "D12", and "0012" gives "D12".
	 */
	public static String verificationAxe(String v) {
		if (!estVide(v) && v.length() > 0) {
			if (estNumerique(String.valueOf(v.charAt(0))) && v.length() < 5) {
				v = "D".concat(v);
			} else if (v.toLowerCase().charAt(0) != 'd' && v.toLowerCase().charAt(0) != 'a' && v.toLowerCase().charAt(0) != 'n') {
				if (v.length() > 1 && v.toLowerCase().startsWith("rd") || v.toLowerCase().startsWith("rn")) {
					v = String.valueOf(v.charAt(1)).toUpperCase().concat(v.substring(2).trim());
				}
			} else {
				v = String.valueOf(v.charAt(0)).toUpperCase().concat(v.substring(1).trim());
			}
			while (v.length() > 3 && v.charAt(1) == '0') {
				// ex : v = d045b12345
				v = v.substring(0, 1) + v.substring(2);
			}
		}
		return v;
	}

	public static boolean estUtilisateurSysteme(String identifiant) {
		// Identifiers starting with "#" are system users; a null identifier throws.
		return identifiant.startsWith("#");
	}

	/**
	 * Only "Positif" (1) and "Négatif" (0) are recognised, ignoring case; "Double sens",
	 * "Indéfini" and null give -1, unlike corresSens, which maps "Double sens" to 2.
	 */
	public static int getSensZone(String sens) {
		if (sens != null) {
			if (sens.compareToIgnoreCase("Positif") == 0) {
				return 1;
			}
			if (sens.compareToIgnoreCase("N\u00e9gatif") == 0) {
				return 0;
			}
		}
		return -1;
	}

	/**
	 * Same search as getIndiceObjetListe, except that a null list throws instead of giving -1.
	 */
	public static int getIndiceSens(List<ValeurSens> liste, Object value) {
		if (liste.size() == 0) {
			return -1;
		}
		boolean fin = false;
		boolean trouve = false;
		int pos = -1;

		while (!trouve && !fin) {
			pos++;
			if (liste.get(pos).equals(value)) {
				fin = true;
				trouve = true;
			} else {
				fin = (pos == (liste.size() - 1));
			}
		}
		return trouve ? pos : -1;
	}

	public static String parse(Map<String, String> map) {
		return parse(map, ";");
	}

	/**
	 * Each entry becomes "key=value", joined with the separator in the map's iteration order; a
	 * null value makes concat throw.
	 */
	public static String parse(Map<String, String> map, String separator) {
		List<String> list = new ArrayList<String>();
		if (map != null) {
			for (String key : map.keySet()) {
				list.add(key.concat("=").concat(map.get(key)));
			}
		}
		return getString(list, separator);
	}

	public static String getChampAgentIntervention(int numeroAgent, String suffixe) {
		// Builds names such as "agent1-dateArriveeDomicile" for agent 1.
		return "agent".concat(String.valueOf(numeroAgent)).concat("-").concat(suffixe);
	}

	public static boolean estChampAutreVehicule(String nom) {
		return !estVide(nom) && nom.startsWith("autre-vehicule");
	}

	public static boolean estChampAgentInterventionVehicule(String nom) {
		// Any name starting with "agent" matches, whatever follows.
		return !estVide(nom) && nom.startsWith("agent") && nom.startsWith("agent");
	}

	/**
	 * Collects the values, not the keys, of the matching entries, in the map's iteration order.
	 */
	public static List<String> getChampsAgentsInterventionVehicule(Map<String, String> map) {
		List<String> list = new ArrayList<String>();
		if (map != null) {
			for (String key : map.keySet()) {
				if (estChampAgentInterventionVehicule(key)) {
					list.add(map.get(key));
				}
			}
		}
		return list;
	}

	public static List<String> getChampsAutresVehicule(Map<String, String> map) {
		List<String> list = new ArrayList<String>();
		if (map != null) {
			for (String key : map.keySet()) {
				if (estChampAutreVehicule(key)) {
					list.add(map.get(key));
				}
			}
		}
		return list;
	}

	public static String getChampAgentInterventionArriveeDomicile() {
		return getChampAgentIntervention(1, "dateArriveeDomicile");
	}

	/**
	 * The identifier comes from the singleton with the "mci-" prefix, the start time is now, and
	 * the end date is left at -1.
	 */
	public static MainCourante genereMainCourante(IUtilisateur utilisateur) {
		return genereMainCourante(instanceOf().genereIdentifiantUniqueMainCourante(utilisateur), utilisateur.getCode());
	}

	public static MainCourante genereMainCourante(String idMainCourante, String codeUtilisateur) {
		MainCourante mainCourante = new MainCourante();
		mainCourante.setId(idMainCourante);
		mainCourante.setCodeUtilisateur(codeUtilisateur);
		mainCourante.setDateDebut(System.currentTimeMillis());
		mainCourante.setDateFin(-1);
		return mainCourante;
	}

	/**
	 * Genere un commentaire n'étant pas rattaché à un évènement
	 * 
	 * @param libelle
	 * @param date
	 * @param typeCommentaire
	 * @param acquittement
	 * @return
	 */
	public static Commentaire genereCommentaire(String libelle, long date, int typeCommentaire, int acquittement) {
		// Same as the event variant, with no event attached; note that the type comes before
		// acquittement in this parameter order.
		return genereCommentaire(libelle, date, null, acquittement, typeCommentaire);
	}
	
	/**
	 * The extension setting is a ';'-separated list of nature codes, matched exactly. A null or
	 * empty setting gives an empty list, so the result is false.
	 */
	public static boolean estPublicationAutomatiqueBackOffice(Evenement evt,Extension ext) {
		String naturesString = ext.get("naturesPublicationAutoBackOffice");
		List<String> naturesCodes = getListe(naturesString);
		if(estDedans(naturesCodes, evt.getValeurNature().getCode())) {
			return true;
		}
		return false;
	}
	
	public static boolean isDynamicUA(Extension ext) {
		return ext.getBoolean("ua.dynamique", false);
	}

	/**
	 * A null module gives an empty list, never null.
	 */
	public static List<ActiviteEntretien> parseActivites(ModuleMetier moduleMetier) {
		if (moduleMetier != null) {
			return parseActivites(moduleMetier.getParametres());
		}
		return new ArrayList<>();
	}

	/**
	 * Each code listed under "activites" becomes an activity. Its label is read from
	 * "<code>-libelle" and defaults to the code; for example, code "x" reads "x-libelle". Its
	 * annex activity comes from "<code>-activiteAnnexe".
	 */
	public static List<ActiviteEntretien> parseActivites(MapDescription md) {
		List<ActiviteEntretien> activites = new ArrayList<>();
		if (md != null) {
			List<String> liste = md.getList("activites");
			for (String code : liste) {
				ActiviteEntretien ae = new ActiviteEntretien();
				ae.setCode(code);
				ae.setLibelle(md.getString(getCleLibelleActivite(md, code), code));
				ae.setActiviteAnnexe(getActiviteAnnexe(md, ae));
				activites.add(ae);
			}
		}
		return activites;
	}

	public static String getCleLibelleActivite(MapDescription md, String code) {
		return code.concat("-").concat("libelle");
	}

	public static String getCleActiviteAnnexe(MapDescription md, String code) {
		return code.concat("-").concat("activiteAnnexe");
	}

	/**
	 * The annex code is read from "<code>-activiteAnnexe", and its label from
	 * "<annexCode>-libelle", which defaults to the annex code. Without that key, the result is
	 * null.
	 */
	public static Activite getActiviteAnnexe(MapDescription md, ActiviteEntretien ae) {
		if (md.containsKey(getCleActiviteAnnexe(md, ae.getCode()))) {
			Activite aa = new Activite();
			aa.setCode(md.getString(getCleActiviteAnnexe(md, ae.getCode()), "!!ERREUR!!"));
			aa.setLibelle(md.getString(getCleLibelleActivite(md, aa.getCode()), aa.getCode()));
			return aa;
		}
		return null;
	}
}
