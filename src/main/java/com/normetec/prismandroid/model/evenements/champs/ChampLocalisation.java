/*
 * Models a location field that is always named "localisation". It combines configuration lists
 * (allowed roads, attachment points, characteristics, departments) with a ValeurChampLocalisation
 * holding the entered position: road, axis, start and end PR with departments and offsets,
 * addresses, GPS coordinates, direction and more. Almost every accessor forwards to that value
 * object, so replacing it through setValeurChamp changes what they all read. The constructor fills
 * the value with sentinels such as -1 and empty strings, which valueOf relies on to skip unset PR
 * sections. parseValeur restores only the simple/complex input type from exported text.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;

import java.util.ArrayList;
import java.util.List;

public class ChampLocalisation extends ChampAbstrait {

    /**
     * Values for sensPr; the constructor sets new values to SENS_PR_POSITIF.
     */
    public static final int SENS_PR_NEGATIF = 0;
    public static final int SENS_PR_POSITIF = 1;
    /**
     * Used as the name of both the field and its value, so every instance, and every value
     * parseValeur builds from nom, carries this same name.
     */
    private static final String NOM_CHAMP_LOCALISATION = "localisation";

    /**
     * The two values valueOf writes under the TYPE_SAISIE key and parseValeur reads back.
     */
    private static final String TYPE_SAISIE_SIMPLE = "simple";
    private static final String TYPE_SAISIE_COMPLEXE = "complexe";
    private static final String TYPE_SAISIE = "typeSaisie";

    private static final long serialVersionUID = -5709072379267742644L;
    // Configuration de la saisie
    // Type de saisie
    private String type = "linéaire";
    // Liste des voies autorisees
    protected List<Voie> voies;
    // liste des accrochages
    protected List<String> accrochages;
    // Caracteristiques
    protected List<String> caracteristiques;
    /**
     * isAfficheListeDepartements reports a department list only when more than one department is
     * configured; null or a single entry hides it.
     */
    protected List<String> departements;
    /**
     * Configuration flags kept on the field itself rather than in the value; pr and alertC are
     * exposed only through their accessors here.
     */
    private boolean pr;
    private boolean afficherSens;
    private boolean alertC;
    // Valeur du chmap
    private ValeurChampLocalisation valeur;


    /**
     * -1 marks an unset PR, offset or particular point, and null marks an unset department.
     * valueOf tests prDebut and prFin against 0 and the departments against null, "-1" and
     * emptiness, so a freshly built field exports no PR entries. The empty x and y arrays likewise
     * suppress coordinates.
     */
    public ChampLocalisation() {
        super(NOM_CHAMP_LOCALISATION);
        valeur = new ValeurChampLocalisation(NOM_CHAMP_LOCALISATION);
        valeur.setDeptDebut(null);
        valeur.setPrDebut(-1);
        valeur.setAbsPrDebut(-1);
        valeur.setAdresseDebut("");
        valeur.setAdresseFin("");
        valeur.setDeptFin(null);
        valeur.setPrFin(-1);
        valeur.setAbsPrFin(-1);
        valeur.setLocalisationParGps(true);
        valeur.setX(new float[]{});
        valeur.setY(new float[]{});
        valeur.setSensPr(ChampLocalisation.SENS_PR_POSITIF);
        valeur.setVoie("");
        valeur.setAccrochage(true);
        valeur.setTrafic("");
        valeur.setCategorie("");
        valeur.setComplexe(false);
        valeur.setDirection("");
        valeur.setPointParticulier(-1);
        valeur.setComplementLocalisation("");
        // The sens display flag lives on the field, not in the value, so it survives
        // setValeurChamp.
        setAffichageSens(true);
    }

    public String getVoie() {
        return valeur.getVoie();
    }

    public void setDirection(String direction) {
        valeur.setDirection(direction);
    }

    public String getDirection() {
        return valeur.getDirection();
    }

    public void setVoie(String voie) {
        valeur.setVoie(voie);
    }

    public boolean isTunnel() {
        return Voie.isTunnel(valeur.getVoie());
    }

    public boolean isGestionTunnel() {
        // Requires voies to be set first. It returns true as soon as any configured road label
        // counts as a tunnel for Voie.isTunnel, independently of the selected road that isTunnel
        // checks.
        for (Voie voie : this.voies)
            if (Voie.isTunnel(voie.getLibelle()))
                return true;
        return false;
    }

    public String getAxe() {
        return valeur.getAxe();
    }

    public void setAxe(String axe) {
        valeur.setAxe(axe);
    }

    public boolean isPr() {
        return pr;
    }

    public boolean isAfficheListeDepartements() {
        return this.departements != null && this.departements.size() > 1;
    }

    public void setPr(boolean pr) {
        this.pr = pr;
    }

    public boolean isAlertC() {
        return alertC;
    }

    public void setAlertC(boolean alert) {
        this.alertC = alert;
    }

    public String getDeptDebut() {
        return valeur.getDeptDebut();
    }

    public int getPrDebut() {
        return valeur.getPrDebut();
    }

    public String getAdresseDebut() {
        return valeur.getAdresseDebut();
    }

    public String getAdresseFin() {
        return valeur.getAdresseFin();
    }

    public void setDeptDebut(String deptDebut) {
        valeur.setDeptDebut(deptDebut);
    }

    public void setPrDebut(int prDebut) {
        valeur.setPrDebut(prDebut);
    }

    public void setAdresseDebut(String adresseDebut) {
        valeur.setAdresseDebut(adresseDebut);
    }

    public void setAdresseFin(String adresseFin) {
        valeur.setAdresseFin(adresseFin);
    }

    public int getAbsPrDebut() {
        return valeur.getAbsPrDebut();
    }

    public void setAbsPrDebut(int absPrDebut) {
        valeur.setAbsPrDebut(absPrDebut);
    }

    public void setDeptFin(String deptFin) {
        valeur.setDeptFin(deptFin);
    }

    public String getDeptFin() {
        return valeur.getDeptFin();
    }

    public int getPrFin() {
        return valeur.getPrFin();
    }

    public void setPrFin(int prFin) {
        valeur.setPrFin(prFin);
    }

    public int getAbsPrFin() {
        return valeur.getAbsPrFin();
    }

    public void setAbsPrFin(int absPrFin) {
        valeur.setAbsPrFin(absPrFin);
    }

    public int getSensPr() {
        return valeur.getSensPr();
    }

    public void setSensPr(int sensPr) {
        valeur.setSensPr(sensPr);
    }

    public String getLocalisantPrimaire() {
        return valeur.getLocalisantPrimaire();
    }

    public void setLocalisantPrimaire(String localisantPrimaire) {
        valeur.setLocalisantPrimaire(localisantPrimaire);
    }

    public String getAbsLocalisantPrimaire() {
        return valeur.getAbsLocalisantPrimaire();
    }

    public void setAbsLocalisantPrimaire(String absLocalisantPrimaire) {
        valeur.setAbsLocalisantPrimaire(absLocalisantPrimaire);
    }

    public String getLocalisantSecondaire() {
        return valeur.getLocalisantSecondaire();
    }

    public void setLocalisantSecondaire(String localisantSecondaire) {
        valeur.setLocalisantSecondaire(localisantSecondaire);
    }

    public String getAbsLocalisantSecondaire() {
        return valeur.getAbsLocalisantSecondaire();
    }

    public void setAbsLocalisantSecondaire(String absLocalisantSecondaire) {
        valeur.setAbsLocalisantSecondaire(absLocalisantSecondaire);
    }

    public int getSensAlertC() {
        return valeur.getSensAlertC();
    }

    public void setSensAlertC(int sensAlertC) {
        valeur.setSensAlertC(sensAlertC);
    }

    @Override
    public Object getView(IComposantFactory composantFactory) {
        return composantFactory.createView(this);
    }

    public int getLongueur() {
        return valeur.getLongueur();
    }

    public void setLongueur(int longueur) {
        valeur.setLongueur(longueur);
    }

    public String getCommune() {
        return valeur.getCommune();
    }

    public void setCommune(String commune) {
        valeur.setCommune(commune);
    }

    public Position getPositionDebut() {
        return valeur.getPositionDebut();
    }

    public void setPositionDebut(Position positionDebut) {
        valeur.setPositionDebut(positionDebut);
    }

    public Position getPositionFin() {
        return valeur.getPositionFin();
    }

    public void setPositionFin(Position positionFin) {
        valeur.setPositionFin(positionFin);
    }

    @Override
    public ValeurChampLocalisation getValeurChamp() {

        return valeur;
    }

    public float[] getX() {
        return valeur.getX();
    }

    public void setX(float[] x) {
        valeur.setX(x);
    }

    public float[] getY() {
        return valeur.getY();
    }

    public void setY(float[] y) {
        valeur.setY(y);
    }

    public boolean getLocalisationParGps() {
        return valeur.getLocalisationParGps();

    }

    public void setLocalisationParGps(boolean isLocalisationParGps) {
        valeur.setLocalisationParGps(isLocalisationParGps);
    }

    @Override
    public void setValeurChamp(ValeurChamp va) {
        // Replaces the whole value object, and every later getter and setter acts on the new one;
        // the cast requires a ValeurChampLocalisation.
        valeur = (ValeurChampLocalisation) va;
    }

    @Override
    public List<String[]> valueOf(ValeurChamp v) {
        List<String[]> l = new ArrayList<>();
        ValeurChampLocalisation val = (ValeurChampLocalisation) v;
        // The first entry carries the input type under this field's name, encoded by valueOfString
        // from the key typeSaisie and simple or complexe. The road and axis entries follow
        // unconditionally.
        l.add(valueOf(this.nom, valueOfString(TYPE_SAISIE, val.isComplexe() ? TYPE_SAISIE_COMPLEXE : TYPE_SAISIE_SIMPLE)));
        l.add(valueOf("voie", val.getVoie()));
        l.add(valueOf("axe", val.getAxe()));
        // Example: prDebut 12, deptDebut "33" and absPrDebut 250 add deptDebut "33", prDebut "12"
        // and absPrDebut "250". With deptDebut "-1", null or empty for MetierCommun.estVide, only
        // the PR and offset entries are written. prDebut -1 writes none of them.
        if (val.getPrDebut() >= 0) {
            if (val.getDeptDebut() != null && !"-1".equals(val.getDeptDebut()) && !MetierCommun.estVide(val.getDeptDebut()))
                l.add(valueOf("deptDebut", "" + val.getDeptDebut()));
            l.add(valueOf("prDebut", "" + val.getPrDebut()));
            l.add(valueOf("absPrDebut", "" + val.getAbsPrDebut()));

        }
        // The end section follows the same rules as the start but is checked on its own, so a
        // value can export a start without an end.
        if (val.getPrFin() >= 0) {
            if (val.getDeptFin() != null && !"-1".equals(val.getDeptFin()) && !MetierCommun.estVide(val.getDeptFin()))
                l.add(valueOf("deptFin", "" + val.getDeptFin()));
            l.add(valueOf("prFin", "" + val.getPrFin()));
            l.add(valueOf("absPrFin", "" + val.getAbsPrFin()));

        }
        // Only the first coordinate of each array is exported: x {2.5, 3.1} writes "2.5", and an
        // empty or null array writes nothing.
        if (val.getX() != null && val.getX().length > 0)
            l.add(valueOf("x", "" + val.getX()[0]));
        if (val.getY() != null && val.getY().length > 0)
            l.add(valueOf("y", "" + val.getY()[0]));
        // Direction is always written, even when it is still the empty string set by the
        // constructor.
        l.add(valueOf("direction", val.getDirection()));
        return l;
    }

    @Override
    public ValeurChampLocalisation parseValeur(String s) {

        ValeurChampLocalisation valChamp = new ValeurChampLocalisation(nom);
        // Only the typeSaisie key is read. "complexe" sets complexe to true; any other value, or a
        // missing key that defaults to simple, sets it to false. No other exported entry, such as
        // road, PR or coordinates, is copied into the new value.
        MapDescription res = MapDescription.parse(s);

        boolean optionExtraction = res.getString(TYPE_SAISIE, TYPE_SAISIE_SIMPLE).equals(TYPE_SAISIE_COMPLEXE);
        valChamp.setComplexe(optionExtraction);
        return valChamp;
    }

    public List<Voie> getVoies() {
        return voies;
    }

    public void setVoies(List<Voie> voies) {
        this.voies = voies;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getAccrochages() {
        return accrochages;
    }

    public void setAccrochages(List<String> accrochages) {
        this.accrochages = accrochages;
    }

    /**
     * Reads the value's accrochage boolean, set to true by the constructor, which is separate from
     * the configured accrochages list.
     */
    public boolean isAccrochage() {
        return valeur.isAccrochage();

    }

    public boolean isAffichageSens() {
        return afficherSens;
    }

    public void setAccrochage(boolean isAccrochage) {
        valeur.setAccrochage(isAccrochage);

    }

    public void setAffichageSens(boolean affichageSens) {
        this.afficherSens = affichageSens;
    }

    public String getTrafic() {
        return valeur.getTrafic();
    }

    public boolean isComplexe() {
        return valeur.isComplexe();
    }

    public void setComplexe(boolean isComplexe) {
        valeur.setComplexe(isComplexe);
    }

    public String getCategorie() {
        return valeur.getCategorie();
    }

    public List<String> getCaracteristiques() {
        return caracteristiques;
    }

    public void setCaracteristiques(List<String> caracteristiques) {
        this.caracteristiques = caracteristiques;
    }

    /**
     * The complement, like the addresses, commune, length, trafic and category, is held in the
     * value but is neither written by valueOf nor restored by parseValeur.
     */
    public void setComplementLocalisation(String complement) {
        valeur.setComplementLocalisation(complement);
    }

    public String getComplementLocalisation() {
        return valeur.getComplementLocalisation();
    }

    public List<String> getDepartements() {
        return departements;
    }

    public void setDepartements(List<String> departements) {
        this.departements = departements;
    }

    /**
     * The constructor's -1 marks that no particular point is set; valueOf does not export this id.
     */
    public void setPointParticulier(int id) {
        valeur.setPointParticulier(id);

    }

    public int getPointParticulier() {
        return valeur.getPointParticulier();
    }

}
