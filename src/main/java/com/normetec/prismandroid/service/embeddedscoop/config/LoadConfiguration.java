/*
 * Loads the tablet configuration from JSON files and hands it to a listener. If neither the
 * current config nor a pending update exists, it first asks UpdateManager to download one. It then
 * tries the pending update and, if that parses, renames it over the current config; otherwise it
 * falls back to the current config. Parsing fills a fresh TabletConfiguration in the field
 * loading, one section at a time, and later sections look up ids in maps that earlier sections
 * filled, so the section order matters. If the parsed scoop_host param differs from the stored
 * server_url preference, the new URL is saved, both files are deleted and the whole load runs
 * again.
 */
package com.normetec.prismandroid.service.embeddedscoop.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Pair;

import com.normetec.prismandroid.service.embeddedscoop.EmbeddedScoopCommonUtils;
import com.normetec.prismandroid.service.embeddedscoop.LogFactory;
import com.normetec.prismandroid.service.embeddedscoop.MyAsyncTask;
import com.normetec.prismandroid.service.embeddedscoop.UpdateManager;
import com.normetec.prismandroid.service.embeddedscoop.beans.Activite;
import com.normetec.prismandroid.service.embeddedscoop.beans.Agent;
import com.normetec.prismandroid.service.embeddedscoop.beans.Circuit;
import com.normetec.prismandroid.service.embeddedscoop.beans.Poi;
import com.normetec.prismandroid.service.embeddedscoop.beans.Profil;
import com.normetec.prismandroid.service.embeddedscoop.beans.Tablette;
import com.normetec.prismandroid.service.embeddedscoop.beans.Type;
import com.normetec.prismandroid.service.embeddedscoop.beans.Ua;
import com.normetec.prismandroid.service.embeddedscoop.beans.UcRx;
import com.normetec.prismandroid.service.embeddedscoop.beans.UcTx;
import com.normetec.prismandroid.service.embeddedscoop.beans.Utic;
import com.normetec.prismandroid.service.embeddedscoop.beans.Vehicule;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The task result is the exception that stopped the load, or null on success; the parsed
 * configuration itself is kept in the fields loaded and loading.
 */
public class LoadConfiguration extends MyAsyncTask<Void, Void, Exception> {
	
	/**
	 * Emission icons are still Base64-decoded in this mode, so a malformed emission icon still
	 * fails the load; activity logos and reception icons are skipped entirely.
	 */
	private boolean quickCheckMode;
	/**
	 * Target edge in pixels used to compute the subsampling factor in decodeImageDrawable.
	 */
	private static final int DRAWABLE_SIZE = 128;
	
	/**
	 * Both references are weak: once cleared, images decode to null, the scoop_host check is
	 * skipped, and no listener is notified.
	 */
	private WeakReference<Context> context;
	private WeakReference<LoadConfigurationListener> service;
	/**
	 * loading is the configuration being built and may be left partly filled when parsing throws;
	 * loaded is assigned only at the end of a successful doInBackground.
	 */
	TabletConfiguration loaded, loading;
	
	/**
	 * File.delete returns false when a file is missing, so this is harmless when either file is
	 * absent.
	 */
	public static void deleteAllExistingConfiguration() {
		File fUpdate = new File(EmbeddedScoopCommonUtils.getFileUpdateDirectory(), "update.json");
		File fConfig = new File(EmbeddedScoopCommonUtils.getFileParentDirectory(), "config.json");
		fUpdate.delete();
		fConfig.delete();	
	}
	
	/**
	 * Read during parsing, so it must be set before the task runs; nothing clears it again.
	 */
	public void setQuickCheckMode() {
		/**
		 * In this mode, icons and logos are not decoded, but the whole configuration is still parsed.
		 */
		quickCheckMode = true;
	}
	
	
	public LoadConfiguration(Context _context, LoadConfigurationListener _rt) {
		context = new WeakReference<Context>(_context);
		service = new WeakReference<LoadConfiguration.LoadConfigurationListener>(_rt);
	}
	
	/**
	 * Null until a load succeeds.
	 */
	public TabletConfiguration getLoadedConfiguration() {
		return loaded;
	}
	
