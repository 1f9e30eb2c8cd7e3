/*
 * Builds java.text.Collator objects for French-style string ordering. The rule-based create
 * overloads take the FRANCE collator's rules, append a tailoring string, and parse the result into
 * a new RuleBasedCollator at the requested strength. The shorter overloads fill in the static
 * strength. The no-argument create returns a MyCollator instead. deBase rebuilds the French rules
 * with no tailoring. A parse failure is logged and gives null.
 */
package gls.comparator;

import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Locale;

import org.apache.log4j.Logger;

public class CollatorFactory {
    
    private static Logger logger=Logger.getLogger("resura");
    
    /**
     * In these tailoring rules, '&' resets to an existing character, '<' sorts the next one after
     * it, and '=' makes them equal, so accented and capital letters match their base letters.
     */
    public static String NOUVELLES_REGLES_BASE=
        "& ' ' < '-' < 0 < 1 < 2 < 3 < 4 < 5 < 6 < 7 < 8 < 9 " +
        "< a & e = \u00e9 = \u00e8 = \u00eb = \u00ea " +
        "& a = \u00e0  " +
        "& i = \u00ee = \u00ef " +
        "& u = \u00f9 = \u00fb = \u00fc "+
        "& a = A = \u00c0 & b = B & c = C & d = D " +
        "& e = E & F = f & h = H & i = I & j = J " +
        "& k = K & l = L & M = m & n = N " +
        "& o = O & p = P & q = Q & r = R " +
        "& s = S & t = T " +
        "& u = U & v = V & w = W & x = X " +
        "& y = Y & z = Z";
        
/**
 * Orders space, underscore, hyphen, then the digits, then a to z as one chain; with each letter
 * equal to its capital and accented forms, "Été" and "ete" compare equal.
 */
public static String NOUVELLES_REGLES=
    "& ' ' < '_' < '-' < 0 < 1 < 2 < 3 < 4 < 5 < 6 < 7 < 8 < 9 " +
    "< a = A = \u00e0 = \u00e4 "+
    "< b = B < c = C "+
    "< d = D "+
    "< e = E = \u00e9 = \u00e8 = \u00eb = \u00ea = \u00c8 = \u00c9 "+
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
    "< u = U  = \u00f9 = \u00fb = \u00fc "+
    "< v = V " +
    "< w = W " +
    "< x = X "+
    "< y = Y " +
    "< z = Z";
        
 /**
  * PRIMARY strength counts only base-letter differences, which fits the '=' groupings in the
  * rules.
  */
 public static int COLLATOR_STRENGH = Collator.PRIMARY;
 
 public static Locale LOCALE = Locale.FRENCH; 
    
    public static Collator create(Locale locale, int collatorStrength, String regles)
    {
        // Appending the tailoring after the platform rules lets it override where those same
        // characters were placed before.
        RuleBasedCollator collator =
                    (RuleBasedCollator) Collator.getInstance(Locale.FRANCE);
            collator.setStrength(collatorStrength);
            String r=collator.getRules();
            RuleBasedCollator rbc = null;
            try {
                // The freshly parsed collator starts at the default strength, so it must be set
                // again here.
                rbc = new RuleBasedCollator(r + regles);
                rbc.setStrength(collatorStrength);
            } catch (ParseException e) {
                // A malformed rule string is only logged, so callers get null back and must check
                // for it.
                logger.error("", e);
            }
       return rbc;
    }
    
    public static Collator create(Locale locale, String regles)
    {
        return create(locale,COLLATOR_STRENGH, regles);
    }
     
    public static Collator create(String regles)
    {
        return create(LOCALE,COLLATOR_STRENGH, regles);
    }
     
    public static Collator create()
    {
        // MyCollator compares through a static collator built from its own rule set.
        return new MyCollator();
    }
    
    /**
     * Copies the FRENCH rules unchanged, giving the platform ordering at primary strength with no
     * local tailoring.
     */
    public static Collator deBase()
    {
        RuleBasedCollator collator1 =
            (RuleBasedCollator) Collator.getInstance(Locale.FRENCH);
        String r=collator1.getRules();
        RuleBasedCollator rbc = null;
        try {
            rbc = new RuleBasedCollator(r);
            rbc.setStrength(COLLATOR_STRENGH);
        } catch (ParseException e) {
            logger.error("", e);
        }
        return rbc;
  }
 }
