/*
 * Shows a choice field as radio buttons laid out in a FlowLayout, one button per value of the
 * field. Because the buttons are not grouped, one shared per-button listener keeps the choice
 * exclusive through radioSelectionne. On each selection it updates the field's index and value and
 * then refilters the adapter.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampRadioBouton;
import com.normetec.prismandroid.scoop.ScoopUtils;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;
import com.normetec.prismandroid.service.scoop.ScoopService;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.util.FlowLayout;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.List;

public class ComposantRadioBoutonManager extends ComposantManager {

	private ChampRadioBouton champ;
	private TextView titre;
	private FlowLayout valeur;
	/**
	 * The checked button, or null when nothing is selected. The listener unchecks it before it
	 * records a new selection.
	 */
	private CompoundButton radioSelectionne;
	private List<RadioButton> radioButtons;

	public ComposantRadioBoutonManager(ChampRadioBouton champ, Context context, boolean readOnly,
			ChampEvenementListAdapter adapter) {
		super(context, adapter, readOnly);

		this.champ = champ;

		radioSelectionne = null;

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.composantradiobouton, null);

		titre = (TextView) view.findViewById(R.id.titre);
		valeur = (FlowLayout) view.findViewById(R.id.valeurRadioButton);

		view.setTag(this);

		majLibelleTitre();

		radioButtons = new ArrayList<RadioButton>(this.champ.getValeurs().size());

		for (String valeurRadio : this.champ.getValeurs()) {

			RadioButton radio = new RadioButton(context);
			radio.setText(valeurRadio);
			// The tag holds the value's position in getValeurs(), which the listener copies into
			// the field. indexOf returns the first match, so duplicate labels share the first
			// one's index.
			radio.setTag(this.champ.getValeurs().indexOf(valeurRadio));
			// The button is checked before its listener is attached, so restoring the stored
			// selection fires no callback and does not refilter.
			if (valeurRadio.equals(this.champ.getValeurSelectionnee())) {
				radio.setChecked(true);
				radioSelectionne = radio;
			}

			radio.setEnabled(!readOnly);
			radio.setTextSize(ConfigurationUI.instanceOf()
					.getTailleFont());
			radio.setMinimumHeight(ConfigurationUI.instanceOf()
					.getHauteurComposant());

			valeur.addView(radio);
			radioButtons.add(radio);
			radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only the newly checked button acts. Unchecking the previous one fires its
					// own listener with isChecked false, which does nothing.
					if (isChecked) {
						if (radioSelectionne != null) {
							radioSelectionne.setChecked(false);
						}
						radioSelectionne = buttonView;
						ComposantRadioBoutonManager.this.champ.setIndexSelectionnee((Integer) radioSelectionne.getTag());
						ComposantRadioBoutonManager.this.champ.getValeurChamp().setValeur(
								ComposantRadioBoutonManager.this.champ.getValeurSelectionnee());
						ComposantRadioBoutonManager.this.adapter.refilter();
					}
				}
			});
			changeBackgroupdScoop(radio);
		}
	}

	private void changeBackgroupdScoop(RadioButton radioButton) {
		// The Scoop colours are applied only when a ScoopService instance with a connection
		// exists.
		if (ScoopService.getInstance() != null && ScoopService.getInstance().getScoopConnection() != null && radioButton != null) {

			radioButton.setBackgroundColor(ContextCompat.getColor(context, R.color.scoop_tv_color));
			radioButton.setTextColor(ScoopUtils.getColorText());
		}
	}

	/**
	 * Unchecks every button and clears radioSelectionne, while the index becomes -1.
	 */
	public void toutDeselectionne() {
		// The listeners fire here with isChecked false and do nothing. This method does not change
		// the value held by getValeurChamp().
		for (RadioButton radioButton : radioButtons) {
			radioButton.setChecked(false);
		}
		radioSelectionne = null;
		champ.setIndexSelectionnee(-1);
		adapter.refilter();
	}

	@Override
	public Champ getChamp() {
		return champ;
	}

	@Override
	public TextView getTitre() {
		return titre;
	}

	@Override
	protected boolean estRenseigne() {
		return true;
	}

}
