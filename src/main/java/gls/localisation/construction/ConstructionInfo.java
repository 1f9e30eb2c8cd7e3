/*
 * Gathers the results of building a location: a point list, start and end ALERT-C and PR locators,
 * a length, and a string-keyed map of other values. The commune, department, CEI, district and
 * last-positioning accessors are typed views over that map, keyed by the CHAMP_ constants, so the
 * same data can also be read through getValeur with those keys. The setInfo methods copy fixed
 * columns of a symelin Enregistrement into the map, or store null under both keys when given no
 * record.
 */
package gls.localisation.construction;

import symelin.Enregistrement;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.pr.LocalisantPr;

import java.util.HashMap;
import java.util.Vector;

public class ConstructionInfo
{
    /**
     * Keys into valeurs; the address and ALERT-C/PR positioning keys have no typed accessor here,
     * so they are read and written through getValeur and setValeur.
     */
    public static final String CHAMP_ADRESSE_DEBUT = "adresseDebut", CHAMP_ADRESSE_FIN = "adresseFin", CHAMP_COMMUNE_PRIMAIRE = "commune", CHAMP_COMMUNE_SECONDAIRE = "commune2";
    public static final String CHAMP_DEPARTEMENT_PRIMAIRE = "departement", CHAMP_DEPARTEMENT_SECONDAIRE = "departement2", CHAMP_CEI = "cei", CHAMP_DISTRICT = "district";
    public static final String CHAMP_POSITIONNEMENT_ALERTC_DEBUT = "positionAlertcDebut";
    public static final String CHAMP_POSITIONNEMENT_ALERTC_FIN = "positionAlertcFin";
    public static final String CHAMP_POSITIONNEMENT_PR_DEBUT = "positionPrDebut";
    public static final String CHAMP_POSITIONNEMENT_PR_FIN = "positionPrFin";
    public static final String CHAMP_DERNIER_POSITIONNEMENT = "dernierPositionnement";

    /**
     * The setter stores the caller's Vector and the getter returns that same object, so later
     * changes made by a caller are visible here.
     */
    private Vector<GeoPoint> listePoints;
    private LocalisantAlertc alertcDebut;
 
    private LocalisantAlertc alertcFin;

    private LocalisantPr prDebut; 

    private LocalisantPr prFin; 

    /**
     * Holds each value that has no dedicated field; a key that is absent and a key set to null
     * both read back as null.
     */
    private HashMap<String, Object> valeurs;
    /**
     * Stays 0.0 until setLongueur is called.
     */
    private double longueur;

    public ConstructionInfo()
    {
        valeurs = new HashMap<String, Object>();
    }

    public void setListePoints(Vector<GeoPoint> pListePoints)
    {
        listePoints = pListePoints;
    }

    public void setAlertcDebut(LocalisantAlertc pAlertcDebut)
    {
        alertcDebut = pAlertcDebut;
    }

    public void setAlertcFin(LocalisantAlertc pAlertcFin)
    {
        alertcFin = pAlertcFin;
    }

    public void setPrDebut(LocalisantPr pPrDebut)
    {
        prDebut = pPrDebut;
    }

    public void setPrFin(LocalisantPr pPrFin)
    {
        prFin = pPrFin;
    }

    public Vector<GeoPoint> getListePoints()
    {
        return listePoints;
    }

    public LocalisantAlertc getAlertcDebut()
    {
        return alertcDebut;
    }

    public LocalisantAlertc getAlertcFin()
    {
        return alertcFin;
    }

    public LocalisantPr getPrDebut()
    {
        return prDebut;
    }

    public LocalisantPr getPrFin()
    {
        return prFin;
    }

    public GeoPositionnement getDernierPositionnement()
    {
        // Throws ClassCastException if something other than a GeoPositionnement was stored under
        // this key through setValeur.
        return (GeoPositionnement) getValeur(CHAMP_DERNIER_POSITIONNEMENT);
    }

    public void setDernierPositionnement(GeoPositionnement pPositionnement)
    {
        setValeur(CHAMP_DERNIER_POSITIONNEMENT, pPositionnement);
    }

    public double getLongueur()
    {
        return longueur;
    }

    public void setLongueur(double pLongueur)
    {
        longueur = pLongueur;
    }

    public Object getValeur(String pChamp)
    {
        return valeurs.get(pChamp);
    }

    public void setValeur(String pChamp, Object pValeur)
    {
        valeurs.put(pChamp, pValeur);
    }

    public void setDistrict(String pDistrict)
    {
        setValeur(CHAMP_DISTRICT, pDistrict);
    }

    public void setCei(String pCei)
    {
        setValeur(CHAMP_CEI, pCei);
    }

    public void setCommune(String pCommune)
    {
        setValeur(CHAMP_COMMUNE_PRIMAIRE, pCommune);
    }

    public void setInfoCommune(Enregistrement info)
    {
        if(info != null)
        {
            // Column 0 of the record is taken as the commune and column 3 as its department.
            setValeur(CHAMP_COMMUNE_PRIMAIRE, info.getValeur(0));
            setValeur(CHAMP_DEPARTEMENT_PRIMAIRE, info.getValeur(3));
        }
        else
        {
            // Null is stored instead of removing the key, and getValeur cannot tell this apart
            // from a key that was never set.
            setValeur(CHAMP_COMMUNE_PRIMAIRE, null);
            setValeur(CHAMP_DEPARTEMENT_PRIMAIRE, null);
        }
    }

    public void setInfoCommuneSecondaire(Enregistrement info)
    {
        if(info != null)
        {
            setValeur(CHAMP_COMMUNE_SECONDAIRE, info.getValeur(0));
            setValeur(CHAMP_DEPARTEMENT_SECONDAIRE, info.getValeur(3));
        }
        else
        {
            setValeur(CHAMP_COMMUNE_SECONDAIRE, null);
            setValeur(CHAMP_DEPARTEMENT_SECONDAIRE, null);
        }
    }

    public void setInfoDIR(Enregistrement info)
    {
        if(info != null)
        {
            // The column order differs from the commune record: the CEI comes from column 1 and
            // the district from column 0.
            setValeur(CHAMP_CEI, info.getValeur(1));
            setValeur(CHAMP_DISTRICT, info.getValeur(0));
        }
        else
        {
            setValeur(CHAMP_CEI, null);
            setValeur(CHAMP_DISTRICT, null);
        }
    }

    public String getCommune()
    {
        // Throws ClassCastException if the value stored under this key, for example column 0
        // copied by setInfoCommune, is not a String.
        return (String) getValeur(CHAMP_COMMUNE_PRIMAIRE);
    }

    public String getCei()
    {
        return (String) getValeur(CHAMP_CEI);
    }

    public String getDistrict()
    {
        return (String) getValeur(CHAMP_DISTRICT);
    }
}
