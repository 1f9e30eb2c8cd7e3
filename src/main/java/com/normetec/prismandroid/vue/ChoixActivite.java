/*
 * Abstract dialog that shows a spinner of ActiviteEntretien items with Validate and Cancel
 * buttons. Creating an instance inflates the layout, wires the buttons and displays the dialog at
 * once, and back or an outside touch cannot cancel it. Validate reads the selected item, passes it
 * to the abstract action, then dismisses; Cancel only dismisses.
 */
package com.normetec.prismandroid.vue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.normetec.prismandroid.model.ActiviteEntretien;
import com.normetec.prismandroid.vue.util.MySpinnerAdapter;
import com.tallevio.prismandroid.R;

import java.util.List;

public abstract class ChoixActivite extends AlertDialog
{

	private ActiviteEntretien activite;

	// reference a l activity appelante
	private Context activity;

	private Spinner spinnerActivite;

	private Button bValider;

	private Button bAnnuler;

	/**
	 * show() runs at the end of this constructor, before a subclass constructor body, but action
	 * is only reached from a later click, when subclass fields are already set.
	 */
	protected ChoixActivite(Context _activity, List<ActiviteEntretien> activites)
	{
		super(_activity);
		activity = _activity;

		LayoutInflater li = LayoutInflater.from(activity);
		View view = li.inflate(R.layout.dialog_choix_activite, null);

		// bouton valide activité
		bValider = (Button) view.findViewById(R.id.boutonValider);
		bAnnuler = (Button) view.findViewById(R.id.boutonAnnuler);
		// liste activité

		spinnerActivite = (Spinner) view.findViewById(R.id.liste);
		spinnerActivite.setAdapter(new MySpinnerAdapter(activity, spinnerActivite, activites, 24, 150, true));

		spinnerActivite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
		bValider.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				valider();
				ChoixActivite.this.dismiss();

			}
		});
		bAnnuler.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ChoixActivite.this.dismiss();

			}

		});
		this.setCancelable(false);
		this.setView(view);
		this.show();
	}

	/**
	 * With an empty list the spinner has no selected item, so action receives null.
	 */
	private void valider()
	{
		activite = (ActiviteEntretien) spinnerActivite.getSelectedItem();

		action(activite);
	}

	public abstract void action(ActiviteEntretien activite);

}
