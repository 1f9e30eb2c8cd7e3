/*
 * Shows a two-state field as a row of radio buttons in a flow layout: one button for the false
 * state and one per description for the true state. Exclusivity is kept by hand. radioSelectionne
 * remembers the checked description button, and each listener unchecks the others before writing
 * the choice into the field and asking the parent adapter to refilter. All buttons are disabled
 * when the data comes from an external source.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampAlternat;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.util.FlowLayout;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.List;

public class ComposantAlternatManager extends ComposantManager
{
	private RadioButton radioFaux;

	private ChampAlternat champ;

	/**
	 * Holds the checked description button, or null while the false state is selected.
	 */
	private CompoundButton radioSelectionne;

	private List<RadioButton> radioButtons;

	private TextView titre;

	private FlowLayout valeur;

	public ComposantAlternatManager(ChampAlternat champ, Context context, boolean sourceExterne, ChampEvenementListAdapter adapterMaitre)
	{
		super(context, adapterMaitre, sourceExterne);
		this.champ = champ;

		radioSelectionne = null;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.composantradiobouton, null);
		titre = (TextView) view.findViewById(R.id.titre);
		valeur = (FlowLayout) view.findViewById(R.id.valeurRadioButton);

		// The manager is stored as the view's tag so that code holding the view can get back to
		// it.
		view.setTag(this);

		majLibelleTitre();

		radioButtons = new ArrayList<RadioButton>(champ.getDescriptions().size() + 1);

		champ.getEtatVraiLibele();
		
		radioFaux = new RadioButton(context);
		radioFaux.setText(champ.getEtatFauxLibele());
		radioFaux.setHeight(ConfigurationUI.instanceOf().getHauteurComposant());
		radioFaux.setTextSize(ConfigurationUI.instanceOf().getTailleFont());
		// The button is checked before its listener is attached, so building the view fires no
		// refilter.
		if (!champ.isVraiSelectionne())
			radioFaux.setChecked(true);
		radioFaux.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Unchecking this button also fires the listener with isChecked false, which does
				// nothing, so the mutual unchecking does not loop.
				if (isChecked)
				{
					if (radioSelectionne != null)
					{
						radioSelectionne.setChecked(false);
						radioSelectionne = null;
					}
					champ.setVraiSelectionne(false);
					champ.setDescriptionSelectionne(null);
					adapter.refilter();
				}
			}
		});
		radioFaux.setEnabled(!sourceExterne);
		valeur.addView(radioFaux);

		String valeurId = champ.getDescriptionSelectionne();
		for (String description : champ.getDescriptions())
		{
			RadioButton radio = new RadioButton(context);
			radio.setText(description);
			radio.setTag(description);
			radio.setHeight(ConfigurationUI.instanceOf().getHauteurComposant());
			radio.setTextSize(ConfigurationUI.instanceOf().getTailleFont());
			// A description whose text equals the stored one starts checked and becomes the
			// tracked selection, again before its listener is attached.
			if (description.equals(valeurId))
			{
				radio.setChecked(true);
				radioSelectionne = radio;
			}
			
			valeur.addView(radio);
			radioButtons.add(radio);
			radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (isChecked)
					{
						if (radioSelectionne != null)
							radioSelectionne.setChecked(false);
						// Unchecking the false button runs its listener with false, which does
						// nothing, so only this listener updates the field.
						radioFaux.setChecked(false);
						champ.setVraiSelectionne(true);
						// The description is read from the tag set when the button was built.
						champ.setDescriptionSelectionne((String) buttonView.getTag());
						radioSelectionne = buttonView;
						adapter.refilter();
					}
				}
			});
			radio.setEnabled(!sourceExterne);
		}
	}

	@Override
	public Champ getChamp()
	{
		return champ;
	}

	@Override
	public TextView getTitre()
	{
		return titre;
	}

	@Override
	protected boolean estRenseigne()
	{
		// XXX Vérifier si le champ doit être systématiquement validé.
		return true;
	}
}
