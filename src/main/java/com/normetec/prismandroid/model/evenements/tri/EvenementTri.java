/*
 * Sorts events by one named field at a time, with a chain of further keys for ties. compare finds,
 * in each event's nature values, the first value whose field name equals composant, turns it into
 * text and compares the two texts, ascending when sens is 1 and descending otherwise. On equal
 * texts it hands the pair to subTri, if set. When either event lacks the field or its value has no
 * text form, the pair counts as equal.
 */
package com.normetec.prismandroid.model.evenements.tri;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Only composant, sens and subTri affect compare; id, nature and ordre are only stored.
 */
public class EvenementTri implements Comparator<Evenement>, Serializable {
	private int id;
	private String nature;
	private String composant;	
	private int ordre;
	private int sens;
	private EvenementTri subTri;
	public EvenementTri(int id, String nature, String composant,
			int ordre, int sens) {
		super();
		this.id = id;
		this.nature = nature;
		this.composant = composant;		
		this.ordre = ordre;
		this.sens = sens;
	}
	
	public void setSubTri(EvenementTri subTri){
		this.subTri=subTri;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNature() {
		return nature;
	}
	public void setNature(String nature) {
		this.nature = nature;
	}
	public String getComposant() {
		return composant;
	}
	public void setComposant(String composant) {
		this.composant = composant;
	}
	public int getOrdre() {
		return ordre;
	}
	public void setOrdre(int ordre) {
		this.ordre = ordre;
	}
	public int getSens() {
		return sens;
	}
	public void setSens(int sens) {
		this.sens = sens;
	}

	@Override
	public int compare(Evenement e1, Evenement e2) {
		String champ1 = null;
		String champ2 = null;

		for (ValeurChamp vc : e1.getValeurNature().getValeurs()) {
			if (vc.getChamp().equals(composant)) {
				champ1 = generateValeurChampValeu(vc);				
				break;
			}
		}

		for (ValeurChamp vc : e2.getValeurNature().getValeurs()) {
			if (vc.getChamp().equals(composant)) {
				champ2 = generateValeurChampValeu(vc);				
				break;
			}
		}
		// A missing value ends the comparison at 0, even when subTri is set.
		if (champ1 == null || champ2 == null) {
			return 0;
		}
		else {
			if(champ1.compareTo(champ2)==0&&subTri!=null){
				return subTri.compare(e1, e2);
			}else{
				if (sens == 1) {
					return champ1.compareTo(champ2);
				}
			// Any sens other than 1, such as 0 or -1, gives descending order.
			return champ2.compareTo(champ1);
			}			
		}
	}

	/**
	 * Gives the comparable text of text, single-choice and integer values. An integer is shifted
	 * to be non-negative and padded to ten digits, so its text sorts in numeric order. Any other
	 * type yields null, and compare then treats the pair as equal.
	 */
	private String generateValeurChampValeu(ValeurChamp vc) {
		if (vc instanceof ValeurChampTexte) {
			return ((ValeurChampTexte)vc).getValeur();
		} else  if (vc instanceof ValeurChampCollectionChoixUnique) {
			return ((ValeurChampCollectionChoixUnique)vc).getValeur();
		}  else if (vc instanceof ValeurChampEntier) {
			// For example -5 gives 2147483643 and 7 gives 2147483655, so text order matches number
			// order; the long cast keeps the shift out of int overflow.
			return String.format("%010d", (long) ((ValeurChampEntier)vc).getValeur() - Integer.MIN_VALUE);
		} else {
			return null;
		}
	}
	
}
