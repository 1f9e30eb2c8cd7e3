/*
 * Builds a multi-select field editor with one check box per allowed value inside a flow layout,
 * plus an optional "not concerned" box and an optional "other" box with its own text field. The
 * constructor restores the state held by the ChampMultiCheckBox, and every listener then writes
 * straight back into that object, whose selected-values list is the state all controls share.
 * Checking "not concerned" clears and locks the value boxes and leaves its own value as the only
 * selection. Unchecking it unlocks them and empties the list.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.util.FlowLayout;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

import java.util.ArrayList;
import java.util.List;

public class ComposantMultiCheckBoxManager extends ComposantManager {

	protected ChampMultiCheckBox champ;
	private TextView titre;
	protected FlowLayout valeur;

	/**
	 * Every value box in value order, including boxes left out of the layout in read-only mode;
	 * toutDesactiver and toutReactiver walk this list.
	 */
	private List<CheckBox> checkboxes;
	private CheckBox ncCheckbox;
	private EditText editTextAutre;
	private CheckBox autreCheckbox;

	/**
	 * The tag set in getCheckBox is the value: it is added as text on check and removed on
	 * uncheck, then refilter() from the base class runs.
	 */
	private CompoundButton.OnCheckedChangeListener cbListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				champ.getValeursSelectionnee().add(
						buttonView.getTag().toString());
			} else {
				champ.getValeursSelectionnee().remove(buttonView.getTag());
			}
			refilter();
		}
	};

	public ComposantMultiCheckBoxManager(ChampMultiCheckBox champ,
			Context context, boolean champLectureSeule,
			ChampEvenementListAdapter adapter) {
		super(context, adapter, champLectureSeule);
		this.champ = champ;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.composantmulticheckbox, null);
		titre = (TextView) view.findViewById(R.id.titre);

		valeur = (FlowLayout) view.findViewById(R.id.valeurMultiCheckBox);
		view.setTag(this);

		// Définition bordure
		// si session scoop créée => fond de la valeur

		if ((ScoopService.getInstance() != null) && (ScoopService.getInstance().getScoopConnection() != null)) {
			view.setBackgroundResource(R.drawable.bordurechampscoop);
		}

		majLibelleTitre();
		List<String> valeurs = PrismUtils.getValeurs(champ);

		// On ajoute les checkboxes
		checkboxes = new ArrayList<>(valeurs.size());
		// The list is created when absent because the loop below calls contains() on it and the
		// listeners use it without a null check.
		if (this.champ.getValeursSelectionnee() == null) {
			this.champ.setValeursSelectionnee(new ArrayList<String>());

		}
		for (Object valeurItem : valeurs) {
			CheckBox checkBox = getCheckBox(valeurItem);

			if ((ScoopService.getInstance() != null) && (ScoopService.getInstance().getScoopConnection() != null)) {
				checkBox.setTextColor(ScoopUtils.getColorText());
			}

			// The state is restored before the listener is attached at the end of this loop, so
			// reopening a saved field does not fire cbListener and add its values a second time.
			checkBox.setChecked(this.champ.getValeursSelectionnee().contains(valeurItem));
			// Saisie lors d'une réouverture
			checkboxes.add(checkBox);

			// Editable mode shows every value, while read-only mode only shows checked ones;
			// unchecked boxes still sit in checkboxes but are never displayed.
			if (!champLectureSeule || (champLectureSeule && checkBox.isChecked())) {
				valeur.addView(getView(checkBox));
			}
			checkBox.setEnabled(!champLectureSeule);
			checkBox.setOnCheckedChangeListener(this.cbListener);
		}


		// gestion des non concerne
		if (this.champ.getNcValeur() != null) {

			// création du checkbox correspondant à "non concerné"
			this.ncCheckbox = new CheckBox(context);
			this.ncCheckbox.setText(this.champ.getNcValeur());
			this.ncCheckbox.setTextSize(ConfigurationUI.instanceOf()
					.getTailleFont());
			this.ncCheckbox.setChecked(this.champ.isNcSelectionne());
			this.ncCheckbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						// On check, toutDesactiver unchecks, disables and clears, then the list is
						// replaced by one holding only the not-concerned value; on uncheck the
						// boxes are re-enabled and the list is emptied, so no value stays
						// selected.
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {

							if (isChecked) {
								toutDesactiver();

								List<String> valeur = new ArrayList<>();
								valeur.add(ComposantMultiCheckBoxManager.this.champ.getNcValeur());
								ComposantMultiCheckBoxManager.this.champ.setValeursSelectionnee(valeur);

							} else {
								toutReactiver();
								ComposantMultiCheckBoxManager.this.champ.getValeursSelectionnee().clear();
							}

							ComposantMultiCheckBoxManager.this.champ.setNcSelectionne(isChecked);
							refilter();
						}
					});

			valeur.addView(this.ncCheckbox);
			if ((ScoopService.getInstance() != null) && (ScoopService.getInstance().getScoopConnection() != null)) {
				this.ncCheckbox.setTextColor(ScoopUtils.getColorText());
			}

		}
		// gestion du champ 'autre'
		if (this.champ.getAutreLabel() != null) {

			this.editTextAutre = (EditText) view.findViewById(R.id.autreValeur);
			this.editTextAutre.setTextSize(ConfigurationUI.instanceOf()
					.getTailleFont());
			this.editTextAutre.setSingleLine();
			this.editTextAutre
					.setImeOptions(EditorInfo.IME_ACTION_DONE);
			this.editTextAutre.setGravity(Gravity.FILL_HORIZONTAL);
			this.editTextAutre.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					ComposantMultiCheckBoxManager.this.champ.setAutreValeur(s
							.toString());

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					// NOP
				}

				public void afterTextChanged(Editable s) {
					// NOP
				}
			});

			autreCheckbox = new CheckBox(context);

			autreCheckbox.setText(this.champ.getAutreLabel());
			autreCheckbox.setTextSize(ConfigurationUI.instanceOf()
					.getTailleFont());
			autreCheckbox.setChecked(this.champ.getAutreValeur() != null);
			autreCheckbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						// Unchecking hides the field but keeps its text while setting the model
						// value to null, so checking again copies the earlier text back into the
						// model.
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {

							if (isChecked) {
								editTextAutre.setVisibility(View.VISIBLE);
								ComposantMultiCheckBoxManager.this.champ.setAutreValeur(editTextAutre.getText()
										.toString());
							} else {
								editTextAutre.setVisibility(View.GONE);
								ComposantMultiCheckBoxManager.this.champ.setAutreValeur(null);
							}

						}
					});
			if ((ScoopService.getInstance() != null) && (ScoopService.getInstance().getScoopConnection() != null)) {
				this.autreCheckbox.setTextColor(ScoopUtils.getColorText());
			}
			valeur.addView(autreCheckbox);


			if (this.champ.getAutreValeur() != null) {
				editTextAutre.setText(this.champ.getAutreValeur());
				editTextAutre.setVisibility(View.VISIBLE);
			} else {
				editTextAutre.setVisibility(View.GONE);
			}


		} else {
			// With no other label the edit field stays null, as does autreCheckbox, which is why
			// the read-only block below tests both for null.
			editTextAutre = null;
		}


		// The nc box was checked before its listener was attached, so a saved not-concerned choice
		// is applied here by hand: value boxes locked, list reduced to the not-concerned value.
		if (this.champ.isNcSelectionne()) {
			toutDesactiver();

			List<String> valeur = new ArrayList<>();
			valeur.add(this.champ.getNcValeur());
			this.champ.setValeursSelectionnee(valeur);
		}


		// Read-only mode turns the boxes off again after toutDesactiver/toutReactiver have run;
		// the "autre" box and its text are turned off too.
		if (champLectureSeule) {
			for (CheckBox checkBox : this.checkboxes) {
				checkBox.setEnabled(false);
			}
			if (this.ncCheckbox != null)
				this.ncCheckbox.setEnabled(false);
			if (this.autreCheckbox != null)
				this.autreCheckbox.setEnabled(false);
			if (this.editTextAutre != null)
				this.editTextAutre.setEnabled(false);
		}

	}

	/**
	 * The tag keeps the original value item, which cbListener reads, so the shown text and the
	 * stored value come from the same item; text may wrap to three lines.
	 */
	protected CheckBox getCheckBox(Object valeurItem) {

		CheckBox checkBox = new CheckBox(context);
		checkBox.setText(valeurItem.toString());
		checkBox.setTag(valeurItem);
		checkBox.setTextSize(ConfigurationUI.instanceOf().getTailleFont());
		checkBox.setSingleLine(false);
		checkBox.setMaxLines(3);
		checkBox.setClickable(true);
		checkBox.setFocusable(false);
		checkBox.setFocusableInTouchMode(false);
		return checkBox;

	}

	/**
	 * Unchecking a checked box fires cbListener, which removes its value; the clear afterwards
	 * empties whatever is left, including an "other" entry never tied to a box.
	 */
	private void toutDesactiver() {

		for (CheckBox checkBox : this.checkboxes) {
			checkBox.setChecked(false);
			checkBox.setEnabled(false);

		}
		this.champ.getValeursSelectionnee().clear();
		refilter();

	}

	private void toutReactiver() {

		for (CheckBox checkBox : this.checkboxes) {
			checkBox.setEnabled(true);
		}

	}

	public Champ getChamp() {
		return champ;
	}

	/**
	 * Filled when any value is selected, the not-concerned value included since it sits in the
	 * list, or when an other label exists with non-empty text; nothing checked but other text
	 * "abc" gives true.
	 */
	@Override
	protected boolean estRenseigne() {
		return !GLS.estVide(champ.getValeursSelectionnee())
				|| (!GLS.estVide(champ.getAutreLabel()) && !GLS.estVide(champ.getAutreValeur()));
	}

	public TextView getTitre() {
		return titre;
	}

	/**
	 * Decides what goes into the flow layout for each value, here the box itself; listeners and
	 * state stay on the box from getCheckBox.
	 */
	protected View getView(CheckBox checkBox) {
		return checkBox;
	}
}
