/*
 * Builds the form view for one axe: it inflates bulletin_axe, adds one SecteurLayout per sector to
 * linearLayout_secteur and keeps each one in mapSecteurLayout. getAxeVH later finds each sector's
 * layout again with the key used at build time, writes the edited sectors and remarks into the
 * same AxeVH and returns it.
 */
package com.normetec.prismandroid.vue.vh.bulletin;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normetec.prismcentral.beans.AxeVH;
import com.normetec.prismcentral.beans.SecteurVH;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AxeLayout extends FrameLayout {
	private String TAG = "AxeLayout";

	LayoutInflater mInflater;

	private AxeVH axe;

	private EditText remarques;
	
	private Context context;
	
	private int numSituation;
	

	
	/**
	 * The key is the sector name, or the axe name plus the service level when the name is null or
	 * empty; for example, axe "A1" with an unnamed sector at level "N2" gives "A1N2". Two sectors
	 * with the same key share one entry, and the later layout replaces the earlier one.
	 */
	private HashMap<String, SecteurLayout> mapSecteurLayout = new HashMap();
	

	public AxeLayout(Context context, AxeVH axe, int numSuituation) {
		super(context);
		this.context = context;
		this.axe = axe;
		this.numSituation = numSuituation;
		
		initView();
	}

	private void initView() {
		Log.d(TAG, "initView " + axe.getNom());

		inflate(getContext(), R.layout.bulletin_axe, this);

		TextView axeView = (TextView) findViewById(R.id.bulletin_axe);

		axeView.setText(axe.getNom());

		
		LinearLayout linearLayoutSecteur = (LinearLayout) findViewById(R.id.linearLayout_secteur);

		for (SecteurVH secteur : axe.getSecteurs()) {
			

			SecteurLayout secteurLayout = new SecteurLayout(context, secteur, numSituation);
			
			if (secteur.getNom() != null && !secteur.getNom().equals("")) {
				mapSecteurLayout.put(secteur.getNom(), secteurLayout);
			}
			else
			{
				mapSecteurLayout.put( axe.getNom() + secteur.getNiveauService(), secteurLayout);
			}
			
			linearLayoutSecteur.addView(secteurLayout);
		}

		remarques = (EditText) findViewById(R.id.bulletin_remarque_valeur);

		
		// Saved remarks are shown only from situation 2 on; for situation 1 the field keeps what
		// the layout starts with.
		if (numSituation>1) {
			remarques.setText(axe.getRemarques());
		}

	}

	public AxeVH getAxeVH() {
		
		List <SecteurVH> secteurs = new ArrayList();
		for (SecteurVH secteur : axe.getSecteurs()) {
			
			if (secteur.getNom() != null && !secteur.getNom().equals("")) {
				secteurs.add( mapSecteurLayout.get(secteur.getNom()).getSecteurVH());
			}
			else
			{
				secteurs.add( mapSecteurLayout.get(axe.getNom() + secteur.getNiveauService()).getSecteurVH());
			}
			
			
		}
		axe.setSecteurs(secteurs);
		axe.setRemarques( remarques.getText().toString());
		return axe;
	
	}

}
