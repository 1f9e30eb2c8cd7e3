package com.normetec.prismandroid.service.barreau;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismcentral.beans.BarreauVH;

import java.util.List;

/**
 * Manager de gestion des barreaux.
 * 
 */
public interface IBarreauManager {

	/**
	 * Charge les barreaux.
	 */
	void loadDB();
	
	/**
	 * Ferme la BD fichier.
	 */
	void closeDB();
	
	/**
	 * Fait la mise a jour du VH vis à vis du barreau.
	 * @param force 
	 * @param position la position courrante du VH.
	 * @param barreau la position du barreau.
	 */
	BarreauVH miseAJour(Position position, String barreau, boolean force);

	/**
	 * Indique si le véhicule a des barreaux.
	 * 
	 * @return effectivrment si le véhicule a des
	 *         barreaux.
	 */
	boolean aBarreau();
	
	
	/**
	 * La liste des barreaux en BD.
	 * 
	 * @return la liste.
	 */
	public List<BarreauVH> getBarreauxVH();
	
	/**
	 * Sauvegarde les barreaux en BD. On laisse le soin au DAO d'optimisé
	 * et de gérer les cas de merges (BarreauVH déjà présent en BD par
	 * exemple).
	 * @param update si on doit faire un update de la
	 *        liste des barreaux ou pas.
	 * @param forceUpdate si on doit forcer de mettre à jour la table sans filtre
	 * @param barreauxVH liste des barreaux à enregistrer.
	 */
	void sauvegarderBarreauVH(final List<BarreauVH> barreauxVH, boolean forceUpdate, final boolean update);

	/**
	 * Removes the VH bars that are not localised.
	 */
	void supprimerBarreauVHNonLocalises();

	/**
	 * Récupère les barreaux au sein d'un carré, ordonné par y puis x.
	 * 
	 * @param x1 x de la première position.
	 * @param y1 y de la première position.
	 * @param x2 x de la seconde position.
	 * @param y2 y de la seconde position.
	 * @return la liste des barreaux du carré défini par les deux positions,
	 *         ordonée par y puis x.
	 */
	List<BarreauVH> getBarreaux(double x1, double y1, double x2, double y2);

	/**
	 * La liste des barreaux ordonnés aléatoirement.
	 * 
	 * @return la liste ordonnée.
	 */
	List<BarreauVH> getBarreauxVHOrdered();

	/**
	 * Returns the VH bar matching the given position.
	 */
	BarreauVH getBarreauVH(Position position);

	/**
	 * Resets the bar database.
	 */
	void resetBD();

    /**
     * Resets the passage state of the bars.
     */
    void resetPassageBarreaux();

	/**
	 * Met à jour un barreau.
	 *
	 * @param barreauxVH barreau à mettre à jour
	 */
	void updateBarreauVH(BarreauVH barreauxVH);
	
	/**
	 * Updates a bar; the update flag has the same role as in sauvegarderBarreauVH.
	 */
	void updateBarreauVH(BarreauVH barreauxVH, boolean update);

	/**
	 * Supprimer un barreau. 
	 * @param barreauVH barreau à supprimer
	 * @param force si on doit forcer de supprimer le barreau ou pas.
	 * @return true si le barreau a été supprimé.
	 */
	boolean supprimerBarreauVH(BarreauVH barreauVH, boolean force);

    /**
     * Indicates whether at least one bar is stored in the database, as opposed to aBarreau, which
     * concerns the vehicle.
     */
    boolean aBarreauEnBase();
}
