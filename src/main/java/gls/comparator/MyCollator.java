package gls.comparator;

import gls.outils.GLS;

import java.io.Serializable;
import java.text.CollationKey;
import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Collator delegating to one shared RuleBasedCollator built once when the class loads.
 */
public class MyCollator extends Collator implements Serializable {
    
 
/**
 * Dot sorts before underscore and hyphen, which are equal. Ligature, cedilla and y-diaeresis are
 * folded into their base letters.
 */
public static String NOUVELLES_REGLES=
    "& ' ' < '.' < '_' = '-' < 0 < 1 < 2 < 3 < 4 < 5 < 6 < 7 < 8 < 9 " +
    "< a = A = \u00e0 = \u00e4 = \u00e2 = \u00c0 = \u00c2 = \u00c0 = \u00C6 "+
    "< b = B < c = C = \u00c7 "+
    "< d = D "+
    "< e = E = \u00e9 = \u00e8 = \u00ea = \u00eb = \u00c8 = \u00c9 = \u00CA = \u00cb "+
    "< F = f " +
    "< g = G " +
    "< h = H " +
    "< i = I = \u00ee = \u00ef "+
    "< j = J " +
    "< k = K " +
    "< l = L " +
    "< M = m "+
    "< n = N " +
    "< o = O " +
    "< p = P " +
    "< q = Q " +
    "< r = R "+
    "< s = S " +
    "< t = T "+
    "< u = U  = \u00f9 = \u00fb = \u00fc = \u00DA = \u00DB = \u00D9 "+
    "< v = V " +
    "< w = W " +
    "< x = X "+
    "< y = \u00ff = Y = \u00DD "+
    "< z = Z";
        
 public static int COLLATOR_STRENGH = Collator.PRIMARY;
 
 public static Locale LOCALE = Locale.FRENCH; 
    
    /**
     * Returns null if the rules fail to parse, leaving the shared collator null.
     */
    public static Collator create()
    {
        RuleBasedCollator collator = (RuleBasedCollator) Collator.getInstance(Locale.FRANCE);
            collator.setStrength(COLLATOR_STRENGH);
            String r=collator.getRules();
            RuleBasedCollator rbc = null;
            try {
                rbc = new RuleBasedCollator(r + NOUVELLES_REGLES);
                rbc.setStrength(COLLATOR_STRENGH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
       return rbc;
    }    
 
 /**
  * Built at class load; every instance shares it.
  */
 private static Collator collator=create();

    
      /**
     * Returns the hashcode
     * @return The hashcode */
    public int hashCode() { return collator.hashCode(); }
    
     /**
     * Compares Strings a and b after replacing their spaces with underscores
     * @param a The first String
     * @param b The second String
     * @return The integer indicating the result of the comparison, -1 if either is null */
    public int compare(String a, String b) {
        // A null on either side yields -1, so compare(null, x) and compare(x, null) both claim
        // "less" and the order is not symmetric.
        if (a != null && b != null) {
            // Spaces become underscores so that, for example, "a b" and "a_b" compare equal.
            String na = a.replace(' ', '_');
            String nb = b.replace(' ', '_');
             return collator.compare(na,nb);
        }
        return -1;
    }
    
        /**
     * Get the collation key associated to a String
     * @param S The String
     * @return The CollationKey */
    public CollationKey getCollationKey(String S) {
        // Spaces are not replaced here, so keys can disagree with compare for strings holding
        // spaces.
        return collator.getCollationKey(S);
    }
    
     /**
     * Trie en fonction d'une liste de valeurs entières
     * @param liste Les valeurs
     * @return du tableau de valeurs entières*/
    public static String [] sortInteger(String liste[]) {
        // Keyed by integer value, so strings with the same number collapse to one; the output is
        // rebuilt from the number, for example "007" becomes the text of 7.
        TreeMap tm=new TreeMap();
        for (String s:liste){
            tm.put(Integer.valueOf(GLS.getInt(s)),s);}
        Iterator it=tm.keySet().iterator();
        // Result length is the distinct count, which can be shorter than the input.
        String [] resultat=new String[tm.keySet().size()];
        int i=0;
        while (it.hasNext()){
            resultat[i++]=GLS.getString((Integer)it.next());}
            return resultat;
        }
        
         /**
         * Trie en fonction d'une liste de valeurs
         * @param vs Les valeurs
         * @return du tableau de valeurs entières en Vector*/
        public static Vector<String> sortInteger(Vector<String> vs) {
                    TreeMap tm=new TreeMap();
                    for (String s:vs){
                        int i=GLS.getInt(s);
                        tm.put(Integer.valueOf(i),s);}
                    Iterator it=tm.keySet().iterator();
                    Vector<String> resultat=new Vector();
                    while (it.hasNext()){
                        resultat.add(GLS.getString((Integer)it.next()));}
                        return resultat;
                    }
        public static Vector<String> sortIntegerPositif(Vector<String> vs) {
                    TreeMap tm=new TreeMap();
                    for (String s:vs){
                        int i=GLS.getInt(s);
                        // Drops negative values, including whatever GLS.getInt yields for
                        // unparsable text if that is negative.
                        if(i>-1){
                        tm.put(Integer.valueOf(i),s);}}
                    Iterator it=tm.keySet().iterator();
                    Vector<String> resultat=new Vector();
                    while (it.hasNext()){
                        resultat.add(GLS.getString((Integer)it.next()));}
                        return resultat;
                    }
    
    /**
     * Trie une liste de chaînes
     * @param liste Les valeurs
     * @return le tableau trié, sans doublons */
        public static String [] sort(String liste[]) {
            // Natural String order, not this collator; duplicates are removed.
            TreeMap tm=new TreeMap();
            for (String s:liste){
                tm.put(s,s);}
        Iterator it=tm.keySet().iterator();
        String [] resultat=new String[tm.keySet().size()];
        int i=0;
        while (it.hasNext()){
            resultat[i++]=(String)it.next();}
        return resultat;
    }     
        
        
    /**
     * Orders by toString text; elements with equal text keep only the last one, and a null element
     * throws.
     */
    public static Vector sort(Vector vs)
    {
        TreeMap tm=new TreeMap();
        for(Object s:vs){
            tm.put(s.toString(),s);}
            Iterator it=tm.values().iterator();
            Vector resultat=new Vector(tm.keySet().size());
            while (it.hasNext()){resultat.add(it.next());}
            return resultat;
    }      
}
