package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

import java.util.Map;

/**
 * Keeps or drops situations depending on whether they are DDP; accept selects which of the two is
 * kept.
 */
public class FiltreJavaSituationDDP implements FiltreJavaSituation {

	private Map<String, Nature> natures;
	private boolean accept;
	private String valeurOui;

	public FiltreJavaSituationDDP(Map<String, Nature> natures, boolean accept, String valeurDdpOui) {
		this.natures = natures;
		this.accept = accept;
		this.valeurOui = valeurDdpOui;
	}

	@Override
	public boolean accept(Situation situation) {
		
		// With accept false the filter inverts, keeping only situations that are not DDP.
		return acceptInterne(situation) == accept;
	}
	
	/**
	 * True when the nature codes mark the situation as DDP, or when the first event holding a
	 * single-choice "ddp-ddp" value matches valeurOui, case ignored.
	 */
	public boolean acceptInterne(Situation situation) {

		if (MetierCommun.estDDP(situation, natures)) {
			return true;
		}
		
		// Le code des natures ne suffit pas à déterminer que la situation est une DDP :
		// on regarde alors la valeur du champ "ddp-ddp" dans les événements de la situation
		if (valeurOui == null) {
			// Without a configured "yes" value the field check cannot run, so only the nature
			// codes decide.
			return false;
		}
		
		if (situation.getEvenements() == null || situation.getEvenements().size() == 0) {
			return false;
		}
		
		for (Evenement evt : situation.getEvenements()) {
			
			try {
				ValeurChamp valeur = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "ddp-ddp");
			
				if (valeur == null) {
					continue;
				}

				// The first single-choice value decides the result, whatever the later events
				// hold; values of any other type are skipped.
				if (valeur instanceof ValeurChampCollectionChoixUnique) {
					return valeurOui.equalsIgnoreCase(((ValeurChampCollectionChoixUnique)valeur).getValeur());
				}
			} catch(Exception ex) {
				// Erreur ignorée : au pire on renvoie false à la fin de la boucle (situation non DDP)
			}
		}
		
		return false;
	}
}
