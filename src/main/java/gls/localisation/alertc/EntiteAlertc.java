/*
 * Holds one point of the alertc table: its numeric localisant, country code, label, sub-type, road
 * name, optional layer name and point text, plus the localisants of the previous and next points
 * that link records into chains. The constructor fills the fields from the columns of one split
 * table line, and setters allow later changes. The two toString forms build the "(country)number"
 * key that the contains methods search in, and the equals overloads match records by number and
 * country.
 */
package gls.localisation.alertc;

import gls.localisation.LocalisationInfo;
import gls.outils.GLS;

public class EntiteAlertc
{

	private static final int NB_CHAMPS_ALERTC_AVEC_COUCHE = 7;
	private static final int NB_CHAMPS_ALERTC_SANS_COUCHE = 6;

	// Infos alertc
	private long localisant;      
	private String sousType;      
	private String libelle;   
	private long localisantPrecedent; 
	private long localisantSuivant;   
    private String codePays;      
    private String nomRoute;      
    private String nomCouche;   
    
    private String point;

    public EntiteAlertc(String[] valeurs)
    {
    	// An array of six values or fewer leaves every field at 0 or null and raises no error;
    	// seven values fill columns 0 to 6 and leave nomCouche and point null.
    	if(valeurs.length > NB_CHAMPS_ALERTC_SANS_COUCHE)
    	{
	    	// A null or non-numeric first column throws NumberFormatException out of the
	    	// constructor, and ListeEntiteAlertc then drops that line.
	    	localisant = Long.parseLong(valeurs[0]);
			sousType = valeurs[1];
			libelle = valeurs[2];
			
			try
			{
				// A missing or non-numeric link column becomes 0 and the record is still built;
				// the next-link column below follows the same rule.
				localisantPrecedent = Long.parseLong(valeurs[3]);
			}

			catch(Exception ex)
			{
				localisantPrecedent = 0L;
			}
			
			try
			{
				 localisantSuivant = Long.parseLong(valeurs[4]);
			}

			catch(Exception ex)
			{
				localisantSuivant = 0L;
			}

	        codePays = valeurs[5];
	        nomRoute = valeurs[6];	
	        
	        if(valeurs.length > NB_CHAMPS_ALERTC_AVEC_COUCHE)
	        	nomCouche = valeurs[7];	  
	        
	        else
	        	nomCouche = null;
	        
	        if(valeurs.length > 8)
	        	point = valeurs[8];
	        else
	        	point = null;
    	}
    }
    
    public String getPoint()
    {
		return point;
	}

	public void setPoint(String point)
	{
		this.point = point;
	}

	public boolean aGeometry()
	{
		if (GLS.estVide(point))
			return false;
		else
			return true;
	}

	public void setLocalisant(long localisant)
	{
		this.localisant = localisant;
	}

	public void setLibelle(String libelle)
	{
		this.libelle = libelle;
	}

	public void setLocalisantSuivant(long localisantSuivant)
	{
		this.localisantSuivant = localisantSuivant;
	}

	public void setLocalisantPrecedent(long localisantPrecedent)
	{
		this.localisantPrecedent = localisantPrecedent;
	}

	public void setSousType(String sousType)
	{
		this.sousType = sousType;
	}

	public void setCodePays(String codePays)
	{
		this.codePays = codePays;
	}

	public void setNomRoute(String nomRoute)
	{
		this.nomRoute = nomRoute;
	}

	public long getLocalisant()
	{
		return localisant;
	}

	public String getLibelle()
	{
		return libelle;
	}

	public long getLocalisantSuivant()
	{
		return localisantSuivant;
	}

	public long getLocalisantPrecedent()
	{
		return localisantPrecedent;
	}

	public String getSousType()
	{
		return sousType;
	}

	public String getCodePays()
	{
		return codePays;
	}

	public String getNomRoute()
	{
		return nomRoute;
	}
	
	public void setNomCouche(String nomCouche)
	{
		this.nomCouche = nomCouche;
	}
	
	public String getNomCouche()
	{
		return nomCouche;
	}
	
	/**
	 * Builds "(country)" + prefix + number, leaving out the prefix when LocalisationInfo.estNulle
	 * holds for it; country F32, prefix "A" and localisant 1234 give "(F32)A1234".
	 */
	public String toString(String prefixeAlertc)
    {
		return new StringBuilder()
				.append("(")
				.append(codePays)
				.append(")")
				.append(LocalisationInfo.estNulle(prefixeAlertc) ? "" : prefixeAlertc)
				.append(localisant)
				.toString();
    }
    
    @Override
	public String toString()
    {
    	return "("+codePays+")"+localisant;
    }
    
    /**
     * Expression contenue dans chaine locatiser
     */
    public boolean contains(String chaine)
    {
    	return !LocalisationInfo.estNulle(toString().indexOf(chaine));
    }
    
    /**
     * Expression contenue dans chaine locatiser
     */
    public boolean contains(String chaine, String pref)
    {
    	return (toString(pref).indexOf(chaine) > -1);
    }
    
    public boolean equals(long num, String pays)
    {
    	// A number of -1 on either side never matches, not even itself, and a null country on
    	// either side never matches.
    	return (localisant != -1 && codePays != null && num != -1 && pays != null && num == localisant && codePays.equals(pays));
    }
    
    /**
     * This overloads Object.equals rather than overriding it, so collections and calls through an
     * Object reference do not use it; the other record's number is first checked with
     * LocalisationInfo.estNulle.
     */
    public boolean equals(EntiteAlertc alertc)
    {
    	return alertc != null && codePays != null && !LocalisationInfo.estNulle(alertc.getLocalisant()) && localisant == alertc.getLocalisant() && codePays.equals(alertc.getCodePays());
    }
}
