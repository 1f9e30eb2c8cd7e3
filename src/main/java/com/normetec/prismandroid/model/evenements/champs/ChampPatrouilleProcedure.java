/*
 * Models a patrol procedure field whose value holds a competence, a measure and urgent, immediate
 * and report flags. valueOf packs these into one ":"-joined string of keyed items from
 * valueOfString, and parseValeur reads the same keys back through MapDescription, which gives a
 * round trip between the two. The option lists and competenceCg are stored here for other code,
 * and competenceCg also serves as the parse default. getValeur and setValeur act on the same field
 * as getValeurChamp and setValeurChamp.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampPatrouilleProcedure;

import java.util.ArrayList;
import java.util.List;

public class ChampPatrouilleProcedure extends ChampAbstrait implements ConstantesPrismCommun {

	private static final long serialVersionUID = 1038270930507953418L;

	private ValeurChampPatrouilleProcedure valeur;
	private List<String> competences;
	private List<String> mesuresImmediate;
	private List<String> mesureDifferee;
	private String competenceCg;

	public ChampPatrouilleProcedure(String nom) {
		super(nom);
		valeur = new ValeurChampPatrouilleProcedure(nom);
	}

	@Override
	public Object getView(IComposantFactory factory) {
		return factory.createView(this);
	}

	@Override
	public ValeurChampPatrouilleProcedure getValeurChamp() {
		return valeur;
	}

	@Override
	public void setValeurChamp(ValeurChamp champ) {
		valeur = (ValeurChampPatrouilleProcedure) champ;
	}

	@Override
	public List<String[]> valueOf(ValeurChamp champ) {
		// This local shadows the field; only the value passed in is serialized.
		ValeurChampPatrouilleProcedure valeur = (ValeurChampPatrouilleProcedure) champ;
		List<String[]> resultat = new ArrayList<String[]>();
		List<String> elements = new ArrayList<String>();

		// Competence and measure are written only when non-null, while the three flags are always
		// written.
		if (valeur.getCompetence() != null) {
			elements.add(valueOfString("pp-competence", valeur.getCompetence()));
		}

		if (valeur.getMesure() != null) {
			elements.add(valueOfString("pp-mesure", valeur.getMesure()));
		}

		elements.add(valueOfString("pp-urgence", Boolean.toString(valeur.isUrgence())));
		elements.add(valueOfString("pp-immediate", Boolean.toString(valeur.getImmediate())));
		elements.add(valueOfString("pp-compteRendu", Boolean.toString(valeur.getCompteRendu())));
		// Example: competence "C1", measure null and all flags false give four items,
		// pp-competence, pp-urgence, pp-immediate and pp-compteRendu, joined with ":".
		resultat.add(valueOf(nom, MetierCommun.getString(elements, ":")));
		return resultat;
	}

	public ValeurChampPatrouilleProcedure getValeur() {
		return valeur;
	}

	public void setValeur(ValeurChampPatrouilleProcedure valeur) {
		this.valeur = valeur;
	}	

	public List<String> getCompetences() {
		return competences;
	}

	public void setCompetences(List<String> competences) {
		this.competences = competences;
	}

	public List<String> getMesuresImmediate() {
		return mesuresImmediate;
	}

	public void setMesuresImmediate(List<String> mesuresImmediate) {
		this.mesuresImmediate = mesuresImmediate;
	}

	public List<String> getMesureDifferee() {
		return mesureDifferee;
	}

	public void setMesureDifferee(List<String> mesureDifferee) {
		this.mesureDifferee = mesureDifferee;
	}

	public String getCompetenceCg() {
		return competenceCg;
	}

	public void setCompetenceCg(String competenceCg) {
		this.competenceCg = competenceCg;
	}

	@Override
	public ValeurChampPatrouilleProcedure parseValeur(String chaine) {
		ValeurChampPatrouilleProcedure valeur = new ValeurChampPatrouilleProcedure(nom);

		MapDescription description = MapDescription.parse(chaine);

		// A missing key falls back to the field's competenceCg, which may itself be null.
		valeur.setCompetence(description.getString("pp-competence", getCompetenceCg()));
		valeur.setUrgence(description.getBoolean("pp-urgence", false));
		valeur.setImmediate(description.getBoolean("pp-immediate", false));
		valeur.setCompteRendu(description.getBoolean("pp-compteRendu", false));
		// Defaulting to "" instead of null means a parsed value always has pp-mesure written by a
		// later valueOf.
		valeur.setMesure(description.getString("pp-mesure", ""));


		return valeur;
	}

}
