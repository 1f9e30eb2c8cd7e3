/*
 * Keeps field names and their values in two parallel Vectors matched by position, so the value for
 * champs entry i is valeurs entry i. Writes go through setValeur and lookups go through
 * champExiste, which finds a name's index. The typed getters build on getString and return the
 * caller's default when a field is absent or its text won't parse.
 */
package gls.outils;

import java.io.Serializable;
import java.util.Vector;

public class Extension implements Serializable {
    /**
     * The two vectors must stay the same length and in step; setChamps and setValeurs replace each
     * one separately, so callers must keep them aligned.
     */
    private Vector champs;
    private Vector valeurs;
    
    public Extension() {
        this.champs = new Vector();
        this.valeurs = new Vector();
    }

    public Vector getChamps() {
        return champs;
    }

    public void setChamps(Vector champs) {
        this.champs = champs;
    }

    public Vector getValeurs() {
        return valeurs;
    }

    public void setValeurs(Vector valeurs) {
        this.valeurs = valeurs;
    }

    /**
     * -1 serves as the marker, so a stored "-1" counts as empty, just like a missing or
     * non-numeric field.
     */
    public boolean estIntVide(String nomChamp) {
        return getInt(nomChamp, -1) == -1;
    }
    
    public boolean estStringVide(String nomChamp) {
        return GLS.estVide(getString(nomChamp));
    }

    public float getFloat(String nomChamp, float defaut) {
        String tmp = getString(nomChamp);
        try {
            // A missing field gives null here, and parsing null throws, so the catch returns
            // defaut.
            return Float.parseFloat(tmp);
        } catch (Exception e) {
            return defaut;
        }
    }

    
    /**
     * The query is lowercased and trimmed before comparing; for example " Nom " matches a stored
     * "nom". A null or empty name, or no match, gives -1.
     */
    public int champExiste(String nomChamp) {
        if(champs!=null) {
        	int retour = -1;
        	if(champs!=null && champs.size()>0) {
        		if(nomChamp!=null && !nomChamp.equals("")) {
        			String c = nomChamp.toLowerCase().trim();
        			for(int i=0 ; i<champs.size() ; i++)
        			{
        				// The cast requires every name to be a String.
        				if(GLS.egal((String)champs.get(i), c))
        				{
        					retour = i;
        					break;
        				}
        			}
        		}
        	}
            return retour;
        }
        else {
            return -1;
        }
    }

    /**
     * 
     * @param nomChamp
     * @return  : true si le champ existe
     */
    public boolean existe(String nomChamp) {
        return champExiste(nomChamp)!=-1 ;
    }
    
    public Object getValeur(String nomChamp) {
        int index = champExiste(nomChamp);
        if(index>-1) {
            return this.valeurs.get(index);
        }
        else {
            return null;
        }
    }

    public String getString(String nomChamp) {
        Object o = getValeur(nomChamp);
        if(o!=null) {
            if(o instanceof String) {
                return (String)o;
            }
            else {
                // Non-string values go through toString, so getInt on a stored Integer 5 reads "5"
                // and returns 5.
                return o.toString();
            }
        }
        else {
            return null;
        }
    }

    public boolean getBoolean(String nomChamp, boolean defaut) {
        String tmp = getString(nomChamp);
        if(tmp!=null) {
            // Only exact "1", "true" or "Y" mean true, so "TRUE" gives false; defaut is used only
            // when the value is null.
            if(tmp.equals("1")) {
                return true;
            }
            else if(tmp.equals("true")) {
                return true;
            }
            else if(tmp.equals("Y")) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return defaut;
        }
    } 

    public Vector getVector(String nomChamp, Vector defaut) {
        Object o = getValeur(nomChamp);
        if(o!=null && o instanceof Vector) {
            return (Vector)o;
        }
        else {
            return defaut;
        }
    }

    public int getInt(String nomChamp, int defaut) {
        String tmp = getString(nomChamp);
        try {
            return Integer.parseInt(tmp);
        } catch (Exception e) {
            return defaut;
        }
    }

    public long getLong(String nomChamp, long defaut) {
        String tmp = getString(nomChamp);
        try {
            return Long.parseLong(tmp);
        } catch (Exception e) {
            return defaut;
        }
    }
    
    public double getDouble(String nomChamp, double defaut) {
        String tmp = getString(nomChamp);
        try {
            return Double.parseDouble(tmp);
        } catch (Exception e) {
            return defaut;
        }
    }
    
    /**
     * A name that is already present overwrites its value in place; a new one is appended. A null
     * name throws at toLowerCase.
     */
    public void setValeur(String nomChamp, Object valeur) {
        if(this.champs==null) {
            this.champs = new Vector();
            this.valeurs = new Vector();
        }
        int index = champExiste(nomChamp);
        if(index==-1) {
            this.champs.add(nomChamp.toLowerCase().trim());
            this.valeurs.add(valeur);
        }
        else {
            this.valeurs.set(index, valeur);
        }
    }
    
}
