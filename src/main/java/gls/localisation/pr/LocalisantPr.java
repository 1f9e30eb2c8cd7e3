package gls.localisation.pr;

import gls.localisation.InfoDepartement;
import gls.localisation.LocalisationInfo;
import gls.outils.GLS;

/** Localisant par PR */
public class LocalisantPr {
  public LocalisantPr() {
  }

  public LocalisantPr(int pr, long distance) {
    entitePr = new EntitePr(pr);
    this.distancePr = distance;
  }

  public LocalisantPr(EntitePr entitePr, long distance) {
    this.entitePr = entitePr;
    this.distancePr = distance;
  }

  public LocalisantPr(String localisantPr) {
    setLocalisantPr(localisantPr);
  }

  public LocalisantPr(String pr, String distancePr) {
    setPr(pr);
    setDistancePr(distancePr);
  }

  public LocalisantPr(String pr, long distancePr) {
    setPr(pr);
    setDistancePr(distancePr);
  }

  /** L'instance possède une information relative au départemnt */
  public boolean aDepartement() {
    if (entitePr == null) {
      return false;
    }
    return entitePr.aDepartement();
  }

  public void setPr(int pr) {
    // -1 is the "no PR" marker and clears the entity instead of building one.
    if (pr == -1) {
      entitePr = null;
      return;
    }
    setEntitePr(new EntitePr(pr));
  }

  public void setPr(String pr) {
    if ((pr == null) || pr.equals("")) {
      entitePr = null;
      return;
    }
    setEntitePr(new EntitePr(pr));
  }

  /** Indique si les informations relative à cet objet sont nulles. */
  public boolean estNulle() {
    return entitePr == null || entitePr.estNulle();
  }

  public void setDepartement(int departement) {
    if (!estNulle()) {
      entitePr.setDepartement(departement);
    }
  }

  public int getDepartement() {
    if (!estNulle()) {
      return entitePr.getDepartement();
    }
    return -1;
  }

  public void setRoute(String route) {
    if (!estNulle()) {
      entitePr.setRoute(route);
    }
  }

  public String getRoute() {
    if (!estNulle()) {
      return entitePr.getRoute();
    }
    return null;
  }

  public int getPr() {
    if (!estNulle()) {
      return entitePr.getPr();
    }
    return -1;
  }

  /**
   * Affecte le pr et la distance par rapport à ce pr
   *
   * @param pr
   *            String
   * @param distancePr
   *            long
   */
  public void setLocalisantPr(String pr, long distancePr) {
    setPr(pr);
    setDistancePr(distancePr);
  }

  public void setLocalisantPr(LocalisantPr localisantPr) {
    // The entity reference is shared with the source object, not copied; the stored distance,
    // which already includes the abscissa of that entity, is copied as is.
    setEntitePr(localisantPr.getEntitePr());
    initialiseDistancePr(localisantPr.getDistancePr());
  }

  public boolean estVide() {
    // Only the PR value is checked, unlike estNulle, which defers to the entity's own emptiness
    // test.
    return entitePr == null || entitePr.getPr() == -1;
  }

  /**
   * Affecte les valeurs de localisation par pr à partir de la chaine passée en paramètre
   *
   * @param localisantPr
   *            String
   */
  public void setLocalisantPr(String localisantPr) {
    // Without '+', the whole string is the PR and the distance is 0; "12+340" sets PR "12" and
    // distance string "340".
    int posPlus = localisantPr.indexOf('+');
    if (posPlus == -1) {
      setPr(localisantPr.trim());
      setDistancePr(0);
      return;
    }
    setPr(localisantPr.substring(0, posPlus).trim());
    // indexOf never returns length(), so this branch is never taken; a trailing '+' as in "12+"
    // reaches the parse below, which fails on "" and yields 0.
    if (posPlus == localisantPr.length()) {
      setDistancePr(0);
      return;
    }
    // The string overload parses the distance as is and does not add the entity abscissa, unlike
    // the long overload.
    setDistancePr(localisantPr.substring(posPlus + 1));
  }

  public void setEntitePr(EntitePr entitePr) {
    this.entitePr = entitePr;
  }

  /**
   * Affecte la distance par apport au pr courant
   *
   * @param distancePr
   *            long
   */
  public void setDistancePr(long distancePr) {
    // With no PR entity, the distance is forced to 0 whatever value is passed.
    if (entitePr == null) {
      this.distancePr = 0;
      return;
    }
    // The stored distance is offset by the entity abscissa: distance 100 on an entity with
    // abscissa 50 stores 150.
    this.distancePr = distancePr + entitePr.getAbscisse();
  }

