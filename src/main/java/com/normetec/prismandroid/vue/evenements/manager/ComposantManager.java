package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.normetec.prismandroid.model.PrismActionOnChange;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.util.List;
import java.util.Map;

/**
 * Classe rattachée à un composant graphique . Ce composant se charge
 * d'enregistrer le champ associé dès que l'utilisateur a saisi une info
 * 
 * 
 * 
 */
public abstract class ComposantManager {

	/**
	 * Set by subclasses once their layout is inflated; it stays null until then.
	 */
	protected View view;

	protected ChampEvenementListAdapter adapter;

	protected boolean lectureSeule;

	/**
	 * Contient la liste des actions onChange déclarées.
	 */
	protected Map<String, List<PrismActionOnChange>> actionsOnChange;

	/** nom associé dans le wbean au champ */
	protected String nom;
	
	
	protected Context context;
	

	public View getView() {
		return view;
	}

	/**
	 * @param nom
	 *            nom du champ correspondant dans le wbean associé au manager
	 *            (latitude,number ....);
	 */
	protected ComposantManager(Context context,
			ChampEvenementListAdapter adapter, boolean lectureSeule, String nom) {

		this.context = context;
		this.adapter = adapter;
		this.lectureSeule = lectureSeule;
		this.nom = nom;

		// Loaded in the constructor, before the subclass sets its own fields, so it may rely only
		// on nom.
		chargeActionsOnChange();
	}
	
	protected ComposantManager(Context context,
			ChampEvenementListAdapter adapter, boolean lectureSeule) {
		this(context,adapter,lectureSeule,null);
	}

	/** initialise l'attribut actionsOnChange */
	protected void chargeActionsOnChange() {

		actionsOnChange = PrismUtils.getListePrismActionOnChange(nom);
	}

	/**
	 * Indique si des actions onChange sont declarees
	 */
	protected boolean aActionOnChange() {
		return actionsOnChange != null && !actionsOnChange.isEmpty();
	}

	/**
	 * Recherche les prismactionOnChange declarees pour le champ en entree et,
	 * pour chacune, declenche la methode executeAction sur le composant
	 * correspondant a son champ de declenchement
	 */
	protected void onChange(String champ) {
		// Nothing happens when no actions are declared for this field name.
		if (aActionOnChange() && actionsOnChange.containsKey(champ)) {
			List<PrismActionOnChange> actions = actionsOnChange.get(champ);
			for (PrismActionOnChange a : actions) {
				// Each action is run on the component of its trigger field; an action whose field
				// has no component in the adapter is skipped.
				ComposantManager manager = adapter.getComposant(a
						.getChampDeclenchement());
				if (manager != null) {
					manager.executeAction(a);
				}

			}

		}

	}

	/**
	 * Execute l'action declare sur le manager
	 */
	protected void executeAction(PrismActionOnChange a) {

	}

	public abstract Champ getChamp();

	/** Le champ est il renseigne */
	protected abstract boolean estRenseigne();

	/** le libelle du champ */
	public abstract TextView getTitre();

	/**
	 * Returns null when the field is valid, otherwise the required-field message built from its
	 * label.
	 */
	public String getErreur() {
		Log.d("ComposantManager", "Appel de getErreur");
		if (estObligatoireEtNonRenseigne()) {
			return getErreurChampObligatoire();
		}
		return null;
	}

	protected String getErreurChampObligatoire() {
		return context.getResources().getString(R.string.erreurchampobligatoire,
				getChamp().getLibelle());
	}

	protected boolean estObligatoireEtNonRenseigne() {
		return getChamp().estObligatoire() && !estRenseigne();
	}

	public boolean estLecureSeule() {
		return lectureSeule;
	}

	public void refilter() {
		if (adapter != null) {
			adapter.refilter();
		}
	}

	/**
	 * met a jour le texte du titre et retourne la valeur du titre
	 */
	public String majLibelleTitre() {

		StringBuffer buff = new StringBuffer();
		if (getChamp().getLibelle() != null	&& !getChamp().getLibelle().isEmpty()) {
			buff.append(getChamp().getLibelle());
			// The " *" required marker is added only when editing; in read-only mode the title is
			// disabled instead.
			if (!estLecureSeule()) {
				if(getChamp().estObligatoire()) {
					buff.append(" *");
				}
			} else {
				getTitre().setEnabled(false);
			}
			getTitre().setText(buff.toString());
		} else {
			// An empty or null label hides the title, and the method then returns an empty string.
			getTitre().setVisibility(View.GONE);
		}

		return buff.toString();
	}

	/**
	 * Hook appeler lors de la destruction de l'enfant
	 */
	public void dispose() {
	}
}
