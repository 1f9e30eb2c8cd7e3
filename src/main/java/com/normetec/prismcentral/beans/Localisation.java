/*
 * Stores a list of x/y points together with the time of the location fix, and renders that time as
 * an HTML fragment. Points can be set as a whole list or added one at a time.
 */
package com.normetec.prismcentral.beans;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Localisation {

	private List<Coordonnees> coordonnees;

	private Timestamp dateHeureLoc;

	public Timestamp getDateHeureLoc() {
		return dateHeureLoc;
	}

	public void setDateHeureLoc(Timestamp dateHeureLoc) {
		this.dateHeureLoc = dateHeureLoc;
	}

	public List<Coordonnees> getCoordonnees() {
		return coordonnees;
	}

	public void setCoordonnees(List<Coordonnees> coordonnees) {
		this.coordonnees = coordonnees;
	}

	/**
	 * Creates the list on first use, so a new instance can take points without calling
	 * setCoordonnees first. A list passed to setCoordonnees is added to directly.
	 */
	public void addCoordonnees(double x, double y) {

		if (coordonnees == null) {
			coordonnees = new ArrayList<Coordonnees>();
		}
		
		Coordonnees coordonnes = new Coordonnees();
		coordonnes.setX(x);
		coordonnes.setY(y);
		
		coordonnees.add(coordonnes);
	}

	/**
	 * Only the timestamp is rendered, as dd/MM/yyyy HH:mm in bold followed by a line break; the
	 * points are not shown. dateHeureLoc must be set first, because a null value throws
	 * NullPointerException at getTime().
	 */
	public String toHtml() {

		String html = "";

		String lDateHeureLoc = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(dateHeureLoc.getTime()));

		html += "<b>" + lDateHeureLoc + "</b><br />";
		
		return html;
	}

}