	/**
	 * Called only after update.json has parsed without error, so config.json is only replaced by
	 * content that loaded; the renameTo result is ignored.
	 */
	private void applyUpdate() {
		File fUpdate = new File(EmbeddedScoopCommonUtils.getFileUpdateDirectory(), "update.json");
		File fConfig = new File(EmbeddedScoopCommonUtils.getFileParentDirectory(), "config.json");
		if (fUpdate.exists()) {
			fUpdate.renameTo(fConfig);
		}
	}

	@Override
	protected Exception doInBackground(Void... params) {
		File fUpdate = new File(EmbeddedScoopCommonUtils.getFileUpdateDirectory(), "update.json");
		File fConfig = new File(EmbeddedScoopCommonUtils.getFileParentDirectory(), "config.json");
		
		try {
			//CHECK IF WE NEED TO LOAD A NEW CONFIGURATION FROM THE SERVER
			if ((!fConfig.exists()) && (!fUpdate.exists())) {
				// A download is forced only when both files are missing; any exception from it
				// ends the task with that exception.
				LogFactory.getLog().log("No current config, load a new one from server now");
				new UpdateManager(context.get()).updateOneTime(-1L);
				LogFactory.getLog().log("load from server ok");
			}else {
				LogFactory.getLog().log("We do have a config, do not force download.");
			}
		}catch(Exception ex) {
			return ex;
		}	
		
		try {
			LogFactory.getLog().log("try to load updated config...");
			// The update file is tried first; tryLoadConfiguration throws FileNotFoundException
			// when the file is absent, which is the normal no-update path here.
			tryLoadConfiguration(fUpdate);
			applyUpdate();
		}catch(FileNotFoundException ex) {
			LogFactory.getLog().log("No update to install");
		}catch(Exception ex) {
			// A broken update is discarded and deleted so it is not retried; the task fails only
			// when there is also no current config to fall back on.
			LogFactory.getLog().error("error while loading update : "+ex.getMessage(), ex);
			// Resetting loading makes the check below fall back to config.json instead of keeping
			// a partly built result.
			loading = null;
			try {
				fUpdate.delete();
			}catch(Exception ex2) {
				return ex2;
			}
			if (!fConfig.exists()) {
				//no update, and no config already present
				LogFactory.getLog().log("no current config and update failed");
				return ex;
			}
		}
		// loading is null here when no update was loaded, whether it was missing or failed to
		// parse.
		if (loading == null) {
			try {
				LogFactory.getLog().log("Try to load current config");
				tryLoadConfiguration(fConfig);
			}catch(FileNotFoundException ex) {
				LogFactory.getLog().log("No current config to install...");
				return ex;
			}catch(Exception ex) {
				// Deleting the bad config leaves neither file, so the next run takes the
				// forced-download branch above.
				LogFactory.getLog().error("Local configuration is bad (not compatible with current version ?). Delete it. Cause : "+ex.getMessage(), ex);
				fConfig.delete();
				return ex;
			}
		}
		//test here with the scoop_host url
		if (loading != null) {
			// Only a configuration that sets scoop_host can trigger the server switch.
			if (loading.getParamString("scoop_host", null) != null) {
				Context c = context.get();
				if (c != null) {
					// The stored URL defaults to the empty string, so the first configuration that
					// names a host always counts as a change.
					if (!PreferenceManager.getDefaultSharedPreferences(c).getString("server_url", "").equals(loading.getParamString("scoop_host"))) {
						LogFactory.getLog().log("scoop server url (param scoop_host) changed from "+PreferenceManager.getDefaultSharedPreferences(c).getString("server_url", "")+" to "+loading.getParamString("scoop_host")+". Applying the new configuration now");
						//change the config
						PreferenceManager.getDefaultSharedPreferences(c).edit().putString("server_url", loading.getParamString("scoop_host")).commit();
						//restart
						new File(EmbeddedScoopCommonUtils.getFileParentDirectory(), "config.json").delete();
						// With both files gone, the recursive call below downloads from the newly
						// saved server; its result becomes this call's result. For example, with
						// stored "" and param "h", pass one saves "h" and recurses, and pass two
						// finds "h" equal to the stored value and finishes.
						new File(EmbeddedScoopCommonUtils.getFileUpdateDirectory(), "update.json").delete();
						//retry
						return doInBackground(params);
					}
				}
			}
		}
		System.gc();
		// Published only after every step above succeeded.
		loaded = loading;
		return null;
	}
	
