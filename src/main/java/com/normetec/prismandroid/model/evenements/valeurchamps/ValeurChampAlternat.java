/*
 * Field value for a two-way choice: a flag for whether the true side is selected and a text for
 * the selection, both set independently after the field name goes to ValeurChamp.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

public class ValeurChampAlternat extends ValeurChamp {
	
	private static final long serialVersionUID = -4770175073361255219L;
	
	private boolean vraiSelectionne;
	private String descriptionSelectionne;
	
	public ValeurChampAlternat(String nomChamp){
		super(nomChamp);
	}

	public boolean isVraiSelectionne() {
		return vraiSelectionne;
	}

	public void setVraiSelectionne(boolean vraiSelectionne) {
		this.vraiSelectionne = vraiSelectionne;
	}

	public String getDescriptionSelectionne() {
		return descriptionSelectionne;
	}

	public void setDescriptionSelectionne(String descriptionSelectionne) {
		this.descriptionSelectionne = descriptionSelectionne;
	}
	

}
