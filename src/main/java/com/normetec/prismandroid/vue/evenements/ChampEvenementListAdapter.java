/*
 * Adapts the fields of a field container to a list, with one or two fields per row, and keeps the
 * ComposantManager of every field view it builds. The constructor chooses the rows. By default it
 * takes every field that is not hidden, except the one passed in. With a list of important names
 * it takes only those fields and builds views for the rest off-list. getView builds rows and
 * registers their managers through taggerVue. getComposant finds a manager by field name, and
 * refilter shows or hides each registered view.
 */
package com.normetec.prismandroid.vue.evenements;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.ConteneurDeChamp;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampAbstrait;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.evenements.manager.ComposantManager;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.ProfilUtils;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChampEvenementListAdapter extends BaseAdapter {

	private static final String LOGCAT_TAG = "CHEVTLISTADAPT";

	private Activity context;

	private IComposantFactory factory;

	/**
	 * Fields shown as rows, kept in container order.
	 */
	private List<Champ> champs;
	/**
	 * Managers of the field views built so far, including views built outside any row;
	 * getComposant and refilter read this list.
	 */
	private List<ComposantManager> composants;
	/**
	 * Every field of the container, hidden ones included; refilter resolves restriction targets
	 * against this list.
	 */
	private List<Champ> champsTous;

	private Position captureGPS;

	Evenement evenement;

	boolean changementEffectue = false;
	
	boolean doublecolonne;

	private final List<String> champsImportants;
	boolean aChampsImportants = false;

	public ChampEvenementListAdapter(boolean modeEdition, Activity context, ConteneurDeChamp champs,
			boolean doublecolonneAutorisee, Champ champ,
			final Position captureGPS, final Evenement evenement, List<String> champsImportants) {
		this.context = context;
		factory = new ComposantsFactory(context, this, modeEdition);

		this.champs = new ArrayList<Champ>(champs.getChamps().size());

		this.composants = new ArrayList<ComposantManager>(champs.getChamps().size());

		this.champsTous = champs.getChamps();

		this.captureGPS = captureGPS;

		this.changementEffectue = false;

		this.evenement = evenement;

		this.champsImportants = champsImportants;

		// Records whether important fields were given; refilter reads it to decide whether to
		// notify the creation activity.
		this.aChampsImportants = !MetierCommun.estVide(champsImportants);

		if (MetierCommun.estVide(champsImportants)) { // construction par
														// défaut
			Iterator<Champ> it = champs.getChamps().iterator();

			while (it.hasNext()) {
				Champ c = it.next();
				// The field passed as champ is left out of the rows. Its view is built just below,
				// so its manager still takes part in lookups and filtering.
				if (!c.estCache() && c != champ) {
					this.champs.add(c);
				}
			}

			if (champ != null) {
				View v = (View) champ.getView(factory);
				ComposantManager composant = ((ComposantManager) v.getTag());
				this.composants.add(composant);
			} 
		} else {
			// ajout des champs importants
			Iterator<Champ> it = champs.getChamps().iterator();

			List<Champ> champsAutres = new ArrayList<Champ>();
			while (it.hasNext()) {
				Champ c = it.next();

				// A field becomes a row only if its name is in champsImportants. setStyle(2)
				// applies only to ChampAbstrait instances.
				if (MetierCommun.estDedans(champsImportants, c.getNom())) {
					this.champs.add(c);
					if (c instanceof ChampAbstrait) {
						ChampAbstrait champAbstrait = (ChampAbstrait)c;
						champAbstrait.setStyle(2);
					}
				} else {
					champsAutres.add(c);
				}
			}

			// Fields left out of the rows still get views, so their managers can be found and
			// filtered.
			if (!MetierCommun.estVide(champsAutres)) {
				Iterator<Champ> it2 = champsAutres.iterator();

				while (it2.hasNext()) {
					Champ c = it2.next();

					View v = (View) c.getView(factory);
					this.composants.add((ComposantManager) v.getTag());
				}
			}
		}

		// Two columns are used only when the caller allows them, the configuration does not force
		// one column, and the screen is in landscape at construction.
		boolean affichageSurUneColonne = ConfigurationControleurFactory.getInstance().estAffichageSurUneColonneEvenement();
		if (!doublecolonneAutorisee || affichageSurUneColonne) {
			this.doublecolonne = false;
		} else {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.doublecolonne = true;
			} else {
				this.doublecolonne = false;
			}
		}

	}

	public ChampEvenementListAdapter(boolean modeEdition, Activity context, ConteneurDeChamp champs,
			Champ champ, final Position captureGPS, final Evenement evenement,
			List<String> champsImportants) {
		this(modeEdition, context, champs, true, champ, captureGPS, evenement, champsImportants);
	}

	public ChampEvenementListAdapter(boolean modeEdition, Activity context, ConteneurDeChamp champs,
			boolean doublecolonneAutorisee, Champ champ, final boolean champsLectureSeule) {

		this(modeEdition, context, champs, doublecolonneAutorisee, champ, null, null, null);
		// The read-only flag is set on the factory after construction, so it affects the views
		// that getView builds.
		factory.setChampLectureSeule(champsLectureSeule);
	}

	public Position getCaptureGPS() {
		return captureGPS;
	}

	@Override
	public int getCount() {
		// The row count rounds up in two-column mode: 5 fields give 5 / 2 = 2, plus 1 for the odd
		// field, which makes 3 rows.
		int scount = champs.size();
		if (this.doublecolonne) {
			int retour = scount / 2;

			if (scount % 2 == 1) {
				retour++;
			}

			return retour;
		}

		return scount;
	}

	@Override
	public Object getItem(int position) {
		// In two-column mode a row holds two fields, so no single item is returned.
		if (this.doublecolonne) {
			return null;
		}
		return champs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Adds the managers of each view in the row, expanded through PrismUtils.getManagers, then
	 * tags the row with the array of views.
	 */
	private void taggerVue(View ligne,View[] valeurs){
		for (View v:valeurs) {
			ComposantManager composant = ((ComposantManager) v.getTag());
			List<ComposantManager> mgrs = PrismUtils.getManagers(composant);
			this.composants.addAll(mgrs);
		}
		ligne.setTag(valeurs);
	}

	public Evenement getEvenement() {
		return evenement;
	}

	public ComposantManager getComposant(String nomChamp) {
		Iterator<ComposantManager> it = composants.iterator();

		while (it.hasNext()) {
			ComposantManager c = it.next();

			// Returns the first manager whose field name matches, or null when none matches.
			if (GLS.egal(c.getChamp().getNom(), nomChamp)) {
				return c;
			}
		}

		return null;

	}

	public void refilter() {
		long stime = System.currentTimeMillis();
		Map<String, Champ> map = PrismUtils.getChamps(champsTous);
		List<ComposantManager> liste = PrismUtils.getManagers(composants);

		Iterator<ComposantManager> it = liste.iterator();

		while (it.hasNext()) {
			ComposantManager c = it.next();

			List<Restriction> restrictions = MetierCommun.getRestrictionsValeurChamp(c.getChamp());

			// A field is hidden when a restriction rejects the current value of its target field,
			// when that target is hidden, or when the profile forbids showing it. A restriction
			// naming an unknown field is logged and skipped.
			boolean visible = true;
			if (restrictions != null) {
				Iterator<Restriction> it2 = restrictions.iterator();

				while (it2.hasNext()) {
					Restriction r = it2.next();
					Champ c2 = map.get(r.getNomChamp());
					if (c2 != null) {
						if (!r.accept(c2.getValeurChamp())) {
							visible = false;
							// A rejected value settles the outcome, so the loop stops there. A
							// hidden target sets visible to false but the loop goes on.
							break;
						} else if (c2.estCache()) {
							visible = false;
						}
					} else {
						Log.e("erreur", r.getNomChamp() + " n'existe pas");
					}
				}
			}

			if (c.getChamp() != null && !ProfilUtils.peutAfficherChamp(c.getChamp())) {
				visible = false;
			}

			View v = c.getView();

			if (visible) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
		}
		Log.d(LOGCAT_TAG, "refilter : " + (System.currentTimeMillis() - stime) + "ms.");
		// When important fields are in use, the creation activity rechecks its save label after
		// each filtering pass.
		if (this.aChampsImportants && this.context instanceof CreerEvenementActivity) {
			CreerEvenementActivity activiteEvenement = (CreerEvenementActivity) this.context;
			activiteEvenement.verifierLibelleSauvegardeRefilterChampsImportants();
		}
	}

	public boolean isChangementEffectue() {
		return changementEffectue;
	}

	public void setChangementEffectue(boolean champsModifies) {
		this.changementEffectue = champsModifies;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (doublecolonne) {

			View ligne = inflater.inflate(R.layout.lignedoubleconposant, null);

			FrameLayout container1 = (FrameLayout) ligne.findViewById(R.id.frameLayout1);
			FrameLayout container2 = (FrameLayout) ligne.findViewById(R.id.frameLayout2);

			// deux champs par ligne

			View v1 = (View) champs.get(position * 2).getView(factory);
			container1.addView(v1);

			// Row p holds fields 2p and 2p + 1. With 5 fields at p = 2, index 5 is out of range,
			// so the row shows only field 4.
			if (position * 2 + 1 < champs.size()) {
				View v2 = (View) champs.get(position * 2 + 1).getView(factory);
				container2.addView(v2);
				taggerVue(ligne, new View[]{v1,v2});
			} else {
				taggerVue(ligne, new View[]{v1});
			}

			return ligne;
		} else {

			View ligne = inflater.inflate(R.layout.ligneconposantunique, null);
			FrameLayout container1 = (FrameLayout) ligne.findViewById(R.id.frameLayout1);

			// Each call inflates a new row and asks the factory for the field view again.
			View v1 = (View) ((Champ) getItem(position)).getView(factory);
			container1.addView(v1);
			taggerVue(ligne,new View[]{v1});

			return ligne;
		}
	}
}