	/**
	 * Fails with FileNotFoundException when the file is missing, and with unchecked Gson, cast or
	 * null-pointer exceptions on malformed content: Gson's get returns null for a missing key, so
	 * every key read without a has or null check is mandatory.
	 */
	private void tryLoadConfiguration(File f) throws FileNotFoundException {
		JsonObject json;
		if (!f.exists()) {
			throw new FileNotFoundException();
		}
		// Created before parsing starts, so a failure part-way leaves a partly filled object in
		// loading.
		loading = new TabletConfiguration();
		json = new JsonParser().parse(new FileReader(f.getPath())).getAsJsonObject();
		//EMISSIONS
		JsonArray emissions = json.getAsJsonArray("emissions");
		Iterator<JsonElement> emissionsIterator = emissions.iterator();
		while(emissionsIterator.hasNext()) {
			JsonObject jo = (JsonObject) emissionsIterator.next();
			UcTx uc = new UcTx();
			uc.setRefId(jo.get("refId").getAsString());
			uc.setCauseCode(jo.get("causeCode").getAsInt());
			uc.setSubCauseCode(jo.get("subCauseCode").getAsInt());
			uc.setRelevantDistance(jo.get("relevantDistance").getAsInt());
			uc.setRelevanceTrafficDirection(jo.get("relevanceTrafficDirection").getAsInt());
			uc.setValidityDuration(jo.get("validityDuration").getAsInt());
			uc.setDestinationAreaCircleRadius(jo.get("destinationAreaCircleRadius").getAsInt());
			uc.setRepetitionDuration(jo.get("repetitionDuration").getAsInt());
			uc.setRepetitionInterval(jo.get("repetitionInterval").getAsInt());
			uc.setUpdateInterval(jo.get("updateInterval").getAsInt());
			// Whether the emission can be triggered depends only on whether its refId is in
			// Activite.REFID_ALLOWED.
			if (Activite.REFID_ALLOWED.contains(uc.getRefId())) {
				uc.setTriggerActivation(true);
				LogFactory.getLog().log("Allowed RefID : "+uc.getRefId()+" Title = "+jo.get("title").getAsString());
			}else {
				uc.setTriggerActivation(false);
				LogFactory.getLog().log("Not allowed RefID : "+uc.getRefId()+" Title = "+jo.get("title").getAsString());
			}
			// The icon key must be present but may be JSON null.
			if (!jo.get("icon").isJsonNull()) {
				String icon = jo.get("icon").getAsString();
				// Keeps the text from the first comma onward, so "data:image/png;base64,AAAA"
				// becomes ",AAAA".
				if (icon.startsWith("data:")) {
					//remove url id
					icon = icon.substring(icon.indexOf(","));
				}
				byte b[] = Base64.decode(icon, Base64.DEFAULT);
				if (quickCheckMode == false)
					uc.setIcon(decodeImageDrawable(b));
			}		
			uc.setTitle(jo.get("title").getAsString());
			// Keyed by refId; a duplicate refId replaces the earlier entry.
			loading.getUcTx().put(uc.getRefId(), uc);
		}
		JsonArray activites = json.getAsJsonArray("activites");
		Iterator<JsonElement> activitesIterator = activites.iterator();
		while(activitesIterator.hasNext()) {
			JsonObject jo = (JsonObject) activitesIterator.next();
			Activite a = new Activite();
			a.setId(jo.get("id").getAsLong());
			a.setNom(jo.get("nom").getAsString());
			// authentification is optional; when absent the Activite keeps its default.
			if (jo.get("authentification") != null) {
				a.setHasAuthentification(jo.get("authentification").getAsBoolean());
			}
			if (!jo.get("logo").isJsonNull()) {
				String logo = jo.get("logo").getAsString();
				if (logo.startsWith("data:")) {
					//remove url id
					logo = logo.substring(logo.indexOf(","));
				}
				if (quickCheckMode == false)
					a.setLogo(decodeImageDrawable(Base64.decode(logo, Base64.DEFAULT)));
			}
			//emissions
			if (jo.has("usageEmission")) {
				JsonElement el = jo.get("usageEmission");
				if (el.isJsonArray()) {
					JsonArray arr = el.getAsJsonArray();
					
					Iterator<JsonElement> iterator = arr.iterator();
					while(iterator.hasNext()) {
						JsonElement elt = iterator.next();
						//lookup emission
						String refId = elt.getAsJsonObject().get("refid").getAsString();
						int order = elt.getAsJsonObject().get("order").getAsInt();
						UcTx uc = loading.getUcTx().get(refId);
						a.getEmissions().add(new Pair<Integer, UcTx>(order, uc));
					}
				}
			}
			loading.getActivites().put(a.getId(), a);
		}	
		JsonArray types = json.getAsJsonArray("types");
		Iterator<JsonElement> typesIterator = types.iterator();
		while(typesIterator.hasNext()) {
			JsonObject jo = (JsonObject) typesIterator.next();
			Type t = new Type();
			t.setId(jo.get("id").getAsLong());
			t.setNom(jo.get("nom").getAsString());
			// Types may have null activitesId, leaving their activities unset; unknown activity
			// ids add null entries.
			if (!jo.get("activitesId").isJsonNull()) {
				JsonArray arr = jo.get("activitesId").getAsJsonArray();
				Iterator<JsonElement> baseIterator = arr.iterator();
				List<Activite> activitesList = new ArrayList<>();
				while(baseIterator.hasNext()) {
					long act = ((JsonPrimitive) baseIterator.next()).getAsLong();
					activitesList.add(loading.getActivites().get(act));
				}
				t.setActivites(activitesList);
			}
			loading.getTypes().put(t.getId(), t);
		}
		//UAs - pass1
		JsonArray uas = json.getAsJsonArray("uas");
		Iterator<JsonElement> uasIterator = uas.iterator();
		while(uasIterator.hasNext()) {
			JsonObject jo = (JsonObject) uasIterator.next();
			Ua ua = new Ua();
			ua.setId(jo.get("id").getAsLong());
			ua.setNom(jo.get("nom").getAsString());
			if (!jo.get("telephone").isJsonNull()) {
				ua.setTelephone(jo.get("telephone").getAsString());
			}
			loading.getUas().put(ua.getId(), ua);
		}	
		//UAs -pass2
		uasIterator = uas.iterator();
		while(uasIterator.hasNext()) {
			JsonObject jo = (JsonObject) uasIterator.next();
			long uaId = jo.get("id").getAsLong();
			// parentid must be present and numeric; an id with no matching UA gives a null parent.
			long parentId = jo.get("parentid").getAsLong();
			loading.getUas().get(uaId).setParent(loading.getUas().get(parentId));
			if (!jo.get("childs").isJsonNull()) {
				JsonArray childs = jo.get("childs").getAsJsonArray();
				Iterator<JsonElement> baseIterator = childs.iterator();
				List<Ua> enfants = new ArrayList<>();
				while(baseIterator.hasNext()) {
					long act = ((JsonPrimitive) baseIterator.next()).getAsLong();
					enfants.add(loading.getUas().get(act));
				}
				loading.getUas().get(uaId).setEnfants(enfants);
			}
		}
		JsonArray vehicules = json.getAsJsonArray("vehicules");
		Iterator<JsonElement> vehiculesIterator = vehicules.iterator();
		while(vehiculesIterator.hasNext()) {
			JsonObject jo = (JsonObject) vehiculesIterator.next();
			Vehicule v = new Vehicule();
			v.setId(jo.get("id").getAsLong());
			v.setImmatriculation(jo.get("immatriculation").getAsString());
			v.setCodeParc(jo.get("codeParc").getAsString());
			v.setMarque(jo.get("marque").getAsString());
			v.setMessagerieBusCAN(jo.get("messagerieBusCAN").getAsString());
			v.setInstall(jo.get("install").getAsInt());
			// Unlike types, vehicles require a non-null activitesId array; unknown activity, type
			// or UA ids resolve to null.
			JsonArray arr = jo.get("activitesId").getAsJsonArray();
			Iterator<JsonElement> baseIterator = arr.iterator();
			List<Activite> activitesList = new ArrayList<>();
			while(baseIterator.hasNext()) {
				long act = ((JsonPrimitive) baseIterator.next()).getAsLong();
				activitesList.add(loading.getActivites().get(act));
			}
			v.setActivites(activitesList);
			v.setType(loading.getTypes().get(jo.get("typeId").getAsLong()));
			v.setLongueur(jo.get("longueur").getAsInt());
			v.setLargeur(jo.get("largeur").getAsInt());
			v.setLongueurFLR(jo.get("longueurflr").getAsInt());
			v.setGnssAntennaOffsetX(jo.get("gnssAntennaOffsetX").getAsInt());
			v.setGnssAntennaOffsetY(jo.get("gnssAntennaOffsetY").getAsInt());
			v.setGnssAntennaOffsetZ(jo.get("gnssAntennaOffsetZ").getAsInt());
			v.setMitigationOffset(jo.get("mitigationOffset").getAsInt());
			v.setUa(loading.getUas().get(jo.get("UAId").getAsLong()));
			if (!jo.get("ubr").isJsonNull()) {
				v.setUbr(jo.get("ubr").getAsString());
			}
			// activerAutoDENM is mandatory and must be a boolean.
			v.setActiverAutoDENM( jo.get("activerAutoDENM").getAsBoolean() );
			loading.getVehicules().put(v.getId(), v);
		}
		JsonArray profils = json.getAsJsonArray("profils");
		Iterator<JsonElement> profilsIterator = profils.iterator();
		while(profilsIterator.hasNext()) {
			JsonObject jo = (JsonObject) profilsIterator.next();
			Profil p = new Profil();
			p.setId(jo.get("id").getAsLong());
			p.setNom(jo.get("nom").getAsString());
			// Profiles resolve activities by id the same way; they must be parsed before agents,
			// which look them up.
			JsonArray arr = jo.get("activitesId").getAsJsonArray();
			Iterator<JsonElement> baseIterator = arr.iterator();
			List<Activite> activitesList = new ArrayList<>();
			while(baseIterator.hasNext()) {
				long act = ((JsonPrimitive) baseIterator.next()).getAsLong();
				activitesList.add(loading.getActivites().get(act));
			}
			p.setActivites(activitesList);
			loading.getProfils().put(p.getId(), p);
		}
		JsonArray agents = json.getAsJsonArray("agents");
		Iterator<JsonElement> agentsIterator = agents.iterator();
		while(agentsIterator.hasNext()) {
			JsonObject jo = (JsonObject) agentsIterator.next();
			Agent a = new Agent();
			a.setId(jo.get("id").getAsLong());
			a.setNom(jo.get("nom").getAsString());
			a.setPrenom(jo.get("prenom").getAsString());
			// Agents depend on the UA and profile maps filled above; unknown ids give null links.
			a.setUa(loading.getUas().get(jo.get("UAId").getAsLong()));
			a.setProfil(loading.getProfils().get(jo.get("profilId").getAsLong()));
			a.setAdminTablette(jo.get("adminTablette").getAsBoolean());
			a.setAdminUA(jo.get("adminUA").getAsBoolean());
			a.setSuperAdmin(jo.get("superAdmin").getAsBoolean());
			a.setMotDePasse(jo.get("passwordHash").getAsString());
			loading.getAgents().put(a.getId(), a);
		}
		JsonArray tablettes = json.getAsJsonArray("tablettes");
		Iterator<JsonElement> tablettesIterator = tablettes.iterator();
		while(tablettesIterator.hasNext()) {
			JsonObject jo = (JsonObject) tablettesIterator.next();
			Tablette t = new Tablette();
			t.setId(jo.get("id").getAsLong());
			t.setMacAddress(jo.get("macAddress").getAsString());
			// rattachementId is kept as a raw id and not resolved against any map.
			t.setRattachementId(jo.get("rattachementId").getAsLong());
			t.setRattachementTypeAgent(jo.get("rattachementTypeAgent").getAsBoolean());
			t.setRattachementTypeUA(jo.get("rattachementTypeUA").getAsBoolean());
			t.setRattachementTypeVehicule(jo.get("rattachementTypeVehicule").getAsBoolean());
			loading.getTablettes().put(t.getId(), t);
		}
		
		// Sound name to mp3 text, built before receptions because they look sounds up by name; a
		// duplicate name keeps the last entry.
		Map<String, String> sounds = new HashMap<>();
		JsonArray jSounds = json.getAsJsonArray("sounds");
		// The raw cast compiles, but iteration throws ClassCastException on any element that is
		// not a JSON object.
		for(JsonObject o : (Iterable<JsonObject>) (Iterable) jSounds) {
			sounds.put(o.get("name").getAsString(), o.get("mp3").getAsString());
		}
		
		JsonArray receptions = json.getAsJsonArray("receptions");
		Iterator<JsonElement> receptionIterator = receptions.iterator();
		while(receptionIterator.hasNext()) {
			JsonObject jo = (JsonObject) receptionIterator.next();
			UcRx ucRx = new UcRx();
			ucRx.setRefId(jo.get("refId").getAsString());
			// A null cause or sub-cause code is stored as -1.
			if (!jo.get("causeCode").isJsonNull()) {
				ucRx.setCauseCode(jo.get("causeCode").getAsInt());
			}else {
				ucRx.setCauseCode(-1);
			}
			if (!jo.get("subCauseCode").isJsonNull()) {
				ucRx.setSubCauseCode(jo.get("subCauseCode").getAsInt());
			}else {
				ucRx.setSubCauseCode(-1);
			}
			if (!jo.get("icon").isJsonNull()) {
				String icon = jo.get("icon").getAsString();
				if (icon.startsWith("data:")) {
					//remove url id
					icon = icon.substring(icon.indexOf(","));
				}
				if (quickCheckMode == false)
					ucRx.setIcon(decodeImageDrawable(Base64.decode(icon, Base64.DEFAULT)));
			}
			// tmin, tpreavis, dZero, popUp, showTitle and the display priorities keep their
			// defaults when JSON null, but each key must still be present.
			if (!jo.get("tmin").isJsonNull()) {
				ucRx.setTmin(jo.get("tmin").getAsInt());
			}
			if (!jo.get("tpreavis").isJsonNull()) {
				ucRx.setTpreavis(jo.get("tpreavis").getAsInt());
			}	
			ucRx.setTitle(jo.get("title").getAsString());
			if (!jo.get("dZero").isJsonNull()) {
				ucRx.setDzero(jo.get("dZero").getAsInt());
			}
			if (!jo.get("popUp").isJsonNull()) {
				ucRx.setPopup(jo.get("popUp").getAsBoolean());
			}
			if (!jo.get("showTitle").isJsonNull()) {
				ucRx.setShowTitle(jo.get("showTitle").getAsBoolean());
			}
			if (!jo.get("displayPriority").isJsonNull()) {
				ucRx.setPrioriteDAffichage(jo.get("displayPriority").getAsInt());
			}
			if (!jo.get("displayPriorityAgt").isJsonNull()) {
				ucRx.setPrioriteAgtDAffichage(jo.get("displayPriorityAgt").getAsInt());
			}
			// dureeEcranNoir is mandatory.
			ucRx.setDureeEcranNoir(jo.get("dureeEcranNoir").getAsInt());
			
			// Links both ways: the reception lists its activities and each activity gets the
			// reception added; an unknown activity id throws a NullPointerException here, aborting
			// the load.
			JsonArray arr = jo.get("activitesId").getAsJsonArray();
			Iterator<JsonElement> baseIterator = arr.iterator();
			List<Activite> activitesList = new ArrayList<>();
			while(baseIterator.hasNext()) {
				long id_act = ((JsonPrimitive) baseIterator.next()).getAsLong();
				Activite a = loading.getActivites().get(id_act);
				activitesList.add(loading.getActivites().get(id_act));
				loading.getActivites().get(id_act).getReceptions().add(ucRx);
			}
			ucRx.setActivites(activitesList);
			
			// The sound is optional; a name missing from the sounds map stores null.
			JsonElement sound = jo.get("alertSoundName");
			if (sound != null && !sound.isJsonNull()) {
				String soundName = jo.get("alertSoundName").getAsString();
				if (soundName != null) {
					ucRx.setSoundAlertB64(sounds.get(soundName));
				}
			}
			
			loading.getUcRx().put(ucRx.getRefId(), ucRx);
			// Tracks the largest tpreavis over all receptions, starting from the
			// TabletConfiguration initial value; tpreavis 5, 12, 8 ends at 12 if the start is
			// below 12.
			if (loading.getTPreavisMax() < ucRx.getTpreavis()) {
				loading.setTPreavisMax(ucRx.getTpreavis());
			}
		}
		//CIRCUITS
		JsonArray circuits = json.getAsJsonArray("circuits");
		Iterator<JsonElement> circuitsIterator = circuits.iterator();
		while(circuitsIterator.hasNext()) {
			JsonObject jo = (JsonObject) circuitsIterator.next();
			Circuit c = new Circuit();
			c.setId(jo.get("id").getAsLong());
			c.setNom(jo.get("nom").getAsString());
			if (!jo.get("binaryTrace").isJsonNull()) {
				// The trace is Base64 twice: the first decode yields Base64 text, which is decoded
				// again into the raw trace bytes; new String uses the platform default charset.
				byte[] trace = Base64.decode(jo.get("binaryTrace").getAsString(), Base64.DEFAULT);
				trace = Base64.decode(new String(trace), Base64.DEFAULT);
				c.setTrace(trace);
			}
			c.setUa(loading.getUas().get(jo.get("UAId").getAsLong()));
			JsonArray arr = jo.get("activiteId").getAsJsonArray();
			Iterator<JsonElement> baseIterator = arr.iterator();
			while(baseIterator.hasNext()) {
				long act = ((JsonPrimitive) baseIterator.next()).getAsLong();
				// Each listed activity gets the circuit; an unknown activity id throws a
				// NullPointerException.
				loading.getActivites().get(act).getCircuits().add(c);
			}
			loading.getCircuits().put(c.getId(), c);
		}
		//UTICS / vehicules
		JsonArray utics = json.getAsJsonArray("utics");
		// Utic objects serve only to map an ssid to a vehicle and are not stored themselves;
		// entries with null ssid are skipped.
		for(JsonObject jo : (Iterable<JsonObject>) (Iterable) utics) {
			Utic utic = new Utic();
			utic.setNumSerie(jo.get("nserie").getAsString());
			utic.setVehiculeId(jo.get("vehiculeId").getAsLong());
			if (!jo.get("ssid").isJsonNull()) {
				utic.setSsid(jo.get("ssid").getAsString());
			}
			if (utic.getSsid() != null) {
				// A duplicate ssid keeps the last vehicle; an unknown vehicle id maps the ssid to
				// null.
				loading.getSsidVehicules().put(utic.getSsid(), loading.getVehicules().get(utic.getVehiculeId()));
			}
		}
		//POIs
		JsonArray pois = json.getAsJsonArray("pois");
		for(JsonObject jo : (Iterable<JsonObject>) (Iterable) pois) {
			Poi poi = new Poi();
			poi.setName(jo.get("nom").getAsString());
			poi.setId(jo.get("id").getAsLong());
			poi.setLatitude( jo.get("latitude").getAsDouble() );
			poi.setLongitude( jo.get("longitude").getAsDouble() );
			loading.getPois().put(poi.getId(), poi);
		}
		// Each param is stored via getAsString, so numbers and booleans become text.
		JsonObject params = json.getAsJsonObject("params");
		for(Map.Entry<String, JsonElement> e : params.entrySet()) {
			loading.params.put(e.getKey(), e.getValue().getAsString());
		}
		// lastModification is mandatory and read last, so any earlier failure means it is never
		// set.
		loading.lastModification = json.get("lastModification").getAsLong();
	}
	
