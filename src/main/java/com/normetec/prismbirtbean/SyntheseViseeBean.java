/*
 * Gathers what is needed to render a summary table: a title, header texts, a list of
 * SyntheseViseeBeanPatrouille rows, a final SyntheseViseeBeanCumul row, an image, and boolean
 * switches that decide which optional columns appear. toTableHTML builds the table as one HTML
 * string: a header row, one row per patrouille, then the cumul row. Each row checks the same
 * switches, so column counts stay aligned. The patrouilles list and cumul start as null and must
 * be set before toTableHTML is called.
 */
package com.normetec.prismbirtbean;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

public class SyntheseViseeBean {

    private String titre = null;

    private ArrayList<SyntheseViseeBeanPatrouille> patrouilles = null;

    private SyntheseViseeBeanCumul cumul = null;

    private String dateDebut;

    private String dateFin;

    private String nomDelegation;

    private String nomCentre;

    private String typePatrouille;

    private String cerd;

    private String arrondissement;

    private String libelleVisa;

    /**
     * The secteur column is shown by default and the delegation column is hidden. Each switch
     * gates a header cell, a cell in every patrouille row and a cell in the final row.
     */
    private boolean afficheSecteur = true;

    private boolean afficheDelegation = false;

    // Affiche la colonne visa dans le tableau
    private boolean afficheVisa = true;

    // Affiche la colonne des heures de fin dans le tableau
    private boolean afficheHeureFin = true;

    private boolean dureeTexte = true;
    
    private boolean affichageCumulV2 = true;

    /**
     * Starts as an empty list, unlike patrouilles, which starts as null; the setter replaces it
     * with the caller's list reference.
     */
    private List<String> idsPatrouilles = new ArrayList<String>();

    private Image image;

    public SyntheseViseeBean() {
	super();
    }

    public String getDateDebut() {
	return dateDebut;
    }

    public void setDateDebut(String dateDebut) {
	this.dateDebut = dateDebut;
    }

    public String getDateFin() {
	return dateFin;
    }

    public void setDateFin(String dateFin) {
	this.dateFin = dateFin;
    }

    public String getArrondissement() {
	return arrondissement;
    }

    public void setArrondissement(String arrondissement) {
	this.arrondissement = arrondissement;
    }

    public String getCerd() {
	return cerd;
    }

    public void setCerd(String cerd) {
	this.cerd = cerd;
    }

    public String getTypePatrouille() {
	return typePatrouille;
    }

    public void setTypePatrouille(String typePatrouille) {
	this.typePatrouille = typePatrouille;
    }

    public ArrayList<SyntheseViseeBeanPatrouille> getPatrouilles() {
	return patrouilles;
    }

    public String getTitre() {
	return titre;
    }

    public void setTitre(String titre) {
	this.titre = titre;
    }

    public void setPatrouilles(ArrayList<SyntheseViseeBeanPatrouille> patrouilles) {
	this.patrouilles = patrouilles;
    }

    public SyntheseViseeBeanCumul getCumul() {
	return cumul;
    }

    public void setCumul(SyntheseViseeBeanCumul cumul) {
	this.cumul = cumul;
    }

    public String getNomDelegation() {
	return nomDelegation;
    }

    public void setNomDelegation(String nomDelegation) {
	this.nomDelegation = nomDelegation;
    }

    public String getNomCentre() {
	return nomCentre;
    }

    public void setNomCentre(String nomCentre) {
	this.nomCentre = nomCentre;
    }

    public String getLibelleVisa() {
	return libelleVisa;
    }

    public void setLibelleVisa(String libelleVisa) {
	this.libelleVisa = libelleVisa;
    }

    public boolean isAfficheSecteur() {
	return afficheSecteur;
    }

    public void setAfficheSecteur(boolean afficheSecteur) {
	this.afficheSecteur = afficheSecteur;
    }

    public boolean isAfficheVisa() {
	return afficheVisa;
    }

    public void setAfficheVisa(boolean afficheVisa) {
	this.afficheVisa = afficheVisa;
    }

    public boolean isAfficheHeureFin() {
	return afficheHeureFin;
    }

    public void setAfficheHeureFin(boolean afficheHeureFin) {
	this.afficheHeureFin = afficheHeureFin;
    }

    public boolean isDureeTexte() {
	return dureeTexte;
    }

    public void setDureeTexte(boolean dureeTexte) {
	this.dureeTexte = dureeTexte;
    }

    public boolean isAffichageCumulV2() {
	return affichageCumulV2;
    }

    public void setAffichageCumulV2(boolean affichageCumulV2) {
	this.affichageCumulV2 = affichageCumulV2;
    }

    public boolean isAfficheDelegation() {
	return afficheDelegation;
    }

