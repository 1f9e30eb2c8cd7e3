/*
 * Holds one ALERT-C location reference made of an entity looked up through ListeEntiteAlertc, a
 * direction letter and a distance, where -1 marks an unset distance. Text such as "123", "A123" or
 * "(Q)A123" is parsed by setLocalisant, and setDistanceAlertc parses the distance. toString writes
 * the entity back with " +distance". The long distance setter needs the entity to be set first, so
 * each constructor resolves the entity before the distance. The equals overloads and contains
 * compare entities, and can also compare direction.
 */
package gls.localisation.alertc;

import gls.localisation.LocalisationInfo;
import gls.outils.ConstantesGLS;

public class LocalisantAlertc
{
    /**
     * toString writes this between entity and distance, and the single-string constructor splits
     * on it; it must be escaped there because split takes a regular expression, where "+" is a
     * quantifier.
     */
    private static final String SEPARATEUR_DISTANCE = "+";

    private EntiteAlertc entiteAlertc;
    private String sensAlertc;
    /**
     * -1 means no distance, and setDistanceAlertc(long) forces that value whenever there is no
     * entity.
     */
    private long distanceAlertc;
    
    public LocalisantAlertc()
    {
        entiteAlertc = null;
        sensAlertc = null;
        distanceAlertc = -1;
    }

    /**
     * The entity is set before the distance because setDistanceAlertc replaces the distance with
     * -1 when ListeEntiteAlertc returns no entity for numero.
     */
    public LocalisantAlertc(long numero, long distance)
    {
        entiteAlertc = null;
        sensAlertc = null;
        distanceAlertc = -1;
        setEntiteAlertc(numero);
        setDistanceAlertc(distance);
    }

    public LocalisantAlertc(long numero, String sens, long distance)
    {
        entiteAlertc = null;
        sensAlertc = null;
        distanceAlertc = -1;
        setEntiteAlertc(numero, sens);
        setDistanceAlertc(distance);
    }

    public LocalisantAlertc(String localisant, long distance)
    {
        entiteAlertc = null;
        sensAlertc = null;
        distanceAlertc = -1;
        setLocalisant(localisant);
        setDistanceAlertc(distance);
    }

    public LocalisantAlertc(String localisant, String distance)
    {
        entiteAlertc = null;
        sensAlertc = null;
        distanceAlertc = -1;
        setLocalisant(localisant);
        setDistanceAlertc(distance);
    }
    
    /**
     * Shares the same EntiteAlertc object and assigns the fields directly, so the distance is kept
     * even when the entity is null.
     */
    public LocalisantAlertc(LocalisantAlertc alertc)
    {
        this(alertc.getEntiteAlertc(), alertc.getDistanceAlertc(), alertc.getSensAlertc());
    }
    
    public LocalisantAlertc(LocalisantAlertc alertc, String sens)
    {
        this(alertc.getEntiteAlertc(), alertc.getDistanceAlertc(), sens);
    }
    
    public LocalisantAlertc(EntiteAlertc entiteAlertc, long distanceAlertc, String sensAlertc)
    {
        this.entiteAlertc = entiteAlertc;
        this.distanceAlertc = distanceAlertc;
        this.sensAlertc = sensAlertc;
    }

    /**
     * Splits "A123+250" into "A123" and "250" for the (String, String) constructor; text without
     * "+" yields one part, and parties[1] then throws ArrayIndexOutOfBoundsException.
     */
    public LocalisantAlertc(String localisant) throws Exception
    {
        this(localisant.split("\\" + SEPARATEUR_DISTANCE));
    }

    public LocalisantAlertc(String[] parties) throws Exception
    {
        this(parties[0], parties[1]);
    }

    public void setEntiteAlertc(long numero)
    {
        setEntiteAlertc(ListeEntiteAlertc.getLocalisant(numero));
    }

    public void setEntiteAlertc(long numero, String sens)
    {
        setEntiteAlertc(ListeEntiteAlertc.getLocalisant(numero, sens));
    }

    public void setEntiteAlertc(EntiteAlertc entiteAlertc)
    {
        this.entiteAlertc = entiteAlertc;
    }

    public EntiteAlertc getEntiteAlertc()
    {
        return entiteAlertc;
    }

    public void setLocalisantAlertc(String localisant, long distance)
    {
        setLocalisant(localisant);
        setDistanceAlertc(distance);
    }

    public void setLocalisantAlertc(LocalisantAlertc alertc)
    {
        setEntiteAlertc(alertc.getEntiteAlertc());
        sensAlertc = alertc.getSensAlertc();
        setDistanceAlertc(alertc.getDistanceAlertc());
    }
    
