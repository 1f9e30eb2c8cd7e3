/*
 * Variant of the multi-checkbox field manager in which each option is an image with a checkbox
 * under it. It overrides two hooks of the superclass: one builds a bare checkbox tagged with the
 * option value, and the other wraps that checkbox in an inflated layout with the option's bitmap
 * and an optional label. The field is cast to its image-multiple type to read whether labels are
 * shown.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normetec.prismandroid.model.evenements.champs.ChampChoixImageMultiple;
import com.normetec.prismandroid.service.preferences.ConfigurationUI;
import com.normetec.prismandroid.service.ressources.RessourcesControleurFactory;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.tallevio.prismandroid.R;

public class ComposantChoixImageMultipleManager extends ComposantMultiCheckBoxManager
{
	
	public ComposantChoixImageMultipleManager(ChampChoixImageMultiple champ, Context context, boolean sourceExterne, ChampEvenementListAdapter adapterMaitre)
	{
		super(champ, context, sourceExterne, adapterMaitre);
	}
	
	private ChampChoixImageMultiple getChampChoixImageMultiple()
	{
		return (ChampChoixImageMultiple) champ;
	}

	@Override
	protected View getView(CheckBox caseACocher)
	{
		// The option value is the tag that getCheckBox put on the checkbox.
		String valeur = caseACocher.getTag().toString();
		LinearLayout view;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = (LinearLayout) inflater.inflate(R.layout.nature_check, null);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		image.setImageBitmap(RessourcesControleurFactory.getInstance().getChoixImageBitmap(champ.getNom(),valeur));
		
		if(getChampChoixImageMultiple().isAfficheLibelle()){
			TextView label = (TextView) view.findViewById(R.id.label);
			label.setText(caseACocher.getTag().toString());
		}else{
			TextView label = (TextView) view.findViewById(R.id.label);
			label.setVisibility(View.GONE);
		}
		
		// Tapping the image toggles the checkbox, so the whole picture acts as a hit target.
		image.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				caseACocher.setChecked(!caseACocher.isChecked());
			}
			
		});
		// The checkbox is added last, so it sits after the image and label in the layout.
		view.addView(caseACocher);
		return view;
	}

	@Override
	protected CheckBox getCheckBox(Object tag)
	{
		CheckBox caseACocher = new CheckBox(context);
		// The text is empty because the value appears, if at all, in the label beside the image.
		caseACocher.setText("");
		caseACocher.setTag(tag);
		caseACocher.setTextSize(ConfigurationUI.instanceOf().getTailleFont());
		
		caseACocher.setSingleLine(true);
		caseACocher.setClickable(true);
		// The checkbox takes no focus in either mode but stays clickable.
		caseACocher.setFocusable(false);
		caseACocher.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		caseACocher.setFocusableInTouchMode(false);
		return caseACocher;
	}
}
