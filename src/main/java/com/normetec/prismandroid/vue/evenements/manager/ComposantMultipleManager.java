/*
 * Builds a composite field by inflating a layout, showing the group label, and asking each child
 * field to create its own view through a ComposantsFactory that shares this adapter and the
 * read-only flag. Child views are stacked in a linear layout, and getManagers later recovers each
 * child's manager from the tag managers set on their root view.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiple;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.evenements.ComposantsFactory;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.List;

public class ComposantMultipleManager extends ComposantManager {
	protected ChampMultiple champ;
	protected TextView titre;
	protected LinearLayout valeur;

	public ComposantMultipleManager(ChampMultiple champ, Activity context,
			boolean champLectureSeule, ChampEvenementListAdapter adapter) {
		super(context, adapter, champLectureSeule);
		this.champ = champ;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.composantmultiple, null);
		titre = (TextView) view.findViewById(R.id.titre);
		valeur = (LinearLayout) view.findViewById(R.id.valeurMultiple);

		view.setTag(this);
		titre.setText(champ.getLibelle());
		ajouterChamps(context, champLectureSeule);
	}

	/**
	 * The read-only flag is set on the factory before any child is built, so every child is
	 * created with it; the loop variable shadows the field, so this.champ names the group.
	 */
	protected void ajouterChamps(Activity context, boolean champLectureSeule) {
		IComposantFactory factory = new ComposantsFactory(context, adapter);
		factory.setChampLectureSeule(champLectureSeule);
		for (Champ champ : this.champ.getChamps()) {
			View v = (View) champ.getView(factory);
			valeur.addView(v);
		}
	}

	/**
	 * Only direct children tagged with a ComposantManager are returned, in display order.
	 */
	public List<ComposantManager> getManagers() {
		List<ComposantManager> managers = new ArrayList<ComposantManager>();
		for (int i=0;i<valeur.getChildCount();i++) {
			View view = valeur.getChildAt(i);
			if (view.getTag()!=null && view.getTag() instanceof ComposantManager) {
				managers.add((ComposantManager) view.getTag());
			}
		}
		return managers;
	}

	@Override
	public Champ getChamp() {
		return champ;
	}

	/**
	 * A group always counts as filled, whatever its children hold.
	 */
	@Override
	protected boolean estRenseigne() {
		return true;
	}

	public TextView getTitre() {
		return titre;
	}

}