	/**
	 * Two decode passes: the first fills outWidth and outHeight, and the second uses them to
	 * subsample. For example, 1000x300 gives max(7, 2) = 7, which BitmapFactory rounds down to 4,
	 * giving 250x75. Images smaller than 128 give 0, treated as 1. Returns null once the context
	 * is gone.
	 */
	private Drawable decodeImageDrawable(byte[] b) {
		Context c = context.get();
		if (c != null) {		
			try {				
				BitmapFactory.Options options = new BitmapFactory.Options();
				InputStream is = new ByteArrayInputStream(b);
				BitmapFactory.decodeStream(is, null, options);
				is.close();
				InputStream is2 = new ByteArrayInputStream(b);
				options.inSampleSize = Math.max(options.outWidth/DRAWABLE_SIZE, options.outHeight/DRAWABLE_SIZE);
				Bitmap bmp = BitmapFactory.decodeStream(is2, null, options);
				return new BitmapDrawable(c.getResources(), bmp);
			}catch(IOException ex) {
				// close on an in-memory stream is declared to throw IOException, so it is rethrown
				// unchecked and ends the load like any parse error.
				throw new RuntimeException(ex);
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Exception result) {
		if (result != null) {
			loading = null;
			LogFactory.getLog().error("Unable to load configuration : "+result.getMessage(), result);
		}
		LoadConfigurationListener rt = service.get();
		if (rt != null) {
			rt.onConfigurationLoaded(loading);
		}
	}
	
	/**
	 * Callback receiving the loaded configuration, or null when loading failed.
	 */
	public static interface LoadConfigurationListener {
		public void onConfigurationLoaded(TabletConfiguration result);
	}

}
