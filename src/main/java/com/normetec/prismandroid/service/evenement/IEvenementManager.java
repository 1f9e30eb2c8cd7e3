package com.normetec.prismandroid.service.evenement;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;

import java.util.List;

/**
 * The events store used by EvenementManagerFacade; the various listerEvenements overloads differ
 * only in their filters, sort order and whether a distance is computed.
 */
public interface IEvenementManager {

	/**
	 * Sauvegarder un évènement
	 */
	public abstract void sauvegarderEvenement(Evenement evenement,boolean depuisServeur);

	/** Supprimer une évènement.
	 * 
	 * @param evt 
	 * 			Evènement à supprimer.
	 * @return true si l'évènement a été supprimé, false sinon..
	 */
	public abstract boolean supprimerEvenement(Evenement evt);

	/** Supprime les évènements qui ne sont pas localisé.
	 */
	public void supprimerEvenementsNonLocalises();

	/** Supprimer tous les événements.
	 * 
	 */
	public void supprimerEvenements();
	
	/** Effacer la BD
	 * 
	 */
	public void resetBD() ;

	/**
	 * Liste des évènements par rapport à une position.
	 */
	public abstract List<EvenementAvecDistance> listerEvenements(Position position, int mode);

	
	/**
	 * sans calcul de distance
	 */
	public abstract List<EvenementAvecDistance> listerEvenements(int mode);

	/**
	 * champs, valeurs and operateurs are parallel arrays, one entry per condition.
	 */
	public abstract List<EvenementAvecDistance> listerEvenements(Position position, int mode, int nbMax,
			String[] champs, String[] valeurs, String[] operateurs, String[] ordres);

	/**
	 * Enumeration des évènements dans la distance.
	 * 
	 * @param position
	 */
	public abstract boolean nouveauEvenementsProches(Position position,
			int distanceMaxKM, int distanceMaxNotif, boolean checkServeur,boolean queryDeTest);

	/**
	 * Lister les événements correspondants à des critères sur des champs simples
	 * 
	 * @param params
	 * @param values
	 */
	public abstract List<EvenementAvecDistance> listerEvenements(int mode, String[] params, String[] values,String[] condition);
	
	public abstract List<EvenementAvecDistance> listerEvenements(int mode, String[] params, String[] values, String[] condition,String[] order);
	
	public abstract List<EvenementAvecDistance> listerEvenements(int mode, Integer[] ordre);
	public abstract List<EvenementAvecDistance> listerEvenements(Position position, int mode, Integer[] ordre);
	public abstract List<EvenementAvecDistance> listerEvenements(int mode, String[] champs, String[] valeurs,
			String[] operateurs,String[] ordres, Integer[] ordre);
	public abstract List<EvenementAvecDistance> listerEvenements(int mode, String[] champs, String[] valeurs,
			String[] operateurs, Integer[] ordre);
}