  /**
   * Affecte la distance pr correspondant à la vraie localisation fractionnaire du pr
   *
   * @param distancePr
   *            long
   */
  public void initialiseDistancePr(long distancePr) {
    // Stores the value as given, with no abscissa offset and no check for a missing entity.
    this.distancePr = distancePr;
  }

  /**
   * Affecte la distance par apport au pr courant
   *
   * @param distancePr
   *            long
   */
  public void setDistancePr(String distancePr) {
    if (entitePr == null) {
      this.distancePr = 0;
      return;
    }
    try {
      // Any unparsable text, including an empty string, leaves the distance at 0.
      this.distancePr = Long.parseLong(distancePr);
    }
    catch (Exception ex) {
      this.distancePr = 0;
    }
  }

  /** Indique si on est dans une baionnette */
  public boolean estBaionnette() {
    if (entitePr != null) {
      return entitePr.estBaionnette();
    }
    return false;
  }

  /** Indique si l'abscisse est négative */
  public boolean estAbscisseNegatif() {
    if (entitePr != null) {
      return entitePr.estAbscisseNegatif();
    }
    return false;
  }

  /** Retourne l'entité de localisation par Pr */
  public EntitePr getEntitePr() {
    return entitePr;
  }

  /**
   * Retourne la distance par rapport au pr le plus proche
   *
   * @return long
   */
  public long getDistancePr() {
    return distancePr;
  }

  /**
   * Indique si l'objet passé en paramètre est identique à celui ci
   *
   * @param entitePr
   *            Identifiant à comparer
   * @return <code>true</code> si les entités sont identiques <code>false</code> sinon
   */
  public boolean equals(EntitePr entitePr) {
    return equals(entitePr, false);
  }

  public boolean equals(EntitePr entitePr, boolean strict) {
    if (estNulle()) {
      return false;
    }
    return this.entitePr.equals(entitePr, strict);
  }

  /**
   * Indique si l'objet passé en paramètre est identique à celui ci en ne comparant que les propriétés identifiant.
   *
   * @param localisantPr
   *            Localisant par PR à comparer
   * @return <code>true</code> si les entités sont identiques <code>false</code> sinon
   */
  public boolean equals(LocalisantPr localisantPr) {
    if (localisantPr == null) {
      return false;
    }
    return equals(localisantPr.getEntitePr());
  }

  /** La même chose mais pour le type <code>Object</code> */
  public boolean equals(Object object) {
    // Any object is turned into a string and parsed back as a localisant, so only the PR entity
    // part is compared.
    return equals(new LocalisantPr(GLS.getString(object)));
  }

  /**
   * La même chose mais on tient compte de la distance en mode strict
   *
   * @param localisantPr
   *            Localisant par PR à comparer
   * @param strict
   *            Indique si la distance est aussi comparée
   */
  public boolean equals(LocalisantPr localisantPr, boolean strict) {
    if (!strict) {
      return equals(localisantPr);
    }
    // Strict mode compares the raw stored distances, which already include any abscissa offset.
    return equals(localisantPr) && distancePr == localisantPr.getDistancePr();
  }

  /**
   * Indique si l'objet se trouve après celui passé en paramètre.
   *
   * @param localisantPr
   *            Le localisant à comparer
   * @return <code>true</code> si l'objet est se trouve après <code>false</code> sinon
   */
  public boolean estApres(LocalisantPr localisantPr) {
    return estApres(localisantPr, false);
  }

  /** La même chose mais en versions stricte ou non */
  public boolean estApres(LocalisantPr localisantPr, boolean strict) {
    if (estNulle() || localisantPr == null || localisantPr.estNulle()) {
      return false;
    }
    // Across different departments, a lower PR number counts as "after", the reverse of the
    // same-department order.
    if (aDepartement() && localisantPr.aDepartement() && localisantPr.getDepartement() != this.getDepartement()) {
      return this.getPr() < localisantPr.getPr();
    }
    if (this.getPr() > localisantPr.getPr()) {
      return true;
    }
    // Equal PR numbers alone are not enough; the entities must match before distances are
    // compared.
    if (!equals(localisantPr.getEntitePr(), strict)) {
      return false;
    }
    // With negative abscissas on both sides, a smaller distance is further along.
    if (this.estAbscisseNegatif() && localisantPr.estAbscisseNegatif()) {
      return distancePr < localisantPr.getDistancePr();
    }
    if (!this.estAbscisseNegatif() && !localisantPr.estAbscisseNegatif()) {
      return distancePr > localisantPr.getDistancePr();
    }
    // Mixed signs: the one with the positive abscissa is after the one with the negative abscissa.
    return localisantPr.estAbscisseNegatif();
  }

