package com.normetec.prismandroid.vue.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import symelin.android.CartoInfo;
import symelin.localisation.LocalisationTempsReel;
import symelin.localisation.MetierLocalisation;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Direction;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.PrismAction;
import com.normetec.prismandroid.model.PrismActionOnChange;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.ValeurSens;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDate;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.menu.EvenementContextMenuListAdapter;
import com.normetec.prismandroid.vue.menu.MenuListAdapter;
import com.tallevio.prismandroid.R;
import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class PrismUtils implements ConstantesPrismCommun {

	/**
	 * The authority must match the FileProvider declared in the manifest, or getUriForFile throws.
	 */
	public final static String PROVIDER = "com.normetec.prismandroid.cd27.recette".concat(".provider");

	/**
	 * The categorie and trafic maps are indexed by axe. Each characteristic is resolved at the
	 * localisation's start PR and abscissa. A missing map, axe or list gives "" rather than null.
	 */
	public static void remplirCaracteristiques(Map<String, Map<String, List<Troncon>>> infosZones, ValeurChampLocalisation valeurChampLoc) {

		if (infosZones.containsKey("categorie")) {
			List<Troncon> listeTroncons = infosZones.get("categorie").get(valeurChampLoc.getAxe());
			if (listeTroncons != null && !listeTroncons.isEmpty()) {
				valeurChampLoc.setCategorie(getCaracteristiqueLocalisation(listeTroncons, valeurChampLoc.getPrDebut(), valeurChampLoc.getAbsPrDebut()));
			} else {
				valeurChampLoc.setCategorie("");
			}
		} else {
			valeurChampLoc.setCategorie("");
		}
		if (infosZones.containsKey("trafic")) {
			List<Troncon> listeTroncons = infosZones.get("trafic").get(valeurChampLoc.getAxe());
			if (listeTroncons != null && !listeTroncons.isEmpty()) {
				valeurChampLoc.setTrafic(getCaracteristiqueLocalisation(listeTroncons, valeurChampLoc.getPrDebut(), valeurChampLoc.getAbsPrDebut()));
			} else {
				valeurChampLoc.setTrafic("");
			}
		} else {
			valeurChampLoc.setTrafic("");
		}
	}


	/**
	 * Precondition: the list must not be empty, because the first element is read before any size
	 * check. Callers here check this first. Troncons are tried in list order and the first one
	 * containing the point wins. Returns "" when none contains it.
	 */
	public static String getCaracteristiqueLocalisation(List<Troncon> listeTroncons, int pr, int absPr) {
		boolean trouve = false;
		int i = 0;
		String caracteristique = "";
		boolean fini = false;
		while (!trouve && !fini) {
			Troncon troncon = listeTroncons.get(i++);
			if (contient(troncon, pr, absPr)) {
				trouve = true;
				caracteristique = troncon.getClassification();
			} else {
				fini = i == listeTroncons.size();
			}
		}
		return caracteristique;
	}


	/**
	 * The bounds are inclusive. A point equal to the start or end localisant counts as inside.
	 * Otherwise it must be strictly after the start and strictly before the end.
	 */
	public static boolean contient(Troncon troncon, int pr, int absPr) {
		int prDebut = troncon.getPrDebut();
		int absPrDebut = troncon.getAbscissePrDebut();
		int prFin = troncon.getPrFin();
		int absPrFin = troncon.getAbscissePrFin();
		LocalisantPr locPr = new LocalisantPr(pr, absPr);
		LocalisantPr trDebut = new LocalisantPr(prDebut, absPrDebut);
		LocalisantPr trFin = new LocalisantPr(prFin, absPrFin);
		boolean infTousLocDebut = locPr.equals(trDebut, true);
		boolean infTousLocFin = locPr.equals(trFin, true);
		if (infTousLocDebut || infTousLocFin) {
			return true;
		}
		if (locPr.estApres(trDebut) && locPr.estAvant(trFin)) {
			return true;
		}
		return false;
	}

	/**
	 * Year, month and day must all be 0 or more. The month goes straight to Calendar, which counts
	 * months from 0.
	 */
	public static boolean isDateValide(ChampDate champDate) {
		if(champDate != null && champDate.getAnnee() > -1&& champDate.getMois() > -1 && champDate.getJour() > -1) {
			Calendar calendar = GregorianCalendar.getInstance();
			try {
				calendar.set(champDate.getAnnee(), champDate.getMois(), champDate.getJour());
				return true;
			} catch (Exception exception){
				PrismLogs.log("erreur date "+champDate.getNom()+" - "+champDate.getAnnee()+"-"+champDate.getMois()+"-"+champDate.getJour(), exception);
			}
		}
		return false;
	}

	/**
	 * When Scoop is active with a live connection, the application context is returned. Otherwise
	 * the current activity instance is returned, which can be null if no activity exists.
	 */
	public static Context getPrismContext() {
		Context applicationContext=null;
		if(ConfigurationControleurFactory.getInstance().isScoopActive()&&ScoopService.getInstance()!=null&&ScoopService.getInstance().getScoopConnection()!=null) {
			applicationContext= PrismApplication.getContext();
		} else {
			applicationContext= PrismAndroidActivity.getInstance();
		}
		return applicationContext;
	}

	/**
	 * Both branches return the same activity instance. The Scoop branch also logs an error when it
	 * is null.
	 */
	public static Activity getPrismActivity() {
		if(ConfigurationControleurFactory.getInstance().isScoopActive()&&ScoopService.getInstance()!=null&&ScoopService.getInstance().getScoopConnection()!=null) {
			if(PrismAndroidActivity.getInstance()==null) {
				Log.e("PRISM_UTILS", "ERR PRISM ACT NULL");
				return null;
			}else{
				return PrismAndroidActivity.getInstance();
			}
		} else {
			return PrismAndroidActivity.getInstance();
		}
	}


	public static String getCheminLogs() {
		// This fails with a NullPointerException when external storage is unavailable. The
		// directory is created on each call if it is missing.
		String cheminLogs= Objects.requireNonNull(getPrismContext().getExternalFilesDir(null)).getAbsolutePath().concat("/prism/logs/");
		new File(cheminLogs).mkdirs();
		return cheminLogs;
	}
	public static String getCheminPreinit() {

		String cheminLogs= Objects.requireNonNull(getPrismContext().getExternalFilesDir(null)).getAbsolutePath().concat("/prism/preinit");
		new File(cheminLogs).mkdirs();
		Log.d("PrismHttpCommunication", "preinit path: "+cheminLogs);
		return cheminLogs;
	}


	public static void requestPermissions(Activity context) {
		// The distinct request codes 0 and 1 let the permission result callback tell the coarse
		// and fine location answers apart.
		requestPermission(context, "android.permission.ACCESS_COARSE_LOCATION", 0);
		requestPermission(context, "android.permission.ACCESS_FINE_LOCATION", 1);
	}

	public static boolean checkPermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context,
				permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean checkPermissionGPS(Context context) {
		// Both fine and coarse location must be granted for this to return true.
		return checkPermission(context, "android.permission.ACCESS_FINE_LOCATION") && checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
	}

	public static void requestPermission(Activity activity, String permission, int requestCode) {
		// Permission is only requested when it is missing and no rationale needs to be shown. When
		// a rationale is expected, nothing is requested here.
		if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) { // Request permission if it has not been granted
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
			}
		}
	}

	/**
	 * Answering yes restarts the main activity and answering no quits it, so the dialog always
	 * ends the current session state.
	 */
	public static void alertePermissions(Activity context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.titrePermissions)
				.setMessage(R.string.libellePermissions)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						PrismAndroidActivity.getInstance().restart();
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PrismAndroidActivity.getInstance().quitter();
					}

				});
		AlertDialog reqDialog = builder.create();
		afficherDialog(context, reqDialog, 250, 25);
	}

	public static boolean peutInstallerApk() {
		return true;
	}

	public static String getCheminStockageSystem() {
		String chemin;
		// From Android Q, scoped storage confines the app to its own external files directory.
		// Earlier versions use the shared external storage root.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            chemin = PrismApplication.getContext().getExternalFilesDir(null).getAbsolutePath();
        } else {
            chemin = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
		return chemin;
	}

	public static void installApk(Context context, File apkFile) {
		if (peutInstallerApk()) {
			try {
				// Only the name of apkFile is used. The file actually installed is the one with
				// that name in this app's external files directory, so the APK must already be
				// there.
				String filePath = Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath() + "/" + apkFile.getName();
				File file = new File(filePath);
				Intent intent = new Intent(Intent.ACTION_VIEW);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

					Uri apkUri = FileProvider.getUriForFile(context, PROVIDER, file);

					intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
					List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
					for (ResolveInfo resolveInfo : resInfoList) {
						context.grantUriPermission(context.getApplicationContext().getPackageName()+".provider", apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
					// setFlags replaces every flag set before it, so the URI grant flags must be
					// repeated in this call.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}else {
					intent.setAction(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}

				// Failures, including a missing provider or no installer activity, are only
				// printed and never rethrown to the caller.
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static Uri uriFromFile(Context context, File file){
		return Uri.fromFile(file);
	}

	public static boolean isSQLSchemaRoutierEnable() {
		return ConfigurationControleurFactory.getInstance().isSQLiteSchemaRoutierEnabled();
	}

	public static String getSQLSchemaRoutierVersion() {
		String version = "";
		String prefixPath = getCheminStockageSystem() + File.separator + "carto/";
		try{
			String zoneSchemaRoutier = ConfigurationControleurFactory.getInstance().getZoneRoutiere();
			// The version is the first line of schema_routier_<zone>.ver under the carto
			// directory. It stays "" when the file is absent or cannot be read.
			String cheminSchemaRoutier = prefixPath + "schema_routier_" + zoneSchemaRoutier + ".ver";
			File fichierVersion = new File(cheminSchemaRoutier);
			if(fichierVersion.exists()){
				BufferedReader brVersion = new BufferedReader(new FileReader(cheminSchemaRoutier));
				try{
					version = brVersion.readLine();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return version;
	}

	public static String getVersionSQLSchemaRoutierMin() {
		return (String) IdentificationControleurFactory.getInstance().getConfigurationMap().get("schemaRoutier.minVersionSQLSchemaRoutier");
	}
	/**
	 * Indique si la photo doit être horodatée.
	 *
	 * @return true si la photo doit être horodatée, false sinon.
	 */
	public static boolean isPhotoAvecDate() {
		return ConfigurationControleurFactory.getInstance().isPhotoAvecDate();
	}
	/**
	 * Indique si les coordonnées XY doivent être incrustées sur la photo.
	 *
	 * @return true si les coordonnées XY doivent être incrustées, false sinon.
	 */
	public static boolean isPhotoAvecXY() {
		return getBooleanConfig("photo.xyIncruste", false);
	}
	/**
	 * Indique si le PR doit être incrusté sur la photo.
	 *
	 * @return true si le PR doit être incrusté, false sinon.
	 */
	public static boolean isPhotoAvecPr() {
		return getBooleanConfig("photo.prIncruste", false);
	}
	public static boolean estServerWMSAvailable() {
		return ConfigurationControleurFactory.getInstance().isServerWMSAvailable();
	}

	public static boolean estServerWMSBase() {
		return ConfigurationControleurFactory.getInstance().estServerWMSBase();
	}

	static Boolean estNouvelleCarto = null;
	static boolean nouvelleCartoInitialisee = false;

	/**
	 * La nouvelle carto vectorielle se reconnaît à la présence de la table zonecommune_bounds_localisation.
	 */
	public static boolean estAncienneCarto() {
		// The result is cached in statics, so the database is opened at most once per process once
		// detection has succeeded. If opening or querying fails, estNouvelleCarto stays null and
		// detection is retried on the next call.
		if (estNouvelleCarto == null) {
			try {
				File databaseName = MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE, "_v" + PrismUtils.getCartoVectorielleVersion());
				SQLiteDatabase cartoVectSQLite = SQLiteDatabase.openDatabase(databaseName.getPath(), null, SQLiteDatabase.OPEN_READONLY);
				try {
					String nouvelle = "PRAGMA table_info(zonecommune_bounds_localisation);";
					Cursor cursorNouvelle = cartoVectSQLite.rawQuery(nouvelle, new String[]{});
					estNouvelleCarto = cursorNouvelle.moveToFirst();
					cursorNouvelle.close();
					nouvelleCartoInitialisee = true;
				} catch (Exception e) {
					Log.d("PRISM_UTILS", "", e);
				}
			} catch (Exception e) {
				Log.e("PRISM_UTILS", "", e);
			}
		}
		// While detection has not succeeded, estNouvelleCarto is null and nouvelleCartoInitialisee
		// is false. In that case this returns false, so an unreadable database is treated as not
		// old.
		boolean ancienneCarto = false;
		if (estNouvelleCarto != null) {
			ancienneCarto = !estNouvelleCarto;
		} else {
			ancienneCarto = nouvelleCartoInitialisee;
		}
		return ancienneCarto;
	}

	public static boolean aListeAlignementGauche() {
		return getBooleanConfig("mce.liste.alignement.gauche", false);
	}

	public static boolean aSchemaRoutierWMS() {
		return ConfigurationControleurFactory.getInstance().aSchemaRoutierWMS();
	}

	public static String getServeurWMSPrism() {
		return ConfigurationControleurFactory.getInstance().getServeurWMSPrism();
	}
	public static String getServeurWMSPrismMap() { return ConfigurationControleurFactory.getInstance().getServeurWMSPrismMap(); }

	public static boolean utiliserBoutonsRetourEnregistrerCloturer() {
		return MetierCommun.getBoolean((String) IdentificationControleurFactory.getInstance().getConfigurationMap().get("mce.utiliserBoutonsRetourEnregistrerCloturer"), false);
	}

	/**
	 * Mowing is identified by module code 3.
	 */
	public static boolean estModuleMetierFauchage() {
		ModuleMetier module = IdentificationControleurFactory.getInstance().getModuleMetier();
		return module != null && module.getCode() == 3;
	}

	public static int getZoomLevel() {
		return getInt("mce.zoom.level", 12);
	}

	public static String getSuffixeApk() {
		return getString("environnement.apk.suffixe", "");
	}

	public static int getZoomLevelMax() {
		return getInt("mce.zoom.level.max", 25);
	}

	public static int getZoomLevelMin() {
		return getInt("mce.zoom.level.min", 1);
	}

	public static int getZoomPrLevel() {
		return getInt("mce.zoom.pr.level", 12);
	}

	public static int getZoomClass2Level() {
		return getInt("mce.zoom.class2.level", 1);
	}

	public static int getZoomPloLevel() {
		return getInt("mce.zoom.plo.level", 10);
	}

	public static int getZoomEvtsLevel() {
		return getInt("mce.zoom.evts.level", 14);
	}

	public static boolean estEnvoiAutoBarreauVH() {
		return getBooleanConfig("mce.vh.envoiAuto", true);
	}

	/**
	 * Returns the codes of the business modules whose inherited module equals code. The list is
	 * empty when none match.
	 */
	public static ArrayList<Integer> listeModuleMetierFils(int code) {
		ArrayList<Integer> listeCode = new ArrayList<>();
		for (ModuleMetier moduleMetier : IdentificationControleurFactory.getInstance().getModulesMetier()) {
			if (moduleMetier.getModuleHerite() == code) {
				listeCode.add(moduleMetier.getCode());
			}
		}
		return listeCode;
	}

	public static void initialisationZonesSensiblesValidees(Map<String, Long> zonesSensiblesValidees) {
	}

	/**
	 * Maps a configured percentage onto the caller's scale. A value of 0 or less gives -1, and 100
	 * or more gives valeurMax. For example, 90 with valeurMax 15 gives 15*90/100 = 13, because
	 * integer division truncates.
	 */
	public static int getVolumeSonoreAlerteZoneFauchaget(int valeurMax) {
		int volumeConfig = getInt("mce.alerte.zone_fauchage.volume", 90);
		if(volumeConfig <= 0) return -1;
		else if(volumeConfig >= 100) return valeurMax;
		else {
			// The multiplication is done before the division so that small percentages are not
			// truncated to 0.
			return valeurMax * volumeConfig / 100;
		}
	}

	/**
	 * Only a position is set here, with no axe, PR or commune.
	 */
	public static Nature getNatureLoc(float x, float y) {
		Nature natureVirtuel = new Nature();
		natureVirtuel.setDescription(new ChampDropListe("description"));
		natureVirtuel.setLocalisation(new ChampLocalisation());
		natureVirtuel.setChamps(new ArrayList<>());
		ValeurChampLocalisation valeurChampLocalisation = natureVirtuel.getLocalisation().getValeurChamp();
		Position position = new Position();
		position.setX(x);
		position.setY(y);
		valeurChampLocalisation.setPositionDebut(position);
		valeurChampLocalisation.setX( new float[] { position.getX() } );
		valeurChampLocalisation.setY(new float[] { position.getY() });
		return natureVirtuel;
	}
	
	public static void afficherCreerEvenementLongTap(final Activity context, final double x, final double y, final List<HttpCommunication.RetourLocalisationPr> locs) {
    	if(dialogPeutCreerDesEvenementsEnRoulant())
		{
			final EvenementContextMenuListAdapter adapter = new EvenementContextMenuListAdapter(context, locs);
			// The dialog is shown only when the adapter has at least one entry.
			if( adapter.getCount() > 0 ){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						final MenuListAdapter.MenuItem menuItemListAdapter = (MenuListAdapter.MenuItem) adapter.getItem(item);
						if( menuItemListAdapter.action == R.id.menuItemCreerEvt ){
							// The clicked position indexes locs directly, so the adapter entries
							// must follow the order of locs.
							HttpCommunication.RetourLocalisationPr locPr = locs.get(item);
							Nature nature = getNatureLoc(locPr);
							ajouterEvenement(context, null, nature, null, false, true );
						} else {
							new RuntimeException("bad menu !");
						}
					}
				});
				afficherDialog(builder);
			}
		}
	}

	/**
	 * The coordinate parameters are in y, x order. When retourloc is null, the raw coordinates are
	 * narrowed to float.
	 */
	public static void afficherCreerEvenementTapAuto(final Activity context, final double y, final double x, final HttpCommunication.RetourLocalisationPr retourloc) {
    			Nature nature;
    			if(retourloc != null) {
					nature = getNatureLoc(retourloc);
				} else {
					float fx = (float)x;
					float fy = (float)y;
					nature = getNatureLoc(fx,fy);
				}
				ajouterEvenement(context, null, nature, null, false, true );
	}

	/**
	 * Builds a throwaway Nature holding a single point taken from a localisation result. The x and
	 * y strings must parse as floats, or a NumberFormatException is thrown.
	 */
	public static Nature getNatureLoc(HttpCommunication.RetourLocalisationPr retourloc) {
		Nature natureVirtuel = new Nature();
		natureVirtuel.setDescription(new ChampDropListe("description"));
		natureVirtuel.setLocalisation(new ChampLocalisation());
		natureVirtuel.setChamps(new ArrayList<>());
		ValeurChampLocalisation valeurChampLocalisation = natureVirtuel.getLocalisation().getValeurChamp();
		Position position = new Position();
		position.setX(Float.parseFloat(retourloc.x));
		position.setY(Float.parseFloat(retourloc.y));
		valeurChampLocalisation.setX(new float[] { position.getX() });
		valeurChampLocalisation.setY(new float[] { position.getY() });
		valeurChampLocalisation.setPositionDebut(position);
		valeurChampLocalisation.setCommune(retourloc.commune);
		valeurChampLocalisation.setAxe(retourloc.axe);
		valeurChampLocalisation.setComplementLocalisation(retourloc.complement);
		valeurChampLocalisation.setPrDebut(GLS.getInt(retourloc.pr));
		valeurChampLocalisation.setAbsPrDebut(GLS.getInt(retourloc.abscissepr));
		valeurChampLocalisation.setVoie(retourloc.couche);
		valeurChampLocalisation.setDeptDebut(retourloc.departementpr);
		// The live sens code is used only when real-time localisation is shown and the code is
		// known, since -1 marks it as unknown. Otherwise the sens defaults to 1.
		if(peutAfficherLocalisationTempsReel() && LocalisationTempsReel.getInstance().getCodeSensPr() != -1) {
			valeurChampLocalisation.setSensPr(LocalisationTempsReel.getInstance().getCodeSensPr());
		} else {
			valeurChampLocalisation.setSensPr(1);
		}
		// The direction label is the ValeurSens that matches the chosen sens. It is "" when no
		// direction exists for this localisation.
		Direction direction = PrismUtils.getDirection(valeurChampLocalisation);
		if (direction != null) {
			int indiceSens = MetierCommun.getIndiceSens(direction.getListeSens(), valeurChampLocalisation.getSensPr());
			valeurChampLocalisation.setDirection(((ValeurSens) direction.getListeSens().get(indiceSens)).getLibelle());
		} else {
			valeurChampLocalisation.setDirection("");
		}
		return natureVirtuel;
	}

	public static boolean aAffichageDistanceZoneFauchage() {
		return getBooleanConfig("mce.fauchage.zone.distance", false);
	}

	public static Map<String, List<PrismActionOnChange>> getListePrismActionOnChange(Champ champ) {
		return champ != null && champ.getNom() != null ? getListePrismActionOnChange(champ.getNom()) : null;
	}

	/**
	 * Actions are grouped by trigger value in a TreeMap, so the keys come out sorted. Returns null
	 * when the name is null or no action matches, never an empty map.
	 */
	public static Map<String, List<PrismActionOnChange>> getListePrismActionOnChange(String nomChamp) {
		if(nomChamp != null) {
			List<PrismAction> actions = MetierCommun.getPrismActionsOnChange(nomChamp, getListePrismActions());
			if (!GLS.estVide(actions)) {
				Map<String, List<PrismActionOnChange>> prismActionOnChanges = new TreeMap<>();
				for (PrismAction prismAction : actions) {
					PrismActionOnChange prismActionOnChange = PrismActionOnChange.parse(prismAction);
					if(!prismActionOnChanges.containsKey(prismActionOnChange.getValeurDeclencheur()))
						prismActionOnChanges.put(prismActionOnChange.getValeurDeclencheur(), new ArrayList<>());
					prismActionOnChanges.get(prismActionOnChange.getValeurDeclencheur()).add(prismActionOnChange);
				}
				return prismActionOnChanges;
			}
		}
		return null;
	}

	/**
	 * Returns null rather than an empty list when no action matches.
	 */
	public static List<PrismActionOnChange> getListePrismActionOnChangeForValue(String valeurChamp) {
		List<PrismAction> actions = MetierCommun.getPrismActionsOnChange(valeurChamp, getListePrismActions());
		if (!GLS.estVide(actions)) {
			List<PrismActionOnChange> prismActionOnChanges = new ArrayList<>();
			for (PrismAction prismAction : actions) {
				PrismActionOnChange prismActionOnChange = PrismActionOnChange.parse(prismAction);
				prismActionOnChanges.add(prismActionOnChange);
			}
			return prismActionOnChanges;
		}
		return null;
	}

	/**
	 * Apps targeting Android 12 or later must state mutability for every PendingIntent. This
	 * always adds FLAG_IMMUTABLE.
	 */
	public static int getPendingIntentFlags(int flags) {
		return flags | PendingIntent.FLAG_IMMUTABLE;
	}

}
