/*
 * Adds a location to the salting data it inherits: x/y points, the time of the fix, a road axis
 * with PR and abscissa, a town and a current activity code. It renders all of these as an HTML
 * fragment. What toHtml adds depends on typeAffichage and on a flag, and each measured value is
 * hidden when it holds a sentinel.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.model.DonneesSaleuse;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalisationDonneesSaleuse extends DonneesSaleuse {

	/**
	 * Fixed serialization version for this subclass. Changing it makes objects serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = -5191820811357434831L;

	private List<Coordonnees> coordonnees;

	private Timestamp dateHeureLoc;

	private String axe;
	private String pr;
	private String commune;
	private String cch;
	private String abs;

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
	 * Creates the point list on first use, in the same way as Localisation.addCoordonnees.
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
	 * Passes -1 and false, so only the date, road position, town and activity lines are produced,
	 * with no salting or weather values.
	 */
	public String toHtml() {
		return toHtml(-1, false);
	}

	/**
	 * Always starts with the bold date, so dateHeureLoc must not be null. typeAffichage 1000, or
	 * afficheInfosSaleuse set to true, adds the salting block. typeAffichage 1 adds the weather
	 * block. Other values add neither. Text is concatenated without HTML escaping.
	 */
	public String toHtml(int typeAffichage, boolean afficheInfosSaleuse) {
		
		
		
		String html = "";
		String lDateHeureLoc = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(dateHeureLoc.getTime()));
		html += "<b>" + lDateHeureLoc + "</b>";
		html += "<br/>";

		if (axe != null && !axe.isEmpty()) {
			html += axe;
			// The PR part is added only when pr is non-empty and not "-1". abs is appended as it
			// stands, even if null. For example, axe "A1", pr "12" and abs "300" give "A1
			// PR12+300<br/>".
			if(pr != null && !pr.isEmpty() && !pr.equals("-1")){
				html += " PR" + pr + "+" + abs;
			}
			html += "<br/>";
		}
		
		if (commune != null && !commune.isEmpty()) {
			html += commune + "<br/>";
		}
		
		// "NR" suppresses the activity line, but an empty string still prints it with nothing
		// after the label.
		if (cch != null && !cch.equals("NR")) {
			html += "Activité en cours : " + cch + "<br/>";
		}

		// -1000 : non communiqué, -1 : non renseigné
		if (typeAffichage == 1000 || afficheInfosSaleuse) {
			// Reads inherited fields. 0 prints "no salting", 1000 prints "salting in progress:
			// yes", and any other value prints as g/m², for example 20 gives "Débit Sel : 20g/m²".
			if (debitSel != -1000 && debitSel != -1) {
				if (debitSel == 0) {
					html += "Pas de salage<br />";
				} else if (debitSel == 1000) {
					html += "Salage en cours : oui<br />";
				} else {
					html += "Débit Sel : " + debitSel + "g/m²<br />";
				}
			}

			// Only -1000 hides the brine, working-width and blade values. A -1 here is printed as
			// a real value, and lameBaissee shows "Oui" only for exactly 1.
			if (debitSaumure != -1000) {
				html += "Débit Saumure : " + debitSaumure + "%<br />";
			}
			if (largeurTravail != -1000.0F) {
				html += "Largeur de travail : " + largeurTravail + "m<br />";
			}

			if (lameBaissee != -1000) {
				if (lameBaissee == 1) {
					html += "Lame baissée : Oui<br />";
				} else {
					html += "Lame baissée : Non<br />";
				}
			}
		}

		// Weather values appear only for typeAffichage 1, whatever the flag says. Each value is
		// hidden when it equals -1000.0F.
		if (typeAffichage == 1) {
			if (temperatureAir != -1000.0F) {
				html += "Température air : " + temperatureAir + "°C<br />";
			}
			if (temperatureSol != -1000.0F) {
				html += "Température sol : " + temperatureSol + "°C<br />";
			}
			if (tauxHumidite != -1000.0F) {
				html += "Taux humidité : " + tauxHumidite + "%<br />";
			}
			if (temperaturePointRose != -1000.0F) {
				html += "Température point de rosé : " + temperaturePointRose + "°C<br />";
			}
		}
		return html;
	}

	public String getAxe() {
		return axe;
	}

	public void setAxe(String axe) {
		this.axe = axe;
	}

	public String getPr() {
		return pr;
	}

	public void setPr(String pr) {
		this.pr = pr;
	}

	public String getCommune() {
		return commune;
	}

	public void setCommune(String commune) {
		this.commune = commune;
	}

	public String getCch() {
		return cch;
	}

	public void setCch(String cch) {
		this.cch = cch;
	}

	public String getAbs() {
		return abs;
	}

	public void setAbs(String abs) {
		this.abs = abs;
	}

}
