/*
 * Plain data holder describing one received use case, keyed by refId. It carries cause and
 * sub-cause codes, timing values, display priorities, the popup and title flags, the title, a
 * sound, an icon and the linked activities.
 */
package com.normetec.prismandroid.service.embeddedscoop.beans;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Description d'un cas d'usage reçu (DENM) : affichage, préavis et alerte sonore.
 */
public class UcRx {
	// attributs
	private String refId;
	private int causeCode;
	private int subCauseCode;
	private int tmin;
	private int tpreavis;
	private int dzero;
	private int dureeEcranNoir;
	private int prioriteDAffichage;
	private int prioriteAgtDAffichage;
	private boolean popup;
	private boolean showTitle;
	private String title;
	private String soundAlertB64;
	/**
	 * The Android Drawable type ties this bean to the Android graphics classes.
	 */
	private Drawable icon;
	private List<Activite> activites;

	// accesseurs
	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public void setCauseCode(int causeCode) {
		this.causeCode = causeCode;
	}

	public void setSubCauseCode(int subCauseCode) {
		this.subCauseCode = subCauseCode;
	}

	public void setTmin(int tmin) {
		this.tmin = tmin;
	}

	/**
	 * tpreavis is 0 when it was never set, like the other int fields.
	 */
	public int getTpreavis() {
		return tpreavis;
	}

	public void setTpreavis(int tpreavis) {
		this.tpreavis = tpreavis;
	}

	public void setDzero(int dzero) {
		this.dzero = dzero;
	}

	public void setDureeEcranNoir(int dureeEcranNoir) {
		this.dureeEcranNoir = dureeEcranNoir;
	}

	public void setPrioriteDAffichage(int prioriteDAffichage) {
		this.prioriteDAffichage = prioriteDAffichage;
	}

	public void setPrioriteAgtDAffichage(int prioriteAgtDAffichage) {
		this.prioriteAgtDAffichage = prioriteAgtDAffichage;
	}

	public void setPopup(boolean popup) {
		this.popup = popup;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSoundAlertB64(String soundAlertB64) {
		this.soundAlertB64 = soundAlertB64;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/**
	 * Keeps the given list reference, not a copy.
	 */
	public void setActivites(List<Activite> activites) {
		this.activites = activites;
	}
}
