/*
 * Wraps an Evenement to be saved together with its previous version, attached photos and flags
 * telling the saving code whether to send it by mail, publish it over Datex2, synchronise it and
 * localise it in a thread. The protected constructor sets just the event; the static aSauvegarder
 * factories create the wrapper and then assign the remaining fields directly. Readers reach it
 * through IEvenementASauvegarder, which exposes the flags, the event, the old event and territory
 * info but not the photos.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.evenements.Evenement;

import java.util.List;

public class EvenementASauvegarder implements IEvenementASauvegarder {

	protected boolean diffuserDatex2;
	
	protected boolean vnmSynchro;
	@Override
	public boolean isVnmSynchro() {
		return vnmSynchro;
	}

	protected boolean localiseDansThread; 

	@Override
	public boolean isLocaliseDansThread() {
		return localiseDansThread;
	}

	/**
	 * @return the diffuserDatex2
	 */
	@Override
	public boolean isDiffuserDatex2() {
		return diffuserDatex2;
	}

	protected boolean envoyerParMail;

	/**
	 * @return the envoyerParMail
	 */
	@Override
	public boolean isEnvoyerParMail() {
		return envoyerParMail;
	}

	protected InfoTerritoire infoTerritoire = null;

	
	

	protected EvenementASauvegarder(Evenement evenement) {
		this.evenement = evenement;
	}

	public static IEvenementASauvegarder aSauvegarder(Evenement evenement, List<Object> photos) {
		// Defaults used here: no old event, mail off, Datex2 off, no synchro and no thread
		// localisation; infoTerritoire stays null.
		return aSauvegarder(evenement, photos, null, false, false, false, false);
	}

	public static IEvenementASauvegarder aSauvegarder(Evenement evenement, List<Object> photos, Evenement ancien, Extension parametres, boolean vnmSynchro,
			boolean localiseDansThread) {
		// Both flags come from the Extension: envoyerParMail defaults to true and diffuserDatex2
		// to false when the key is absent, and a present value counts as true only for "1", "true"
		// or "Y". parametres is dereferenced, so it cannot be null.
		return aSauvegarder(evenement, photos, ancien, parametres.getBoolean("envoyerParMail", true), parametres.getBoolean("diffuserDatex2", false), vnmSynchro, localiseDansThread);
	}

	public static IEvenementASauvegarder aSauvegarder(Evenement evenement, List<Object> photos, Evenement ancien, boolean envoyerParMail, boolean diffuserDatex2, boolean vnmSynchro, boolean localiseDansThread) {
		EvenementASauvegarder sauvegarder = new EvenementASauvegarder(evenement);
		sauvegarder.photos = photos;
		sauvegarder.ancien = ancien;
		sauvegarder.diffuserDatex2 = diffuserDatex2;
		sauvegarder.envoyerParMail = envoyerParMail;
		sauvegarder.vnmSynchro = vnmSynchro;
		sauvegarder.localiseDansThread = localiseDansThread;
		return sauvegarder;
	}
	
	/**
	 * Same as the previous overload but also stores infoTerritoire, which the other factories
	 * leave null.
	 */
	public static IEvenementASauvegarder aSauvegarder(Evenement evenement, List<Object> photos, Evenement ancien, boolean envoyerParMail, boolean diffuserDatex2, boolean vnmSynchro, boolean localiseDansThread, InfoTerritoire infoTerritoire) {
		EvenementASauvegarder sauvegarder = new EvenementASauvegarder(evenement);
		sauvegarder.photos = photos;
		sauvegarder.ancien = ancien;
		sauvegarder.diffuserDatex2 = diffuserDatex2;
		sauvegarder.envoyerParMail = envoyerParMail;
		sauvegarder.vnmSynchro = vnmSynchro;
		sauvegarder.localiseDansThread = localiseDansThread;
		sauvegarder.infoTerritoire= infoTerritoire;
		return sauvegarder;
	}

	private Evenement evenement;

	/**
	 * @return the evenement
	 */
	@Override
	public Evenement getEvenement() {
		return evenement;
	}

	/**
	 * Sets the event alone: photos and ancien stay null and every boolean flag keeps its default
	 * of false.
	 */
	public static IEvenementASauvegarder aSauvegarder(Evenement evenement) {
		return new EvenementASauvegarder(evenement);

	}

	private List<Object> photos;

	/**
	 * @return the photos
	 */
	public List<Object> getPhotos() {
		return photos;
	}

	/**
	 * @param photos
	 *            the photos to set
	 */
	public void setPhotos(List<Object> photos) {
		this.photos = photos;
	}

	private Evenement ancien;

	/**
	 * @return the ancien
	 */
	@Override
	public Evenement getAncien() {
		return ancien;
	}

	/**
	 * @param ancien
	 *            the ancien to set
	 */
	public void setAncien(Evenement ancien) {
		this.ancien = ancien;
	}

	@Override
	public InfoTerritoire getInfoTerritoire() {
		return infoTerritoire;
	}

	public void setInfoTerritoire(InfoTerritoire infoTerritoire) {
		this.infoTerritoire = infoTerritoire;
	}

}
