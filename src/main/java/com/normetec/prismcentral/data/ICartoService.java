package com.normetec.prismcentral.data;

import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.beans.Commune;
import com.normetec.prismcentral.beans.LocalisationPr;
import com.normetec.prismcentral.beans.PrESVHBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public interface ICartoService {
	
	
	
	
	/**
	 * Lever une exception de type localisation si le pr n'a pas de geometrie associée
	 * A utiliser de préférence à cette fonction getPrBounds()
	 * @param route
	 * @param departement
	 * @param commune
	 * @param pr
	 * @param sens
	 * @param intersection
	 * @param abs
	 * @return
	 */
	List<List<double[]>> localisation(String route,String departement,String commune,double pr,String sens,String intersection,double abs) throws LocalisationException;

	
	/**
	 * Calcule les coordonnees gps a partir des domnnees PR. Ajoute ces coordonnees dans le bean. les valeurs actuellement dans le bean sont ecrasees.
	 * @param bean
	 * @throws LocalisationException
	 */
	void localisation(PrESVHBean bean) throws LocalisationException;
	
	

	
	/**
	 * Fills the coordinates of loc in place; it throws LocalisationException when the location
	 * cannot be resolved.
	 */
	void localisation(ValeurChampLocalisation loc) throws LocalisationException;
	
	
	
	/**
	 * Retourne bounds sous forme double[xmin,ymin, xmax,ymax]
	 * @param commune
	 * @param adresse
	 * @return
	 */
	Double[] getAdresseBounds (String commune,String adresse);

	/**
	 * Retourne bounds sous forme double[xmin,ymin, xmax,ymax]
	 * @param commune
	 * @return
	 */
	Double[] getCommuneBounds (String commune);
	

	
	/**
	 * Obtenir la liste des pr
	 * @return
	 */
	Vector<String> getListePR(String commune);
	
	
	
	/**
	 * Retourne bounds sous forme double[xmin,ymin, xmax,ymax]
	 * @param commune
	 * @param numero
	 * @return
	 */
	Double[] getNumeroBounds (String commune,String axe, String numero);
	
	
	/**
	 * Obtenir la liste des Commune
	 * @return
	 */
	String[] getListeCommune();
	
	Vector<String> getListeDepartement();
	
	
	
	Vector<String> getListeAxe();
	
	

	
	/**
	 * Obtenir la l'abscisse de debut de section
	 * @return
	 */
	Vector<String> getListeNumero(String commune, String axe);
	
	/**
	 * Obtenir la l'abscisse de fin de section
	 * @return
	 */
	Vector<String> getListeAdresse(String axe);
	
	/**
	 * Obtenir la liste des Commune
	 * @return
	 */
	ArrayList<Commune> getCommunes();
	
	
	
	ValeurChampLocalisation localisation(Troncon troncon,boolean sensUnique)throws LocalisationException;
	
	ValeurChampLocalisation localisation(Troncon troncon)throws LocalisationException;
	
	/**
	 * Deplacer le point de depart du troncon sur les coord de depart. Les PR sont affectes d'office
	 * @param coord
	 * @param loc
	 * @return
	 * @throws Exception 
	 */
	void setDebut(ValeurChampLocalisation loc, double x, double y)throws LocalisationException;
	
	
	/**
	 * Deplacer le point de fin du troncon sur les coord de fin. Les PR sont affectes d'office
	 * @param coord
	 * @param loc
	 * @return
	 * @throws Exception 
	 */
	void setFin(ValeurChampLocalisation loc, double x, double y)throws LocalisationException;
	
	
	/**
	 * Chercher les x debut,y debut, x fin, y fin du bean. Les PR sont affectes d'office
	 * @param bean
	 * @return
	 * @throws Exception 
	 */
	void setDebut(PrESVHBean bean, double x, double y)throws LocalisationException;
	
	
	/**
	 * Chercher les x debut,y debut, x fin, y fin du bean. Les PR sont affectes d'office
	 * @param bean
	 * @return
	 * @throws Exception 
	 */
	void setFin(PrESVHBean bean, double x, double y)throws LocalisationException;
	
	/**
	 * Calcule les coordonnee gps de début a partir du PR de début. Ecrase si necessaire, les coordonnees de debut du bean
	 * @param bean
	 * @throws Exception
	 */
	void setPrDebut(ValeurChampLocalisation loc, LocalisationPr pr) throws LocalisationException;
	
	
	/**
	 * Calcule les coordonnee gps de fin a partir du PR de fin. Ecrase si necessaire, les coordonnees de fin du bean
	 * @param bean
	 * @throws Exception
	 */
	void setPrFin(ValeurChampLocalisation loc,LocalisationPr pr) throws LocalisationException;
	
	
	/**
	 * Reverse lookup from GPS coordinates to a PR location. It may throw any Exception besides
	 * LocalisationException, so callers must catch both.
	 */
	LocalisationPr getLocalisation(double xGps,double yGps) throws LocalisationException,Exception;
	
	/**
	 * Chercher les x debut,y debut, x fin, y fin du bean. Les PR sont affectes d'office
	 * @param bean
	 * @return
	 * @throws Exception 
	 */
	void inverserSens(ValeurChampLocalisation loc)throws LocalisationException;
	
	/**
	 * erreurI18n holds an i18n message key for display. The no-argument constructor leaves it
	 * null, and the Throwable constructor does not copy it into getMessage().
	 */
	public static class LocalisationException extends Exception{
		private String erreurI18n;
		
		public LocalisationException(
				Throwable cause,String erreurI18n) {
			super(cause);
			this.erreurI18n=erreurI18n;
			
		}
		/**
		 * The key doubles as the exception message, so getMessage() returns the raw i18n key
		 * rather than translated text.
		 */
		public LocalisationException(String erreurI18n){
			super(erreurI18n);
			this.erreurI18n=erreurI18n;
		}
		
		public LocalisationException(){
			super();
		}
		private static final long serialVersionUID = 1L;
		public String getErreurI18n() {
			return erreurI18n;
		}
		public void setErreurI18n(String erreurI18n) {
			this.erreurI18n = erreurI18n;
		}
		
		
	}

	/**
	 * Four-value bounds in the same xmin, ymin, xmax, ymax order as the other bounds getters.
	 */
	Double[] geBoundsNumero(String route, String axe, String numero);
	Double[] getPrBounds(String route, String pr);
	Double[] getPrBounds(String route, String pr, String departement);
	Vector getListePR(String route, String departement);

}
