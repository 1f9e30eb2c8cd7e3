/*
 * Background loop that reports tablet health to the SCOOP web service through the owning service.
 * After a 5 s delay, each pass grades battery, GPS freshness and source, web-service reachability
 * and disk use as 1, 2 or 3, and sets the general status to the worst of these. It adds the
 * elapsed seconds to a persisted total per general status. It then sends one JSON object and
 * sleeps 30 s, until cancel sets the flag and interrupts the sleep.
 */
package com.normetec.prismandroid.service.embeddedscoop;

import android.location.Location;
import android.preference.PreferenceManager;

import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.google.gson.JsonObject;

/**
	Tâche de monitoring de la tablette,
	envoi des données de supervision auprès du web-service SCOOP
	(vérifie la batterie, la validité de la position GPS, l'accès au web-service et l'espace disque).
	*/
public class TabletMonitor extends MyAsyncTask<Void,Void,Void> {
	/**
		Durée entre deux envois de données de supervision
	 */
	private static final int INTERVAL = 30; // en secondes

	/**
	 * Owning service: supplies the Context for battery and preferences, the configuration
	 * thresholds, and the send method.
	 */
	private EmbeddedScoopService service;

	TabletMonitor(EmbeddedScoopService s) {
		service = s;
	}

	@Override
	protected Void doInBackground(Void[] params) {
		try {
			Thread.sleep(5000);
		}
		catch (InterruptedException ex) {}

		long t_ns = System.nanoTime();
		while (!isCancelled()) {
			JsonObject data = new JsonObject();
			data.addProperty("api_version", 1);

			int general_status = 1; // OK

			// Battery
			EmbeddedScoopCommonUtils.BatteryState bs = EmbeddedScoopCommonUtils.getBatteryStatus(service);
			// Plugged is 1; on battery, above 10 % is 2 and anything lower is 3, so 8 % unplugged
			// gives 3.
			int powerStatus = bs.plugged ? 1 : (bs.battPercent > 10 ? 2 : 3);
			addSupervisionData(data, "TAB_POWER", powerStatus, "" + bs.battPercent + "%");

			// GPS Utic
			Location loc = PrismLocationManager.getInstance().getLastPosition();
			int gnssStatus;
			// Two windows apply: TempsProblemeGNSS (default 60 s) and TempsBasculeGNSSTablette
			// (default 5 s). With the defaults, a 3 s old UTIC fix gives 1, a 20 s old fix or a
			// tablet fix gives 2, and a 70 s old fix or none gives 3.
			if (loc != null && EmbeddedScoopCommonUtils.isValidGpsPosition(loc, service.getConfig().getParamInt("TempsProblemeGNSS", 60) * 1000)) {
				if ("ScoopUticGpsProvider".equals(loc.getProvider()) && EmbeddedScoopCommonUtils.isValidGpsPosition(loc, service.getConfig().getParamInt("TempsBasculeGNSSTablette", 5) * 1000))
					gnssStatus = 1;
				else
					gnssStatus = 2;
			}
			else
				gnssStatus = 3;
			addSupervisionData(data, "TAB_GNSS", gnssStatus);

			// Web service
			int webServiceStatus;
			if (EmbeddedScoopCommonUtils.checkWebServiceConnection(ConfigurationControleurFactory.getInstance().getScoopServeurUrl()))
				webServiceStatus = 1;
			else
				webServiceStatus = 3;
			addSupervisionData(data, "TAB_WEB_SERVICE", webServiceStatus);

			// Disk
			int diskStatus;
			int disk_percent = EmbeddedScoopCommonUtils.getTabletDiskUsagePercent();
			// Thresholds are inclusive: 75 % gives 2 and 95 % gives 3.
			if (disk_percent >= 95)
				diskStatus = 3;
			else if (disk_percent >= 75)
				diskStatus = 2;
			else
				diskStatus = 1;
			addSupervisionData(data, "TAB_SPACE_USE", diskStatus, "" + disk_percent + "%");

			// Higher codes are worse, so the maximum picks the worst component status.
			general_status = max(general_status, powerStatus, gnssStatus, webServiceStatus, diskStatus);

			int tfo = PreferenceManager.getDefaultSharedPreferences(service).getInt("monitor.tfo", 0);
			int tfd = PreferenceManager.getDefaultSharedPreferences(service).getInt("monitor.tfd", 0);
			int td = PreferenceManager.getDefaultSharedPreferences(service).getInt("monitor.td", 0);
			// Whole seconds since the last reset, including the previous sleep and the checks.
			// Integer division drops fractions each pass, so 31.8 s counts as 31.
			long dt = (System.nanoTime() - t_ns) / 1000000000;
			// cumul des durées passées dans chaque état (OK, dégradé, défaut)
			if (general_status == 1) {
				tfo += dt;
				PreferenceManager.getDefaultSharedPreferences(service).edit().putInt("monitor.tfo", tfo).commit();
			}
			else if (general_status == 2) {
				tfd += dt;
				PreferenceManager.getDefaultSharedPreferences(service).edit().putInt("monitor.tfd", tfd).commit();
			}
			else {
				td += dt;
				PreferenceManager.getDefaultSharedPreferences(service).edit().putInt("monitor.td", td).commit();
			}
			// additionalInfo holds the three persisted totals (OK, degraded, fault) separated by
			// newlines.
			addSupervisionData(data, "GENERAL_TABLET_S", general_status, "" + tfo + "\n" + tfd + "\n" + td);

			LogFactory.getLog().log("TabletMonitor : general_status=" + general_status);
			LogFactory.getLog().log("TabletMonitor : " + data);
			// Reset before sending, so the send time counts toward the next pass.
			t_ns = System.nanoTime();
			service.sendSupervisionData(data);

			try {
				Thread.sleep(INTERVAL * 1000);
			}
			catch (InterruptedException ex) {
			}
		}

		return null;
	}

	/**
	 * Returns the largest of all arguments; a null varargs array is treated as empty.
	 */
	int max(int a, int b, int ... tab) {
		int res = a > b ? a : b;
		if (tab != null) {
			for (int i : tab) {
				if (i > res)
					res = i;
			}
		}
		return res;
	}

	private void addSupervisionData(JsonObject data, String id, int healthStatus) {
		addSupervisionData(data, id, healthStatus, null);
	}

	/**
	 * A null additionalInfo is sent as an empty string, so each entry always carries both fields.
	 */
	private void addSupervisionData(JsonObject data, String id, int healthStatus, String additionalInfo) {
		JsonObject status = new JsonObject();
		status.addProperty("healthStatus", healthStatus);
		if (additionalInfo != null)
			status.addProperty("additionalInfo", additionalInfo);
		else
			status.addProperty("additionalInfo", "");
		data.add(id, status);
	}
}