  /**
   * Indique si l'objet se trouve avant celui passé en paramètre
   *
   * @param localisantPr
   *            Localisant à comparer
   * @return <code>true</code> si l'objet se trouve avant <code>false</code> sinon
   */
  public boolean estAvant(LocalisantPr localisantPr) {
    return estAvant(localisantPr, false);
  }

  public boolean estAvant(LocalisantPr localisantPr, boolean strict) {
    if (estNulle() || localisantPr == null || localisantPr.estNulle()) {
      return false;
    }
    // Mirrors estApres: across departments, a higher PR number counts as "before".
    if (aDepartement() && localisantPr.aDepartement() && localisantPr.getDepartement() != this.getDepartement()) {
      return this.getPr() > localisantPr.getPr();
    }
    if (this.getPr() < localisantPr.getPr()) {
      return true;
    }
    if (!equals(localisantPr.getEntitePr(), strict)) {
      return false;
    }
    if (this.estAbscisseNegatif() && localisantPr.estAbscisseNegatif()) {
      return distancePr > localisantPr.getDistancePr();
    }
    if (!this.estAbscisseNegatif() && !localisantPr.estAbscisseNegatif()) {
      return distancePr < localisantPr.getDistancePr();
    }
    // Mixed signs: the one with the negative abscissa is before.
    return this.estAbscisseNegatif();
  }

  /*
   * Formatage d'une chaine bien gentille corespondant au pr Départ + Distance et si spécifié le numéro de département
   * sous la forme (XXX)1234+123456
   */
  public static String toString(String pr, String distancePr, String numeroDepartement) {
    // A PR of -1 means absent, so nothing is formatted.
    if (LocalisationInfo.estVide(pr) || GLS.getInt(pr) == -1) {
      return "";
    }
    if (!LocalisationInfo.estNulle(numeroDepartement)) {
      pr = "(" + numeroDepartement + ")" + pr;
    }
    // A distance of -1 means absent, and only the PR with its department prefix is returned.
    if (LocalisationInfo.estNulle(distancePr) || GLS.getInt(distancePr) == -1) {
      return pr;
    }
    return pr + "+" + distancePr;
  }

  /**
   * Retourne une chaine représentative du pr passé en paramètre en raccotant l'imformation du numéro de département
   * sous la forme 00124 => (124)00124
   *
   * @param pr
   * @param infoDepartement
   */
  public static String toString(String pr, InfoDepartement infoDepartement) {
    if (LocalisationInfo.estVide(pr)) {
      return "";
    }
    if (infoDepartement != null) {
      pr = "(" + infoDepartement.getNumero() + ")" + pr;
    }
    return pr;
  }

  /** La même chose pour un pr numérique */
  public static String toString(int pr, String numeroDepartement) {
    return toString(String.valueOf(pr), numeroDepartement);
  }

  /**
   * Retourne un pr représentatif d'un pr spécifié par le numéro du département et le pr lui même
   *
   * @param pr
   * @param numeroDepartement
   */
  public static String toString(String pr, String numeroDepartement) {
    if (LocalisationInfo.estNulle(pr)) {
      return "";
    }
    // The department string "-1" means absent, so no prefix is added.
    if (!LocalisationInfo.estNulle(numeroDepartement) && !numeroDepartement.equals("-1")) {
      if (GLS.estNumerique(numeroDepartement)) {
        int num = GLS.getInt(numeroDepartement);
        // Single-digit departments are zero-padded: department 5 gives "(05)" before the PR.
        if (num < 10 && num > -1) {
          pr = "(0" + String.valueOf(num) + ")" + pr;
        }
        else {
          pr = "(" + numeroDepartement + ")" + pr;
        }
      }
      else {
        pr = "(" + numeroDepartement + ")" + pr;
      }
    }
    return pr;
  }

  /** Version String d'un objet PR */
  public String toString(boolean pasAvecDepartement) {
    // A null or empty entity gives "", never a bare "+distance".
    if (entitePr == null || entitePr.estNulle()) {
      return "";
    }
    String resultat = "";
    // Despite the parameter name, true uses the entity's own toString, and false uses only the
    // numeric PR.
    if (pasAvecDepartement) {
      resultat = entitePr.toString() + "+";
    }
    else {
      resultat = entitePr.getPr() + "+";
    }
    return resultat + distancePr;
  }

  public String toString() {
    return toString(true);
  }

  private EntitePr entitePr;
  private long distancePr;
}
