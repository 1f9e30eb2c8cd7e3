package com.normetec.prismandroid.vue.util;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.util.Log;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.model.Activite;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.ParametrePatrouille;
import com.normetec.prismandroid.model.PrismAction;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.TypeArret;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.localisation.LocalisationService;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.SaisieParametres;
import com.normetec.prismcentral.beans.Astreinte;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.tallevio.prismandroid.R;
import gls.outils.GLS;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class PrismUtils implements ConstantesPrismCommun {

	public static void afficherDialogAlerte()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(PrismAndroidActivity.getInstance());
		builder.setTitle(R.string.titreAlerte);
		builder.setMessage(R.string.messageAlerte);
		// Both buttons only close the dialog. No action depends on the answer.
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog=builder.create();
		afficherDialog(PrismAndroidActivity.getInstance(), dialog,250,25);
	}
	
	public static void departSurIntervention()
	{
		departSurIntervention(null, false);
	}

	/**
	 * The intervention starts first. If launch-module patrol parameters exist, the user is sent to
	 * enter them and the refresh is skipped.
	 */
	public static void departSurIntervention(Evenement ev, boolean cmd) {
		LocalisationService.LocalisationBinder service = PrismAndroidActivity.getInstance().getMiseAJourBarreEtat().getServiceLocalisation();
		passageEnIntervention(service, null, null, cmd, ev);
		List<ParametrePatrouille> parametres=getParametresPatrouilleLancementModule();
		if (!GLS.estVide(parametres))
		{
			SaisieParametres.saisieParametresLancementModule(parametres);
			return;
		}
		PrismAndroidActivity.getInstance().refresh();
		
	}
	
	
    public static boolean isLdap(){
		return getBooleanConfig("mce.ldap",false);
	}
	
    public static boolean isAlerteSonore()
    {
    	return ConfigurationControleurFactory.getInstance().isAlertSonoreEvenementProcheActive();
    }
    
    public static boolean isAlerteSonoreMm(String idMetier)
    {
    	// The per-business key is "mce.alerte.evenement.mm.<idMetier>". When it is not set, the
    	// global proximity sound alert setting is used.
    	return getBooleanConfig("mce.alerte.evenement.mm".concat(".").concat(idMetier),isAlerteSonore());
    }
    
    public static int getDureeClicLongAlerte ()
    {
    	return getInt("mce.alerte.dureeClicLong", 3);
    }

	public static String getTypeLogin(){
		return getString("mce.login.type", "local");
	}
	
	public static boolean isTypeLoginLocal(){
		return GLS.egal(getTypeLogin(),"local");
	}
	
	public static boolean isTypeLdapServlet(){
		return GLS.egal(getTypeLogin(),"servlet");
	}

	public static boolean aParametragePatrouille(String param)
	{
		return MetierCommun.getIndiceObjetListe(getParametragePatrouille(),param)>-1;
	}

	public static boolean releveEnCours() {
		return IdentificationControleurFactory.getInstance().getActionsInterventions()!=null && IdentificationControleurFactory.getInstance().getActionsInterventions().containsKey("releve");
	}
	
	/**
	 * Needs a loaded config and an intervention business module, and a "releve" action must
	 * already be pending.
	 */
	public static boolean peutPrendreReleve()
	{
		if (!configEstChargee())
			return false;
		if (MetierCommun.getModuleMetierIntervention(IdentificationControleurFactory.getInstance().getModulesMetier())==null)
			return false;
		return releveEnCours();
	}
	
	public static void effacerReleveEnCours()
	{
		if (IdentificationControleurFactory.getInstance().getActionsInterventions()!=null)
			IdentificationControleurFactory.getInstance().getActionsInterventions().remove("releve");
	}
	
	public static boolean estPrisePhotoObligatoire(
			String nature) {
		return MetierCommun.getIndiceObjetListe(getNaturesPrisePhotoObligatoire(), nature)>-1;
	}

	public static String[] getNaturesPrisePhotoObligatoire() {
		return getTableauString((String)IdentificationControleurFactory.getInstance().getConfigurationMap().get("prisePhotoObligatoire"), new String[]{});
	}
	
	public static boolean aParametragePatrouille()
	{
		return getParametragePatrouille()!=null;
	}

	public static boolean saisieRasPatrouille(List<ParametrePatrouille>params) {
		// Needs a non-empty list containing "ras" and an event already modified during this
		// session.
		return !GLS.estVide(params) && MetierCommun.estDedans(params, "ras") && IdentificationControleurFactory.getInstance().aModifieUnEvenement();
	}

	public static boolean  aActionLogin(String action) {
		return MetierCommun.getIndiceObjetListe(ConfigurationControleurFactory.getInstance().getActionsLogin(), action)>-1;
	}

	public static boolean loginSansMotDepasse() {
		// The password is required by default. Setting mce.password to false allows login without
		// one.
		return !getBooleanConfig("mce.password", true);
	}

	/**
	 * A null param falls back to defaut through the caught exception. An empty string gives one
	 * empty element, not defaut. For example "a;b" gives ["a","b"].
	 */
	public static String[] getTableauString(String param, String []defaut) {
		try {
			return param.split(";");
		} catch (Exception e) {
			return defaut;
		}
	}
	
	/**
	 * A word that cannot be read as a number becomes -1 and does not fail the whole array. For
	 * example "3;x;5" gives [3,-1,5]. A null param returns defaut.
	 */
	public static int[] getTableauInt(String param, int []defaut) {
		try {
			String[] mots=param.split(";");
			if (mots==null || mots.length==0)
				return defaut;
			int []res=new int[mots.length];
			for (int i=0; i<mots.length;i++) 
				res[i]=GLS.getInt(mots[i], -1);
			return res;
		} catch (Exception e) {
			return defaut;
		}
	}
	
	/**
	 * The data-métier getters below share one rule: missing data, a missing key, or an error while
	 * reading all give an empty collection, never null. The cast is unchecked, so a value of the
	 * wrong type only fails later where it is used.
	 */
	@SuppressWarnings("unchecked")
	public static Map<Activite, List<Centre>> getCentreParActivite()
	{
		Map<Activite,List<Centre>> res=null;
		try {
			Map<String,Object> donneesMetiers=IdentificationControleurFactory.getInstance().getDonneesMetiers();
			if (donneesMetiers==null)
				return new HashMap<Activite, List<Centre>>();
			if (donneesMetiers.containsKey("activites"))
				res=(Map<Activite, List<Centre>>) donneesMetiers.get("activites");
		} catch (Exception e) {
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS ACTIVITE", e);
		}
		if (res==null)
			res=new HashMap<Activite, List<Centre>>();
		return res;
	}
	
	/**
	 * Filtering only applies when gestionAffectationTroncon is enabled. An empty axes list then
	 * returns every troncon assigned at the configured level. Otherwise the result is the assigned
	 * troncons that also appear in axes, in the order of the assignment list.
	 */
	public static List<String> getAxesFiltres(List<String> axes)
	{
		if (getBooleanConfig("gestionAffectationTroncon", false))
		{
			List<String> filtres;
			// Any level other than delegation or centre gives an empty filter, so no axis is kept.
			if (estNiveauAffectationDelegation())
				filtres=getTronconsDistrict(getDelegation());
			else if (estNiveauAffectationCentre())
				filtres=getTronconsCentre(getDelegation(), getCentre());
			else
				filtres=new ArrayList<String>();
			
			if (GLS.estVide(axes))
				return filtres;
			List<String> resultat=new ArrayList<String>();
			for (String f:filtres)
				if (MetierCommun.estDedans(axes, f))
					resultat.add(f);
			return resultat;
		} else
			return axes;

	}
	

	public static boolean estNiveauAffectationDelegation()
	{
		return GLS.egal(getNiveauTronconsAffectation(), "delegation");
	}
	
	public static boolean estNiveauAffectationCentre()
	{
		return GLS.egal(getNiveauTronconsAffectation(), "centre");
	}
	
	public static String getNiveauTronconsAffectation()
	{
		return getString("gestionAffectationTroncon.niveau","delegation");
	}
	
	/**
	 * Merges the troncon lists of every centre under the delegation. Duplicates shared between
	 * centres are kept.
	 */
	public static List<String> getTronconsDistrict(String delegation)
	{
		List<String> res=new ArrayList<String>();
		if (getTronconsAffectation()!=null && getTronconsAffectation().containsKey(delegation))
		{
			for (String centre:getTronconsAffectation().get(delegation).keySet())
				res.addAll(getTronconsAffectation().get(delegation).get(centre));
		}
		return res;
		
	}
	
	/**
	 * Returns null, not an empty list, when the delegation or centre is missing. A caller that
	 * iterates the result must handle that.
	 */
	public static List<String> getTronconsCentre(String delegation,String centre)
	{
		try {
			return getTronconsAffectation().get(delegation).get(centre);
		} catch (Exception e) {
			return null;
		}
		
	}
	
	@SuppressWarnings("unchecked")
	public static Map<String,Map<String,List<String>>> getTronconsAffectation()
	{
		Map<String,Map<String,List<String>>> res=null;
		try {
			Map<String,Object> donneesMetiers=IdentificationControleurFactory.getInstance().getDonneesMetiers();
			if (donneesMetiers==null)
				return new TreeMap<String,Map<String,List<String>>>();
			if (donneesMetiers.containsKey("gestionAffectationTroncon"))
				res=(Map<String,Map<String, List<String>>>) donneesMetiers.get("gestionAffectationTroncon");
		} catch (Exception e) {
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS AFFECTATION TRONCONS", e);
		}
		if (res==null)
			res=new TreeMap<String,Map<String,List<String>>>();
		return res;
	}
	
	@SuppressWarnings("unchecked")
	public static Map<String,Map<String,List<String>>> getReferentielCentre()
	{
		Map<String,Map<String,List<String>>> res=null;
		try {
			Map<String,Object> donneesMetiers=IdentificationControleurFactory.getInstance().getDonneesMetiers();
			if (donneesMetiers==null)
				return new TreeMap<String,Map<String,List<String>>>();
			if (donneesMetiers.containsKey("gestionReferentielCentre"))
				res=(Map<String,Map<String, List<String>>>) donneesMetiers.get("gestionReferentielCentre");
		} catch (Exception e) {
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS AFFECTATION TRONCONS", e);
		}
		if (res==null)
			res=new TreeMap<String,Map<String,List<String>>>();
		return res;
	}
	
	/**
	 * Removes every "<referentiel-" and ">" in p, so "<referentiel-depanneur>" becomes
	 * "depanneur". A null p yields "[ERR]", which matches no key.
	 */
	public static String parseParametreReferentielCentre(String p)
	{
		try {
			return p.replace("<referentiel-", "").replace(">","");
		} catch (Exception e) {
			return "[ERR]";
		}
		
	}
	
	public static List<String> getReferentielCentreValeursSysteme(String parametre)
	{
		return getReferentielCentre(parseParametreReferentielCentre(parametre), getCentre());
	}
	
	/**
	 * When the centre has no entry, the "*" entry for the parameter is used. That lookup can still
	 * return null if "*" is absent, while an unknown parameter gives an empty list.
	 */
	public static List<String> getReferentielCentre(String parametre,String centre)
	{ 
		try {
			if (getReferentielCentre().containsKey(parametre))
			{
				if (getReferentielCentre().get(parametre).containsKey(centre))
					return getReferentielCentre().get(parametre).get(centre);
				else
					return getReferentielCentre().get(parametre).get("*");
			}
		} catch (Exception e) {
			Log.e("PrismUtils", "err ref centre "+parametre+" - "+centre, e);
		}
		Log.i("PrismUtils", "err ref centre vide "+parametre+" - "+centre);
		return new ArrayList<String>();
		
	}
	
	public static List<String> getReferentielDepanneurCentre(String sys)
	{
		return getReferentielCentre("depanneur",sys);
	}
	
	public static List<String> getReferentielDepanneurCentre()
	{
		return getReferentielCentre("depanneur",getCentre());
	}
	
	@SuppressWarnings("unchecked")
	public static List<Astreinte> getAstreintes()
	{
		List<Astreinte> res=null;
		try {
			Map<String,Object> donneesMetiers=IdentificationControleurFactory.getInstance().getDonneesMetiers();
			if (donneesMetiers==null)
				return new ArrayList<Astreinte>();
			if (donneesMetiers.containsKey("astreintes"))
				res=(List<Astreinte>) donneesMetiers.get("astreintes");
		} catch (Exception e) {
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS ASTREINTES", e);
		}
		if (res==null)
			res=new ArrayList<Astreinte>();
		return res;
	}
	
	@SuppressWarnings("unchecked")
	public static List<ListeDestinataireMail> getListeDestinataireMails()
	{
		List<ListeDestinataireMail> res=null;
		try {
			Map<String,Object> donneesMetiers=IdentificationControleurFactory.getInstance().getDonneesMetiers();
			if (donneesMetiers==null)
				return new ArrayList<ListeDestinataireMail>();
			if (donneesMetiers.containsKey("mails"))
        res=(List<ListeDestinataireMail>) donneesMetiers.get("mails");
		} catch (Exception e) {
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS LISTE DESTINATIRE MAIL", e);
		}
		if (res==null)
			res=new ArrayList<ListeDestinataireMail>();
		return res;
	}
	// Retourne la liste des noms de listes de destinataires mails
	public static List<String> getListeDestinataireMailString()
	{
		List<ListeDestinataireMail> destinataires = getListeDestinataireMails();
		List<String> res=new ArrayList<String>();
		if (destinataires!=null)
			for (ListeDestinataireMail t:destinataires)
				res.add(t.getNom());
		return res;
	}
	
	/**
	 * Unlike its siblings, this one has no early return, so a null map simply falls through to the
	 * empty list.
	 */
	public static List<?> getListeDonneesMetier(String nomDonnee){
		List<?> res = null;
		try {
			Map<String, Object> donneesMetiers = IdentificationControleurFactory.getInstance().getDonneesMetiers();
			if (donneesMetiers != null && donneesMetiers.containsKey(nomDonnee)){
				res = (List<?>) donneesMetiers.get(nomDonnee);
			}
		} catch (Exception e){
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS " + nomDonnee, e);
		}
    if (res == null){
      res = new ArrayList<Object>();
    }
    
    return res;
  }

	@SuppressWarnings("unchecked")
	public static Map<String,Map<String,List<PrismAction>>> getListePrismActions()
	{
		Map<String,Map<String,List<PrismAction>>> res=null;
		try {
			Map<String,Object> donneesMetiers=IdentificationControleurFactory.getInstance().getDonneesMetiers();
			if (donneesMetiers==null)
				return new HashMap<String,Map<String,List<PrismAction>>>();
			if (donneesMetiers.containsKey("gestionPrismAction"))
				res=(Map<String,Map<String,List<PrismAction>>>) donneesMetiers.get("gestionPrismAction");
		} catch (Exception e) {
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS PRISM ACTION", e);
		}
		if (res==null)
			res=new HashMap<String,Map<String,List<PrismAction>>>();
		return res;
	}

  @SuppressWarnings("unchecked")
  public static Map<String,Map<String,List<Troncon>>> getCaracteristiquesRoutes()
	{
		Map<String,Map<String,List<Troncon>>> res=null;
		try {
			Map<String,Object> donneesMetiers=IdentificationControleurFactory.getInstance().getDonneesMetiers();
			if (donneesMetiers==null)
				return new HashMap<String,Map<String,List<Troncon>>>();
			if (donneesMetiers.containsKey("caracteristiques"))
				res=(Map<String,Map<String,List<Troncon>>>) donneesMetiers.get("caracteristiques");
		} catch (Exception e) {
			Log.e("PRISMUTILS", "ERREUR DONNEES METIERS ASTREINTES", e);
		}
		if (res==null)
			res=new HashMap<String,Map<String,List<Troncon>>>();
		return res;
	}
	
	/**
	 * Never returns null. An empty or unknown troncon gives an empty list.
	 */
	public static List<ZoneSensible> getZonesOmbre(String troncon, int prSens)
	{
		List<ZoneSensible> res=new ArrayList<ZoneSensible>();
		Map<String,List<ZoneSensible>> zones=getZonesSensibles();
		if (!GLS.estVide(troncon) && zones!=null && zones.containsKey(troncon))
		{
			List<ZoneSensible> zs=zones.get(troncon);
			if (zs!=null)
				for (ZoneSensible z:zs)
					if (z.getLongueur()>-1 && z.getType()==0 && (prSens==-1 || z.getSensPr()==prSens))
						res.add(z);
		}
		return res;
	}
	
	public static List<ZoneSensible> getZonesOmbre(String troncon, int prSens, List<Integer> types)
	{
		List<ZoneSensible> res=new ArrayList<ZoneSensible>();
		Map<String,List<ZoneSensible>> zones=getZonesSensibles();
		if (!GLS.estVide(troncon) && zones!=null && zones.containsKey(troncon))
		{
			List<ZoneSensible> zs=zones.get(troncon);
			if (zs!=null)
				for (ZoneSensible z:zs)
					if (z.getLongueur()>-1 && types.contains(z.getType()) && (prSens==-1 || z.getSensPr()==prSens))
						res.add(z);
		}
		return res;
	}
	
	public static List<ZoneSensible> getZonesOmbre(String troncon, int prSens, List<Integer> types, String circuit)
	{
		List<ZoneSensible> res=new ArrayList<ZoneSensible>();
		Map<String,List<ZoneSensible>> zones=getZonesSensibles();
		if (!GLS.estVide(troncon) && zones!=null && zones.containsKey(troncon))
		{
			List<ZoneSensible> zs=zones.get(troncon);
			if (zs!=null)
				for (ZoneSensible z:zs)
					if (z.getLongueur()>-1 && types.contains(z.getType()) && (z.getVoie().toLowerCase().equals("Droite".toLowerCase()) || z.getCircuit()==null || z.getCircuit().equals(String.valueOf(circuit)))&& (prSens==-1 || z.getSensPr()==prSens || z.getSensPr()==2))
						res.add(z);
		}
		return res;
	}
	
	public static String getDonneeReleveVH(Champ ch,String id)
	{
		// In debug mode values are simulated rather than read from the last spreader data.
		if (isDebugMode())
			return getDonneeReleveVHDebug(ch, id);
		return getDonneeReleveVH(ch, id, PrismAndroidActivity.getInstance().getMiseAJourBarreEtat().getDerniereDonneesSaleuse());
	}
	
	/**
	 * Debug-only simulated readings. Temperatures fall in 0..9 and humidity in 0..99.
	 * conditionCirculation takes the first list value that resembles the location service's cch.
	 * It returns null when cch is empty, "NR", unavailable, or when nothing in the list matches.
	 * Unknown ids also give null.
	 */
	public static String getDonneeReleveVHDebug(Champ ch,String id)
	{
		Random r=new Random();
		
		if (GLS.egal(id,"conditionCirculation"))
		{
			String cch=null;
			try {
				cch = PrismAndroidActivity.getInstance().getMiseAJourBarreEtat().getServiceLocalisation().getCch();
			} catch (Exception e) {
			}
			if (GLS.estVide(cch) || GLS.egal(cch,"NR"))
				return null;
			if (ch instanceof ChampDropListe)
			{
				ChampDropListe ch1=(ChampDropListe)ch;
				int indice=MetierCommun.getIndiceObjetRessemblantListe(ch1.getValeurs(), cch);
				if (indice!=-1)
					return (String) ch1.getValeurs().get(indice);
			}
			else if (ch instanceof ChampMultiCheckBox)
			{
				ChampMultiCheckBox ch1=(ChampMultiCheckBox)ch;
				int indice=MetierCommun.getIndiceObjetRessemblantListe(ch1.getValeurs(), cch);
				if (indice!=-1)
					return (String) ch1.getValeurs().get(indice);
			}
			else
				return cch;
		}
		else if (GLS.egal(id,"temperatureAir"))
			return String.valueOf(r.nextInt(10));
		else if (GLS.egal(id,"temperatureSol"))
			return String.valueOf(r.nextInt(10));
		else if (GLS.egal(id,"temperatureRosee"))
			return String.valueOf(r.nextInt(10));
		else if (GLS.egal(id,"humidite"))
			return String.valueOf(r.nextInt(100));
		return null;
	}

	/**
	 * Synchronized on the class together with testGpsReactive, so one check's stop-type and
	 * stop-flag update cannot interleave with the other's.
	 */
	public synchronized static void testGpsDesactive(LocalisationService.LocalisationBinder locService)
	{
		// The name reads oddly, but a true result means the system has cut GPS while the screen is
		// off. That is the case that calls for an automatic stop.
		boolean gpsDesactive=isLocationPowerSaveModeInactive();
		Log.v("PRISM_UTILS", "GPS-DESACTIVE-"+gpsDesactive+" - "+ locService);
		if (gpsDesactive)
		{
			// A stop the user already asked for is left alone. This keeps its stop type from being
			// replaced by arretAutomatique.
			if (locService!=null && !locService.getArretVolontaire())
			{
				Log.d("PRISM_UTILS", "GPS DESACTIVE ERREUR "+gpsDesactive);
				arretAutomatique(locService);
			}
		}
	}

	public static void arretAutomatique(LocalisationService.LocalisationBinder locService) {
		locService.setTypeArretVolontaire(TypeArret.arretAutomatique);
		locService.setArretVolontaire(true);
	}

	public static void repriseAutomatique(LocalisationService.LocalisationBinder locService) {
		// The type stays arretAutomatique while the stop flag is cleared, so a later automatic
		// stop and resume behave the same way.
		locService.setTypeArretVolontaire(TypeArret.arretAutomatique);
		locService.setArretVolontaire(false);
	}
	
	public synchronized static void testGpsReactive(LocalisationService.LocalisationBinder locService)
	{
		boolean gpsDesactive=isLocationPowerSaveModeInactive();
		Log.d("PRISM_UTILS", "GPS-DESACTIVE-"+gpsDesactive+" - "+ locService);
		if (!gpsDesactive)
		{
			// Resumes only stops that testGpsDesactive made itself, i.e. whose type is
			// arretAutomatique. A stop of any other type stays in place even after GPS comes back.
			if (locService!=null && locService.getArretVolontaire() && locService.getTypeArretVolontaire() != null && locService.getTypeArretVolontaire().equals(TypeArret.arretAutomatique))
			{
				Log.d("PRISM_UTILS", "GPS DESACTIVE ERREUR - REPRISE AUTO - ");
				repriseAutomatique(locService);
			}
		}
	}

	public static boolean isLocationPowerSaveModeInactive() {
		// Si on a une version postérieur à Pie, on vérifie si le gps etait forcé par le telephone
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			PowerManager pm = (PowerManager) PrismApplication.getContext().getSystemService(Context.POWER_SERVICE);
			int locationMode = pm.getLocationPowerSaveMode();
			// Returns true only when the screen is off and the phone's location power-save mode
			// turns GPS, or all location, off in that state. If the screen is on, or the mode is
			// anything else, this returns false even when saving is active.
			return !pm.isInteractive() && (locationMode == PowerManager.LOCATION_MODE_GPS_DISABLED_WHEN_SCREEN_OFF || locationMode == PowerManager.LOCATION_MODE_ALL_DISABLED_WHEN_SCREEN_OFF);
		} else
			return false;

	}

}
