/*
 * Holds one mission's data as a mutable bean that other code fills and reads through getters and
 * setters. It gathers where and when the work happened, who and what took part, and the work
 * measures, plus a MapDescription of parameters and a list of ActivitePeriode entries. No method
 * validates, converts or links fields. Values that describe the same thing in two forms can
 * therefore differ unless the filling code sets both.
 */
package com.normetec.prismandroid.model.ig4;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.ActivitePeriode;

import java.util.List;

public class Mission {

    /**
     * The getter hands back the stored object itself, so changes made through it change this
     * mission.
     */
    private MapDescription parametres;

    private String traficRoute;

    private String codeEvenement;

    private String centre;

    private String codeMission;

    /**
     * Text form of the start date, kept beside dateDebutTimestamp; setting one does not update the
     * other, and heureDebut holds the time separately.
     */
    private String dateDebut;

    /**
     * A primitive long, so it reads 0 until set; a reader cannot tell an unset value from a real
     * zero.
     */
    private long dateDebutTimestamp;

    private String heureDebut;

    private String dateFin;

    /**
     * Like dateDebutTimestamp it starts at 0 and is never derived from dateFin or heureFin.
     */
    private long dateFinTimestamp;

    private String heureFin;

    /**
     * First of three single agent codes; they sit beside the agents list, and nothing here checks
     * that they match entries in it.
     */
    private String codeAgent;

    private String codeAgent2;

    private String codeAgent3;

    private String codeMateriel;

    /**
     * Held as text, as are materiaux1, kmsParcourus and dureeTache; any numeric reading is left to
     * the caller.
     */
    private String quantiteOeuvre;

    private String materiaux1;

    private String kmsParcourus;

    private String id;

    private String dureeTache;

    /**
     * Reads 0 until setType is called; no value is checked here.
     */
    private int type;

    private String categorieRoute;

    /**
     * Null until set, and the setter keeps the caller's list itself rather than a copy, so later
     * changes to that list show up here.
     */
    private List<Agent> agents;

    /**
     * Main vehicle code; further vehicles go in autresVehicules, a separate list that stays null
     * until its own setter is called.
     */
    private String codeVehicule;

    private List<String> autresVehicules;

    /**
     * Like type, an int that reads 0 when never set.
     */
    private int support;

    private String natureEvenement;

    private String natureActivite;

    /**
     * Null until set; getActivitesPeriode returns the stored list itself, so a caller that adds to
     * it changes this mission.
     */
    private List<ActivitePeriode> activitesPeriode;

    private String sna;

    public List<String> getAutresVehicules() {
        return autresVehicules;
    }

    public void setAutresVehicules(List<String> autresVehicules) {
        this.autresVehicules = autresVehicules;
    }

    public String getCentre() {
        return centre;
    }

    public void setCentre(String centre) {
        this.centre = centre;
    }

    public String getCodeMission() {
        return codeMission;
    }

    public void setCodeMission(String codeMission) {
        this.codeMission = codeMission;
    }

    public String getDateDebut() {
        return dateDebut;
    }

    public void setDateDebut(String dateDebut) {
        this.dateDebut = dateDebut;
    }

    public String getHeureDebut() {
        return heureDebut;
    }

    public void setHeureDebut(String heureDebut) {
        this.heureDebut = heureDebut;
    }

    public String getDateFin() {
        return dateFin;
    }

    public void setDateFin(String dateFin) {
        this.dateFin = dateFin;
    }

    public String getHeureFin() {
        return heureFin;
    }

    public void setHeureFin(String heureFin) {
        this.heureFin = heureFin;
    }

    public String getCodeAgent() {
        return codeAgent;
    }

    public void setCodeAgent(String codeAgent) {
        this.codeAgent = codeAgent;
    }

    public String getCodeAgent2() {
        return codeAgent2;
    }

    public void setCodeAgent2(String codeAgent2) {
        this.codeAgent2 = codeAgent2;
    }

    public String getCodeAgent3() {
        return codeAgent3;
    }

    public void setCodeAgent3(String codeAgent3) {
        this.codeAgent3 = codeAgent3;
    }

    public String getCodeMateriel() {
        return codeMateriel;
    }

    public void setCodeMateriel(String codeMateriel) {
        this.codeMateriel = codeMateriel;
    }

    public String getQuantiteOeuvre() {
        return quantiteOeuvre;
    }

    public void setQuantiteOeuvre(String quantiteOeuvre) {
        this.quantiteOeuvre = quantiteOeuvre;
    }

    public String getMateriaux1() {
        return materiaux1;
    }

    public void setMateriaux1(String materiaux1) {
        this.materiaux1 = materiaux1;
    }

    public String getKmsParcourus() {
        return kmsParcourus;
    }

    public void setKmsParcourus(String kmsParcourus) {
        this.kmsParcourus = kmsParcourus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDureeTache() {
        return dureeTache;
    }

    public void setDureeTache(String dureeTache) {
        this.dureeTache = dureeTache;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCodeEvenement() {
        return codeEvenement;
    }

    public void setCodeEvenement(String codeEvenement) {
        this.codeEvenement = codeEvenement;
    }

    public List<Agent> getAgents() {
        return agents;
    }

    public void setAgents(List<Agent> agents) {
        this.agents = agents;
    }

    public String getCategorieRoute() {
        return categorieRoute;
    }

    public void setCategorieRoute(String categorieRoute) {
        this.categorieRoute = categorieRoute;
    }

    public String getTraficRoute() {
        return traficRoute;
    }

    public void setTraficRoute(String traficRoute) {
        this.traficRoute = traficRoute;
    }

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public MapDescription getParametres() {
        return parametres;
    }

    public void setParametres(MapDescription parametres) {
        this.parametres = parametres;
    }

    public String getNatureEvenement() {
        return natureEvenement;
    }

    public void setNatureEvenement(String natureEvenement) {
        this.natureEvenement = natureEvenement;
    }

    public String getNatureActivite() {
        return natureActivite;
    }

    public void setNatureActivite(String natureActivite) {
        this.natureActivite = natureActivite;
    }

    public List<ActivitePeriode> getActivitesPeriode() {
        return activitesPeriode;
    }

    public void setActivitesPeriode(List<ActivitePeriode> activitesPeriode) {
        this.activitesPeriode = activitesPeriode;
    }

    public String getSna() {
        return sna;
    }

    public void setSna(String sna) {
        this.sna = sna;
    }

    public String getCodeVehicule() {
        return codeVehicule;
    }

    public void setCodeVehicule(String codeVehicule) {
        this.codeVehicule = codeVehicule;
    }

	public long getDateDebutTimestamp() {
		return dateDebutTimestamp;
	}

	public void setDateDebutTimestamp(long dateDebutTimestamp) {
		this.dateDebutTimestamp = dateDebutTimestamp;
	}

	public long getDateFinTimestamp() {
		return dateFinTimestamp;
	}

	public void setDateFinTimestamp(long dateFinTimestamp) {
		this.dateFinTimestamp = dateFinTimestamp;
	}
}