    public void setAfficheDelegation(boolean afficheDelegation) {
	this.afficheDelegation = afficheDelegation;
    }

    public Image getImage() {
	return image;
    }

    public void setImage(Image image) {
	this.image = image;
    }

    public List<String> getIdsPatrouilles() {
	return idsPatrouilles;
    }

    public void setIdsPatrouilles(List<String> idsPatrouilles) {
	this.idsPatrouilles = idsPatrouilles;
    }

    @Override
    public String toString() {
	// Lists only titre, patrouilles and cumul; the display switches and other fields are left out.
	return "SyntheseViseeBean [titre=" + titre + ", patrouilles=" + patrouilles + ", cumul=" + cumul + "]";
    }

    public String toTableHTML() {
	// Opens the table and its header row with the Date column, which is always present; each
	// optional column after it depends on its switch.
	String table = "<table width='100%' border='1' align='center'><tr align='center'><td><b>Date<b></td>";
	boolean afficheDelegation = isAfficheDelegation();
	if (afficheDelegation) {
	    // The header uses the delegation name itself as the column title, while the rows show each
	    // patrouille's own delegation.
	    table = table + "<td><b>" + getNomDelegation() + "<b></td>";
	}
	if (isAfficheSecteur()) {
	    table = table + "<td><b>" + getNomCentre() + "<b></td>";
	}
	// These three columns are always present. With every switch off, the header has six cells:
	// Date, Vehicule, Agent, Heure de depart, Duree and Km.
	table = table + "<td><b>V\u00e9hicule<b></td>" + "<td><b>Agent<b></td>" + "<td><b>Heure de d\u00e9part<b></td>";
	// This header cell shows the end-time title.
	if (isAfficheHeureFin()) {
	    table = table + "<td><b>Heure de fin<b></td>";
	}
	table = table + "<td><b>Dur\u00e9e de l'intervention<b></td>" + "<td><b>Km parcourus<b></td>";
	if (isAfficheVisa()) {
	    // The visa column title comes from libelleVisa; if that is null, the header shows the text
	    // null.
	    table = table + "<td><b>" + getLibelleVisa() + "<b></td>";
	}
	table = table + "</tr>";

	// Throws NullPointerException if setPatrouilles was never called, since the list defaults to
	// null. An empty list yields only the header and final rows.
	for (SyntheseViseeBeanPatrouille svbp : getPatrouilles()) {
	    table = table + "<tr align='center'>";
	    table = table + "<td>" + svbp.getDate() + "</td>";
	    if (isAfficheDelegation())
		table = table + "<td>" + svbp.getDelegation() + "</td>";
	    if (isAfficheSecteur())
		table = table + "<td>" + svbp.getCerd() + "</td>";
	    table = table + "<td>" + svbp.getVehicule() + "</td>" + "<td>" + svbp.getPatrouilleur() + "</td>" + "<td>" + svbp.getHeureDebut() + "</td>";
	    if (isAfficheHeureFin()) {
		// In body rows the end time is wrapped in bold tags like the header cells, unlike the
		// other data cells.
		table = table + "<td><b>" + svbp.getHeureFin() + "<b></td>";
	    }
	    table = table + "<td>" + svbp.getDureeTexte() + "</td>" + "<td>" + svbp.getLongueur() + "</td>";
	    if (isAfficheVisa()) {
		table = table + "<td>" + svbp.getVisa() + "</td>";
	    }
	    table = table + "</tr>";
	}

	// The final row reads from getCumul; like the loop, it needs cumul to have been set, or it
	// throws NullPointerException.
	table = table + "<tr align='center'>";
	table = table + "<td>" + getCumul().getDate() + "</td>";
	if (isAfficheDelegation())
	    table = table + "<td>" + getCumul().getDelegation() + "</td>";
	if (isAfficheSecteur())
	    table = table + "<td>" + getCumul().getCerd() + "</td>";
	// These three empty cells sit under Vehicule, Agent and Heure de depart, keeping the final row
	// as wide as the header. With all four switches on, the header, each patrouille row and this
	// row have ten cells each.
	table = table + "<td></td>" + "<td></td>" + "<td></td>";
	// Cellule vide sous la colonne des heures de fin pour garder l'alignement
	if (isAfficheHeureFin()) {
	    table = table + "<td></td>";
	}
	// Duration and length come from the cumul object as given; nothing here sums the patrouille
	// rows.
	table = table + "<td>" + getCumul().getDureeTexte() + "</td>" + "<td>" + getCumul().getLongueur() + "</td>";
	if (isAfficheVisa()) {
	    table = table + "<td>" + getCumul().getVisa() + "</td>";
	}
	table = table + "</tr>";
	table = table + "</table>";

	return table;
    }
}
