package gls.geometry;

public interface ConstantesSensGeographique {
  /**
   * Value used when the direction is unknown; its label is the empty string.
   */
  public static final int INCONNU=-1;
  
  /** liberalle développé du sens INCONNU */
  public static final String LIBELLE_INCONNU="";
  
  /** Premier sens géographique. Le Nord vers + et l'Est vers +. */
  public static final int NORD=1;
  
  /** liberalle développé du sens NORD */
  public static final String LIBELLE_NORD="Nord";
  
  /** Second sens géographique. Le Sud vers - et l'Ouest vers -. */
  public static final int SUD=2;
  
  /** liberalle développé du sens SUD */
  public static final String LIBELLE_SUD="Sud";
  
  
  /**
   * Direction codes run from 0 to 7 but do not follow compass order: EST is 0, NORD 1, SUD 2,
   * OUEST 3, and the diagonals 4 to 7.
   */
  public static final int OUEST=3;
  
  /** liberalle développé du sens OUEST */
  public static final String LIBELLE_OUEST="Ouest";
  
  /**
   * EST takes the code 0, so a zero-initialised int field reads as Est rather than INCONNU.
   */
  public static final int EST=0;
  
  /** liberalle développé du sens EST */
  public static final String LIBELLE_EST="Est";
  
  
  public static final int SUD_OUEST=4;
  
  /** liberalle développé du sens SUD_OUEST */
  public static final String LIBELLE_SUD_OUEST="Sud-Ouest";
  
  public static final int SUD_EST=5;
  
  /** liberalle développé du sens SUD_EST */
  public static final String LIBELLE_SUD_EST="Sud-Est";
  
 
  
  /**
   * NORD_OUEST is 7 and NORD_EST is 6; code that stores or compares these must use the constants,
   * not their position in the file.
   */
  public static final int NORD_OUEST=7;
  
  /** liberalle développé du sens NORD_OUEST */
  public static final String LIBELLE_NORD_OUEST="Nord-Ouest";
  
  public static final int NORD_EST=6;
  
  /** liberalle développé du sens NORD_EST */
  public static final String LIBELLE_NORD_EST="Nord-Est";
  
  
  
}