    /**
     * Accepts digits alone ("123", where direction defaults to "B"), a direction letter then
     * digits ("A 123", trimmed), or a bracketed qualifier before either ("(Q)A123", "(Q)123"); the
     * qualifier goes to ListeEntiteAlertc as the second argument. A parse error, or "(" with no
     * ")", leaves numero at -1 and clears both entity and direction. Text that
     * LocalisationInfo.estVide reports as empty changes nothing, and the distance is never
     * touched.
     */
    public void setLocalisant(String localisant)
    {
        if (!LocalisationInfo.estVide(localisant))
        {
            long numero = 0;
            char premierCaractere = localisant.charAt(0);
            int indexParenthese = 0;
            String sens = null, qualificatif = null;
            
            boolean estNumerique = ConstantesGLS.estNumerique(premierCaractere);
            try
            {
                numero = -1;
                sens = null;
                qualificatif = null;
                if (estNumerique)
                    numero = Long.parseLong(localisant);
                else if (premierCaractere != '(')
                {
                    numero = Long.parseLong(localisant.substring(1).trim());
                    sens = String.valueOf(premierCaractere);
                }
                else if ((indexParenthese = localisant.indexOf(')')) > 0)
                {
                    qualificatif = localisant.substring(1, indexParenthese);
                    // Moves past ')' to the optional direction letter; a ')' at the very end makes
                    // charAt throw, which is caught below as a failed parse.
                    indexParenthese++;
                    if (!ConstantesGLS.estNumerique(localisant.charAt(indexParenthese)))
                    {
                        sens = String.valueOf(localisant.charAt(indexParenthese));
                        indexParenthese++;
                        numero = Long.parseLong(localisant.substring(indexParenthese));
                    }
                    else
                        numero = Long.parseLong(localisant.substring(indexParenthese));
                }
            }
            catch(Exception e)
            {
                LocalisationInfo.ecrireLog("#--> LOCALISANT ALERTC NULL ");
            }
            
            if (numero == -1)
            {
                entiteAlertc = null;
                sensAlertc = null;
            }
            else
            {
                if (sens == null)
                    sensAlertc = "B";
                else
                    sensAlertc = sens;
                if (qualificatif == null)
                    setEntiteAlertc(numero);
                else
                    setEntiteAlertc(numero, qualificatif);
            }
        }
    }
    
    /**
     * Empty when there is no entity or when the entity itself carries -1 as its number.
     */
    public boolean estVide()
    {
        return entiteAlertc == null || entiteAlertc.getLocalisant() == -1;
    }
    
    /**
     * null or "" clear the distance. Unparseable text such as "12a" is logged and -1 is passed on,
     * while "250" is stored as 250 only if an entity is set.
     */
    public void setDistanceAlertc(String distance)
    {
        long valeur = -1;
        
        if (distance == null || distance.equals(""))
            distanceAlertc = -1;
        else
        {
            try
            {
                valeur = Long.parseLong(distance);
            }
            catch(Exception e)
            {
                LocalisationInfo.ecrireLog("#--> DISTANCE NULLE " + distance);
            }
            setDistanceAlertc(valeur);
        }
    }

    public void setDistanceAlertc(long distanceAlertc)
    {
        if (entiteAlertc == null)
            this.distanceAlertc = -1;
        else
            this.distanceAlertc = distanceAlertc;
    }

    public long getDistanceAlertc()
    {
        return distanceAlertc;
    }

    public void setSensAlertc(String sensAlertc)
    {
        this.sensAlertc = sensAlertc;
    }
    
    public String getSensAlertc()
    {
        return sensAlertc;
    }

    /**
     * This is an overload, not an override of Object.equals(Object). An empty locator never
     * matches, not even another empty one.
     */
    public boolean equals(EntiteAlertc alertc)
    {
        return (!estVide() && entiteAlertc.equals(alertc));
    }
    
    /**
     * Direction counts only when avecSens is true, and then both directions must be non-null and
     * equal; distance is never compared.
     */
    public boolean equals(LocalisantAlertc alertc, boolean avecSens)
    {
        return (alertc != null && equals(alertc.getEntiteAlertc()) && (!avecSens || (avecSens && sensAlertc != null && alertc.getSensAlertc() != null && sensAlertc.equals(alertc.getSensAlertc()))));
    }

    public boolean equals(LocalisantAlertc alertc)
    {
        return equals(alertc, false);
    }

    /**
     * Each ';'-separated part is parsed as its own locator with distance 0 and compared by entity
     * only, so "A12;B34" matches if either entity equals this one. Parts that throw are skipped.
     */
    public boolean contains(String localisants)
    {
        if (!LocalisationInfo.estVide(localisants) && !estVide())
        {
            String[] parties = localisants.split(";");
            for (int i = 0; i < parties.length; i++)
            {
                try
                {
                    if (equals(new LocalisantAlertc(parties[i], 0), false))
                        return true;
                }
                catch(Exception e)
                {                    
                }
            }
        }
        return false;
    }
    
    @Override
    public String toString()
    {
        if (entiteAlertc == null)
            return "";
        
        // For distance 250 this gives the entity text followed by " +250"; the suffix is dropped
        // when LocalisationInfo.estNulle reports the distance as null.
        return entiteAlertc.toString(sensAlertc) + ((LocalisationInfo.estNulle(distanceAlertc)) ? "" : " " + SEPARATEUR_DISTANCE + distanceAlertc);
    }
}
